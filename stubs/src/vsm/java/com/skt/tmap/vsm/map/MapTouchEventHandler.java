// Stand-in for the VSM map engine (a renderer): turns the map view's touches into gesture-listener calls and camera moves.
package com.skt.tmap.vsm.map;

import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.skt.tmap.TMapPoint;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.poi.TMapPOIItem;

import java.util.ArrayList;

/**
 * One finger: down, single tap (after the double-tap timeout), double tap (zooms in unless the listener
 * consumes it), long press, drag (pans), fling. Two fingers: the change of their distance zooms (log2 of
 * the ratio) and the change of their angle turns the map.
 */
public class MapTouchEventHandler {
    public interface OnGestureListener {
        boolean onDown(MotionEvent e);

        boolean onLongPress(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onSingleTap(MotionEvent e);

        /** Never called by the engine, which knows no SDK items; the SDK's own listeners call it. */
        default boolean onSingleTapMapObject(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
            return false;
        }

        boolean onDoubleTap(MotionEvent e);
    }

    private final MapEngine engine;
    private final GestureDetector detector;
    private OnGestureListener listener;
    private boolean rotateEnabled = true, tiltEnabled = true, scaleEnabled = true, scrollEnabled = true;
    private boolean gesturing;
    private double lastSpan, lastAngle;

    MapTouchEventHandler(Context context, MapEngine engine) {
        this.engine = engine;
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (listener != null) {
                    listener.onDown(e);
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return listener != null && listener.onSingleTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if ((listener == null || !listener.onDoubleTap(e)) && scaleEnabled) {
                    engine.ZoomIn();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (listener != null) {
                    listener.onLongPress(e);
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scrollEnabled && e2.getPointerCount() == 1) {
                    began();
                    engine.panBy(distanceX, distanceY);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return listener != null && listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
    }

    void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateEnabled = enabled;
    }

    /** The stand-in draws flat, so tilt is only recorded. */
    public void setTiltGesturesEnabled(boolean enabled) {
        tiltEnabled = enabled;
    }

    public void setScaleGesturesEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    private void began() {
        if (!gesturing) {
            gesturing = true;
            engine.gesture(true);
        }
    }

    boolean onTouchEvent(MotionEvent e) {
        detector.onTouchEvent(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (e.getPointerCount() == 2) {
                    lastSpan = span(e);
                    lastAngle = angle(e);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (e.getPointerCount() >= 2) {
                    double span = span(e), angle = angle(e);
                    if (scaleEnabled && lastSpan > 0 && span > 0 && span != lastSpan) {
                        began();
                        engine.zoomBy(Math.log(span / lastSpan) / Math.log(2));
                    }
                    if (rotateEnabled && angle != lastAngle) {
                        began();
                        engine.rotateBy((float) (lastAngle - angle));
                    }
                    lastSpan = span;
                    lastAngle = angle;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (gesturing) {
                    gesturing = false;
                    engine.gesture(false);
                }
                break;
        }
        return true;
    }

    private static double span(MotionEvent e) {
        return Math.hypot(e.getX(1) - e.getX(0), e.getY(1) - e.getY(0));
    }

    private static double angle(MotionEvent e) {
        return Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
