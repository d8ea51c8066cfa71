/*
 * Keeps the current-location dot and an optional heading marker on the engine's marker manager,
 * looked up by fixed ids. startLocationMarker adds the dot at the stored point;
 * setLocationPosition moves it, reapplies the dot icon and, when isVisibleSight is set, adds or
 * moves the heading marker. setLocationPosition therefore needs startLocationMarker to have run
 * first, since it uses the dot marker without a null check.
 */
package com.skt.tmap.overlay;

import android.content.Context;
import android.graphics.Bitmap;

import com.skt.tmap.MapUtils;
import com.skt.tmap.R;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.TMapView;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.MapEngine;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

public class TMapLocationLayer {

    private static final String ID_LOCATION_TRACKING_DOT = "vsmLocationTrackingDot";
    private static final String ID_LOCATION_ICON = "vsmLocationIcon";
    private static final String ID_LOCATION_SIGHT_ICON = "vsmSightIcon";

    private Context context;
    private MapUtils mapUtils;

    private TMapPoint locationPoint;
    public boolean isVisibleDot;
    public boolean isVisibleSight;

    public Bitmap dotIcon;
    public Bitmap sightIcon;
    public Bitmap trackingDot;

    private TMapView tMapView;
    private MapEngine mapEngine;

    public TMapLocationLayer(Context context, TMapView tMapView, MapEngine mapEngine) {
        this.context = context;
        this.tMapView = tMapView;
        this.mapEngine = mapEngine;

        // Default icons come from drawable resources; setIcon and setSightIcon only replace the
        // bitmaps used at the next marker creation or position update.
        mapUtils = MapUtils.getInstance(context);
        dotIcon = mapUtils.getBitmapFromAsset(R.drawable.point_dot);
        sightIcon = mapUtils.getBitmapFromAsset(R.drawable.heading_angle);

        // Fixed starting point used until setLocationPosition stores another one.
        locationPoint = new TMapPoint(37.566474,126.985022);

        isVisibleDot = true;
        isVisibleSight = false;
    }

    public void setIcon(Bitmap icon) {
        this.dotIcon = icon;
    }

    public void setSightIcon(Bitmap icon) {
        this.sightIcon = icon;
    }

    /**
     * The marker takes isVisibleDot at creation, so a setVisibleIcon call made earlier still
     * applies.
     */
    public void startLocationMarker() {
        TMapMarkerItem locationMarker = new TMapMarkerItem();
        locationMarker.setId(ID_LOCATION_ICON);

        locationMarker.setTMapPoint(locationPoint);
        locationMarker.setIcon(dotIcon);

        VSMMarkerPoint marker = locationMarker.createMarker();
        marker.setVisible(isVisibleDot);

        mapEngine.getMarkerManager().addMarker(marker);
    }

    public void stopLocationMarker() {
//        marker 삭제
        mapEngine.getMarkerManager().removeMarker(ID_LOCATION_ICON);
        mapEngine.getMarkerManager().removeMarker(ID_LOCATION_SIGHT_ICON);
    }

    public void setLocationPosition(TMapPoint position) {
        // The given point is kept by reference and also positions the heading marker.
        this.locationPoint = position;
        VSMMarkerPoint marker = (VSMMarkerPoint) mapEngine.getMarkerManager().getMarker(ID_LOCATION_ICON);
        marker.setPosition(new VSMMapPoint(locationPoint.getLongitude(), locationPoint.getLatitude()));
        // Centers the dot icon on the position.
        marker.setIconAnchor(0.5f,0.5f);
        marker.setIcon(MarkerImage.fromBitmap(dotIcon));
        showSightIcon();
    }

    /**
     * Creates the heading marker on the first update while isVisibleSight is true and afterwards
     * only moves it and refreshes its icon; does nothing while the flag is false.
     */
    private void showSightIcon() {
        if (isVisibleSight) {
            VSMMarkerPoint sightUserMarker = (VSMMarkerPoint) mapEngine.getMarkerManager().getMarker(ID_LOCATION_SIGHT_ICON);
            if (sightUserMarker == null) {
                TMapMarkerItem item = new TMapMarkerItem();
                item.setId(ID_LOCATION_SIGHT_ICON);
                item.setIcon(sightIcon);

                item.setTMapPoint(locationPoint.getLatitude(), locationPoint.getLongitude());

                mapEngine.getMarkerManager().addMarker(item.createMarker());
            } else {
                sightUserMarker.setPosition(new VSMMapPoint(locationPoint.getLongitude(), locationPoint.getLatitude()));
                sightUserMarker.setIcon(MarkerImage.fromBitmap(sightIcon));
            }
        }
    }

    public void setVisibleIcon(boolean isVisibleDot) {
        this.isVisibleDot = isVisibleDot;
        VSMMarkerPoint locationMarker = (VSMMarkerPoint) mapEngine.getMarkerManager().getMarker(ID_LOCATION_ICON);
        // Null before startLocationMarker or after stopLocationMarker; the flag is still stored
        // for the next startLocationMarker.
        if (locationMarker != null)
            locationMarker.setVisible(isVisibleDot);
    }

    /**
     * Turning on only sets the flag, and the heading marker appears at the next
     * setLocationPosition; turning off removes it at once.
     */
    public void setSightVisible(boolean visible) {
        this.isVisibleSight = visible;
        if (!visible)
            mapEngine.getMarkerManager().removeMarker(ID_LOCATION_SIGHT_ICON);
    }
}
