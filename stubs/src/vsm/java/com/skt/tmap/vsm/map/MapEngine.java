// Stand-in for the VSM map engine (a renderer): camera (centre, level, rotation, view size), Web Mercator projection,
// change and load reports, bounds fitting and hit tests of markers and base POIs.
package com.skt.tmap.vsm.map;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.skt.tmap.vsm.data.VSMMapPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerCircle;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolygon;
import com.skt.tmap.vsm.map.marker.VSMMarkerPolyline;

import java.util.ArrayList;
import java.util.List;

public class MapEngine {
    public interface OnMapViewInfoChangeListener {
        void OnMapLoadComplete();

        void OnUpdateMyPosition(VSMMapPoint position);

        void OnUpdateViewLevel(int level);

        void OnUpdateTiltAngle(float angle);

        void OnUpdateRotationAngle(float angle);

        void OnUserGestureBegan();

        void OnUserGestureEnded(boolean animation);

        void OnCameraAnimationBegan();

        void OnCameraAnimationEnded();
    }

    public interface OnMapLoadedListener {
        void onMapLoadComplete();

        void onMapLoadFail();
    }

    public enum HitTestType { TestAndCallout }

    /** Gets the top object under a hit test; a true return marks it handled. */
    public static class DefaultHitObjectListener {
        public boolean OnHitObjectPOI(String name, int poiId, VSMMapPoint point, Bundle bundle) {
            return false;
        }

        public boolean OnHitObjectMarker(VSMMarkerBase marker, Bundle bundle) {
            return false;
        }
    }

    /** The stand-in draws no callout popups, so this is never called. */
    public interface DefaultHitCalloutPopupListener {
        void OnHitCalloutPopupMarker(VSMMarkerBase marker);
    }

    public static class CameraPosition {
        public double zoom;
    }

    /** World size at level z is TILE * 2^z pixels (512-pixel tiles). */
    private static final double TILE = 512;
    private static final int MIN_LEVEL = 6;
    private static final int MAX_LEVEL = 19;
    private static final double EARTH_RADIUS = 6371000;

    private final VSMMap map;
    private final VSMMarkerManager markerManager = new VSMMarkerManager();
    private final VSMMapViewSettings viewSetting = new VSMMapViewSettings();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnMapViewInfoChangeListener infoListener;
    private OnMapLoadedListener loadedListener;
    private boolean loaded;
    private boolean loadReported;

    // centre as Web Mercator fractions of the world (0..1, y down)
    private double cx, cy;
    private double zoom = 13;
    private float rotation;
    private int width, height;
    private String style;
    private boolean showTrafficInfo;

    MapEngine(VSMMap map) {
        this.map = map;
        cx = mercX(126.985022);
        cy = mercY(37.566474);
    }

    private static double mercX(double lon) {
        return (lon + 180) / 360;
    }

    private static double mercY(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    private double scale() {
        return TILE * Math.pow(2, zoom);
    }

    // ---- projection: the map is drawn turned by -rotation around the view centre ----

    private PointF toScreen(double lon, double lat) {
        double dx = (mercX(lon) - cx) * scale(), dy = (mercY(lat) - cy) * scale();
        double c = Math.cos(Math.toRadians(rotation)), s = Math.sin(Math.toRadians(rotation));
        return new PointF((float) (width / 2.0 + dx * c + dy * s), (float) (height / 2.0 - dx * s + dy * c));
    }

    private double[] screenToMerc(double x, double y) {
        double sx = x - width / 2.0, sy = y - height / 2.0;
        double c = Math.cos(Math.toRadians(rotation)), s = Math.sin(Math.toRadians(rotation));
        return new double[]{cx + (sx * c - sy * s) / scale(), cy + (sx * s + sy * c) / scale()};
    }

    private static VSMMapPoint fromMerc(double mx, double my) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new VSMMapPoint(mx * 360 - 180, lat);
    }

    public VSMMapPoint screenToWgs84(int x, int y) {
        double[] m = screenToMerc(x, y);
        return fromMerc(m[0], m[1]);
    }

    public Point wgs84ToScreen(double lon, double lat) {
        PointF p = toScreen(lon, lat);
        return new Point(Math.round(p.x), Math.round(p.y));
    }

    // ---- camera ----

    public VSMMapPoint getMapCenterGEO() {
        return fromMerc(cx, cy);
    }

    public CameraPosition getCameraPosition() {
        CameraPosition position = new CameraPosition();
        position.zoom = zoom;
        return position;
    }

    public int getViewLevel() {
        return (int) Math.floor(zoom + 1e-9);
    }

    public int getMinZoomLevel() {
        return MIN_LEVEL;
    }

    public int getMaxZoomLevel() {
        return MAX_LEVEL;
    }

