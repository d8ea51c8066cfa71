// Stand-in for the VSM map engine (a renderer): an image laid over a WGS84 box.
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapBounds;

public class VSMMarkerGround extends VSMMarkerBase {
    private final MarkerImage image;
    private final VSMMapBounds bounds;

    private VSMMarkerGround(Builder b) {
        super(b);
        image = b.image;
        bounds = b.bounds;
    }

    public MarkerImage getImage() {
        return image;
    }

    public VSMMapBounds getBounds() {
        return bounds;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerGround, Builder> {
        private MarkerImage image;
        private VSMMapBounds bounds;

        public Builder(String id) {
            super(id);
        }

        public Builder image(MarkerImage image) {
            this.image = image;
            return this;
        }

        public Builder bounds(VSMMapBounds bounds) {
            this.bounds = bounds;
            return this;
        }

        @Override
        public VSMMarkerGround create() {
            return new VSMMarkerGround(this);
        }
    }
}
