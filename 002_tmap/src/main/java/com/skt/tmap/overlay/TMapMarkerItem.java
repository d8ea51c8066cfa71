/*
 * Holds the state of one map marker and turns it into the map engine's marker object. Setters only
 * store values. createMarker reads them all at call time and builds a VSMMarkerPoint, so later
 * changes reach the map only when a new marker is built from them. TMapMarkerCluster uses the id,
 * point, clustering flag and visibility to group markers and hide or show them.
 */
package com.skt.tmap.overlay;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.skt.tmap.MapUtils;
import com.skt.tmap.R;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

public class TMapMarkerItem {
    private String id;
    private TMapPoint point;
    private Bitmap icon;
    private boolean isVisible;
    private String name;

    private String calloutTitle;
    private String calloutSubTitle;
    private boolean canShowCallout;
    private Bitmap leftImage, rightImage;
    private boolean autoCallloutVisible;
    /**
     * Defaults to false, and TMapMarkerCluster skips markers with false, so a marker takes part in
     * clustering only after setEnableClustering(true).
     */
    private boolean enableClustering;
    private Rect rect;

    /**
     * Anchor fractions of the icon that sit on the map point. The constructor's 0.5 and 1.0 place
     * the bottom centre of the icon on the coordinate, as a pin would.
     */
    private float positionX;
    private float positionY;

    private boolean isAnimation;

    /**
     * Applied to a copy of the icon through setBitmapAlpha in createMarker, but only while a
     * MapUtils instance exists; otherwise the icon is used as is.
     */
    private int alpha = 255;

    /**
     * Passed to showPriority when the engine marker is built.
     */
    private float priority = 9999;

    public TMapMarkerItem() {
        point = new TMapPoint();
        isVisible = true;
        positionX = 0.5f;
        positionY = 1.0f;

        // The default point icon is loaded only if the MapUtils singleton already exists.
        // Otherwise icon stays null until setIcon is called.
        MapUtils instance = MapUtils.getInstance();
        if (instance != null) {
            icon = instance.getBitmapFromAsset(R.drawable.point);
        }

        canShowCallout = false;
        leftImage = null;
        rightImage = null;
        isAnimation = false;
    }

    public void setPosition(float x, float y) {
        positionX = x;
        positionY = y;
    }


    public float getPositionX() {
        return positionX;
    }

    public float getPositionY() {
        return positionY;
    }

    /**
     * Writes into the current point object rather than creating a new one. After
     * setTMapPoint(TMapPoint), that object is the caller's own, since the other overload stores
     * the reference, so the caller's point changes too.
     */
    public void setTMapPoint(double lat, double lng) {
        point.setLatitude(lat);
        point.setLongitude(lng);
    }

    public void setTMapPoint(TMapPoint tMapPoint) {
        point = tMapPoint;
    }

    public TMapPoint getTMapPoint() {
        return point;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Null until set. It keys the engine marker in createMarker and is what TMapMarkerCluster
     * sorts and joins into cluster keys and passes to removeTMapMarkerItem.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public boolean getVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public void setCalloutTitle(String title) {
            this.calloutTitle = title;
    }

    public String getCalloutTitle() {
        return calloutTitle;
    }

    public String getCalloutSubTitle() {
        return calloutSubTitle;
    }

    public void setCalloutSubTitle(String calloutSubTitle) {
        this.calloutSubTitle = calloutSubTitle;
    }

    public boolean getCanShowCallout() {
        return canShowCallout;
    }

    public void setCanShowCallout(boolean canShowCallout) {
        this.canShowCallout = canShowCallout;
    }

    public Bitmap getCalloutLeftImage() {
        return leftImage;
    }

    public void setCalloutLeftImage(Bitmap calloutLeftImage) {
        leftImage = calloutLeftImage;
    }

    public Bitmap getCalloutRightButtonImage() {
        return rightImage;
    }

    public void setCalloutRightButtonImage(Bitmap calloutRightButtonImage) {
        this.rightImage = calloutRightButtonImage;
    }

    public boolean getAutoCallloutVisible() {
        return autoCallloutVisible;
    }

    public void setAutoCallloutVisible(boolean autoCallloutVisible) {
        this.autoCallloutVisible = autoCallloutVisible;
    }

    public boolean getEnableClustering() {
        return enableClustering;
    }

    public void setEnableClustering(boolean enableClustering) {
        this.enableClustering = enableClustering;
    }

    public void setAnimation(boolean isAnimation) {
        this.isAnimation = isAnimation;
    }

    public boolean isAnimation() {
        return this.isAnimation;
    }

    public VSMMarkerPoint createMarker() {

        Bitmap bitmap = this.icon;
        if (MapUtils.getInstance() != null) {
            bitmap = MapUtils.getInstance().setBitmapAlpha(icon, alpha);
        }

        // VSMMapPoint takes longitude first, so the order here is the reverse of TMapPoint's
        // latitude, longitude. Overlap testing is turned off, so the engine draws this marker even
        // where it covers others.
        VSMMarkerPoint markerPoint = new VSMMarkerPoint.Builder(this.id)
                .position(new VSMMapPoint(point.getLongitude(), point.getLatitude()))
                .rotation(point.getRotation())
                .visible(this.isVisible)
                .renderType(0)
                .icon(MarkerImage.fromBitmap(bitmap))
                .animationEnabled(this.isAnimation)
                .showPriority(priority)
                .overlapTestEnabled(false)
                .iconAnchor(positionX, positionY)
                .create();

        return markerPoint;
    }

    public Rect getRect() {
        return rect;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public float getPriority() {
        return priority;
    }

    public void setPriority(float priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return "TMapMarkerItem{" +
                "id='" + id + '\'' +
                ", point=" + point.toString() +
                ", isVisible=" + isVisible +
                ", name='" + name + '\'' +
                '}';
    }
}
