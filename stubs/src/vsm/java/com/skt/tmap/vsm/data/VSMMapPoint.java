// Stand-in for the VSM map engine (a renderer): a WGS84 point, longitude first.
package com.skt.tmap.vsm.data;

public class VSMMapPoint {
    private final double longitude;
    private final double latitude;

    public VSMMapPoint(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
