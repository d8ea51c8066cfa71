/*
 * Robolectric tests for the location marker, tracking and compass features of a started TMapView,
 * checked through the engine's marker manager, the map centre and the rotation callback. Tracking
 * runs on a background thread, so await() alternates real-time sleeps with main-looper time until
 * a condition holds or about 5 s pass. The compass tests register shadow accelerometer and
 * magnetic sensors before the view exists. heading() then feeds a matching pair of readings, and
 * every rotation the view reports is appended to turns in order. The helpers read the view field,
 * so each test assigns it first.
 */
package com.skt.tmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Location marker and tracking, and compass mode. */
@RunWith(RobolectricTestRunner.class)
public class LocationCompassTest {
    /**
     * Assigned by each test from MapHarness; marker() and centreAt() read it, so they only work
     * after that assignment.
     */
    private TMapView view;

    /** Waits (bounded, about 5 s) for the tracking thread while the main looper runs. */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds sleeps 25 ms of real time so the tracking thread can move, then
        // runs 25 ms of main-looper time so work it posted gets done.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            MapHarness.idle(25);
        }
        // The condition is checked once more, so a success on the last round still counts; the
        // caller asserts the result.
        return done.getAsBoolean();
    }

    private VSMMarkerPoint marker(String id) {
        // Returns null once the id has left the manager, which the stop checks rely on; the cast
        // assumes the id names a point marker.
        return (VSMMarkerPoint) view.vsmMapEngine.getMarkerManager().getMarker(id);
    }

    private static boolean at(VSMMarkerPoint m, double lat, double lon) {
        // Null-safe, so it can be polled before the marker exists; the 1e-9 degree tolerance
        // absorbs double rounding only.
        return m != null && Math.abs(m.getPosition().getLatitude() - lat) < 1e-9
                && Math.abs(m.getPosition().getLongitude() - lon) < 1e-9;
    }

    private boolean centreAt(double lat, double lon) {
        TMapPoint c = view.getCenterPoint();
        return Math.abs(c.getLatitude() - lat) < 1e-9 && Math.abs(c.getLongitude() - lon) < 1e-9;
    }

    @Test
    public void trackingMovesLocationMarkerAndCentre() throws Exception {
        view = MapHarness.readyMap();
        view.setLocationPoint(37.55, 126.99);
        assertEquals(37.55, view.getLocationPoint().getLatitude(), 0);
        view.setSightVisible(true);
        view.setTrackingMode(true);
        assertTrue(view.isTrackingMode());
        // Fetched once and checked later, so the assertions below prove that tracking moves this
        // same marker object rather than adding a new one.
        VSMMarkerPoint dot = marker("vsmLocationIcon");
        // The sight marker is added by the tracking thread, so it is waited for instead of looked
        // up straight away.
        assertTrue(await(() -> marker("vsmSightIcon") != null));
        assertTrue(at(dot, 37.55, 126.99));
        assertTrue(at(marker("vsmSightIcon"), 37.55, 126.99)); // added where the location is
        // Without centre-on-location the centre stays where the started map put it, even though
        // the location is elsewhere.
        assertTrue(centreAt(37.566474, 126.985022));

        // A 50 ms delay lets the next update fall well inside await()'s 5 s window.
        view.setTrackingDelay(50);
        view.setCenterOnLocation(true);
        view.setLocationPoint(37.56, 127.01);
        assertTrue(await(() -> at(dot, 37.56, 127.01) && centreAt(37.56, 127.01)));

        view.setTrackingDelay(3000);
        // The 300 ms sleep lets the 50 ms wait that is already running end first, so the new 3 s
        // delay is the one in force.
        Thread.sleep(300); // the thread's last 50 ms sleep ends; it now sleeps 3 s
        view.setLocationPoint(37.57, 127.02);
        Thread.sleep(500);
        // 500 ms into a 3 s delay the marker still shows the previous point, so the delay is read
        // again on each pass of the loop.
        assertTrue(at(dot, 37.56, 127.01));

        view.setTrackingMode(false);
        assertFalse(view.isTrackingMode());
        // Stopping tracking removes both markers at once, with no looper time needed.
        assertNull(marker("vsmLocationIcon"));
        assertNull(marker("vsmSightIcon"));
    }

    /**
     * Counts live TrackingThread instances that still report tracking, so a stopped thread that
     * has not yet exited is not counted.
     */
    private static long trackingThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof TrackingThread && ((TrackingThread) t).isTracking()).count();
    }

    @Test
    public void trackingRestartedSoonAfterAStopStaysOnAndStoppable() throws Exception {
        view = MapHarness.readyMap();
        view.setTrackingMode(true);
        view.setTrackingMode(false);
        view.setTrackingMode(true); // within the 1.5 s clean-up of the stopped thread
        // Two seconds outlast the 1.5 s clean-up of the first thread, which must not switch off
        // the tracking started after it.
        MapHarness.idle(2000);
        assertTrue(view.isTrackingMode());
        view.setTrackingMode(true); // a second start replaces the running thread
        // A repeated start leaves exactly one tracking thread.
        assertEquals(1, trackingThreads());
        view.setTrackingMode(false);
        assertEquals(0, trackingThreads());
    }

    @Test
    public void locationIconAndSightSettingsReachTheMarkers() throws Exception {
        view = MapHarness.readyMap();
        Bitmap icon = Bitmap.createBitmap(7, 7, Bitmap.Config.ARGB_8888);
        Bitmap sight = Bitmap.createBitmap(9, 9, Bitmap.Config.ARGB_8888);
        view.setIcon(icon);
        view.setSightImage(sight);
        view.setSightVisible(true);
        view.setTrackingMode(true);
        view.setTrackingDelay(50);
        view.setIconVisibility(false);
        // Stopping and restarting drops the location marker and adds it again, and the hidden
        // setting must carry over to the new one.
        view.setTrackingMode(false);
        view.setTrackingMode(true); // the marker that tracking adds again keeps the setting
        view.setTrackingDelay(50);
        VSMMarkerPoint dot = marker("vsmLocationIcon");
        assertFalse(dot.isVisible());
        // The icons reach the markers from the tracking thread, so bitmap identity is polled
        // rather than read once.
        assertTrue(await(() -> dot.getIcon().mBitmap == icon
                && marker("vsmSightIcon") != null && marker("vsmSightIcon").getIcon().mBitmap == sight));

        view.setIconVisibility(true);
        assertTrue(dot.isVisible());
        view.setSightVisible(false);
        // The sight marker leaves on the thread's next pass (delay 50 ms), which the sleep and
        // looper time cover.
        Thread.sleep(200);
        MapHarness.idle(100);
        assertNull(marker("vsmSightIcon"));
        view.setTrackingMode(false);
    }

    /**
     * Rotation angles passed to the listener, in the order they were reported.
     */
    private final List<Double> turns = new ArrayList<>();
    private SensorManager sensors;
    private Sensor accel, magnetic;

    /** A map in compass mode, asked for before the map was ready: the sensors exist before the view does. */
    private void compassMap() throws Exception {
        sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accel);
        shadowOf(sensors).addSensor(magnetic);
        view = MapHarness.readyMap(v -> {
            // Fix off, then compass on: the test needs compass mode to stay on through start-up,
            // as the first heading shows.
            v.setCompassModeFix(false); // before the map is ready: nothing to turn off yet
            v.setCompassMode(true);
        });
        view.setOnRotationChangedListener(turns::add);
    }

    /** A device lying flat whose top points to the heading (degrees from magnetic north). */
    private void heading(double degrees) {
        // The accelerometer reads gravity on z only, so the device is flat. The field has a
        // horizontal part of strength 20 set at the heading angle (0 degrees gives (0, 20), 90
        // gives (-20, 0)) and -40 downward. The 50 ms idle runs the rotation the readings cause.
        double r = Math.toRadians(degrees);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 0, 9.81f}).build());
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic,
                new float[]{(float) (-20 * Math.sin(r)), (float) (20 * Math.cos(r)), -40}).build());
        MapHarness.idle(50);
    }

    @Test
    public void compassTurnsMapToHeading() throws Exception {
        compassMap();
        heading(90);
        // A single reading gives a single turn, so the first reading is not held back.
        assertEquals(Arrays.asList(90.0), turns);
        // facing east: a point east of the centre is straight above it
        assertEquals(160, view.getMapXForPoint(37.566474, 127.0));
        assertTrue(view.getMapYForPoint(37.566474, 127.0) < 50);

        view.setCompassModeFix(false); // off, keeping the angle
        heading(200);
        assertFalse(view.isCompassMode());
        // Compass mode is off, so the reading at 200 degrees causes no turn.
        assertEquals(Arrays.asList(90.0), turns);
        view.setCompassModeFix(true);
        heading(200);
        view.setCompassMode(false); // off and north up
        MapHarness.idle(50);
        // Turning fix back on resumes the compass (200 is reported), and switching compass mode
        // off reports 0 as the map returns north up.
        assertEquals(Arrays.asList(90.0, 200.0, 0.0), turns);
    }

    @Test
    public void destroyedViewLetsGoOfTheCompassSensorsAndTracking() throws Exception {
        compassMap();
        view.setTrackingMode(true);
        view.onDestroy();
        // onDestroy unregisters both sensor listeners and stops tracking in the same call, without
        // looper time.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
        assertEquals(0, trackingThreads());
    }

    @Test
    public void compassIgnoresJitterUnderItsThreshold() throws Exception {
        compassMap();
        heading(90);
        // Changes are measured against the last heading that turned the map, the short way round
        // the circle, and a change must exceed the threshold, so 111 after 105 (6 against 6) is
        // ignored.
        heading(93);   // 3 < 4: ignored
        heading(100);
        heading(105);  // still device: the threshold grows to 6
        heading(111);  // 6: ignored
        heading(300);
        heading(10);   // across north: 70
        heading(3);    // 7: turns, and the threshold grows to 8
        heading(355.5); // across north: 7.5, ignored
        assertEquals(Arrays.asList(90.0, 100.0, 105.0, 300.0, 10.0, 3.0), turns);

        // 300 + 90 = 390, and 390 - 360 = 30 is what the listener receives.
        RuntimeEnvironment.setQualifiers("+land"); // the heading gains 90, kept within 0 to 360
        heading(300);
        assertEquals(30.0, turns.get(turns.size() - 1), 1e-3);
    }
}
