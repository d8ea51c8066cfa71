/*
 * Exercises TMapData's route calls, both the blocking forms and the listener forms, which await
 * wraps into blocking ones. Route geometry is compared through the points helper, which writes
 * every point as "lat,lon" text, so expected and actual point lists compare as strings. The first
 * test traces each kind of route through its line points, pass points, distance and XML fields.
 * The second reads request URLs through the response-code listener to check that a pass list or
 * search option reaches only the call that was given it. The third checks refusals, and the last
 * drives the private KML parser through reflection.
 */
package com.skt.tmap;

import static com.skt.tmap.TMapData.TMapPathType.CAR_PATH;
import static com.skt.tmap.TMapData.TMapPathType.PEDESTRIAN_PATH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.skt.tmap.overlay.TMapPolyLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/** Routes, sync and listener forms. */
@RunWith(RobolectricTestRunner.class)
public class TMapDataRouteTest extends TMapDataTestBase {
    /**
     * Fixed WGS84 points, latitude first, used as start, end and pass points; STATION carries the
     * same coordinates the search test expects for the station POI.
     */
    static final TMapPoint STATION = new TMapPoint(37.55465, 126.9706);
    static final TMapPoint PALACE = new TMapPoint(37.5796, 126.977);
    static final TMapPoint SQUARE = new TMapPoint(37.5725, 126.9769);

    /**
     * Returns a mutable ArrayList because the route calls take ArrayList<TMapPoint> rather than
     * List.
     */
    static ArrayList<TMapPoint> list(TMapPoint... points) {
        return new ArrayList<>(Arrays.asList(points));
    }

    /**
     * Searches the whole document for the tag; item returns null past the last match, so a missing
     * element makes getTextContent throw and the test fails there.
     */
    static String text(Document doc, String tag, int index) {
        return doc.getElementsByTagName(tag).item(index).getTextContent();
    }

    @Test
    public void routesRunFromStartThroughPassPointsToEnd() throws Exception {
        assertEquals(points(list(STATION, PALACE)), points(data.findPathData(STATION, PALACE).getLinePointList()));
        Document all = await(done -> data.findPathDataAll(STATION, PALACE, done::accept));
        // The total distance in the XML must equal the straight-line MapUtils distance between the
        // two endpoints, rounded to a whole number.
        assertEquals(Math.round(MapUtils.getDistance(STATION, PALACE)), Long.parseLong(text(all, "tmap:totalDistance", 0)));
        TMapPolyLine car = await(done -> data.findPathDataWithType(CAR_PATH, STATION, PALACE, list(CITY_HALL), 0, done::accept));
        assertEquals(points(list(CITY_HALL)), points(car.getPassPointList()));
        // Each pass point appears twice in the line: once as the end of the leg before it and once
        // as the start of the next, so STATION to CITY_HALL and CITY_HALL to PALACE give four
        // points.
        assertEquals(points(list(STATION, CITY_HALL, CITY_HALL, PALACE)), points(car.getLinePointList()));
        // The polyline's distance is the sum of the two legs through the pass point, within 1e-6.
        assertEquals(MapUtils.getDistance(STATION, CITY_HALL) + MapUtils.getDistance(CITY_HALL, PALACE), car.getDistance(), 1e-6);
        TMapPolyLine walk = data.findPathDataWithType(PEDESTRIAN_PATH, STATION, PALACE, list(SQUARE), 0);
        assertEquals(points(list(SQUARE)), points(walk.getPassPointList()));
        Document walkAll = await(done -> data.findPathDataAllType(PEDESTRIAN_PATH, STATION, PALACE, done::accept));
        // With no pass points, the pedestrian document's first two point types are the start and
        // the end.
        assertEquals("SP EP", text(walkAll, "tmap:pointType", 0) + " " + text(walkAll, "tmap:pointType", 1));
        // The start and goal coordinates go in as strings; type "arrival" makes the date below an
        // arrival time, which is why the reply is read for tmap:arrivalTime.
        HashMap<String, String> nodes = new HashMap<>();
        nodes.put("rStlat", "37.55465");
        nodes.put("rStlon", "126.9706");
        nodes.put("rGolat", "37.5796");
        nodes.put("rGolon", "126.977");
        nodes.put("type", "arrival");
        Date arrival = new Date(1714606200000L);
        Document timed = await(done -> data.findTimeMachineCarPath(nodes, arrival, list(CITY_HALL), "0", done::accept));
        // The expected text formats the same instant in the JVM's default zone with a numeric
        // offset, so the reply must use that exact pattern.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(arrival), text(timed, "tmap:arrivalTime", 0));
        // Point type B1 is the first pass point, here CITY_HALL, coming right after the start.
        assertEquals("B1", text(timed, "tmap:pointType", 1));
        TMapPolyLine multi = await(done -> data.findMultiPointPathData(STATION, PALACE, list(CITY_HALL, SQUARE), 0, done::accept));
        // Both pass points are doubled in turn, so two pass points give six line points.
        assertEquals(points(list(STATION, CITY_HALL, CITY_HALL, SQUARE, SQUARE, PALACE)), points(multi.getLinePointList()));
    }

