// Stand-in for the VSM map engine (a renderer): the map's Android view; its size feeds the engine, its touches the gestures.
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class VSMMapView extends View {
    private final MapEngine engine;
    private final MapTouchEventHandler touchEventHandler;

    public VSMMapView(Context context) {
        super(context);
        engine = new MapEngine(VSMMap.getInstance());
        touchEventHandler = new MapTouchEventHandler(context, engine);
    }

    public MapEngine mapEngine() {
        return engine;
    }

    public MapTouchEventHandler touchEventHandler() {
        return touchEventHandler;
    }

    public void setOnGestureListener(MapTouchEventHandler.OnGestureListener listener) {
        touchEventHandler.setOnGestureListener(listener);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        engine.setViewSize(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEventHandler.onTouchEvent(event);
    }

    /** The real view starts and stops its render thread here; the stand-in renders nothing. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
