// Stand-in for the VSM map engine (a renderer): display density and POI scales the engine hit-tests base POIs with.
package com.skt.tmap.vsm.map;

public class VSMMapViewSettings {
    private int densityDpi = 160;
    private float poiIconScale = 1f;
    private float poiCaptionScale = 1f;

    public void setDensityDpi(int densityDpi) {
        this.densityDpi = densityDpi;
    }

    public int getDensityDpi() {
        return densityDpi;
    }

    public void setPOIIconScale(float scale) {
        poiIconScale = scale;
    }

    public float getPOIIconScale() {
        return poiIconScale;
    }

    public void setPOICaptionScale(float scale) {
        poiCaptionScale = scale;
    }

    public float getPOICaptionScale() {
        return poiCaptionScale;
    }
}
