/*
 * Exercises the marker clustering overlay on a map prepared by MapHarness and checks which engine
 * markers end up visible after each regrouping. The helpers add each item to the view and also to
 * a plain list, which the cluster then receives through setMarkers. onMap looks up the engine-side
 * marker by id. clusterMarkers counts generated cluster markers by the underscore that joins
 * member ids. Each test idles the harness after every change, so the clustering pass has run
 * before any assertion reads engine state.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import com.skt.tmap.overlay.TMapMarkerCluster;
import com.skt.tmap.overlay.TMapMarkerItem;
import com.skt.tmap.vsm.map.marker.VSMMarkerBase;
import com.skt.tmap.vsm.map.marker.VSMMarkerPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** TMapMarkerCluster on a started map (320x414 px, zoom 13 at LAT, LON; about 11.65 px per 0.001 deg lon). */
@RunWith(RobolectricTestRunner.class)
public class ClusterTest {
    /**
     * Every test marker shares this latitude, so the distance between markers is purely horizontal
     * and comes from longitude differences alone.
     */
    static final double LAT = 37.566474, LON = 126.985022;

    /**
     * The item is added to the view before it joins the list, so every member already exists as an
     * ordinary engine marker when the cluster takes the list; its id is also the engine id that
     * onMap looks up.
     */
    static TMapMarkerItem marker(TMapView view, List<TMapMarkerItem> list, String id, double lon, boolean clustering) {
        TMapMarkerItem m = new TMapMarkerItem();
        m.setId(id);
        m.setTMapPoint(new TMapPoint(LAT, lon));
        m.setEnableClustering(clustering);
        view.addTMapMarkerItem(m);
        list.add(m);
        return m;
    }

    /** The engine's marker for an id: null if not on the map. */
    static VSMMarkerBase onMap(TMapView view, String id) {
        return view.vsmMapEngine.getMarkerManager().getMarker(id);
    }

    /**
     * The test ids are single letters with no underscore, so any id containing one must be a
     * generated cluster key such as a_b.
     */
    static int clusterMarkers(TMapView view) {
        int n = 0;
        for (VSMMarkerBase m : view.vsmMapEngine.getMarkerManager().getMarkers()) {
            n += m.getId().contains("_") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void closeMarkersBecomeOneCountMarkerAndRegroupOnZoom() throws Exception {
        TMapView view = MapHarness.readyMap();
        List<TMapMarkerItem> list = new ArrayList<>();
        marker(view, list, "b", LON, true);
        marker(view, list, "a", LON - 0.0008, true);   // 9 px from b
        marker(view, list, "c", LON + 0.0095, true);   // 111 px from b: alone at zoom 13
        marker(view, list, "d", LON + 0.3, true);      // off screen
        marker(view, list, "e", LON + 0.0002, false);  // not clustered
        TMapMarkerCluster cluster = new TMapMarkerCluster(view);
        // Clustering works on pixel distance, so this listener calls updateClusters after each
        // setZoomLevel; without it the zoom-13 grouping would stay.
        view.setOnZoomChangedListener(zoom -> cluster.updateClusters());
        cluster.setMarkers(list);
        MapHarness.idle(400);

        TMapMarkerItem ab = view.getMarkerItemFromId("a_b");
        assertTrue(onMap(view, "a_b").isVisible());
        // A cluster sits at the mean of its members' positions: (LON + (LON - 0.0008)) / 2 = LON -
        // 0.0004.
        assertEquals(LON - 0.0004, ab.getTMapPoint().getLongitude(), 1e-9);
        assertEquals(LAT, ab.getTMapPoint().getLatitude(), 1e-9);
        assertFalse(onMap(view, "a").isVisible());
        assertFalse(onMap(view, "b").isVisible());
        // d stays visible although it is off screen, and e stays visible because it opted out of
        // clustering, even though it lies about 2 px from b.
        assertTrue(onMap(view, "c").isVisible() && onMap(view, "d").isVisible() && onMap(view, "e").isVisible());
        assertEquals(1, clusterMarkers(view));

        view.setZoomLevel(12);       // c comes within 100 px
        MapHarness.idle(1000);
        // When the group gains c, the old a_b key is removed from the engine, not merely hidden.
        assertNull(onMap(view, "a_b"));
        assertTrue(onMap(view, "a_b_c").isVisible());
        assertFalse(onMap(view, "c").isVisible());
        assertEquals(1, clusterMarkers(view));

        view.setZoomLevel(17);       // a and b 150 px apart, c off screen
        MapHarness.idle(1000);
        // At zoom 17 the 9 px gap is 16 times wider, about 150 px, which is past the 100 px
        // threshold, so no cluster remains.
        assertEquals(0, clusterMarkers(view));
        assertTrue(onMap(view, "a").isVisible() && onMap(view, "b").isVisible());

        cluster.setEnabled(false);   // the hidden off-screen member shows again
        assertTrue(onMap(view, "c").isVisible());
    }

    /** The count's ink box is centred on a 120x120 cluster image (60,60), then moved by the text offset. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void countIsCentredOnTheClusterImage() throws Exception {
        TMapView view = MapHarness.readyMap();
        List<TMapMarkerItem> list = new ArrayList<>();
        marker(view, list, "b", LON, true);
        marker(view, list, "a", LON - 0.0008, true);
        TMapMarkerCluster cluster = new TMapMarkerCluster(view);
        cluster.setClusterImage(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888));
        cluster.setClusterTextOffset(20, -10);
        cluster.setMarkers(list);
        MapHarness.idle(400);
        // Reads the bitmap rendered for the engine's cluster marker, which is the custom image
        // with the count drawn on it.
        float[] centre = inkCentre(((VSMMarkerPoint) onMap(view, "a_b")).getIcon().mBitmap);
        // The expected centre is the image centre plus the text offset: 60 + 20 = 80 across and 60
        // - 10 = 50 down; the 2 px tolerance absorbs glyph rounding.
        assertEquals(80, centre[0], 2);
        assertEquals(50, centre[1], 2);
    }

    /**
     * Bounds start inverted (l and t at the far edges, r and d at zero) and shrink onto every
     * non-zero pixel; the midpoint of the box is returned. A bitmap with no ink leaves l > r, and
     * the result is then meaningless.
     */
    static float[] inkCentre(Bitmap b) {
        int l = b.getWidth(), r = 0, t = b.getHeight(), d = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                if (b.getPixel(x, y) != 0) {
                    l = Math.min(l, x); r = Math.max(r, x); t = Math.min(t, y); d = Math.max(d, y);
                }
            }
        }
        return new float[]{(l + r) / 2f, (t + d) / 2f};
    }

