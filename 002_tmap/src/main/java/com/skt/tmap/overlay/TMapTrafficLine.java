/*
 * Turns a list of route sections, each a run of map points with one traffic value, into a route
 * line marker for the map engine. createVSMRouteLine packs the sections into a FlatBuffers
 * RouteData: convertTrafficLines counts the points, then convertPoints writes the vertex vector
 * and convertLinks writes one link per section. The new marker is stored, and until then the
 * setters only record values. After it exists, most setters also push the change to it, but setId,
 * setLineWidth and setOutLineWidth only change the field.
 */
package com.skt.tmap.overlay;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.flatbuffers.FlatBufferBuilder;
import com.skt.tmap.MapUtils;
import com.skt.tmap.R;
import com.skt.tmap.TMapPoint;
import com.skt.tmap.vsm.map.marker.MarkerImage;
import com.skt.tmap.vsm.map.marker.VSMMarkerRouteLine;

import java.util.ArrayList;

import vsm.route.LinkInfo;
import vsm.route.LonLat;
import vsm.route.RouteData;

public class TMapTrafficLine {

    /**
     * Passed to the marker builder as the marker's id; setId later changes only this field, not a
     * marker already built.
     */
    private String id;
    private ArrayList<TrafficLine> trafficLineList;
    /**
     * Loaded once per instance from the route_arrow drawable through MapUtils and wrapped into a
     * new MarkerImage on each createVSMRouteLine call.
     */
    private final Bitmap indicator;
    /**
     * Null until createVSMRouteLine runs; every setter that checks it forwards its value to this
     * marker only when it is non-null.
     */
    private VSMMarkerRouteLine vsmMarkerRouteLine = null;
    private boolean isShowTraffic;
    private float passingPosition;
    private boolean isShowIndicator;
    /**
     * Both widths stay 0 unless set, because neither constructor assigns them.
     */
    private int lineWidth;
    private int outLineWidth;
    private int basicColor;
    private int basicOutColor;
    private int passedColor;
    private int passedOutColor;

    public TMapTrafficLine(String id) {
        this.id = id;
        this.trafficLineList = new ArrayList<>();
        indicator = MapUtils.getInstance().getBitmapFromAsset(R.drawable.route_arrow);
        isShowTraffic = false;
        passingPosition = 0;
        isShowIndicator = true;
        passedColor = Color.BLACK;
        basicColor = Color.GRAY;
        passedOutColor = Color.BLACK;
        basicOutColor = Color.DKGRAY;

    }

    /**
     * Keeps the caller's list itself, so later changes to that list show up the next time the
     * sections are converted; a null list makes createVSMRouteLine throw when convertTrafficLines
     * iterates it.
     */
    public TMapTrafficLine(String id, ArrayList<TrafficLine> trafficLineList) {
        this.id = id;
        this.trafficLineList = trafficLineList;
        indicator = MapUtils.getInstance().getBitmapFromAsset(R.drawable.route_arrow);
        isShowTraffic = false;
        passingPosition = 0;
        isShowIndicator = true;
        passedColor = Color.BLACK;
        basicColor = Color.GRAY;
        passedOutColor = Color.BLACK;
        basicOutColor = Color.DKGRAY;
    }

    /**
     * Each call builds a fresh RouteData and marker from the current fields and replaces the
     * stored reference, so later setters affect only the newest marker.
     */
    public VSMMarkerRouteLine createVSMRouteLine() {
        VSMMarkerRouteLine.DirectionIndicatorStyle directionIndicatorStyle = new VSMMarkerRouteLine.DirectionIndicatorStyle();
        directionIndicatorStyle.mImage = MarkerImage.fromBitmap(indicator);

        RouteData routeData = convertTrafficLines(trafficLineList);

        VSMMarkerRouteLine.LineStyle lineStyle = new VSMMarkerRouteLine.LineStyle();
        lineStyle.mColorPassed = passedColor;
        lineStyle.mColorBasic = basicColor;
        lineStyle.mOutlineColorPassed = passedOutColor;
        lineStyle.mOutlineColorBasic = basicOutColor;
        lineStyle.mOutlineWidth = outLineWidth;
        lineStyle.mWidth = lineWidth;
        lineStyle.mDirectionIndicatorStyle = directionIndicatorStyle;

        vsmMarkerRouteLine = new VSMMarkerRouteLine.Builder(id)
                .renderOrder(2)
                .showDirectionIndicator(isShowIndicator)
                .routeData(routeData)
                .showTraffic(isShowTraffic)
                .lineStyle(lineStyle)
                .passingPosition(passingPosition)
                .create();
        return vsmMarkerRouteLine;
    }