    @Test
    public void passListAndSearchOptionsServeOneCall() {
        List<String> sent = new ArrayList<>();
        // Records "code url" for every request in call order, so sent.get(0), get(1) and get(2)
        // index this test's requests one by one.
        data.setOnResponseCodeInfoListener((api, code, url) -> sent.add(code + " " + url));
        data.findPathDataWithType(CAR_PATH, STATION, PALACE, list(CITY_HALL), 10);
        assertTrue(data.findPathDataWithType(CAR_PATH, STATION, PALACE).getPassPointList().isEmpty());
        // The pass point is sent as longitude then latitude, with the comma percent-encoded as
        // %2C, and searchOption 10 comes last in the URL.
        assertTrue(sent.get(0), sent.get(0).startsWith("200 ") && sent.get(0).endsWith("&passList=126.9779%2C37.56635&searchOption=10"));
        // The short overload called next must not carry over either parameter from the call before
        // it.
        assertFalse(sent.get(1), sent.get(1).contains("passList") || sent.get(1).contains("searchOption"));
        // Map.of gives an immutable map, so it is copied into the HashMap type the call takes.
        HashMap<String, String> nodes = new HashMap<>(Map.of("rStlat", "37.5", "rStlon", "127", "rGolat", "37.6", "rGolon", "127", "type", "arrival"));
        assertNull(data.findTimeMachineCarPath(nodes, null, null, "1")); // throws before the option is read
        assertEquals("B1", text(data.findTimeMachineCarPath(nodes, new Date(), list(CITY_HALL)), "tmap:pointType", 1));
        // The option "1" from the failed call must not show up in a later request.
        assertFalse(sent.get(2), sent.get(2).contains("searchOption"));
    }

    @Test
    public void refusedRoutesGiveNull() {
        ArrayList<TMapPoint> six = new ArrayList<>(Collections.nCopies(6, CITY_HALL));
        assertNull(data.findPathDataWithType(CAR_PATH, STATION, PALACE, six, 0)); // at most 5 pass points
        // An empty node map has no start coordinates, so the call gives null.
        assertNull(data.findTimeMachineCarPath(new HashMap<>(), new Date(), null)); // no departure
        // A null pass list is refused here instead of being treated as a direct route.
        assertNull(data.findMultiPointPathData(STATION, PALACE, null, 0));
    }

    @Test
    public void carPathEndsAtItsEPointAndTakesBPassPoints() throws Exception {
        // KML orders coordinates as "lon,lat", so the points helper prints every pair swapped; the
        // LINE after the E point is the part a car route must drop.
        String kml = "<kml>" + mark("LINE", null, "127.0,37.5 127.1,37.6") + mark("POINT", "B1", "127.1,37.6")
                + mark("POINT", "E", "127.2,37.7") + mark("LINE", null, "127.2,37.7 127.3,37.8") + "</kml>";
        // The default factory is not namespace-aware, so "tmap:" stays part of the element name
        // and lookups by "tmap:nodeType" match the text as written.
        NodeList marks = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(kml))).getElementsByTagName("Placemark");
        // getDeclaredMethod needs the exact parameter types (path type, NodeList) or it throws
        // NoSuchMethodException; setAccessible opens the private method.
        Method parse = TMapData.class.getDeclaredMethod("getPathPolyLine", TMapData.TMapPathType.class, NodeList.class);
        parse.setAccessible(true);
        TMapPolyLine car = (TMapPolyLine) parse.invoke(data, CAR_PATH, marks);
        // Only the first LINE's two coordinates remain, because the car parse stops at the E
        // point.
        assertEquals("37.5,127.0 37.6,127.1", points(car.getLinePointList()));
        // The POINT with a B-type pointType becomes the car route's only pass point.
        assertEquals("37.6,127.1", points(car.getPassPointList()));
        TMapPolyLine walk = (TMapPolyLine) parse.invoke(data, PEDESTRIAN_PATH, marks);
        // A pedestrian parse keeps both LINEs, two coordinates each, and takes no B points as pass
        // points.
        assertEquals(4, walk.getLinePointList().size());
        assertTrue(walk.getPassPointList().isEmpty());
    }

    /**
     * Builds one Placemark; the pointType element is left out when point is null, as the LINE
     * placemarks here carry none.
     */
    private static String mark(String node, String point, String coordinates) {
        return "<Placemark><tmap:nodeType>" + node + "</tmap:nodeType>"
                + (point == null ? "" : "<tmap:pointType>" + point + "</tmap:pointType>")
                + "<coordinates>" + coordinates + "</coordinates></Placemark>";
    }
}
