/*
 * Stand-in for the open API server (part of it): the POI searches (pois, pois/search/around,
 * pois/{id}, poi/findPoiAreaDataByName, poi/autoComplete, poi/autoCompleteV2), answered from the
 * stand-in's places in the JSON or XML shapes TMapData reads.
 */
package stubs.openapi;

import static stubs.openapi.OpenApiServer.Failure;
import static stubs.openapi.OpenApiServer.integer;
import static stubs.openapi.OpenApiServer.map;
import static stubs.openapi.OpenApiServer.need;
import static stubs.openapi.OpenApiServer.number;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.openapi.Places.Area;
import stubs.openapi.Places.Place;

final class Search {

    /** A matching place and its distance in metres from the request's centre (NaN without one). */
    private static final class Hit {
        final Place place;
        final double metres;
        final int rank;

        Hit(Place place, double metres, int rank) {
            this.place = place;
            this.metres = metres;
            this.rank = rank;
        }
    }

    private static final Comparator<Hit> ORDER =
            Comparator.<Hit>comparingInt(h -> h.rank).thenComparingDouble(h -> Double.isNaN(h.metres) ? 0 : h.metres);

    private Search() {
    }

    /**
     * Keyword search: places whose name, categories or address hold every word (with
     * searchType=name, whose name does), names holding the whole keyword first. With
     * centerLat/centerLon (searchtypCd=R) only places within the radius, nearest first.
     */
    static Map<String, Object> pois(Map<String, String> q) {
        String keyword = need(q, "searchKeyword");
        boolean around = q.containsKey("centerLat");
        boolean byName = "name".equals(q.get("searchType"));
        double limit = around ? radius(q) : Double.POSITIVE_INFINITY;
        List<Hit> hits = new ArrayList<>();
        for (Place p : Places.ALL) {
            double metres = around ? Places.distance(number(q, "centerLat"), number(q, "centerLon"), p.lat, p.lon) : Double.NaN;
            if (Places.matches(p, keyword, byName) && !(metres > limit)) {
                int rank = around || Places.norm(p.name).contains(Places.norm(keyword)) ? 0 : 1;
                hits.add(new Hit(p, metres, rank));
            }
        }
        return page(hits, q);
    }

    /** Around search by category (searchType=name): any of the ';'-separated categories, nearest first. */
    static Map<String, Object> around(Map<String, String> q) {
        String[] categories = need(q, "categories").split(";");
        double lat = number(q, "centerLat");
        double lon = number(q, "centerLon");
        double limit = radius(q);
        List<Hit> hits = new ArrayList<>();
        for (Place p : Places.ALL) {
            double metres = Places.distance(lat, lon, p.lat, p.lon);
            for (String c : categories) {
                if (!c.trim().isEmpty() && Places.norm(p.category + p.name).contains(Places.norm(c)) && metres <= limit) {
                    hits.add(new Hit(p, metres, 0));
                    break;
                }
            }
        }
        return page(hits, q);
    }

    /** pois/{id}: one place's details; evChargers is an array, the shape TMapData reads. */
    static Map<String, Object> detail(String id) {
        Place p = Places.byId(id);
        if (p == null) {
            throw new Failure(404, "Not Found: no POI " + id);
        }
        String[] c = p.categories();
        String[] lot = Place.split(p.bunji);
        String[] bld = Place.split(p.bldNo);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("viewId", p.id);
        m.put("pkey", p.id + "0");
        m.put("navSeq", "0");
        m.put("name", p.name);
        m.put("bizCatName", c[c.length - 1]);
        m.put("address", p.legalArea());
        m.put("firstNo", lot[0]);
        m.put("secondNo", lot[1]);
        m.put("mlClass", p.bunji.startsWith("산") ? "2" : "1");
        m.put("lcdName", p.city);
        m.put("mcdName", p.gu);
        m.put("scdName", p.legalDong);
        m.put("bldAddr", p.roadAddress());
        m.put("roadScdName", p.legalDong);
        m.put("roadName", p.roadName);
        m.put("bldNo1", bld[0]);
        m.put("bldNo2", bld[1]);
        m.put("lat", String.valueOf(p.lat));
        m.put("lon", String.valueOf(p.lon));
        m.put("frontLat", String.valueOf(p.lat));
        m.put("frontLon", String.valueOf(p.lon));
        m.put("evChargers", new ArrayList<>());
        return map("poiDetailInfo", m);
    }

