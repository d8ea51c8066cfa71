/*
 * A plain holder for one map label's id, name, latitude and longitude, with a getter and setter
 * per field and no checks; unset doubles read 0 and unset strings read null.
 */
package com.skt.tmap;

/**
 * 지도 라벨(Reverse Label) 정보
 */
public class TMapLabelInfo {
    private String id;
    private double lat;
    private double lon;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
