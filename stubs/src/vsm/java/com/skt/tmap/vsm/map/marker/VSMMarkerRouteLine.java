// Stand-in for the VSM map engine (a renderer): a route line drawn from FlatBuffers RouteData, with traffic colours.
package com.skt.tmap.vsm.map.marker;

import vsm.route.RouteData;

public class VSMMarkerRouteLine extends VSMMarkerBase {
    public static class DirectionIndicatorStyle {
        public MarkerImage mImage;
    }

    public static class LineStyle {
        public int mColorPassed;
        public int mColorBasic;
        public int mOutlineColorPassed;
        public int mOutlineColorBasic;
        public float mOutlineWidth;
        public float mWidth;
        public DirectionIndicatorStyle mDirectionIndicatorStyle;
    }

    private RouteData routeData;
    private boolean showTraffic;
    private LineStyle lineStyle;
    private float passingPosition;
    private boolean directionIndicator;

    private VSMMarkerRouteLine(Builder b) {
        super(b);
        routeData = b.routeData;
        showTraffic = b.showTraffic;
        lineStyle = b.lineStyle;
        passingPosition = b.passingPosition;
        directionIndicator = b.directionIndicator;
    }

    public RouteData getRouteData() {
        return routeData;
    }

    public void setRouteData(RouteData routeData) {
        this.routeData = routeData;
    }

    public boolean isTraffic() {
        return showTraffic;
    }

    public void setTraffic(boolean showTraffic) {
        this.showTraffic = showTraffic;
    }

    public LineStyle getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    public float getPassingPosition() {
        return passingPosition;
    }

    public void setPassingPosition(float passingPosition) {
        this.passingPosition = passingPosition;
    }

    public boolean isDirectionIndicator() {
        return directionIndicator;
    }

    public void setDirectionIndicator(boolean directionIndicator) {
        this.directionIndicator = directionIndicator;
    }

    public static class Builder extends VSMMarkerBase.Builder<VSMMarkerRouteLine, Builder> {
        private RouteData routeData;
        private boolean showTraffic;
        private LineStyle lineStyle;
        private float passingPosition;
        private boolean directionIndicator;

        public Builder(String id) {
            super(id);
        }

        public Builder routeData(RouteData routeData) {
            this.routeData = routeData;
            return this;
        }

        public Builder showTraffic(boolean showTraffic) {
            this.showTraffic = showTraffic;
            return this;
        }

        public Builder lineStyle(LineStyle lineStyle) {
            this.lineStyle = lineStyle;
            return this;
        }

        public Builder passingPosition(float passingPosition) {
            this.passingPosition = passingPosition;
            return this;
        }

        public Builder showDirectionIndicator(boolean show) {
            this.directionIndicator = show;
            return this;
        }

        @Override
        public VSMMarkerRouteLine create() {
            return new VSMMarkerRouteLine(this);
        }
    }
}
