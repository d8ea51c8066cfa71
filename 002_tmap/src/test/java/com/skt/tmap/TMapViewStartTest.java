/*
 * Checks how TMapView starts. The API key check gates the map engine, calls made before the map is
 * ready are queued and replayed in order after the defaults, and a start still works after a
 * resource error, after the engine was destroyed, or ends quietly when the view is destroyed
 * early. The refusal tests start OpenApiServer and call setSKTMapApiKey, whose answer arrives
 * through OnApiKeyListenerCallback. The other tests start through MapHarness and wait with
 * idleUntil, whose result must be true. Listeners record into lists or one-element arrays that the
 * test inspects afterwards.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.PointF;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.skt.tmap.helper.VSMHelper;
import com.skt.tmap.overlay.TMapCircle;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.overlay.TMapPolyLine;
import com.skt.tmap.vsm.map.VSMMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubs.openapi.OpenApiServer;

@RunWith(RobolectricTestRunner.class)
public class TMapViewStartTest {

    @Test
    public void keyCheckIsRefusedAndMapDoesNotStart() throws Exception {
        OpenApiServer.start();
        TMapView view = MapHarness.view();
        // A one-element array lets the anonymous listener store the message, since captured locals
        // must be effectively final.
        String[] failed = {null};
        // Either answer counts the latch down, so the wait ends on success or failure; the later
        // message check tells the two apart.
        CountDownLatch done = new CountDownLatch(1);
        view.setOnApiKeyListenerCallback(new TMapView.OnApiKeyListenerCallback() {
            public void onSKTMapApikeySucceed() {
                done.countDown();
            }

            public void onSKTMapApikeyFailed(String message) {
                failed[0] = message;
                done.countDown();
            }
        });
        view.setSKTMapApiKey("test-app-key");
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Extra idling lets any work queued after the answer run, so a late engine start or an
        // added child view would show up in the checks below.
        MapHarness.idle(3000);
        assertTrue(failed[0], failed[0].startsWith("INVALID_API_KEY"));
        assertNull(view.vsmMapEngine);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void mapStartsBehindKeyAndRunsQueuedCallsInOrder() throws Exception {
        TMapView view = MapHarness.view();
        List<String> events = new ArrayList<>();
        view.setOnConfigLoadedListener(() -> events.add("onReady"));
        view.setOnMapReadyListener(() -> events.add("onMapReady"));
        // These calls come before the start, so they are queued; the engine is still null at the
        // assert below.
        view.setCenterPoint(37.5666, 126.9784, false);
        view.setZoomLevel(15);
        view.setCenterPoint(37.5512, 126.9882, false);
        TMapMarkerItem marker = new TMapMarkerItem();
        marker.setId("m1");
        marker.setTMapPoint(37.5512, 126.9882);
        view.addTMapMarkerItem(marker);
        assertNull(view.vsmMapEngine);

        MapHarness.startBehindKey(view);
        VSMHelper.getInstance(view.getContext()).addInitializeListener(new VSMHelper.InitializeListener() {
            public void onStart() { events.add("start"); }
            public void onProgress(int done, int total) {
                // A progress report delivered off the main looper gets a suffix, so the expected
                // list only matches main-thread delivery.
                events.add(done + "/" + total + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
            }
            public void onSuccess() { events.add("success"); }
            public void onError(int code, String message) { events.add("error"); }
            public void onFinished() { events.add("finished"); }
        });
        assertTrue(MapHarness.idleUntil(() -> events.contains("onMapReady")));
        MapHarness.idle(2000);

        // config and resources (two items: progress in bytes, styles then POIs) loaded, engine initialised,
        // then the map; the helper reports start and finish through the main thread, so those are unordered
        assertTrue(events.remove("start") && events.remove("finished"));
        assertEquals(Arrays.asList("124/567", "567/567", "success", "onReady", "onMapReady"), events);
        // The loaded resources are written under the app's external files folder.
        assertTrue(new File(view.getContext().getExternalFilesDir(null), "MyVSM/data/poi/base_poi.csv").isFile());
        // The logo is the last child, added after the VSMMapView, which is child 0.
        View logo = view.getChildAt(view.getChildCount() - 1);
        assertTrue(logo instanceof ImageView);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // Without a position set, the logo sits at END and BOTTOM.
        assertEquals(Gravity.END | Gravity.BOTTOM, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
        assertTrue(view.getChildAt(0) instanceof VSMMapView);
        assertEquals(TMapView.MapType.DEFAULT, view.getMapType());
        // queued calls ran in order: the second centre wins
        assertEquals(37.5512, view.getCenterPoint().getLatitude(), 1e-9);
        assertEquals(126.9882, view.getCenterPoint().getLongitude(), 1e-9);
        assertEquals(15, view.getZoomLevel());
        // The marker queued before the start is registered both with the view and with the
        // engine's marker manager.
        assertSame(marker, view.getMarkerItemFromId("m1"));
        assertNotNull(view.vsmMapEngine.getMarkerManager().getMarker("m1"));
        // the marker sits at the centre of the 320x414 view
        assertEquals(160, view.getMapXForPoint(37.5512, 126.9882));
        assertEquals(207, view.getMapYForPoint(37.5512, 126.9882));
        // once ready, calls run at once
        view.setZoomLevel(17);
        assertEquals(17, view.getZoomLevel());
    }

    /** An app's Activity that hears the key check's answer itself. */
    public static class KeyListenerActivity extends Activity implements TMapView.OnApiKeyListenerCallback {
        /**
         * Completes with "succeeded" or with the refusal message, so the test reads one string
         * either way; later answers are ignored.
         */
        final CompletableFuture<String> failed = new CompletableFuture<>();

        public void onSKTMapApikeySucceed() {
            failed.complete("succeeded");
        }

        public void onSKTMapApikeyFailed(String message) {
            failed.complete(message);
        }
    }

    @Test
    public void activityThatImplementsTheKeyListenerHearsTheRefusal() throws Exception {
        OpenApiServer.start();
        KeyListenerActivity activity = Robolectric.buildActivity(KeyListenerActivity.class).setup().get();
        // No callback is set on the view, so the activity hears the refusal only because it
        // implements the callback itself.
        new TMapView(activity).setSKTMapApiKey("test-app-key");
        assertTrue(activity.failed.get(20, TimeUnit.SECONDS).startsWith("INVALID_API_KEY"));
    }

    @Test
    public void callsBeforeReadyHoldAfterTheDefaultsAndLaterCallsKeepTheirOrder() throws Exception {
        TMapView view = MapHarness.view();
        view.setCompassMode(true);
        view.setPOIScale(TMapView.POIScale.LARGE);
        view.setTMapLogoPosition(TMapView.TMapLogoPosition.POSITION_BOTTOM_LEFT);
        view.setVisibleLogo(false);
        view.setEnableClustering(true);
        view.setMapType(TMapView.MapType.SATELLITE);
        // Repeated zoom calls are all queued and replayed, and none of them should disturb the
        // settings queued before them.
        for (int i = 0; i < 8; i++) {
            view.setZoomLevel(10);
        }
        boolean[] ready = {false};
        view.setOnMapReadyListener(() -> {
            ready[0] = true;
            view.setZoomLevel(16); // made after the queued calls: it wins
        });
        MapHarness.startBehindKey(view);
        assertTrue(MapHarness.idleUntil(() -> ready[0]));
        MapHarness.idle(2000);

        // POIScale.LARGE reaches the engine as a POI icon scale of 1.2.
        assertEquals(1.2f, view.vsmMapEngine.getViewSetting().getPOIIconScale(), 0);
        View logo = view.getChildAt(view.getChildCount() - 1);
        // POSITION_BOTTOM_LEFT maps to START and BOTTOM gravity, and the hidden logo is GONE
        // rather than INVISIBLE.
        assertEquals(Gravity.START | Gravity.BOTTOM, ((FrameLayout.LayoutParams) logo.getLayoutParams()).gravity);
        assertEquals(View.GONE, logo.getVisibility());
        assertTrue(view.isCompassMode());
        assertTrue(view.getEnableClustering());
        assertEquals(TMapView.MapType.SATELLITE, view.getMapType());
        assertEquals(16, view.getZoomLevel());
    }

    @Test
    public void resourceErrorReachesOnErrorWithTheLoadersCodeAndALaterStartLoads() throws Exception {
        TMapView view = MapHarness.view();
        // The same MyVSM/data path under the external files folder that the resource load writes
        // into.
        File data = new File(view.getContext().getExternalFilesDir(null), "MyVSM/data");
        data.getParentFile().mkdirs();
        assertTrue(data.createNewFile()); // a plain file where the data folder goes
        List<Integer> codes = new ArrayList<>();
        MapHarness.startBehindKey(view);
        VSMHelper.getInstance(view.getContext()).addInitializeListener(new VSMHelper.InitializeListener() {
            public void onStart() { }
            public void onProgress(int done, int total) { }
            public void onSuccess() { codes.add(200); }
            public void onError(int code, String message) { codes.add(code); }
            public void onFinished() { }
        });
        assertTrue(MapHarness.idleUntil(() -> !codes.isEmpty()));
        // Only the loader's error code -1 arrives; onSuccess is never called for this start.
        assertEquals(List.of(-1), codes);

        assertTrue(data.delete()); // the cause is gone: starting again loads
        // The same helper instance starts again, and the listener added earlier is still
        // registered, so it hears this load's success.
        VSMHelper.getInstance(view.getContext()).initialize();
        assertTrue(MapHarness.idleUntil(() -> codes.size() > 1));
        assertEquals(List.of(-1, 200), codes);
    }

    @Test
    public void mapStartsAgainAfterTheEngineWasDestroyed() throws Exception {
        TMapView first = MapHarness.readyMap();
        // Destroying the engine through the helper must not stop a new view from starting through
        // initVSMHelper.
        VSMHelper.getInstance(first.getContext()).destroyEngine();
        TMapView view = MapHarness.view();
        boolean[] ready = {false};
        view.setOnMapReadyListener(() -> ready[0] = true);
        MapHarness.initVSMHelper(view);
        assertTrue(MapHarness.idleUntil(() -> ready[0]));
    }

    @Test
    public void viewDestroyedBeforeTheMapLoadedStopsRetrying() throws Exception {
        TMapView view = MapHarness.view();
        // runs after initVsmMap has made the map view, before its first layout loads the map
        view.setOnConfigLoadedListener(() -> view.post(view::onDestroy));
        MapHarness.startBehindKey(view);
        assertTrue(MapHarness.idleUntil(() -> view.vsmMapEngine != null));
        MapHarness.idle(1000);
        // The early onDestroy removed the map view, so the view has no children left.
        assertEquals(0, view.getChildCount());
        // The log is cleared so that only messages from the next 5 s count, and none of them may
        // be a TMapView retry.
        ShadowLog.clear();
        MapHarness.idle(5000);
        assertEquals(0, ShadowLog.getLogsForTag("TMapView").stream().filter(l -> l.msg.contains("Retrying")).count());
    }

    @Test
    public void queuedCallThatThrowsIsDroppedAndLaterCallsStillRun() throws Exception {
        TMapView view = MapHarness.view();
        view.setTMapPathIcon(null, null); // no path: throws when it runs
        view.setZoomLevel(16);
        boolean[] ready = {false};
        view.setOnMapReadyListener(() -> ready[0] = true);
        MapHarness.startBehindKey(view);
        assertTrue(MapHarness.idleUntil(() -> ready[0]));
        MapHarness.idle(2000);
        // Zoom 16 still applies, so the call that threw was dropped without stopping the queue.
        assertEquals(16, view.getZoomLevel());
    }

    @Test
    public void layerFindsTappedCircleAndPolyline() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setCenterPoint(37.5665, 126.9780, false);
        view.setZoomLevel(16);
        TMapCircle circle = new TMapCircle("c", 37.5665, 126.9780);
        circle.setRadius(100); // about 106 px at level 16
        view.addTMapCircle(circle);
        TMapPolyLine line = new TMapPolyLine("l", new ArrayList<>(Arrays.asList(
                new TMapPoint(37.5675, 126.9760), new TMapPoint(37.5675, 126.9800))));
        line.setLineWidth(6);
        view.addTMapPolyLine(line);

        // Both polyline points share one latitude, so the line runs horizontally at this screen y.
        int y = view.getMapYForPoint(37.5675, 126.9780);
        // The circle's centre is the view centre (160, 207); 100 px away lies inside the roughly
        // 106 px radius, and 115 px lies outside it.
        assertSame(circle, view.tMapLayer.onClickCircle(new PointF(160 + 100, 207)));
        assertNull(view.tMapLayer.onClickCircle(new PointF(160 + 115, 207)));
        // With a line width of 6, a tap 5 px from the line still hits it and a tap 8 px away
        // misses.
        assertSame(line, view.tMapLayer.onClickPolyline(new PointF(160, y + 5)));
        assertNull(view.tMapLayer.onClickPolyline(new PointF(160, y + 8)));
    }
}