    /** Legal and administrative dongs whose address holds the text, with the centre of their places. */
    static Map<String, Object> areas(Map<String, String> q) {
        String text = Places.norm(need(q, "area_dong"));
        int count = integer(q, "count", 20, 1, 200);
        int page = integer(q, "page", 1, 1, 200);
        Map<String, Area> found = new LinkedHashMap<>();
        List<Area> all = new ArrayList<>(Places.LEGAL.values());
        all.addAll(Places.ADMIN.values());
        for (Area a : all) {
            if (Places.norm(a.address).contains(text)) {
                found.putIfAbsent(a.address, a);
            }
        }
        List<Area> list = new ArrayList<>(found.values());
        list.sort(Comparator.comparingInt(a -> Places.norm(a.dong).equals(text) ? 0 : 1));
        List<Object> dongs = new ArrayList<>();
        for (Area a : slice(list, count, page)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("address", a.address);
            d.put("resLat", String.valueOf(a.lat()));
            d.put("resLon", String.valueOf(a.lon()));
            dongs.add(d);
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalCount", String.valueOf(list.size()));
        info.put("count", String.valueOf(dongs.size()));
        info.put("page", String.valueOf(page));
        info.put("dongInfo", dongs);
        return map("findPoiAreaDataByNameInfo", info);
    }

    /** XML suggestions: names holding the keyword, those starting with it first, at most 10. */
    static String autoComplete(Map<String, String> q) {
        List<Object> suggestions = new ArrayList<>();
        for (Hit h : names(q, Double.NaN, Double.NaN, Double.POSITIVE_INFINITY)) {
            if (suggestions.size() < 10) {
                suggestions.add(map("keyword", h.place.name));
            }
        }
        return OpenApiServer.xml("response", "", map("suggestions", suggestions));
    }

    /**
     * JSON suggestions: as autoComplete, and with a centre only places within radius km (0: no
     * limit), nearer first among equals; numResults (1..100, default 10) of them.
     */
    static Map<String, Object> autoCompleteV2(Map<String, String> q) {
        boolean centred = q.containsKey("centerLat");
        double lat = centred ? number(q, "centerLat") : Double.NaN;
        double lon = centred ? number(q, "centerLon") : Double.NaN;
        int km = integer(q, "radius", 0, 0, 33);
        int count = integer(q, "numResults", 10, 1, 100);
        List<Object> suggestions = new ArrayList<>();
        for (Hit h : slice(names(q, lat, lon, km == 0 ? Double.POSITIVE_INFINITY : km * 1000.0), count, 1)) {
            Place p = h.place;
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("poi_id", p.id);
            s.put("pkey", p.id + "0");
            s.put("keyword", p.name);
            s.put("full_address", p.roadAddress());
            s.put("full_address_jibun", p.jibunAddress());
            s.put("cate_name", p.categories()[p.categories().length - 1]);
            Map<String, Object> coordinates = new LinkedHashMap<>();
            coordinates.put("lat", String.valueOf(p.lat));
            coordinates.put("lon", String.valueOf(p.lon));
            s.put("coordinates", coordinates);
            suggestions.add(s);
        }
        return map("response", map("suggestions", suggestions));
    }

    private static List<Hit> names(Map<String, String> q, double lat, double lon, double limit) {
        String keyword = Places.norm(need(q, "searchKeyword"));
        List<Hit> hits = new ArrayList<>();
        for (Place p : Places.ALL) {
            String name = Places.norm(p.name);
            double metres = Double.isNaN(lat) ? Double.NaN : Places.distance(lat, lon, p.lat, p.lon);
            if (name.contains(keyword) && !(metres > limit)) {
                hits.add(new Hit(p, metres, name.startsWith(keyword) ? 0 : 1));
            }
        }
        hits.sort(ORDER);
        return hits;
    }

    /** radius in km (0..33): absent means 1 km, 0 means no limit. Returned in metres. */
    private static double radius(Map<String, String> q) {
        int km = integer(q, "radius", 1, 0, 33);
        return km == 0 ? Double.POSITIVE_INFINITY : km * 1000.0;
    }

    /** count (1..200, default 20) results of the given page (1..200). */
    private static Map<String, Object> page(List<Hit> hits, Map<String, String> q) {
        int count = integer(q, "count", 20, 1, 200);
        int page = integer(q, "page", 1, 1, 200);
        hits.sort(ORDER);
        List<Object> pois = new ArrayList<>();
        for (Hit h : slice(hits, count, page)) {
            pois.add(poi(h.place, h.metres));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("totalCount", String.valueOf(hits.size()));
        info.put("count", String.valueOf(pois.size()));
        info.put("page", String.valueOf(page));
        info.put("pois", map("poi", pois));
        return map("searchPoiInfo", info);
    }

    private static <T> List<T> slice(List<T> list, int count, int page) {
        int from = (page - 1) * count;
        return from >= list.size() ? Collections.emptyList() : list.subList(from, Math.min(list.size(), from + count));
    }

    private static Map<String, Object> poi(Place p, double metres) {
        String[] c = p.categories();
        String[] lot = Place.split(p.bunji);
        String[] bld = Place.split(p.bldNo);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("pkey", p.id + "0");
        m.put("navSeq", "0");
        m.put("collectionType", "poi");
        m.put("name", p.name);
        m.put("frontLat", String.valueOf(p.lat));
        m.put("frontLon", String.valueOf(p.lon));
        m.put("noorLat", String.valueOf(p.lat));
        m.put("noorLon", String.valueOf(p.lon));
        m.put("upperAddrName", p.city);
        m.put("middleAddrName", p.gu);
        m.put("lowerAddrName", p.legalDong);
        m.put("detailAddrName", "");
        m.put("mlClass", p.bunji.startsWith("산") ? "2" : "1");
        m.put("firstNo", lot[0]);
        m.put("secondNo", lot[1]);
        m.put("roadName", p.roadName);
        m.put("firstBuildNo", bld[0]);
        m.put("secondBuildNo", bld[1]);
        m.put("radius", Double.isNaN(metres) ? "0.0" : String.format(Locale.ROOT, "%.2f", metres / 1000));
        m.put("upperBizName", c[0]);
        m.put("middleBizName", c.length > 1 ? c[1] : "");
        m.put("lowerBizName", c.length > 2 ? c[2] : "");
        m.put("detailBizName", "");
        Map<String, Object> road = new LinkedHashMap<>();
        road.put("centerLat", String.valueOf(p.lat));
        road.put("centerLon", String.valueOf(p.lon));
        road.put("frontLat", String.valueOf(p.lat));
        road.put("frontLon", String.valueOf(p.lon));
        road.put("roadName", p.roadName);
        road.put("bldNo1", bld[0]);
        road.put("bldNo2", bld[1]);
        road.put("fullAddressRoad", p.roadAddress());
        List<Object> roads = new ArrayList<>();
        roads.add(road);
        m.put("newAddressList", map("newAddress", roads));
        return m;
    }
}
