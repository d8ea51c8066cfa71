/*
 * Stand-in for the open API server (part of it): reverse geocoding (geo/reversegeocoding, XML or
 * JSON) and map-label lookup (geo/reverseLabel), from the stand-in's nearest place.
 */
package stubs.openapi;

import static stubs.openapi.OpenApiServer.Failure;
import static stubs.openapi.OpenApiServer.integer;
import static stubs.openapi.OpenApiServer.need;
import static stubs.openapi.OpenApiServer.number;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.openapi.Places.Area;
import stubs.openapi.Places.Place;

final class Geo {

    /** A point farther than this from every place has no address here. */
    private static final double ADDRESS_RANGE_METRES = 3000;
    /** A label is hit when the point lies within this many screen pixels of it. */
    private static final double LABEL_PIXELS = 32;

    private Geo() {
    }

    /**
     * The address of the place nearest to lat/lon. addressType: A00 lot and road address, A01
     * administrative dong, A02 legal dong, A03 road, A04 road with building number, A10 lot,
     * administrative dong and road address (comma-separated). coordYn=Y adds the dong centres and
     * the road address's coordinate.
     */
    static Map<String, Object> address(Map<String, String> q) {
        double lat = number(q, "lat");
        double lon = number(q, "lon");
        String type = need(q, "addressType");
        Place p = Places.nearest(lat, lon);
        double metres = Places.distance(lat, lon, p.lat, p.lon);
        if (metres > ADDRESS_RANGE_METRES) {
            throw new Failure(404, "Not Found: no address near " + lat + "," + lon);
        }
        String full;
        switch (type) {
            case "A00": full = p.jibunAddress() + "," + p.roadAddress(); break;
            case "A01": full = p.adminArea(); break;
            case "A02": full = p.legalArea(); break;
            case "A03": full = p.city + " " + p.gu + " " + p.roadName; break;
            case "A04": full = p.roadAddress(); break;
            case "A10": full = p.jibunAddress() + "," + p.adminArea() + "," + p.roadAddress(); break;
            default: throw new Failure(400, "Bad Request: addressType " + type);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("fullAddress", full);
        m.put("addressType", type);
        m.put("city_do", p.city);
        m.put("gu_gun", p.gu);
        m.put("eup_myun", "");
        m.put("adminDong", p.adminDong);
        m.put("legalDong", p.legalDong);
        m.put("ri", "");
        m.put("bunji", p.bunji);
        m.put("roadName", p.roadName);
        m.put("buildingIndex", p.bldNo);
        m.put("buildingName", p.name);
        m.put("mappingDistance", String.valueOf(Math.round(metres)));
        if ("Y".equals(q.get("coordYn"))) {
            Area admin = Places.ADMIN.get(p.adminArea());
            Area legal = Places.LEGAL.get(p.legalArea());
            m.put("adminDongCoord", coord(admin.lat(), admin.lon()));
            m.put("legalDongCoord", coord(legal.lat(), legal.lon()));
            m.put("roadCoord", coord(p.lat, p.lon));
        }
        return m;
    }

    private static Map<String, Object> coord(double lat, double lon) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("lat", String.valueOf(lat));
        c.put("lon", String.valueOf(lon));
        c.put("latEntr", String.valueOf(lat));
        c.put("lonEntr", String.valueOf(lon));
        return c;
    }

    /**
     * The nearest place's label when it lies within LABEL_PIXELS of the centre at reqLevel (15..19,
     * Web Mercator metres per pixel), else an empty response.
     */
    static String label(Map<String, String> q) {
        double lat = number(q, "centerLat");
        double lon = number(q, "centerLon");
        int level = integer(q, "reqLevel", 16, 15, 19);
        double reach = LABEL_PIXELS * 156543.03392 * Math.cos(Math.toRadians(lat)) / Math.pow(2, level);
        Place p = Places.nearest(lat, lon);
        Map<String, Object> response = new LinkedHashMap<>();
        if (Places.distance(lat, lon, p.lat, p.lon) <= reach) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", p.id);
            info.put("name", p.name);
            info.put("poiLat", String.valueOf(p.lat));
            info.put("poiLon", String.valueOf(p.lon));
            response.put("poiInfo", info);
        }
        return OpenApiServer.xml("response", "", response);
    }
}