    /** Union is transitive, a distance equal to clusteringDistance counts, keys are sorted ids and an unchanged group keeps its marker. */
    @Test
    public void chainOfNeighboursIsOneClusterKeyedBySortedIds() throws Exception {
        TMapView view = MapHarness.readyMap();
        List<TMapMarkerItem> list = new ArrayList<>();
        double step = 0.006;         // about 70 px
        for (int i = 0; i < 3; i++) {
            // The ids z, y, x are assigned west to east, so the sorted key x_y_z differs from the
            // order of insertion.
            marker(view, list, "zyx".substring(i, i + 1), LON - step + i * step, true);
        }
        int x0 = view.getMapXForPoint(LAT, LON - step), x1 = view.getMapXForPoint(LAT, LON), x2 = view.getMapXForPoint(LAT, LON + step);
        TMapMarkerCluster cluster = new TMapMarkerCluster(view);
        // Measured projected positions are used instead of the 70 px estimate. Taking the larger
        // gap puts at least one pair exactly at the threshold, and that pair must still join.
        cluster.setClusteringDistance(Math.max(x1 - x0, x2 - x1));
        cluster.setMarkers(list);
        MapHarness.idle(400);
        TMapMarkerItem xyz = view.getMarkerItemFromId("x_y_z");
        assertNotNull(xyz);
        // The mean of LON - step, LON and LON + step is LON.
        assertEquals(LON, xyz.getTMapPoint().getLongitude(), 1e-9);
        cluster.updateClusters();
        MapHarness.idle(400);
        // Reclustering unchanged members must reuse the same item instance rather than create a
        // new one.
        assertSame(xyz, view.getMarkerItemFromId("x_y_z"));

        cluster.removeMarker(list.get(1));   // y gone: x and z are too far apart
        MapHarness.idle(400);
        assertNull(onMap(view, "x_y_z"));
        // removeMarker takes the item off the map as well as out of the cluster.
        assertNull(onMap(view, "y"));
        assertTrue(onMap(view, "x").isVisible() && onMap(view, "z").isVisible());
    }
}
