/*
 * Holds a latitude, longitude and rotation for one map point and converts the position to KATEC
 * metres on request. The no-argument and two-argument constructors chain to the three-argument
 * one, filling in zeros. Rotation has no setter, so it stays fixed once the point is built.
 */
package com.skt.tmap;

/**
 * 위경도 좌표(WGS84)와 방향(heading, 도)을 가지는 지점
 */
public class TMapPoint {
    private double latitude;
    private double longitude;
    private float rotation;

    public TMapPoint() {
        this(0, 0);
    }

    public TMapPoint(double latitude, double longitude) {
        this(latitude, longitude, 0.0f);
    }

    public TMapPoint(double latitude, double longitude, float rotation) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.rotation = rotation;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRotation() {
        return rotation;
    }

    /** KATEC northing (m) of this point; pairs with getKatecLon for planar maths such as polygon areas. */
    public double getKatecLat() {
        TMapKatec katec = new TMapKatec();
        // A new converter is made on every call, so getKatecLat and getKatecLon each run the full
        // conversion, and reading both converts twice.
        katec.ConvDDD2Kal(latitude, longitude);
        return katec.mRetY;
    }

    /** KATEC easting (m) of this point. */
    public double getKatecLon() {
        TMapKatec katec = new TMapKatec();
        katec.ConvDDD2Kal(latitude, longitude);
        return katec.mRetX;
    }

    @Override
    public String toString() {
        return "TMapPoint{latitude=" + latitude + ", longitude=" + longitude + ", rotation=" + rotation + '}';
    }
}