    // Vertices are written in reverse order because FlatBuffers vectors are built back to front.
    private int convertPoints(ArrayList<TrafficLine> sections, FlatBufferBuilder builder) {
        // The caller must have opened the vertex vector with the exact total point count;
        // endVector closes it, so nothing else may be written to the builder in between.
        int index = sections.size();
        while (index-- > 0) {
            ArrayList<TMapPoint> points = sections.get(index).getPoints();
            int pointIndex = points.size();
            while (pointIndex-- > 0) {
                TMapPoint pos = points.get(pointIndex);
                LonLat.createLonLat(builder, pos.getLongitude(), pos.getLatitude());
            }
        }
        return builder.endVector();
    }

    /**
     * pointCount comes in as the total number of vertices and is lowered by each section's size
     * while walking backwards, so after the subtraction it is that section's first vertex index.
     * For sizes 3 and 4 (total 7), the last section gets start 3 and end 6, and the first section
     * gets start 0 and end 3. The shared vertex 3 joins the two links. An empty section list
     * writes an empty vector.
     */
    private int convertLinks(ArrayList<TrafficLine> sections, int pointCount, FlatBufferBuilder builder) {
        int previousEndIndex = 0;
        int index = sections.size();
        while (index-- > 0) {
            int size = sections.get(index).getPoints().size();
            // On the first pass previousEndIndex is still 0, so the last section ends at the final vertex,
            // pointCount - 1. Each earlier section ends at the first vertex of the section after
            // it.
            int endIndex = (previousEndIndex == 0) ? pointCount - 1 : pointCount;
            pointCount -= size;
            // Passes the section's traffic value as is, with the start index pointCount and the
            // endIndex worked out above.
            LinkInfo.createLinkInfo(
                    builder,
                    sections.get(index).getTraffic(),
                    0,
                    pointCount + 0 + 10,
                    pointCount,
                    endIndex);
            previousEndIndex = endIndex;
        }
        return builder.endVector();
    }

