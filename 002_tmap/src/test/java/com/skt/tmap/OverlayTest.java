/*
 * Tests of the overlay API on a started map centred on LAT/LON at zoom 16. Each test adds markers,
 * shapes, paths, POIs, view markers, ground overlays or traffic lines through TMapView's public
 * methods. It then reads the engine's marker manager, whose ids come in drawing order with the
 * topmost last, and the tMapLayer hit tests. Taps go through GestureTest.tap, so callouts are
 * checked as child views found by id. The small static helpers build the inputs, and the blank
 * bitmaps let the icon checks compare by identity.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.widget.TextView;

import com.skt.tmap.overlay.TMapCircle;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.overlay.TMapMarkerItem2;
import com.skt.tmap.overlay.TMapOverlay;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.overlay.TMapPolygon;
import com.skt.tmap.overlay.TMapTrafficLine;
import com.skt.tmap.poi.TMapPOIItem;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerGround;
import com.skt.tmap.vsm.map.marker.VSMMarkerManager;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;
import com.skt.tmap.vsm.map.marker.VSMMarkerRouteLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vsm.route.RouteData;

/** Overlays on a started map. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {
    static final double LAT = 37.5665, LON = 126.9780;

    static TMapMarkerItem marker(String id, double lat, double lon) {
        TMapMarkerItem m = new TMapMarkerItem();
        m.setId(id);
        m.setTMapPoint(lat, lon);
        return m;
    }

    /**
     * POI coordinates are held as strings, so the doubles are turned into text here.
     */
    static TMapPOIItem poi(String id, double lat, double lon) {
        TMapPOIItem p = new TMapPOIItem();
        p.id = id;
        p.noorLat = String.valueOf(lat);
        p.noorLon = String.valueOf(lon);
        return p;
    }

    static TMapView map() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setCenterPoint(LAT, LON, false);
        // Setting the centre without animation and a fixed zoom makes pixel offsets such as the 12
        // px icon shift repeatable.
        view.setZoomLevel(16);
        return view;
    }

    static Bitmap bitmap(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Manager order is drawing order: the last id is drawn on top, which the stacking checks read.
     */
    static List<String> ids(VSMMarkerManager manager) {
        List<String> ids = new ArrayList<>();
        for (VSMMarkerBase m : manager.getMarkers()) {
            ids.add(m.getId());
        }
        return ids;
    }

    @Test
    public void markersStackAndTheTopOneShowsItsCallout() throws Exception {
        TMapView view = map();
        VSMMarkerManager manager = view.vsmMapEngine.getMarkerManager();
        TMapMarkerItem a = marker("a", LAT, LON), b = marker("b", LAT, LON);
        a.setCanShowCallout(true);
        a.setCalloutTitle("시청");
        a.setCalloutSubTitle("City Hall");
        a.setCalloutRightButtonImage(bitmap(10, 10));
        view.addTMapMarkerItem(a);
        view.addTMapMarkerItem(b);
        TMapMarkerItem[] clicked = {null};
        view.setOnCallOutRightButtonClickListener(m -> clicked[0] = m);
        // Moving up 12 px puts the tap in the middle of a 24 px icon that stands on its point, not
        // at its foot.
        int x = view.getMapXForPoint(LAT, LON), y = view.getMapYForPoint(LAT, LON) - 12; // 24 px icon above its point

        // b was added last, so it is on top and takes the tap; with no callout, no title view
        // exists.
        GestureTest.tap(view, x, y); // b is on top and has no callout
        assertNull(view.findViewById(R.id.calloutTitleText));
        view.bringMarkerToFront(a);
        assertEquals("a", ids(manager).get(ids(manager).size() - 1));
        GestureTest.tap(view, x, y);
        assertEquals("시청", ((TextView) view.findViewById(R.id.calloutTitleText)).getText().toString());
        assertEquals("City Hall", ((TextView) view.findViewById(R.id.calloutSubText)).getText().toString());
        // The right-button click hands back the marker item that owns the callout.
        view.findViewById(R.id.calloutRightImage).performClick();
        assertSame(a, clicked[0]);

        view.addTMapCircle(new TMapCircle("c", LAT + 0.01, LON));
        // Sending a to the back puts it below b but still above the circle, which was added later.
        view.sendMarkerToBack(a);
        // onClickMarker lists the topmost hit first.
        assertEquals("b", view.tMapLayer.onClickMarker(new PointF(x, y)).get(0).getId());
        assertEquals(Arrays.asList("c", "a", "b"), ids(manager)); // markers stay above shapes
        GestureTest.tap(view, x, y); // b on top again: the callout goes
        assertNull(view.findViewById(R.id.calloutTitleText));

        a.setTMapPoint(LAT + 0.001, LON);
        // An update moves the existing engine marker under the same id.
        view.updateTMapMarkerItem(a);
        assertEquals(LAT + 0.001, ((VSMMarkerPoint) manager.getMarker("a")).getPosition().getLatitude(), 1e-9);
        view.removeTMapMarkerItem("b");
        assertNull(view.getMarkerItemFromId("b"));
        assertNull(manager.getMarker("b"));
        assertSame(a, view.getMarkerItemFromId("a"));
        view.removeAllTMapMarkerItem();
        assertNull(view.getMarkerItemFromId("a"));
        // removeAllTMapMarkerItem() clears marker items only, so the circle stays.
        assertEquals(List.of("c"), ids(manager));
    }

    @Test
    public void shapesAreAddedFoundAndRemovedById() throws Exception {
        TMapView view = map();
        VSMMarkerManager manager = view.vsmMapEngine.getMarkerManager();
        TMapCircle circle = new TMapCircle("c", LAT, LON);
        circle.setRadius(50);
        TMapPolygon polygon = new TMapPolygon("p", new ArrayList<>(Arrays.asList(
                new TMapPoint(LAT, LON), new TMapPoint(LAT + 0.001, LON), new TMapPoint(LAT, LON + 0.001))));
        TMapPolyLine line = new TMapPolyLine("l", new ArrayList<>(Arrays.asList(new TMapPoint(LAT, LON), new TMapPoint(LAT, LON + 0.002))));
        view.addTMapCircle(circle);
        view.addTMapPolygon(polygon);
        view.addTMapPolyLine(line);
        // A polyline becomes two engine entries, its id with _out and with _in; circle and polygon
        // keep their ids, in the order added.
        assertEquals(Arrays.asList("c", "p", "l_out", "l_in"), ids(manager));
        assertSame(circle, view.getCircleFromId("c"));
        assertSame(polygon, view.getPolygonFromId("p"));
        assertSame(line, view.getPolyLineFromId("l"));
        assertSame(line, view.getPolyLineFromVsmId("l_out"));
        // Both engine ids map back to the one TMapPolyLine, and removing it by its own id removes
        // both.
        assertSame(line, view.getPolyLineFromVsmId("l_in"));

        view.removeTMapCircle("c");
        view.removeTMapPolyLine("l");
        assertEquals(List.of("p"), ids(manager));
        assertNull(view.getCircleFromId("c"));
        assertNull(view.getPolyLineFromId("l"));
        view.removeTMapPolygon("p");
        assertNull(view.getPolygonFromId("p"));
        assertTrue(manager.getMarkers().isEmpty());
    }

    @Test
    public void pathWithIconsIsSetChangedAndRemoved() throws Exception {
        TMapView view = map();
        VSMMarkerManager manager = view.vsmMapEngine.getMarkerManager();
        TMapPolyLine path = new TMapPolyLine("route", new ArrayList<>(Arrays.asList(
                new TMapPoint(LAT, LON), new TMapPoint(LAT + 0.001, LON + 0.001), new TMapPoint(LAT + 0.002, LON))));
        path.addPassPoint(new TMapPoint(LAT + 0.001, LON + 0.001));
        view.setTMapPath(path);
        // The path adds its two line entries, then start and end icons at the first and last
        // points, then one icon per pass point, numbered from 0.
        assertEquals(Arrays.asList("route_out", "route_in", "start", "end", "pass_0"), ids(manager));
        assertEquals(LAT + 0.002, ((VSMMarkerPoint) manager.getMarker("end")).getPosition().getLatitude(), 1e-9);
        Bitmap s = bitmap(30, 30), e = bitmap(31, 31), p = bitmap(32, 32);
        // New icons go onto the markers already placed instead of adding new ones.
        view.setTMapPathIcon(s, e, p);
        assertSame(s, ((VSMMarkerPoint) manager.getMarker("start")).getIcon().mBitmap);
        assertSame(e, ((VSMMarkerPoint) manager.getMarker("end")).getIcon().mBitmap);
        assertSame(p, ((VSMMarkerPoint) manager.getMarker("pass_0")).getIcon().mBitmap);

        view.removeTMapPath();
        assertTrue(manager.getMarkers().isEmpty());
        // the icons leave the layer too: nothing is left to tap where the start was
        assertNull(view.getMarkerItemFromId("start"));
        int x = view.getMapXForPoint(LAT, LON), y = view.getMapYForPoint(LAT, LON) - 5;
        // Tapping 5 px above the old start point finds nothing, so removal cleared the layer's
        // hit-test data as well as the manager.
        assertTrue(view.tMapLayer.onClickMarker(new PointF(x, y)).isEmpty());
    }

    @Test
    public void poiMarker2GroundOverlayAndTrafficLine() throws Exception {
        TMapView view = map();
        VSMMarkerManager manager = view.vsmMapEngine.getMarkerManager();
        view.addTMapPOIItem(new ArrayList<>(List.of(poi("poi1", LAT, LON))));
        // The POI's string coordinates become the engine marker's position.
        assertEquals(LON, ((VSMMarkerPoint) manager.getMarker("poi1")).getPosition().getLongitude(), 1e-9);

        TextView label = new TextView(view.getContext());
        label.setText("marker two");
        TMapMarkerItem2 asView = new TMapMarkerItem2("v");
        asView.setIconView(label);
        asView.setTMapPoint(new TMapPoint(LAT, LON));
        view.addTMapMarkerItem2View(asView);
        Bitmap drawn = ((VSMMarkerPoint) manager.getMarker("v")).getIcon().mBitmap;
        // The view is measured and drawn into a bitmap as wide as its measured width.
        assertEquals(label.getMeasuredWidth(), drawn.getWidth());
        Bitmap f0 = bitmap(10, 10), f1 = bitmap(11, 11);
        TMapMarkerItem2 frames = new TMapMarkerItem2("f");
        frames.setIconList(new ArrayList<>(List.of(f0, f1)));
        frames.setAnimationDuration(100);
        frames.setTMapPoint(new TMapPoint(LAT, LON));
        view.addTMapMarkerItem2Icon(frames);
        view.animationMarkerItem2("f", true);
        // Frames change every 100 ms: f0 at 100, f1 at 200, so f1 shows at 250.
        MapHarness.idle(250); // frame f0 at 100 ms, f1 at 200 ms
        assertSame(f1, ((VSMMarkerPoint) manager.getMarker("f")).getIcon().mBitmap);
        view.animationMarkerItem2("f", false);
        MapHarness.idle(300);
        // Had the animation kept running, 550 ms would show f0 (f0 at 300 and 500, f1 at 400), so
        // f1 proves it stopped on its current frame.
        assertSame(f1, ((VSMMarkerPoint) manager.getMarker("f")).getIcon().mBitmap);

        TMapOverlay ground = new TMapOverlay();
        ground.setId("g");
        ground.setLeftTopPoint(new TMapPoint(LAT + 0.01, LON - 0.01));
        ground.setRightBottomPoint(new TMapPoint(LAT - 0.01, LON + 0.01));
        Bitmap image = bitmap(40, 20);
        ground.setOverlayImage(image);
        ground.setAlpha(128);
        view.addTMapOverlay(ground);
        view.removeTMapOverlay("g");
        // Adding the same overlay object after removing it puts it back under the same id.
        view.addTMapOverlay(ground);
        assertSame(image, ground.getOverlayImage()); // a faded copy goes to the map
        VSMMarkerGround g = (VSMMarkerGround) manager.getMarker("g");
        // The engine's bounds use the western longitude as left, the southern latitude as bottom
        // and the northern one as top.
        assertEquals(LON - 0.01, g.getBounds().left, 1e-9);
        assertEquals(LAT - 0.01, g.getBounds().bottom, 1e-9);
        assertEquals(LAT + 0.01, g.getBounds().top, 1e-9);
        assertEquals(40, g.getImage().mBitmap.getWidth());

        ArrayList<TMapTrafficLine.TrafficLine> sections = new ArrayList<>();
        sections.add(new TMapTrafficLine.TrafficLine(1, new ArrayList<>(List.of(new TMapPoint(37.50, 127.00),
                new TMapPoint(37.51, 127.01), new TMapPoint(37.52, 127.02)))));
        sections.add(new TMapTrafficLine.TrafficLine(4, new ArrayList<>(List.of(new TMapPoint(37.52, 127.02),
                new TMapPoint(37.53, 127.03), new TMapPoint(37.54, 127.04), new TMapPoint(37.55, 127.05)))));
        view.addTrafficLine(new TMapTrafficLine("t", sections));
        RouteData route = ((VSMMarkerRouteLine) manager.getMarker("t")).getRouteData();
        // 3 + 4 = 7: the point shared by the two sections is kept twice, at indexes 2 and 3.
        assertEquals(7, route.vertexListLength());
        assertEquals(127.00, route.vertexList(0).lon(), 1e-12);
        assertEquals(37.55, route.vertexList(6).lat(), 1e-12);
        assertEquals(2, route.linkListLength());
        vsm.route.LinkInfo l0 = route.linkList(0), l1 = route.linkList(1);
        // Section one (traffic 1) runs from vertex 0 to 3 and section two (traffic 4) from 3 to 6,
        // so each link ends where the next one starts.
        assertEquals(List.of(1, 0, 3, 4, 3, 6), List.of(l0.traffic(), l0.startIndex(), l0.endIndex(), l1.traffic(), l1.startIndex(), l1.endIndex()));

        view.removeTMapPOIItem("poi1");
        view.removeTMapMarkerItem2("v");
        view.removeAllTMapMarkerItem2();
        view.removeTMapOverlay("g");
        view.removeTrafficLine("t");
        // Each kind of overlay has its own remove call, and together they empty the manager.
        assertTrue(manager.getMarkers().isEmpty());
    }

    @Test
    public void markersPoisAndPathIconsTurnAgainstTheMap() throws Exception {
        TMapView view = map();
        VSMMarkerManager manager = view.vsmMapEngine.getMarkerManager();
        view.addTMapMarkerItem(marker("m", LAT, LON));
        view.addTMapPOIItem(new ArrayList<>(List.of(poi("poi1", LAT, LON))));
        view.setTMapPath(new TMapPolyLine("route", new ArrayList<>(Arrays.asList(new TMapPoint(LAT, LON), new TMapPoint(LAT, LON + 0.001)))));
        view.setPOIRotate(true);
        view.setPathRotate(true);
        // POI and path rotation are on and marker rotation is off, so at 30 degrees the POI and
        // path icons turn by -30 and the marker stays at 0.
        view.setRotationAngle(30);
        assertEquals(0f, ((VSMMarkerPoint) manager.getMarker("m")).getRotation(), 0f);
        assertEquals(-30f, ((VSMMarkerPoint) manager.getMarker("poi1")).getRotation(), 1e-4f);
        assertEquals(-30f, ((VSMMarkerPoint) manager.getMarker("end")).getRotation(), 1e-4f);
        view.setMarkerRotate(true);
        view.setRotationAngle(45);
        assertEquals(-45f, ((VSMMarkerPoint) manager.getMarker("m")).getRotation(), 1e-4f);
        view.setMarkerRotate(false);
        view.setPathRotate(false);
        // Switching marker and path rotation off sets those icons straight back to 0, while the
        // POI keeps -45.
        assertEquals(0f, ((VSMMarkerPoint) manager.getMarker("m")).getRotation(), 0f);
        assertEquals(0f, ((VSMMarkerPoint) manager.getMarker("start")).getRotation(), 0f);
        assertEquals(-45f, ((VSMMarkerPoint) manager.getMarker("poi1")).getRotation(), 1e-4f);
    }

    @Test
    public void onClickPoiGivesTheNearestAndOnClickMarkerIsOffWhileClustering() throws Exception {
        TMapView view = map();
        int x = view.getMapXForPoint(LAT, LON), y = view.getMapYForPoint(LAT, LON);
        // POIs 4 px and 10 px east of the tap point, on the same row.
        TMapPoint far = view.convertPointToGps(x + 10, y), near = view.convertPointToGps(x + 4, y);
        view.addTMapPOIItem(new ArrayList<>(List.of(poi("far", far.getLatitude(), far.getLongitude()),
                poi("near", near.getLatitude(), near.getLongitude()))));
        ArrayList<TMapPOIItem> hits = view.tMapLayer.onClickPOI(new PointF(x, y));
        assertEquals(1, hits.size());
        // Only the nearest POI is returned; the second round adds them in the other order to show
        // the result does not depend on order.
        assertEquals("near", hits.get(0).id);
        view.removeAllTMapPOIItem();
        view.addTMapPOIItem(new ArrayList<>(List.of(poi("near", near.getLatitude(), near.getLongitude()),
                poi("far", far.getLatitude(), far.getLongitude()))));
        hits = view.tMapLayer.onClickPOI(new PointF(x, y));
        assertEquals(1, hits.size());
        assertEquals("near", hits.get(0).id);
        // 30 px east the nearest POI is 20 px away, and no hit is found.
        assertTrue(view.tMapLayer.onClickPOI(new PointF(x + 30, y)).isEmpty());

        view.addTMapMarkerItem(marker("m", LAT, LON));
        assertEquals(1, view.tMapLayer.onClickMarker(new PointF(x, y - 12)).size());
        view.setEnableClustering(true);
        // With clustering on, the same tap that hit the marker before returns nothing.
        assertTrue(view.tMapLayer.onClickMarker(new PointF(x, y - 12)).isEmpty());
    }
}
