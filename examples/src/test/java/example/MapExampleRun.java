/*
 * Starts OpenApiServer and enables the shadow GPS provider, then launches MapExampleActivity with
 * an explicit key and advances the main looper until the status shows the key check's answer. It
 * then simulates a GPS fix and idles so onLocationChange runs. Finally the activity goes through
 * pause, stop and destroy, and its onDestroy closes GPS.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stubs.openapi.OpenApiServer;

/**
 * Runs the 002_tmap example as an app would, with Robolectric as the host and the open API stand-in
 * started: MapExampleActivity sets an API key (refused: the map does not start), then this device
 * reports its position (Gyeongbokgung), which the activity shows in WGS84 and KATEC.
 */
@RunWith(RobolectricTestRunner.class)
public class MapExampleRun {
    @Test
    public void run() throws Exception {
        OpenApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled before the activity opens GPS in onCreate.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The key comes in through the same EXTRA_API_KEY extra the activity reads.
        Intent intent = new Intent(app, MapExampleActivity.class).putExtra(MapExampleActivity.EXTRA_API_KEY, "example-key");
        ActivityController<MapExampleActivity> controller = Robolectric.buildActivity(MapExampleActivity.class, intent).setup();
        MapExampleActivity activity = controller.get();
        // Up to 300 rounds of 50 ms looper time plus a 5 ms sleep; "API key" matches both the
        // accepted and the refused status lines.
        for (int i = 0; i < 300 && !activity.getStatus().toString().contains("API key"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(37.579617);
        here.setLongitude(126.977041);
        // The fix carries the current time as its timestamp.
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(here);
        // Runs the location callback posted to the main looper before the activity is torn down.
        shadowOf(Looper.getMainLooper()).idle();
        // Destroying the activity runs its onDestroy, which closes GPS.
        controller.pause().stop().destroy();
    }
}
