/*
 * Receives base-POI hits from the engine hit test started in TMapViewGestureHandler.onSingleTap
 * and passes the POI id, as a decimal string, to the view's onClickBasePOIListener.
 */
package com.skt.tmap;

import android.os.Bundle;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;

public class TMapViewGestureHandlerPoi extends MapEngine.DefaultHitObjectListener {
    public final TMapViewGestureHandler handler;

    public TMapViewGestureHandlerPoi(TMapViewGestureHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean OnHitObjectPOI(String name, int poiId, VSMMapPoint point, Bundle bundle) {
        // The bundle is read without a null check, so the engine must supply one.
        Object publicTransportType = bundle.get("publicTransportType");
        if("subway".equals(publicTransportType)) {
            handler.view.onClickBasePOIListener.onClickBasePOI(String.valueOf(poiId));
        } else {
            handler.view.onClickBasePOIListener.onClickBasePOI(String.valueOf(poiId));
        }
        return false;
    }
}
