/*
 * Checks the camera and view settings of a started 320 by 414 pixel map from MapHarness. The tests
 * cover centre and zoom limits, the screen-to-coordinate projections and their inverse, fitting a
 * box within insets, bounds built from points and traffic lines, the Korea range check, and logo,
 * POI, capture and lifecycle behaviour. Each test starts its own map and reads values back through
 * the view and its engine.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.overlay.TMapTrafficLine;
import com.skt.tmap.vsm.map.VSMMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Camera and view settings of a started 320x414 map (MapHarness.readyMap). */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * A tolerance of 1e-6 degrees, about a tenth of a metre in latitude, allows for rounding in
     * the projections.
     */
    private static void assertPoint(double lat, double lon, TMapPoint p) {
        assertEquals(lat, p.getLatitude(), 1e-6);
        assertEquals(lon, p.getLongitude(), 1e-6);
    }

    @Test
    public void cameraMovesAndProjectionsAgree() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setCenterPoint(37.5, 127.0, false);
        view.setCenterPoint(30.0, 127.0); // outside Korea: ignored
        // The second call left the centre where the first call put it.
        assertPoint(37.5, 127.0, view.getCenterPoint());
        view.setZoomLevel(15);
        view.mapZoomIn();
        // Zooming in or out moves one level at a time.
        assertEquals(16, view.getZoomLevel());
        view.mapZoomOut();
        view.mapZoomOut();
        assertEquals(14, view.getZoomLevel());
        view.setMapType(TMapView.MapType.SATELLITE);
        assertEquals(TMapView.MapType.SATELLITE, view.getMapType());
        assertEquals("SAM:DEFAULT", view.vsmMapEngine.getMapStyle());

        // turned 90 degrees: a point east of the centre is straight above it
        view.setRotationAngle(90);
        // The centre is at (160, 207), half of 320 by 414, so straight above means x 160 and a y
        // well under 207.
        assertEquals(160, view.getMapXForPoint(37.5, 127.01));
        assertTrue(view.getMapYForPoint(37.5, 127.01) < 207 - 100);
        TMapPoint gps = view.convertPointToGps(100, 50);
        // convertPointToGps and getMapXForPoint / getMapYForPoint must invert each other, checked
        // here at (100, 50).
        assertEquals(100, view.getMapXForPoint(gps.getLatitude(), gps.getLongitude()));
        assertEquals(50, view.getMapYForPoint(gps.getLatitude(), gps.getLongitude()));
        view.setRotationAngle(0);

        // 100 m in pixels, against the distance the projection gives for 100 px
        double metresPer100Px = MapUtils.getDistance(view.getCenterPoint(), view.convertPointToGps(260, 207));
        // 260 is 100 px right of the centre x of 160. If those 100 px span 50 m, then 100 m is 100
        // * 100 / 50 = 200 px, within 1 px.
        assertEquals(100 * 100 / metresPer100Px, view.getMetersToPixel(100), 1);

        // the box fills the inset rect (10, 20, 290, 374) across and is centred in it
        TMapBounds box = new TMapBounds(new TMapPoint(37.5, 126.9), new TMapPoint(37.6, 127.1)); // south-west, north-east
        // Insets of 10, 20, 30 and 40 leave x from 10 to 290 and y from 20 to 374 on a 320 by 414
        // view, and the vertical middle is (20 + 374) / 2 = 197.
        view.fitBounds(box, new TMapInsets(10, 20, 30, 40));
        assertEquals(10, view.getMapXForPoint(37.5, 126.9));
        // The south-west corner lands on the left edge at 10 and the north-east corner on the
        // right edge at 290, so the width limits the zoom.
        assertEquals(290, view.getMapXForPoint(37.6, 127.1));
        assertEquals(197, (view.getMapYForPoint(37.5, 126.9) + view.getMapYForPoint(37.6, 127.1)) / 2.0, 1);

        TMapBounds bounds = view.getBounds();
        // The corners of getBounds must match the screen corners: the left-top and right-bottom
        // points, and the projections of (0, 414) and (320, 0).
        assertPoint(bounds.getNorthWest().getLatitude(), bounds.getNorthWest().getLongitude(), view.getLeftTopPoint());
        assertPoint(bounds.getSouthEast().getLatitude(), bounds.getSouthEast().getLongitude(), view.getRightBottomPoint());
        assertPoint(bounds.getSouthWest().getLatitude(), bounds.getSouthWest().getLongitude(), view.convertPointToGps(0, 414));
        assertPoint(bounds.getNorthEast().getLatitude(), bounds.getNorthEast().getLongitude(), view.convertPointToGps(320, 0));
        // The visible latitudes cover the box with room to spare, because the box only fills the
        // width.
        assertTrue(bounds.getSouthWest().getLatitude() < 37.5 && bounds.getNorthEast().getLatitude() > 37.6);
    }

    @Test
    public void zoomIsClampedAndFoundFromSpansByTheSdkTables() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setZoomLevel(25);
        // Zoom is clamped to the range 6 through 19: 25 gives 19 and 2 gives 6.
        assertEquals(19, view.getZoomLevel());
        view.setZoomLevel(2);
        assertEquals(6, view.getZoomLevel());

        view.setCenterPoint(37.55, 127.0, false);
        // 0.1 deg of latitude is 11.1 km: over level 13's 9,784 m, under level 12's 19,568 m
        view.zoomToSpan(0.1, 0.1);
        assertEquals(12, view.getZoomLevel());
        // 882 m across, 1,112 m down: under level 16's 1,223 m
        view.zoomToTMapPoint(new TMapPoint(37.5, 127.0), new TMapPoint(37.51, 127.01));
        assertEquals(16, view.getZoomLevel());

        // 2,646 m + 5 m inset across; the 320 px width is 1 tile of 30 m at 19, doubled per level: 3,840 m at 12
        TMapInfo info = view.getDisplayTMapInfo(new ArrayList<>(Arrays.asList(
                new TMapPoint(37.55, 126.97), new TMapPoint(37.57, 127.0), new TMapPoint(37.56, 126.99))));
        // The centre is the middle of the extremes, not the mean of the points: latitude (37.55 +
        // 37.57) / 2 = 37.56 and longitude (126.97 + 127.0) / 2 = 126.985.
        assertPoint(37.56, 126.985, info.getPoint());
        assertEquals(12, info.getZoom());
        // A single point has no span, so the zoom goes to the top level, 19.
        assertEquals(19, view.getDisplayTMapInfo(new ArrayList<>(Arrays.asList(new TMapPoint(37.5, 127.0)))).getZoom());
    }

    @Test
    public void boundsFromPointsAndTrafficLinesAndKoreaRange() throws Exception {
        TMapView view = MapHarness.readyMap();
        ArrayList<TMapPoint> first = new ArrayList<>(Arrays.asList(new TMapPoint(37.55, 127.0), new TMapPoint(37.57, 126.97)));
        ArrayList<TMapPoint> second = new ArrayList<>(Arrays.asList(new TMapPoint(37.56, 127.02)));
        TMapBounds b = view.getBoundsFromTrafficLine(new TMapTrafficLine("t", new ArrayList<>(Arrays.asList(
                new TMapTrafficLine.TrafficLine(1, first), new TMapTrafficLine.TrafficLine(2, second)))));
        // The box spans every point of both lines, with latitudes from 37.55 to 37.57 and
        // longitudes from 126.97 to 127.02, drawn from different lines.
        assertPoint(37.55, 126.97, b.getSouthWest());
        assertPoint(37.55, 127.02, b.getSouthEast());
        assertPoint(37.57, 126.97, b.getNorthWest());
        assertPoint(37.57, 127.02, b.getNorthEast());
        first.addAll(second);
        // The same points given as one list produce the same bounds, compared by their text.
        assertEquals(b.toString(), view.getBoundsFromPoints(first).toString());
        assertNull(view.getBoundsFromTrafficLine(new TMapTrafficLine("e", new ArrayList<>())));
        // No points gives null rather than an empty box.
        assertNull(view.getBoundsFromPoints(new ArrayList<>()));

        assertTrue(view.isValidTMapPoint(new TMapPoint(37.5, 127.0)));
        assertFalse(view.isValidTMapPoint(TMapView.MIN_LAT, 127.0)); // bounds are exclusive
        assertFalse(view.isValidTMapPoint(37.5, TMapView.MAX_LON));
        // NaN fails the range test, and null is refused without an exception.
        assertFalse(view.isValidTMapPoint(Double.NaN, 127.0));
        assertFalse(view.isValidTMapPoint(null));
    }

    @Test
    public void logoPoiScaleTrafficCaptureAndLifecycle() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setTMapLogoPosition(TMapView.TMapLogoPosition.POSITION_BOTTOM_LEFT);
        // The logo is the last child added to the view.
        View logo = view.getChildAt(view.getChildCount() - 1);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) logo.getLayoutParams();
        assertEquals(Gravity.START | Gravity.BOTTOM, params.gravity);
        assertEquals(72, params.width); // 72 x 24 dp at density 1
        view.setVisibleLogo(false);
        assertEquals(View.GONE, logo.getVisibility());
        view.setVisibleLogo(true);
        assertEquals(View.VISIBLE, logo.getVisibility());

        view.setPOIScale(TMapView.POIScale.LARGE);
        // LARGE sets an icon scale of 1.2 and a caption scale of 1.5 on the engine.
        assertEquals(1.2f, view.vsmMapEngine.getViewSetting().getPOIIconScale(), 0);
        assertEquals(1.5f, view.vsmMapEngine.getViewSetting().getPOICaptionScale(), 0);
        view.setTrafficInfoActive(true);
        assertTrue(view.vsmMapEngine.isShowTrafficInfo());

        // Capture is not supported: the synchronous form returns null and shows a toast.
        assertNull(view.getCaptureImage());
        assertEquals("현재 지원하지 않습니다.", ShadowToast.getTextOfLatestToast());
        Bitmap[] captured = {Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)};
        // The callback form also receives null and shows a second toast, which is why the count is
        // 2.
        view.getCaptureImage(image -> captured[0] = image);
        assertNull(captured[0]);
        assertEquals(2, ShadowToast.shownToastCount());

        view.onPause();
        view.onResume();
        // After a pause and a resume, the map still accepts a zoom change.
        view.setZoomLevel(15);
        assertEquals(15, view.getZoomLevel());
        TMapMarkerItem marker = new TMapMarkerItem();
        marker.setId("m");
        view.addTMapMarkerItem(marker);
        view.onDestroy();
        // onDestroy removes the map view from the children and clears the markers that were added.
        assertFalse(view.getChildAt(0) instanceof VSMMapView);
        assertNull(view.vsmMapEngine.getMarkerManager().getMarker("m"));
        view.onPause(); // no map view left: nothing to pause or resume
        view.onResume();
    }
}
