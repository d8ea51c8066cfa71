// Stand-in for the VSM map engine (a renderer): what every marker keeps (id, order, visibility, priority, colours).
package com.skt.tmap.vsm.map.marker;

public abstract class VSMMarkerBase {
    private final String id;
    private int renderOrder;
    private boolean visible;
    private float showPriority;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    protected VSMMarkerBase(Builder<?, ?> b) {
        id = b.id;
        renderOrder = b.renderOrder;
        visible = b.visible;
        showPriority = b.showPriority;
        fillColor = b.fillColor;
        strokeColor = b.strokeColor;
        strokeWidth = b.strokeWidth;
    }

    public String getId() {
        return id;
    }

    public int getRenderOrder() {
        return renderOrder;
    }

    public void setRenderOrder(int renderOrder) {
        this.renderOrder = renderOrder;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public float getShowPriority() {
        return showPriority;
    }

    public void setShowPriority(float showPriority) {
        this.showPriority = showPriority;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    @SuppressWarnings("unchecked")
    public abstract static class Builder<M extends VSMMarkerBase, B extends Builder<M, B>> {
        final String id;
        int renderOrder;
        boolean visible = true;
        float showPriority;
        int fillColor;
        int strokeColor;
        float strokeWidth;

        protected Builder(String id) {
            this.id = id;
        }

        public B renderOrder(int renderOrder) {
            this.renderOrder = renderOrder;
            return (B) this;
        }

        public B visible(boolean visible) {
            this.visible = visible;
            return (B) this;
        }

        public B showPriority(float showPriority) {
            this.showPriority = showPriority;
            return (B) this;
        }

        public B fillColor(int fillColor) {
            this.fillColor = fillColor;
            return (B) this;
        }

        public B strokeColor(int strokeColor) {
            this.strokeColor = strokeColor;
            return (B) this;
        }

        public B strokeWidth(float strokeWidth) {
            this.strokeWidth = strokeWidth;
            return (B) this;
        }

        public abstract M create();
    }
}
