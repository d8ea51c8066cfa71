/*
 * Tests the GPS manager inside a Robolectric Activity by feeding fixes, NMEA sentences and
 * rotation-vector readings through the location and sensor shadows. Every point handed to the
 * location listener is collected in got. Each reading becomes a TMapPoint that carries the latest
 * position and the heading derived from the rotation vector, so a sensor event on its own yields a
 * point at the last known position. The tests also cover the satellite count parsed from GPGGA
 * sentences, closing the manager, and opening it while the provider is disabled.
 */
package com.skt.tmap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

/** TMapGpsManager in an Activity, fed through Robolectric's location and sensor shadows. */
@RunWith(RobolectricTestRunner.class)
public class GpsManagerTest {
    Activity activity;
    ShadowLocationManager locations;
    SensorManager sensors;
    /**
     * setUp registers this sensor with the shadow sensor manager, so a rotation-vector sensor
     * exists when the manager opens.
     */
    Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
    List<TMapPoint> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        locations = shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(rotation);
    }

    static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** A rotation-vector reading for a device turned by deg about the vertical axis (counter-clockwise). */
    void turn(double deg) {
        // A pure rotation about z is the quaternion (0, 0, sin h, cos h) with h half the angle;
        // turn(90) sends (0, 0, 0.707, 0.707).
        double h = Math.toRadians(deg) / 2;
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[]{0, 0, (float) Math.sin(h), (float) Math.cos(h)}).build());
    }

    TMapGpsManager open() {
        TMapGpsManager gps = new TMapGpsManager(activity);
        gps.setOnLocationChangeListener(got::add);
        // The listener is set before openGps, so readings delivered right after registration are
        // caught.
        gps.openGps();
        return gps;
    }

    void nmea(String sentence) {
        // Idling the main looper delivers the message before the caller reads the satellite count.
        locations.simulateNmeaMessage(sentence, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void locationsSatellitesAndHeadingReachTheListener() {
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(37.5, 127.0));
        TMapGpsManager gps = open();
        assertEquals(127.0, gps.getLastKnownLocation().getLongitude(), 0);

        turn(90);                                     // heading -90 -> 270, at the last known position
        locations.simulateLocation(fix(37.566, 126.978));
        nmea("$GPGGA,123519,3733.96,N,12658.68,E,1,08,0.9,45.4,M,18.9,M,,*47");
        turn(-30);
        ShadowLooper.idleMainLooper();

        assertEquals(3, got.size());
        assertEquals(37.5, got.get(0).getLatitude(), 0);
        // Heading is the negated turn angle wrapped into the range 0 to 360.
        assertEquals(270, got.get(0).getRotation(), 0.01);
        assertEquals(37.566, got.get(1).getLatitude(), 0);
        assertEquals(126.978, got.get(1).getLongitude(), 0);
        assertEquals(270, got.get(1).getRotation(), 0.01);        // the fix keeps the heading
        assertEquals(126.978, got.get(2).getLongitude(), 0);
        // turn(-30) gives a heading of +30 at the most recent fix.
        assertEquals(30, got.get(2).getRotation(), 0.01);
        // The satellite count comes from the GPGGA field after the fix quality: 08 gives 8.
        assertEquals(8, gps.getSatellite());
        assertEquals(126.978, gps.getLastKnownLocation().getLongitude(), 0);

        gps.openGps(); // a second open replaces its NMEA listener
        gps.closeGps();
        locations.simulateLocation(fix(37.0, 127.0));
        turn(0);
        nmea("$GPGGA,123520,3733.96,N,12658.68,E,1,05,0.9,45.4,M,18.9,M,,*47");
        ShadowLooper.idleMainLooper();
        // After closeGps, no fix or heading reaches the listener, and the satellite count keeps
        // its last value.
        assertEquals(3, got.size());
        assertEquals(8, gps.getSatellite());
    }

    @Test
    public void satellitesComeOnlyFromGpggaField7() {
        TMapGpsManager gps = open();
        nmea("$GPGGA,1,3733.96,N,12658.68,E,1,07,0.9,45.4,M,18.9,M,,*47");
        assertEquals(7, gps.getSatellite());
        nmea("$GNGGA,1,3733.96,N,12658.68,E,1,12,0.9,45.4,M,18.9,M,,*47");   // other talker: unchanged
        assertEquals(7, gps.getSatellite());
        nmea("$GPGGA,1,3733.96,N,12658.68,E,1,10.0,0.9,45.4,M,18.9,M,,*47"); // cut at the dot
        assertEquals(10, gps.getSatellite());
        nmea("$GPGGA,1,3733.96,N,12658.68,E,1, ,0.9,45.4,M,18.9,M,,*47");   // empty: unchanged
        assertEquals(10, gps.getSatellite());
        // A sentence too short to hold the field resets the count to 0 rather than keeping 10.
        nmea("$GPGGA,1,3733.96,N");                                         // short: reset
        assertEquals(0, gps.getSatellite());
    }

    @Test
    public void disabledProviderRegistersNothing() {
        // The provider is disabled when openGps runs, and enabling it afterwards does not register
        // anything later.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        locations.simulateLocation(fix(37.566, 126.978));
        turn(90);
        ShadowLooper.idleMainLooper();
        assertTrue(got.isEmpty());
        // No sensor listener was registered either, so turn(90) produced no point.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
