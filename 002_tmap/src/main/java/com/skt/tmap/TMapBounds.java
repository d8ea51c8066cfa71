/*
 * Holds the four corner points of a map area. Corners are stored as given, with no check that they
 * form a rectangle or are correctly ordered.
 */
package com.skt.tmap;

public class TMapBounds {
    private TMapPoint southWest;
    private TMapPoint southEast;
    private TMapPoint northWest;
    private TMapPoint northEast;

    /**
     * Fills only the south-west and north-east corners. southEast and northWest stay null until
     * their setters are called, and toString prints them as "null".
     */
    public TMapBounds(TMapPoint southWest, TMapPoint northEast) {
        this.southWest = southWest;
        this.northEast = northEast;
    }

    public TMapBounds(TMapPoint southWest, TMapPoint southEast, TMapPoint northWest, TMapPoint northEast) {
        this.southWest = southWest;
        this.southEast = southEast;
        this.northWest = northWest;
        this.northEast = northEast;
    }

    public TMapPoint getSouthWest() {
        return southWest;
    }

    public TMapPoint getNorthEast() {
        return northEast;
    }

    public TMapPoint getSouthEast() {
        return this.southEast;
    }

    public void setSouthEast(TMapPoint southeast) {
        this.southEast = southeast;
    }

    public TMapPoint getNorthWest() {
        return this.northWest;
    }

    public void setNorthWest(TMapPoint northwest) {
        this.northWest = northwest;
    }

    public void setNorthEast(TMapPoint northeast) {
        this.northEast = northeast;
    }

    public void setSouthWest(TMapPoint southwest) {
        this.southWest = southwest;
    }

    @Override
    public String toString() {
        return "TMapBounds{" +
                "southWest=" + southWest +
                ", southEast=" + southEast +
                ", northWest=" + northWest +
                ", northEast=" + northEast +
                '}';
    }
}
