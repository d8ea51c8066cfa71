/*
 * Checks the coordinate utilities against independently computed values: WGS84 to KATEC
 * conversion, point-to-point distance, tile numbers in both directions, edge handling of zoom and
 * coordinates, and polygon area. Each tolerance fits the precision of its expected figure, from 2
 * m for projected coordinates down to 1e-9 degrees for the exact inverse of a tile number.
 */
package com.skt.tmap;

import static org.junit.Assert.*;

import org.robolectric.RuntimeEnvironment;

import com.skt.tmap.overlay.TMapPolygon;
import com.skt.tmap.poi.TMapPOIItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/** Expected values: PROJ (tmerc lat_0=38 lon_0=128 k=0.9999 x_0=400000 y_0=600000, bessel, towgs84=-128,481,664) and the slippy-map formulas. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {
    private static final double CITY_HALL_LAT = 37.566610, CITY_HALL_LON = 126.978388;
    private static final double BUSAN_LAT = 35.179554, BUSAN_LON = 129.075642;

    @Test
    public void katecDistanceTilesAndPoi() {
        TMapKatec katec = new TMapKatec();
        // Results are left in the mRetX and mRetY fields rather than returned, so each call
        // overwrites the previous pair.
        katec.ConvDDD2Kal(CITY_HALL_LAT, CITY_HALL_LON);
        assertEquals(309946.1, katec.mRetX, 2);
        assertEquals(552086.2, katec.mRetY, 2);
        // The String overload takes the same coordinates as text and must give the PROJ figures as
        // well.
        katec.ConvDDD2Kal(String.valueOf(BUSAN_LAT), String.valueOf(BUSAN_LON));
        assertEquals(498166.4, katec.mRetX, 2);
        assertEquals(287268.0, katec.mRetY, 2);

        assertEquals(325107.5, MapUtils.getDistance(CITY_HALL_LAT, CITY_HALL_LON, BUSAN_LAT, BUSAN_LON), 0.5);
        MapUtils utils = MapUtils.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(873.18297, utils.getTileNumberX(10, CITY_HALL_LON), 1e-5);
        assertEquals(396.54595, utils.getTileNumberY(10, CITY_HALL_LAT), 1e-5);
        // The inverse of getTileNumberX: passing back the tile number computed above returns the
        // City Hall longitude.
        assertEquals(CITY_HALL_LON, utils.getLongitudeFromTile(10, 873.1829703111), 1e-9);
        // The tolerance is looser here because the tile number is passed as a float, which keeps
        // only about seven significant digits.
        assertEquals(CITY_HALL_LAT, utils.getLatitudeTile(10, 396.54595f), 1e-4);
        // 100 m at level 16 on 512-pixel tiles, 320 px wide: 105.75 px
        assertEquals(105, utils.getLengthXMeters(16, CITY_HALL_LAT, CITY_HALL_LON, 100, 512, 320));

        TMapPOIItem poi = new TMapPOIItem();
        poi.noorLat = String.valueOf(BUSAN_LAT);
        poi.noorLon = String.valueOf(BUSAN_LON);
        assertEquals(BUSAN_LAT, poi.getPOIPoint().getLatitude(), 0);
        assertEquals(BUSAN_LON, poi.getPOIPoint().getLongitude(), 0);
        assertEquals(325107.5, poi.getDistance(new TMapPoint(CITY_HALL_LAT, CITY_HALL_LON)), 0.5);
    }

    @Test
    public void tileMathsEdgeRules() {
        // A zoom of 10.03, close to an integer, gives exactly 1024 rather than 2^10.03 (about
        // 1045), while the fraction in 10.5 is kept.
        assertEquals(1024, MapUtils.getPowZoom(10.03f), 0);
        assertEquals(Math.pow(2, 10.5), MapUtils.getPowZoom(10.5f), 1e-9);
        // Out-of-range values wrap instead of clamping: longitude 190 becomes -170 and latitude
        // 100 becomes -80.
        assertEquals(-170, MapUtils.checkLongitude(190), 0);
        assertEquals(-80, MapUtils.checkLatitude(100), 0);
        MapUtils utils = MapUtils.getInstance(RuntimeEnvironment.getApplication());
        // A NaN latitude must give the same tile row as latitude 89.9 at level 1.
        assertEquals(utils.getTileNumberY(1, 89.9), utils.getTileNumberY(1, Double.NaN), 0);
    }

    @Test
    public void polygonAreaComesFromKatecMetres() {
        // 0.002 x 0.002 degree square by City Hall, 39222 m2 by its PROJ KATEC corners. Open, the int-truncated
        // shoelace gives it within 1%; closed by repeating the first point, those corners through it give 38898 m2
        ArrayList<TMapPoint> ring = new ArrayList<>(Arrays.asList(new TMapPoint(37.566, 126.978),
                new TMapPoint(37.566, 126.980), new TMapPoint(37.568, 126.980), new TMapPoint(37.568, 126.978)));
        assertEquals(39222, new TMapPolygon("open", new ArrayList<>(ring)).getPolygonArea(), 392);
        // Repeating the first point closes the ring and changes the computed area, so the closing
        // point takes part in the sum.
        ring.add(ring.get(0));
        assertEquals(38898, new TMapPolygon("p", ring).getPolygonArea(), 20);
    }
}
