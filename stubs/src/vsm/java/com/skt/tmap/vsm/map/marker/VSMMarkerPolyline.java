// Stand-in for the VSM map engine (a renderer): a line of a width through points.
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.ArrayList;
import java.util.List;

public class VSMMarkerPolyline extends VSMMarkerBase {
    private final List<VSMMapPoint> points;
    private final float lineWidth;
    private final int[] dashStyle;
    private final MarkerImage icon;

    private VSMMarkerPolyline(Builder b) {
        super(b);
        points = b.points;
        lineWidth = b.lineWidth;
        dashStyle = b.dashStyle;
        icon = b.icon;
    }

    public List<VSMMapPoint> getPoints() {
        return points;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int[] getLineDashStyle() {
        return dashStyle;
    }

    public MarkerImage getIcon() {
        return icon;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerPolyline, Builder> {
        private final List<VSMMapPoint> points = new ArrayList<>();
        private float lineWidth;
        private int[] dashStyle;
        private MarkerImage icon;

        public Builder(String id) {
            super(id);
        }

        public Builder addAll(List<VSMMapPoint> points) {
            this.points.addAll(points);
            return this;
        }

        public Builder lineWidth(float lineWidth) {
            this.lineWidth = lineWidth;
            return this;
        }

        public Builder lineDashStyle(int[] dashStyle) {
            this.dashStyle = dashStyle;
            return this;
        }

        public Builder icon(MarkerImage icon) {
            this.icon = icon;
            return this;
        }

        @Override
        public VSMMarkerPolyline create() {
            return new VSMMarkerPolyline(this);
        }
    }
}
