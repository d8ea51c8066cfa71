/*
 * Tests of TMapData's reverse geocoding, reverse label lookup, response-code listener and
 * statistics call, using the data object and await() helper of the base class. Each lookup is
 * tried in its direct form and its callback form, and await() turns a callback into a return
 * value. Listener reports are appended to codes, so a test can check which requests were sent and
 * what status came back. The last test taps a started map and expects the label lookup to name the
 * place under the finger.
 */
package com.skt.tmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.skt.tmap.address.TMapAddressInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** Reverse geocoding, reverse label, response codes and statistics. */
@RunWith(RobolectricTestRunner.class)
public class TMapDataGeocodingTest extends TMapDataTestBase {
    /**
     * Synchronized so the listener may append from whatever thread reports a response.
     */
    private final List<String> codes = Collections.synchronizedList(new ArrayList<>());

    @Test
    public void addressesAndLabelsComeFromTheNearestPlace() throws Exception {
        data.setOnResponseCodeInfoListener((api, code, url) -> codes.add(api + " " + code));
        assertEquals("서울특별시 중구 명동2가", data.convertGpsToAddress(37.5634, 126.9872));
        // The callback form is awaited and gives the same kind of address string as the direct
        // call.
        String address = await(done -> data.convertGpsToAddress(37.5795, 126.9771, done::accept));
        assertEquals("서울특별시 종로구 세종로", address);
        TMapAddressInfo info = await(done -> data.reverseGeocoding(37.5634, 126.9872, "A10", done::accept));
        assertEquals("서울특별시 중구 명동2가 1-1,서울특별시 중구 명동,서울특별시 중구 명동길 74", info.strFullAddress);
        assertEquals("37.5633 37.5634", info.roadCoord.strLat + " " + info.adminDongCoord.strLat);
        TMapLabelInfo label = await(done -> TMapData.findReverseLabel(new TMapPoint(37.5795, 126.9771), 16, done::accept));
        assertEquals("1006 경복궁 37.5796", label.getId() + " " + label.getName() + " " + label.getLat());
        assertTrue(TMapData.invokeStatistics("reverseGeocoding", true));
        // Only the two address calls and the label lookup report codes; reverseGeocoding and
        // invokeStatistics add none.
        assertEquals(List.of("convertGpsToAddress 200", "convertGpsToAddress 200", "findReverseLabel 200"), codes);
    }

    @Test
    public void outOfBoundsOrRefusedRequestsGiveNullOrFalse() throws Exception {
        data.setOnResponseCodeInfoListener((api, code, url) -> codes.add(api + " " + code));
        // 32.0 lies on the latitude bound, which is exclusive, so no request goes out and no code
        // is reported.
        assertNull(data.convertGpsToAddress(32.0, 127.0)); // bounds are exclusive: nothing is sent
        assertNull(data.convertGpsToAddress(37.5, 133.0));
        assertNull(data.convertGpsToAddress(35.1587, 129.1604)); // in bounds, no place near
        // Only the in-bounds miss reaches the listener, as a 404.
        assertEquals(List.of("convertGpsToAddress 404"), codes);
        assertNull(data.reverseGeocoding(37.5634, 126.9872, "A99"));
        TMapLabelInfo label = await(done -> TMapData.findReverseLabel(new TMapPoint(37.5796, 126.977), 25, done::accept));
        // A zoom of 25 is clamped to 19 and still finds the same label.
        assertEquals("1006", label.getId()); // level 25 is sent as 19
        // An empty API name gives false.
        assertFalse(TMapData.invokeStatistics("", true));
    }

    @Test
    public void tappingTheMapNamesTheLabelUnderTheFinger() throws Exception {
        TMapView view = MapHarness.readyMap();
        view.setCenterPoint(37.5700, 126.9800, false);
        view.setZoomLevel(16);
        MapHarness.idle(500);
        CompletableFuture<TMapLabelInfo> tapped = new CompletableFuture<>();
        view.setOnClickReverseLabelListener(tapped::complete);
        int x = view.getMapXForPoint(37.5796, 126.977);
        // Ten pixels south of the label's point, so the lookup has to pick the nearest label
        // rather than an exact hit.
        int y = view.getMapYForPoint(37.5796, 126.977) + 10; // about 16 m south of the palace
        // Touches go to the view's first child, where the gestures are handled.
        View map = view.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // A single tap is only confirmed once the double-tap timeout passes, so the looper runs a
        // full second before the result is awaited.
        MapHarness.idle(1000); // past the double-tap timeout
        assertEquals("경복궁", tapped.get(10, TimeUnit.SECONDS).getName());
    }
}
