// Stand-in for the VSM map engine (a renderer): an icon (or text) marker at a point.
package com.skt.tmap.vsm.map.marker;

import com.skt.tmap.vsm.data.VSMMapPoint;

public class VSMMarkerPoint extends VSMMarkerBase {
    private VSMMapPoint position;
    private float rotation;
    private MarkerImage icon;
    private float anchorX, anchorY;
    private float iconWidth, iconHeight;
    private boolean animationEnabled;
    private final String text;

    private VSMMarkerPoint(Builder b) {
        super(b);
        position = b.position;
        rotation = b.rotation;
        icon = b.icon;
        anchorX = b.anchorX;
        anchorY = b.anchorY;
        animationEnabled = b.animationEnabled;
        text = b.text;
    }

    public VSMMapPoint getPosition() {
        return position;
    }

    public void setPosition(VSMMapPoint position) {
        this.position = position;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public MarkerImage getIcon() {
        return icon;
    }

    public void setIcon(MarkerImage icon) {
        this.icon = icon;
    }

    public float getIconAnchorX() {
        return anchorX;
    }

    public float getIconAnchorY() {
        return anchorY;
    }

    public void setIconAnchor(float x, float y) {
        anchorX = x;
        anchorY = y;
    }

    /** Size in dp, replacing the bitmap's own size (0 = use the bitmap). */
    public float getIconWidth() {
        return iconWidth;
    }

    public float getIconHeight() {
        return iconHeight;
    }

    public void setIconSize(float width, float height) {
        iconWidth = width;
        iconHeight = height;
    }

    public boolean isAnimationEnabled() {
        return animationEnabled;
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public String getText() {
        return text;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerPoint, Builder> {
        private VSMMapPoint position;
        private float rotation;
        private MarkerImage icon;
        private float anchorX = 0.5f, anchorY = 0.5f;
        private boolean animationEnabled;
        private String text;

        public Builder(String id) {
            super(id);
        }

        public Builder position(VSMMapPoint position) {
            this.position = position;
            return this;
        }

        public Builder rotation(float rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder icon(MarkerImage icon) {
            this.icon = icon;
            return this;
        }

        public Builder iconAnchor(float x, float y) {
            anchorX = x;
            anchorY = y;
            return this;
        }

        public Builder animationEnabled(boolean animationEnabled) {
            this.animationEnabled = animationEnabled;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        /** Rendering hints the stand-in does not draw with. */
        public Builder renderType(int type) {
            return this;
        }

        public Builder grade(int grade) {
            return this;
        }

        public Builder overlapTestEnabled(boolean enabled) {
            return this;
        }

        public Builder textOffset(float x, float y) {
            return this;
        }

        public Builder fontSize(float size) {
            return this;
        }

        @Override
        public VSMMarkerPoint create() {
            return new VSMMarkerPoint(this);
        }
    }
}
