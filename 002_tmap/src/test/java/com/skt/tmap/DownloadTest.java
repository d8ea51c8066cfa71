/*
 * Drives the map download wrapper on a map started by MapHarness and records every listener
 * callback, in order, in events; each progress pair is also stored in progress. The tests check
 * the ready, start, progress and end sequence. They check the version and availability state
 * before a download, after it and after deletion, and the mapping of the tile cache setting to the
 * engine. They also check that stopping from inside a progress callback ends the download
 * unsuccessfully.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import com.skt.tmap.vsm.map.VSMMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** TMapDownload on a started map, through VSMMap's embedded-map download. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final List<String> events = new ArrayList<>();
    final List<long[]> progress = new ArrayList<>();

    /**
     * The map is started before TMapDownload is created; the view that readyMap returns is not
     * needed here.
     */
    TMapDownload download(boolean stopOnProgress) throws Exception {
        MapHarness.readyMap();
        TMapDownload dl = new TMapDownload();
        dl.setOnMapDownloadListener(new TMapDownload.OnMapDownloadListener() {
            public void onReady() { events.add("ready"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
            public void onProgress(long done, long total) {
                events.add("progress");
                progress.add(new long[]{done, total});
                // Stopping inside the first progress callback produces the start, progress, stop,
                // end false sequence the second test expects.
                if (stopOnProgress) {
                    dl.stopMapDownload();
                }
            }
            public void onEnd(boolean success) { events.add("end " + success); }
        });
        return dl;
    }

    @Test
    public void readyStartProgressEndVersionTileCacheDelete() throws Exception {
        TMapDownload dl = download(false);
        assertNull(dl.getDownloadedMapVersion());
        assertFalse(dl.isEnableDownloadedMap());
        dl.readyDownload();
        MapHarness.idle(10);
        assertEquals(List.of("ready"), events);
        // Before any download, readyDownload reports that an update is available; after a
        // successful download it no longer does.
        assertTrue(dl.isUpdateMap());

        dl.startMapDownload();
        MapHarness.idle(10);
        assertEquals("start", events.get(1));
        assertEquals("end true", events.get(events.size() - 1));
        assertTrue(progress.size() > 1);
        long total = progress.get(0)[1];
        for (int i = 1; i < progress.size(); i++) {
            // Progress must grow strictly against a constant total, and the last report must equal
            // that total.
            assertTrue(progress.get(i)[0] > progress.get(i - 1)[0]);
            assertEquals(total, progress.get(i)[1]);
        }
        assertEquals(total, progress.get(progress.size() - 1)[0]);
        assertNotNull(dl.getDownloadedMapVersion());
        assertTrue(dl.isEnableDownloadedMap());
        dl.readyDownload();
        MapHarness.idle(10);
        assertFalse(dl.isUpdateMap());

        for (TMapDownload.TileCache mode : TMapDownload.TileCache.values()) {
            dl.setTileCache(mode);
            assertEquals(mode, dl.getTileCache());
        }
        dl.setTileCache(TMapDownload.TileCache.DOWNLOADED);
        // The wrapper's DOWNLOADED mode corresponds to the engine's EMBEDDED disk caching mode.
        assertEquals(VSMMap.TileCachingMode.EMBEDDED, VSMMap.getInstance().getTileDiskCachingMode());

        assertTrue(dl.deleteDownloadedMap());
        assertNull(dl.getDownloadedMapVersion());
        assertFalse(dl.isEnableDownloadedMap());
        // A second delete has nothing left to remove and returns false.
        assertFalse(dl.deleteDownloadedMap());
    }

    @Test
    public void stopDuringDownloadEndsUnsuccessfulWithNoMap() throws Exception {
        TMapDownload dl = download(true);
        dl.startMapDownload();
        MapHarness.idle(10);
        assertEquals(List.of("start", "progress", "stop", "end false"), events);
        assertFalse(dl.isEnableDownloadedMap());
        assertNull(dl.getDownloadedMapVersion());
    }
}
