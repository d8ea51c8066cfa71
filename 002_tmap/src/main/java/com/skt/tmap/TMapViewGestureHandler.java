/*
 * Adapts map-engine gestures to the listeners held on a TMapView. Long press and down convert the
 * touch position to a map point, hit-test the markers and POIs of view.tMapLayer, and report them
 * to the view's long-click or click listener. They then hand the raw event to
 * onMapGestureListenerCallback, whose return value becomes the handler's result; with no callback
 * every method returns false. Single tap also runs the view's label and callout handling and
 * starts engine hit tests for base POIs and shapes.
 */
package com.skt.tmap;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.MapTouchEventHandler;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;

import java.util.ArrayList;

public class TMapViewGestureHandler implements MapTouchEventHandler.OnGestureListener {
    public final TMapView view;

    public TMapViewGestureHandler(TMapView view) {
        this.view = view;
    }

    @Override
    public boolean onLongPress(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        TMapPoint point = view.getTMapPointFromScreenPoint(x, y);
        PointF screenPoint = new PointF(x, y);

        // Both lists come from the same screen point and are passed on unchanged, so an empty list
        // means nothing of that kind was hit.
        ArrayList clickedMarkers = view.tMapLayer.onClickMarker(screenPoint);
        ArrayList clickedPois = view.tMapLayer.onClickPOI(screenPoint);

        if (view.onLongClickListener != null) {
            view.onLongClickListener.onLongPressEvent(clickedMarkers, clickedPois, point);
        }

        if (view.onMapGestureListenerCallback != null) {
            return view.onMapGestureListenerCallback.onLongPress(e);
        }

        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();

        TMapPoint point = view.getTMapPointFromScreenPoint(x, y);
        PointF screenPoint = new PointF(x, y);

        ArrayList clickedMarkers = view.tMapLayer.onClickMarker(screenPoint);
        ArrayList clickedPois = view.tMapLayer.onClickPOI(screenPoint);

        if (view.onClickListener != null) {
            view.onClickListener.onPressDown(clickedMarkers, clickedPois, point, screenPoint);
        }

        if (view.onMapGestureListenerCallback != null) {
            return view.onMapGestureListenerCallback.onDown(e);
        }

        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (view.onMapGestureListenerCallback != null) {
            return view.onMapGestureListenerCallback.onDoubleTap(e);
        }

        return false;
    }

    @Override
    public boolean onSingleTap(MotionEvent e) {

        view.reverseLabel(e);
        view.showMarkerCallOut(e);

        if (view.onClickBasePOIListener != null) {
            // This hit test is started only when a base-POI listener exists, because
            // TMapViewGestureHandlerPoi calls that listener without checking it.
            view.vsmMapEngine.hitObject(e.getX(), e.getY(), MapEngine.HitTestType.TestAndCallout, new TMapViewGestureHandlerPoi(this), new MapEngine.DefaultHitCalloutPopupListener() {
                @Override
                public void OnHitCalloutPopupMarker(VSMMarkerBase vsmMarkerBase) {
                }
            });
        }

        if (view.onClickShapeListener != null) {
            // Shapes use a separate hit test, whose results TMapViewGestureHandlerShape reports to
            // onClickShapeListener.
            view.vsmMapEngine.hitObject(e.getX(), e.getY(), MapEngine.HitTestType.TestAndCallout, new TMapViewGestureHandlerShape(this), new MapEngine.DefaultHitCalloutPopupListener() {
                @Override
                public void OnHitCalloutPopupMarker(VSMMarkerBase vsmMarkerBase) {
                }
            });
        }

        if (view.onMapGestureListenerCallback != null) {

            TMapPoint point = view.getTMapPointFromScreenPoint(e.getX(), e.getY());
            PointF screenPoint = new PointF(e.getX(), e.getY());

            // Markers and POIs are hit-tested again here, apart from the engine hit tests above;
            // when neither list has an entry the tap counts as a plain map tap, otherwise
            // onSingleTapMapObject receives the hits.
            ArrayList clickedMarkers = view.tMapLayer.onClickMarker(screenPoint);
            ArrayList clickedPois = view.tMapLayer.onClickPOI(screenPoint);

            if (clickedMarkers.isEmpty() && clickedPois.isEmpty()) {
                return view.onMapGestureListenerCallback.onSingleTap(e);
            } else {
                return view.onMapGestureListenerCallback.onSingleTapMapObject(clickedMarkers, clickedPois, point, screenPoint);
            }
        }

        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (view.onMapGestureListenerCallback != null) {
            return view.onMapGestureListenerCallback.onFling(e1, e2, velocityX, velocityY);
        }

        return false;
    }
}
