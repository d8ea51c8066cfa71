/*
 * Checks TMapData's POI searches and autocomplete calls, comparing results through the names and
 * points helpers. The first test ties each kind of search to the places it must find. The second
 * shows through result sizes that out-of-range counts, radii and pages are clamped or reset for
 * the one call only. The third checks that unknown ids, an area with no match and a cleared key
 * flag give null, while a refused autocomplete gives an empty list.
 */
package com.skt.tmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.skt.tmap.poi.TMapPOIItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** POI searches, sync and listener forms. */
@RunWith(RobolectricTestRunner.class)
public class TMapDataSearchTest extends TMapDataTestBase {

    @Test
    public void searchesFindPlacesByNameAddressCategoryAndArea() throws Exception {
        ArrayList<TMapPOIItem> station = data.findAllPOI("서울역");
        assertEquals(List.of("서울역"), names(station));
        assertEquals("37.55465,126.9706", points(List.of(station.get(0).getPOIPoint())));
        assertEquals("서울특별시 용산구 한강대로 405", station.get(0).newAddressList.get(0).fullAddressRoad);
        ArrayList<TMapPOIItem> title = await(done -> data.findTitlePOI("덕수궁", 1, done::accept));
        assertEquals(List.of("덕수궁"), names(title));
        assertTrue(data.findTitlePOI("세종대로").isEmpty()); // a road name, in addresses only
        // The same query through findAllPOI also matches addresses, so the road name now finds
        // five places.
        assertEquals(5, data.findAllPOI("세종대로").size());
        ArrayList<TMapPOIItem> address = await(done -> data.findAddressPOI("명동2가 1-1", done::accept));
        assertEquals(List.of("명동성당"), names(address));
        // The third argument is the radius and the fourth the count, so two stations are asked for
        // near CITY_HALL.
        ArrayList<TMapPOIItem> subway = await(done -> data.findAroundNamePOI(CITY_HALL, "지하철역", 1, 2, done::accept));
        assertEquals(List.of("시청역", "을지로입구역"), names(subway));
        ArrayList<TMapPOIItem> palaces = await(done -> data.findAroundKeywordPOI(CITY_HALL, "궁", 2, 3, done::accept));
        assertEquals(List.of("덕수궁", "경복궁", "창덕궁"), names(palaces));
        // The arguments are the count, then the page; with a count of 5 both matching areas fit on
        // page 1.
        assertEquals(List.of("서울특별시 중구 명동", "서울특별시 중구 명동2가"), names(data.findPoiAreaDataByName("명동", 5, 1)));
        ArrayList<TMapPOIItem> detail = await(done -> data.findPOIDetailInfo("1013", done::accept));
        assertEquals("명동성당 서울특별시 중구 명동길 74", detail.get(0).name + " " + detail.get(0).bldAddr);
        ArrayList<String> words = await(done -> data.autoComplete("서울", done::accept));
        assertEquals("서울역", words.get(0));
        // The fourth argument is the radius and the fifth the count, so two nearby keywords come
        // back.
        ArrayList<TMapAutoCompleteV2> near = data.autoCompleteV2("역", 37.56635, 126.9779, 1, 2);
        assertEquals("시청역 을지로입구역", near.get(0).keyword + " " + near.get(1).keyword);
    }

    @Test
    public void countsRadiiAndPagesAreSentInTheServersRangesForOneCall() {
        // A count of 3 caps the result even though more names match.
        assertEquals(3, data.findAllPOI("서울", 3).size());
        assertEquals(7, data.findTitlePOI("서울").size()); // count reset: every name holding 서울
        assertEquals(33, data.findAddressPOI("서울", 250).size()); // sent as 200
        // A 50 km radius reaches the airport 33 km away.
        assertEquals(List.of("김포국제공항"), names(data.findAroundNamePOI(CITY_HALL, "공항", 50, 5))); // 33 km
        assertTrue(data.findAroundNamePOI(CITY_HALL, "공항").isEmpty()); // radius reset: 1 km
        assertEquals(2, data.findAroundKeywordPOI(CITY_HALL, "공항", 0, 0).size()); // 0: no limit
        // A count of 300 is out of range, yet the call still answers, and only one airport lies
        // within 50 km.
        assertEquals(List.of("김포국제공항"), names(data.findAroundKeywordPOI(CITY_HALL, "공항", 50, 300)));
        // A negative radius is raised to 1 km, so the airport is out of reach.
        assertTrue(data.findAroundKeywordPOI(CITY_HALL, "공항", -5, 5).isEmpty()); // 1 km
        // A count of 0 and a page of -3 are raised to the lowest values, so only the first area
        // comes back.
        assertEquals(List.of("서울특별시 중구 명동"), names(data.findPoiAreaDataByName("명동", 0, -3)));
        // With one area per page, page 2 holds the second area.
        assertEquals(List.of("서울특별시 중구 명동2가"), names(data.findPoiAreaDataByName("명동", 1, 2)));
        assertEquals(8, data.autoCompleteV2("역", 37.56635, 126.9779, 50, 500).size()); // no radius, 100
    }

    @Test
    public void refusedOrEmptyAnswersAndTheMissingKeyGiveNull() throws Exception {
        ArrayList<TMapPOIItem> unknown = await(done -> data.findPOIDetailInfo("9999", done::accept));
        // An unknown id reaches the listener as null, not as an empty list.
        assertNull(unknown);
        assertNull(data.findPoiAreaDataByName("해운대", 5, 1));
        assertTrue(data.autoCompleteV2(" ", 0, 0, -1, 0).isEmpty()); // refused: empty, not null
        // With the key flag cleared, both the blocking and the listener forms answer null; @After
        // clears it anyway and @Before sets the key again for the next test.
        MapUtils.isVerifyApiKey = false;
        assertNull(data.findAllPOI("서울역"));
        assertNull(await(done -> data.findPOIDetailInfo("1013", done::accept)));
    }
}
