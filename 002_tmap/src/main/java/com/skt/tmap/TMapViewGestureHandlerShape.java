/*
 * Receives marker hits from the engine hit test that TMapViewGestureHandler.onSingleTap starts
 * when a shape listener is set. The marker's runtime type decides which view lookup turns its id
 * back into an overlay object and which onClickShapeListener method is called. Marker types other
 * than circle, polyline and polygon produce no callback.
 */
package com.skt.tmap;

import android.os.Bundle;

import com.skt.tmap.overlay.TMapCircle;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.overlay.TMapPolygon;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerCircle;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolygon;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolyline;

public class TMapViewGestureHandlerShape extends MapEngine.DefaultHitObjectListener {
    public final TMapViewGestureHandler handler;

    public TMapViewGestureHandlerShape(TMapViewGestureHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean OnHitObjectMarker(VSMMarkerBase vsmMarkerBase, Bundle bundle) {
        if(vsmMarkerBase instanceof VSMMarkerCircle) {
            TMapCircle circle = handler.view.getCircleFromId(vsmMarkerBase.getId());
            handler.view.onClickShapeListener.onClickCircle(circle);
        } else if(vsmMarkerBase instanceof VSMMarkerPolyline) {
            TMapPolyLine polyLine = handler.view.getPolyLineFromVsmId(vsmMarkerBase.getId());
            handler.view.onClickShapeListener.onClickPolyLine(polyLine);
        } else if(vsmMarkerBase instanceof VSMMarkerPolygon) {
            TMapPolygon polygon = handler.view.getPolygonFromId(vsmMarkerBase.getId());
            handler.view.onClickShapeListener.onClickPolygon(polygon);
        }
        // Whichever branch ran, the result is the one the default listener gives.
        return super.OnHitObjectMarker(vsmMarkerBase, bundle);
    }
}
