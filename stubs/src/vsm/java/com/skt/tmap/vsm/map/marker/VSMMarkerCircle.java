// Stand-in for the VSM map engine (a renderer): a circle of a radius in metres around a point.
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class VSMMarkerCircle extends VSMMarkerBase {
    private final VSMMapPoint position;
    private final float radius;
    private final boolean visibleRadius;

    private VSMMarkerCircle(Builder b) {
        super(b);
        position = b.position;
        radius = b.radius;
        visibleRadius = b.visibleRadius;
    }

    public VSMMapPoint getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }

    public boolean isVisibleRadius() {
        return visibleRadius;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerCircle, Builder> {
        private VSMMapPoint position;
        private float radius;
        private boolean visibleRadius;

        public Builder(String id) {
            super(id);
        }

        public Builder position(VSMMapPoint position) {
            this.position = position;
            return this;
        }

        public Builder radius(float radius) {
            this.radius = radius;
            return this;
        }

        public Builder visibleRadius(boolean visibleRadius) {
            this.visibleRadius = visibleRadius;
            return this;
        }

        @Override
        public VSMMarkerCircle create() {
            return new VSMMarkerCircle(this);
        }
    }
}
