/*
 * Prepares each TMapData test: before a test it starts OpenApiServer, gives MapUtils the
 * Robolectric application and sets the app key. After a test it clears the key flag and the
 * response-code listener, so no test sees state left by the one before. The static helpers turn
 * listener forms into blocking calls and write results as comparable lists or text.
 */
package com.skt.tmap;

import com.skt.tmap.poi.TMapPOIItem;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import stubs.openapi.OpenApiServer;

/** TMapData calls behind the key, against the open API stand-in. */
abstract class TMapDataTestBase {
    static final TMapPoint CITY_HALL = new TMapPoint(37.56635, 126.9779);
    /**
     * JUnit makes a new instance for each test method, so every test gets its own TMapData.
     */
    final TMapData data = new TMapData();

    @Before
    public void behindTheKey() {
        OpenApiServer.start();
        // MapUtils is given the application before the key is set; the tests then expect
        // isVerifyApiKey to be true, which the search test's cleared flag turns off.
        MapUtils.getInstance(RuntimeEnvironment.getApplication());
        MapUtils.setAppKey();
    }

    @After
    public void reset() {
        MapUtils.isVerifyApiKey = false;
        data.setOnResponseCodeInfoListener(null);
    }

    /** Runs a listener form and returns what its listener got, waiting at most 10 s. */
    static <T> T await(Consumer<Consumer<T>> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        // The first listener call completes the future and later ones are ignored; a null answer
        // completes it with null, so assertNull works on the result.
        call.accept(result::complete);
        // If the listener never fires, get throws TimeoutException after 10 s and the test fails.
        return result.get(10, TimeUnit.SECONDS);
    }

    static List<String> names(List<TMapPOIItem> items) {
        List<String> names = new ArrayList<>();
        for (TMapPOIItem item : items) {
            names.add(item.getPOIName());
        }
        return names;
    }

    static String points(List<TMapPoint> points) {
        StringBuilder sb = new StringBuilder();
        for (TMapPoint p : points) {
            // The separator goes only between points, so one point gives "lat,lon" with no spaces
            // and an empty list gives "".
            sb.append(sb.length() > 0 ? " " : "").append(p.getLatitude()).append(',').append(p.getLongitude());
        }
        return sb.toString();
    }
}