    public void setMapCenter(double lon, double lat, boolean animation) {
        camera(mercX(lon), mercY(lat), zoom, rotation, animation);
    }

    public void setMapCenter(VSMMapPoint point, boolean animation) {
        setMapCenter(point.getLongitude(), point.getLatitude(), animation);
    }

    public void setViewLevel(int level, boolean animation) {
        camera(cx, cy, level, rotation, animation);
    }

    public void ZoomIn() {
        camera(cx, cy, getViewLevel() + 1, rotation, true);
    }

    public void ZoomOut() {
        camera(cx, cy, Math.ceil(zoom - 1e-9) - 1, rotation, true);
    }

    public void setRotationAngle(float angle, boolean animation) {
        camera(cx, cy, zoom, angle, animation);
    }

    /** Moves the camera and reports what changed; the stand-in jumps at once, an animation only brackets the jump. */
    private void camera(double x, double y, double z, float angle, boolean animation) {
        z = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, z));
        angle = ((angle % 360) + 360) % 360;
        y = Math.max(0, Math.min(1, y));
        x = x - Math.floor(x);
        boolean moved = x != cx || y != cy, zoomed = z != zoom, turned = angle != rotation;
        if (!moved && !zoomed && !turned) {
            return;
        }
        OnMapViewInfoChangeListener l = infoListener;
        if (l != null && animation) {
            l.OnCameraAnimationBegan();
        }
        cx = x;
        cy = y;
        zoom = z;
        rotation = angle;
        if (l != null) {
            if (zoomed) {
                l.OnUpdateViewLevel(getViewLevel());
            }
            if (turned) {
                l.OnUpdateRotationAngle(rotation);
            }
            l.OnUpdateMyPosition(getMapCenterGEO());
            if (animation) {
                l.OnCameraAnimationEnded();
            }
        }
    }

    /** Fits the box (north-east, south-west corners) into rect of the view: level and centre. */
    public void drawMBRAll(Rect rect, VSMMapPoint northEast, VSMMapPoint southWest) {
        double x1 = mercX(southWest.getLongitude()), x2 = mercX(northEast.getLongitude());
        double y1 = mercY(northEast.getLatitude()), y2 = mercY(southWest.getLatitude());
        double c = Math.abs(Math.cos(Math.toRadians(rotation))), s = Math.abs(Math.sin(Math.toRadians(rotation)));
        double ex = Math.abs(x2 - x1) * c + Math.abs(y2 - y1) * s, ey = Math.abs(x2 - x1) * s + Math.abs(y2 - y1) * c;
        double z = Math.log(Math.min(rect.width() / ex, rect.height() / ey) / TILE) / Math.log(2);
        z = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, Double.isNaN(z) ? MAX_LEVEL : z));
        // the box centre goes to the rect centre
        double sc = TILE * Math.pow(2, z), ox = rect.exactCenterX() - width / 2.0, oy = rect.exactCenterY() - height / 2.0;
        double cr = Math.cos(Math.toRadians(rotation)), sr = Math.sin(Math.toRadians(rotation));
        camera((x1 + x2) / 2 - (ox * cr - oy * sr) / sc, (y1 + y2) / 2 - (ox * sr + oy * cr) / sc, z, rotation, false);
    }

    // ---- gestures (from MapTouchEventHandler) ----

    void panBy(float dx, float dy) {
        double[] m = screenToMerc(width / 2.0 + dx, height / 2.0 + dy);
        camera(m[0], m[1], zoom, rotation, false);
    }

    void zoomBy(double levels) {
        camera(cx, cy, zoom + levels, rotation, false);
    }

    void rotateBy(float degrees) {
        camera(cx, cy, zoom, rotation + degrees, false);
    }

    void gesture(boolean began) {
        if (infoListener != null) {
            if (began) {
                infoListener.OnUserGestureBegan();
            } else {
                infoListener.OnUserGestureEnded(false);
            }
        }
    }

    // ---- view, load, settings ----

    /** The map loads once the view has a size; an engine that was never initialised fails to load. */
    void setViewSize(int w, int h) {
        width = w;
        height = h;
        if (w > 0 && h > 0 && !loaded) {
            loaded = true;
            handler.post(this::reportLoad);
        } else if (infoListener != null) {
            infoListener.OnUpdateMyPosition(getMapCenterGEO());
        }
    }

    private void reportLoad() {
        if (loadReported || loadedListener == null) {
            return;
        }
        loadReported = true;
        if (map == null || !map.isInitialized()) {
            loadedListener.onMapLoadFail();
            return;
        }
        loadedListener.onMapLoadComplete();
        if (infoListener != null) {
            infoListener.OnMapLoadComplete();
        }
    }

    public void setMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
        if (loaded) {
            handler.post(this::reportLoad);
        }
    }

    public void setMapInfoChangeListener(OnMapViewInfoChangeListener listener) {
        infoListener = listener;
    }

    public VSMMarkerManager getMarkerManager() {
        return markerManager;
    }

    public VSMMapViewSettings getViewSetting() {
        return viewSetting;
    }

    /** Keeps a style the loaded resources list; others are ignored. */
    public void setMapStyle(String name) {
        if (map != null && map.styles.contains(name)) {
            style = name;
        }
    }

    public String getMapStyle() {
        return style;
    }

    public void setShowTrafficInfo(boolean show) {
        showTrafficInfo = show;
    }

    public boolean isShowTrafficInfo() {
        return showTrafficInfo;
    }

    public void onDestroy() {
        markerManager.removeAll();
        infoListener = null;
        loadedListener = null;
        handler.removeCallbacksAndMessages(null);
    }

    // ---- hit tests ----

    /** Reports the top visible marker under (x, y), else the nearest base POI within its icon radius. */
    public void hitObject(float x, float y, HitTestType type, DefaultHitObjectListener listener,
                          DefaultHitCalloutPopupListener calloutListener) {
        List<VSMMarkerBase> markers = markerManager.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            VSMMarkerBase m = markers.get(i);
            if (m.isVisible() && hit(m, x, y)) {
                listener.OnHitObjectMarker(m, new Bundle());
                return;
            }
        }
        if (map == null) {
            return;
        }
        double radius = 16 * viewSetting.getDensityDpi() / 160.0 * viewSetting.getPOIIconScale();
        VSMMap.BasePoi best = null;
        for (VSMMap.BasePoi poi : map.basePois) {
            PointF p = toScreen(poi.lon, poi.lat);
            double d = Math.hypot(p.x - x, p.y - y);
            if (d <= radius) {
                radius = d;
                best = poi;
            }
        }
        if (best != null) {
            Bundle bundle = new Bundle();
            if (best.transport != null) {
                bundle.putString("publicTransportType", best.transport);
            }
            listener.OnHitObjectPOI(best.name, best.id, new VSMMapPoint(best.lon, best.lat), bundle);
        }
    }

    private boolean hit(VSMMarkerBase m, float x, float y) {
        if (m instanceof VSMMarkerCircle) {
            VSMMarkerCircle circle = (VSMMarkerCircle) m;
            VSMMapPoint p = screenToWgs84((int) x, (int) y);
            return distance(p, circle.getPosition()) <= circle.getRadius();
        }
        if (m instanceof VSMMarkerPolygon) {
            return inside(project(((VSMMarkerPolygon) m).getPoints()), x, y);
        }
        if (m instanceof VSMMarkerPolyline) {
            VSMMarkerPolyline line = (VSMMarkerPolyline) m;
            List<PointF> pts = project(line.getPoints());
            for (int i = 0; i + 1 < pts.size(); i++) {
                if (segmentDistance(pts.get(i), pts.get(i + 1), x, y) <= line.getLineWidth()) {
                    return true;
                }
            }
            return false;
        }
        if (m instanceof VSMMarkerPoint) {
            VSMMarkerPoint point = (VSMMarkerPoint) m;
            if (point.getPosition() == null || point.getIcon() == null || point.getIcon().mBitmap == null) {
                return false;
            }
            double density = viewSetting.getDensityDpi() / 160.0;
            double w = point.getIconWidth() > 0 ? point.getIconWidth() * density : point.getIcon().mBitmap.getWidth();
            double h = point.getIconHeight() > 0 ? point.getIconHeight() * density : point.getIcon().mBitmap.getHeight();
            PointF p = toScreen(point.getPosition().getLongitude(), point.getPosition().getLatitude());
            double left = p.x - w * point.getIconAnchorX(), top = p.y - h * point.getIconAnchorY();
            return x >= left && x <= left + w && y >= top && y <= top + h;
        }
        return false;
    }

    private List<PointF> project(List<VSMMapPoint> points) {
        List<PointF> list = new ArrayList<>();
        for (VSMMapPoint p : points) {
            list.add(toScreen(p.getLongitude(), p.getLatitude()));
        }
        return list;
    }

    private static boolean inside(List<PointF> poly, float x, float y) {
        boolean in = false;
        for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
            PointF a = poly.get(i), b = poly.get(j);
            if ((a.y > y) != (b.y > y) && x < (b.x - a.x) * (y - a.y) / (b.y - a.y) + a.x) {
                in = !in;
            }
        }
        return in;
    }

    private static double segmentDistance(PointF a, PointF b, float x, float y) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
        return Math.hypot(a.x + t * dx - x, a.y + t * dy - y);
    }

    /** Haversine, metres. */
    private static double distance(VSMMapPoint a, VSMMapPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude()), dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.getLatitude()))
                * Math.cos(Math.toRadians(b.getLatitude())) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
