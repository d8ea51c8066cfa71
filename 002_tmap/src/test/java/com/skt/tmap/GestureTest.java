/*
 * Dispatches synthetic touch streams to a map from OverlayTest and checks which TMapView callbacks
 * fire, in what order, and how the camera moves. The helpers build one-finger taps and drags and
 * two-finger pinch and turn gestures about the view centre (160, 207). They idle the harness
 * between events so the timers of the gesture detectors advance. Every event of one gesture
 * carries the downTime set by the ACTION_DOWN that starts it. The switch test then shows that
 * disabled gestures leave the camera unchanged.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.skt.tmap.overlay.TMapCircle;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.overlay.TMapPolygon;
import com.skt.tmap.poi.TMapPOIItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Touches dispatched to the TMapView reach its listeners; the gesture switches stop their gestures. */
@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * Shared by all helpers, so each move and up event carries the time of the down that began its
     * gesture, as MotionEvent requires.
     */
    private static long downTime;

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = now;
        }
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, now, action, x, y, 0));
    }

    /** Press, release 50 ms later, then wait past the double-tap timeout. */
    static void tap(View v, float x, float y) {
        touch(v, MotionEvent.ACTION_DOWN, x, y);
        // The 50 ms hold keeps the press well below the long-press timeout.
        MapHarness.idle(50);
        touch(v, MotionEvent.ACTION_UP, x, y);
        MapHarness.idle(400);
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        // Four equal steps 20 ms apart make the last moves fast enough to end in a fling, which
        // the drag test expects.
        for (int i = 1; i <= 4; i++) {
            MapHarness.idle(20);
            touch(v, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
        }
        touch(v, MotionEvent.ACTION_UP, x1, y1);
        MapHarness.idle(100);
    }

    private static void two(View v, int action, double span, double degrees) {
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[2];
        // The fingers sit symmetrically about the view centre along the given angle, each half the
        // span away; at angle 0 with span 200 they are at x 60 and 260.
        double dx = Math.cos(Math.toRadians(degrees)) * span / 2, dy = Math.sin(Math.toRadians(degrees)) * span / 2;
        for (int i = 0; i < 2; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = (float) (160 + (i == 0 ? -dx : dx));
            pc[i].y = (float) (207 + (i == 0 ? -dy : dy));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, 2, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Two fingers around the view centre go from (span0, angle0) to (span1, angle1). */
    static void twoFingers(View v, double span0, double angle0, double span1, double angle1) {
        float dx = (float) (Math.cos(Math.toRadians(angle0)) * span0 / 2), dy = (float) (Math.sin(Math.toRadians(angle0)) * span0 / 2);
        // The first finger goes down alone at pointer 0's position, then pointer 1 joins with its
        // index encoded in the action bits.
        touch(v, MotionEvent.ACTION_DOWN, 160 - dx, 207 - dy);
        two(v, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span0, angle0);
        for (int i = 1; i <= 5; i++) {
            MapHarness.idle(20);
            two(v, MotionEvent.ACTION_MOVE, span0 + (span1 - span0) * i / 5, angle0 + (angle1 - angle0) * i / 5);
        }
        // Release runs in reverse: pointer 1 lifts first, then the first finger's ACTION_UP at its
        // starting position.
        two(v, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), span1, angle1);
        touch(v, MotionEvent.ACTION_UP, 160 - dx, 207 - dy);
        MapHarness.idle(100);
    }

    /**
     * Marker ids come first, then POI ids, formatted as a list string such as [m] or [].
     */
    private static String ids(List<TMapMarkerItem> markers, List<TMapPOIItem> pois) {
        List<String> ids = new ArrayList<>();
        markers.forEach(m -> ids.add(m.getId()));
        pois.forEach(p -> ids.add(p.id));
        return ids.toString();
    }

    private static double zoom(TMapView view) {
        // Reads the engine camera directly, because after a pinch the zoom can be fractional.
        return view.vsmMapEngine.getCameraPosition().zoom;
    }

    @Test
    public void pressTapLongPressAndDoubleTapReachTheListeners() throws Exception {
        TMapView view = OverlayTest.map();
        view.addTMapMarkerItem(OverlayTest.marker("m", OverlayTest.LAT, OverlayTest.LON));
        // Aims 12 px above the marker's map point; the [m] results below confirm the touch falls
        // within the marker's hit area.
        int x = view.getMapXForPoint(OverlayTest.LAT, OverlayTest.LON), y = view.getMapYForPoint(OverlayTest.LAT, OverlayTest.LON) - 12;
        List<String> events = new ArrayList<>();
        List<TMapPoint> points = new ArrayList<>();
        view.setOnClickListenerCallback(new TMapView.OnClickListenerCallback() {
            public void onPressDown(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
                events.add("down " + ids(markers, pois));
            }

            public void onPressUp(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
                events.add("up " + ids(markers, pois));
            }
        });
        view.setOnLongClickListenerCallback((markers, pois, point) -> {
            events.add("long " + ids(markers, pois));
            points.add(point);
        });
        view.setOnMapGestureListener(new TMapView.OnMapGestureListenerCallback() {
            public boolean onSingleTap(MotionEvent e) {
                // List.add returns true, so the callback reports every tap as handled.
                return events.add("tap");
            }

            public boolean onSingleTapMapObject(ArrayList<TMapMarkerItem> markers, ArrayList<TMapPOIItem> pois, TMapPoint point, PointF pixel) {
                return events.add("tap " + ids(markers, pois));
            }

            public boolean onDoubleTap(MotionEvent e) {
                events.add("double");
                // Returning false leaves the default double-tap zoom in place, which the later
                // check for zoom 17 relies on.
                return false;
            }
        });

        // The sequence is a tap on the marker, a tap 100 px away on bare map, then a press held
        // for 1000 ms to cause a long press.
        tap(view, x, y);
        tap(view, x + 100, y);
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        MapHarness.idle(1000);
        touch(view, MotionEvent.ACTION_UP, x, y);
        MapHarness.idle(400);
        // A tap on a marker goes to onSingleTapMapObject instead of onSingleTap; the long press
        // fires before the release, and no tap follows it.
        assertEquals(Arrays.asList("down [m]", "up [m]", "tap [m]", "down []", "up []", "tap", "down [m]", "long [m]", "up [m]"), events);
        TMapPoint pressed = view.convertPointToGps(x, y);
        assertEquals(pressed.getLatitude(), points.get(0).getLatitude(), 1e-9);

        events.clear();
        // A quick tap with no idle, followed by a full tap, forms a double tap; neither part is
        // reported as a single tap.
        touch(view, MotionEvent.ACTION_DOWN, x + 100, y);
        touch(view, MotionEvent.ACTION_UP, x + 100, y);
        MapHarness.idle(100);
        tap(view, x + 100, y);
        assertTrue(events.contains("double"));
        assertFalse(events.contains("tap"));
        // The map started at zoom 16, and the double tap zoomed in by one level.
        assertEquals(17, zoom(view), 1e-9);
    }

    @Test
    public void singleTapReportsBasePoiAndShapes() throws Exception {
        TMapView view = OverlayTest.map();
        double lat = 37.5600, lon = 126.9950; // no base POI within 800 m
        List<String> events = new ArrayList<>();
        view.setOnClickBasePOIListener(id -> events.add("poi " + id));
        view.setOnClickShapeListenerCallback(new TMapView.OnClickShapeListenerCallback() {
            public void onClickCircle(TMapCircle c) {
                events.add("circle " + c.getId());
            }

            public void onClickPolygon(TMapPolygon p) {
                events.add("polygon " + p.getId());
            }

            public void onClickPolyLine(TMapPolyLine l) {
                events.add("line " + l.getId());
            }
        });
        tap(view, view.getMapXForPoint(37.565715, 126.977022), view.getMapYForPoint(37.565715, 126.977022)); // 시청역
        // The taps that follow should hit only the shapes, not base POIs.
        view.setCenterPoint(lat, lon, false);
        TMapCircle circle = new TMapCircle("c", lat, lon);
        circle.setRadius(30);
        view.addTMapCircle(circle);
        view.addTMapPolygon(new TMapPolygon("p", new ArrayList<>(Arrays.asList(new TMapPoint(lat, lon + 0.001),
                new TMapPoint(lat + 0.0005, lon + 0.0015), new TMapPoint(lat - 0.0005, lon + 0.0015)))));
        view.addTMapPolyLine(new TMapPolyLine("l", new ArrayList<>(Arrays.asList(new TMapPoint(lat + 0.001, lon - 0.001),
                new TMapPoint(lat + 0.001, lon + 0.001)))));
        // 20 px from the centre lies inside the 30 m circle.
        tap(view, 160 + 20, 207);
        // Between the triangle's left vertex and its right edge at lon + 0.0015.
        tap(view, view.getMapXForPoint(lat, lon + 0.0013), 207);
        // A tap 2 px below the horizontal line still counts as a hit on it.
        tap(view, 160, view.getMapYForPoint(lat + 0.001, lon) + 2);
        // A route set through setTMapPath is also reported through onClickPolyLine.
        view.setTMapPath(new TMapPolyLine("path", new ArrayList<>(Arrays.asList(new TMapPoint(lat - 0.001, lon - 0.002),
                new TMapPoint(lat - 0.001, lon + 0.002)))));
        tap(view, 160, view.getMapYForPoint(lat - 0.001, lon));
        tap(view, 160, 50); // empty map
        assertEquals(Arrays.asList("poi 2001", "circle c", "polygon p", "line l", "line path"), events);
    }

    @Test
    public void dragPinchAndTurnReportCameraChanges() throws Exception {
        TMapView view = OverlayTest.map();
        List<String> events = new ArrayList<>();
        List<Double> values = new ArrayList<>();
        List<TMapPoint> pans = new ArrayList<>();
        view.setOnPanChangedListener(pans::add);
        view.setOnZoomChangedListener(values::add);
        List<Double> turns = new ArrayList<>();
        view.setOnRotationChangedListener(turns::add);
        view.setOnPinchListener(new TMapView.OnPinchListenerCallback() {
            public void onPinchStart() {
                events.add("start");
            }

            public void onPinchOut() {
                // Several moves each report a pinch-out, so only the first is recorded to keep the
                // expected list fixed.
                if (!events.contains("out")) events.add("out");
            }

            public void onPinchIn() {
                events.add("in");
            }

            public void onPinchEnd() {
                events.add("end");
            }
        });
        List<Float> scrolls = new ArrayList<>();
        view.setOnEnableScrollWithZoomLevelListener((z, p) -> scrolls.add(z));
        view.setOnDisableScrollWithZoomLevelListener((z, p) -> events.add("scrolled " + z));
        view.setOnMapGestureListener(new TMapView.OnMapGestureListenerCallback() {
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                return events.add("fling " + (vx > 0 && vy > 0));
            }
        });

        // Dragging the content by (+60, +60) brings the point that was at (100, 147) to the centre
        // (160, 207).
        TMapPoint target = view.convertPointToGps(100, 147);
        drag(view, 160, 207, 220, 267);
        assertEquals(target.getLatitude(), view.getCenterPoint().getLatitude(), 1e-6);
        assertEquals(target.getLongitude(), pans.get(pans.size() - 1).getLongitude(), 1e-6);
        assertEquals(4, scrolls.size()); // one a move, at the zoom of the time
        // The fast drag ends in a fling with positive velocities, and the disable-scroll callback
        // fires once, at release, with zoom 16.
        assertEquals(Arrays.asList("fling true", "scrolled 16.0"), events);
        pans.clear();
        drag(view, 160, 207, 220, 207); // straight east: only the longitude changes
        MapHarness.idle(100);
        assertFalse(pans.isEmpty());

        events.clear();
        twoFingers(view, 200, 0, 300, 0);
        // Spreading the fingers from 200 to 300 px scales the map by 1.5, which adds log2(1.5),
        // about 0.585, to zoom 16.
        double zoomed = 16 + Math.log(1.5) / Math.log(2);
        assertEquals(zoomed, zoom(view), 1e-6);
        assertEquals(zoomed, values.get(values.size() - 1), 1e-6);
        assertEquals(Arrays.asList("start", "out", "end", "scrolled " + (float) zoomed), events);

        twoFingers(view, 200, 0, 200, 30); // the map turns with the fingers: -30 degrees
        // Rotation is reported in the range 0 to 360, so -30 appears as 330.
        assertEquals(330, turns.get(turns.size() - 1), 1e-3);
    }

    @Test
    public void gestureSwitchesStopTheirGestures() throws Exception {
        TMapView view = OverlayTest.map();
        view.setUserScrollMoveEnable(false);
        view.setUserScrollZoomEnable(false);
        view.setRotateEnable(false);
        view.setTiltEnable(false); // the stand-in draws flat: no tilt gesture to stop
        TMapPoint centre = view.getCenterPoint();
        List<Double> turns = new ArrayList<>();
        view.setOnRotationChangedListener(turns::add);
        drag(view, 160, 207, 220, 267);
        // This gesture both spreads and turns, so it checks the zoom and rotation switches at
        // once.
        twoFingers(view, 200, 0, 300, 40);
        assertEquals(centre.getLatitude(), view.getCenterPoint().getLatitude(), 1e-9);
        assertEquals(16, zoom(view), 1e-9);
        assertTrue(turns.isEmpty());

        view.setUserScrollMoveEnable(true);
        drag(view, 160, 207, 220, 267);
        // Re-enabling scroll alone makes dragging move the centre again.
        assertNotEquals(centre.getLatitude(), view.getCenterPoint().getLatitude(), 1e-6);
    }
}
