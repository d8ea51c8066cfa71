// Stand-in for the VSM map engine (a renderer): a WGS84 box (left/right longitude, bottom/top latitude).
package com.skt.tmap.vsm.data;

public class VSMMapBounds {
    public final double left, bottom, right, top;

    public VSMMapBounds(double left, double bottom, double right, double top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }
}