    /**
     * The totals are counted first because FlatBuffers needs each vector's length before it is
     * started. The vertex vector must be finished before the link vector is started, because the
     * builder cannot build two vectors at once. The builder starts at 1 byte and grows as data is
     * added.
     */
    private RouteData convertTrafficLines(ArrayList<TrafficLine> sections) {
        int pointCount = 0;
        int sectionCount = 0;
        FlatBufferBuilder builder = new FlatBufferBuilder(1);

        for (TrafficLine section : sections) {
            pointCount += section.getPoints().size();
            sectionCount++;
        }
        RouteData.startVertexListVector(builder, pointCount);
        int vertexList = convertPoints(sections, builder);
        RouteData.startLinkListVector(builder, sectionCount);
        int linkList = convertLinks(sections, pointCount, builder);
        int routeData = RouteData.createRouteData(
                builder,
                linkList,
                0,
                vertexList,
                0,
                1,
                1,
                0,
                0,
                0,
                0,
                0);
        builder.finish(routeData);
        // The returned RouteData reads directly from the builder's finished buffer.
        return RouteData.getRootAsRouteData(builder.dataBuffer());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<TrafficLine> getTrafficLineList() {
        return trafficLineList;
    }

    /**
     * Rebuilds the whole RouteData on each call once a marker exists; before that it only stores
     * the list.
     */
    public void setTrafficLineList(ArrayList<TrafficLine> trafficLineList) {
        this.trafficLineList = trafficLineList;
        if (vsmMarkerRouteLine != null) {
            RouteData routeData = convertTrafficLines(trafficLineList);
            vsmMarkerRouteLine.setRouteData(routeData);
        }
    }

    public boolean isShowTraffic() {
        return isShowTraffic;
    }

    public void setShowTraffic(boolean showTraffic) {
        isShowTraffic = showTraffic;
        if (vsmMarkerRouteLine != null) {
            vsmMarkerRouteLine.setTraffic(isShowTraffic);
        }
    }

    public int getPassedColor() {
        return passedColor;
    }

    public void setPassedColor(int passedColor) {
        this.passedColor = passedColor;
        if (vsmMarkerRouteLine != null) {
            // Reads the marker's current style, changes one color and writes it back, so its width
            // and indicator settings are kept; the three other color setters follow the same
            // pattern.
            VSMMarkerRouteLine.LineStyle lineStyle = vsmMarkerRouteLine.getLineStyle();
            lineStyle.mColorPassed = passedColor;
            vsmMarkerRouteLine.setLineStyle(lineStyle);
        }
    }

    public int getBasicColor() {
        return basicColor;
    }

    public void setBasicColor(int basicColor) {
        this.basicColor = basicColor;
        if (vsmMarkerRouteLine != null) {
            VSMMarkerRouteLine.LineStyle lineStyle = vsmMarkerRouteLine.getLineStyle();
            lineStyle.mColorBasic = basicColor;
            vsmMarkerRouteLine.setLineStyle(lineStyle);
        }
    }

    public int getPassedOutColor() {
        return passedOutColor;
    }

    public void setPassedOutColor(int passedOutColor) {
        this.passedOutColor = passedOutColor;
        if (vsmMarkerRouteLine != null) {
            VSMMarkerRouteLine.LineStyle lineStyle = vsmMarkerRouteLine.getLineStyle();
            lineStyle.mOutlineColorPassed = passedOutColor;
            vsmMarkerRouteLine.setLineStyle(lineStyle);
        }
    }

    public int getBasicOutColor() {
        return basicOutColor;
    }

    public void setBasicOutColor(int basicOutColor) {
        this.basicOutColor = basicOutColor;
        if (vsmMarkerRouteLine != null) {
            VSMMarkerRouteLine.LineStyle lineStyle = vsmMarkerRouteLine.getLineStyle();
            lineStyle.mOutlineColorBasic = basicOutColor;
            vsmMarkerRouteLine.setLineStyle(lineStyle);
        }
    }

    public boolean isShowIndicator() {
        return isShowIndicator;
    }

    public void setShowIndicator(boolean showIndicator) {
        isShowIndicator = showIndicator;
        if (vsmMarkerRouteLine != null) {
            vsmMarkerRouteLine.setDirectionIndicator(showIndicator);
        }
    }

    public float getPassingPosition() {
        return passingPosition;
    }

    public void setPassingPosition(float passingPosition) {
        this.passingPosition = passingPosition;
        if (vsmMarkerRouteLine != null) {
            vsmMarkerRouteLine.setPassingPosition(passingPosition);
        }
    }

    /**
     * Only stores the value; the width reaches a marker only through the next createVSMRouteLine
     * call.
     */
    public void setLineWidth(int width) {
        this.lineWidth = width;
    }

    public void setOutLineWidth(int width) {
        this.outLineWidth = width;
    }


    public int getLineWidth() {
        return this.lineWidth;
    }

    public int getOutLineWidth() {
        return this.outLineWidth;
    }


    /**
     * One route section: a single traffic value for a run of points. Its fields cannot be
     * reassigned, but the point list is the caller's own object.
     */
    public static class TrafficLine {

        private final int mTraffic;
        private final ArrayList<TMapPoint> mPoints;

        public TrafficLine(int traffic, ArrayList<TMapPoint> points) {
            mTraffic = traffic;
            mPoints = points;
        }

        public int getTraffic() {
            return mTraffic;
        }

        public ArrayList<TMapPoint> getPoints() {
            return mPoints;
        }
    }
}
