// Stand-in for the VSM map engine (a renderer): a filled polygon through points.
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

import java.util.ArrayList;
import java.util.List;

public class VSMMarkerPolygon extends VSMMarkerBase {
    private final List<VSMMapPoint> points;

    private VSMMarkerPolygon(Builder b) {
        super(b);
        points = b.points;
    }

    public List<VSMMapPoint> getPoints() {
        return points;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerPolygon, Builder> {
        private final List<VSMMapPoint> points = new ArrayList<>();

        public Builder(String id) {
            super(id);
        }

        public Builder addAll(List<VSMMapPoint> points) {
            this.points.addAll(points);
            return this;
        }

        @Override
        public VSMMarkerPolygon create() {
            return new VSMMarkerPolygon(this);
        }
    }
}
