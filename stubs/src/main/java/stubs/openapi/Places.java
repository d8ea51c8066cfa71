/*
 * Stand-in for the open API server (part of it): the place data the stand-in answers from, read
 * from openapi/places.tsv, with the matching, distance and address rules its searches share.
 */
package stubs.openapi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Places {

    static final class Place {
        String id, name, category, city, gu, legalDong, bunji, adminDong, roadName, bldNo;
        double lat, lon;

        String[] categories() {
            return category.split(">");
        }

        String legalArea() {
            return city + " " + gu + " " + legalDong;
        }

        String adminArea() {
            return city + " " + gu + " " + adminDong;
        }

        String jibunAddress() {
            return legalArea() + " " + bunji;
        }

        String roadAddress() {
            return city + " " + gu + " " + roadName + " " + bldNo;
        }

        /** Building or lot number split at '-': "50-1" gives {"50", "1"}, "99" gives {"99", ""}. */
        static String[] split(String no) {
            String[] parts = no.replace("산", "").split("-", 2);
            return new String[] {parts[0], parts.length > 1 ? parts[1] : ""};
        }
    }

    /** A legal or administrative dong with the centre of the places that lie in it. */
    static final class Area {
        final String address;
        final String dong;
        private double sumLat, sumLon;
        private int n;

        Area(String address, String dong) {
            this.address = address;
            this.dong = dong;
        }

        double lat() {
            return Math.round(sumLat / n * 1e6) / 1e6;
        }

        double lon() {
            return Math.round(sumLon / n * 1e6) / 1e6;
        }
    }

    static final List<Place> ALL = load();
    static final Map<String, Area> LEGAL = new LinkedHashMap<>();
    static final Map<String, Area> ADMIN = new LinkedHashMap<>();

    static {
        for (Place p : ALL) {
            add(LEGAL, p.legalArea(), p.legalDong, p);
            add(ADMIN, p.adminArea(), p.adminDong, p);
        }
    }

    private Places() {
    }

    private static void add(Map<String, Area> areas, String address, String dong, Place p) {
        Area a = areas.computeIfAbsent(address, k -> new Area(address, dong));
        a.sumLat += p.lat;
        a.sumLon += p.lon;
        a.n++;
    }

    private static List<Place> load() {
        List<Place> list = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Places.class.getResourceAsStream("/openapi/places.tsv"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\t");
                Place p = new Place();
                p.id = f[0];
                p.name = f[1];
                p.category = f[2];
                p.lat = Double.parseDouble(f[3]);
                p.lon = Double.parseDouble(f[4]);
                p.city = f[5];
                p.gu = f[6];
                p.legalDong = f[7];
                p.bunji = f[8];
                p.adminDong = f[9];
                p.roadName = f[10];
                p.bldNo = f[11];
                list.add(p);
            }
        } catch (Exception e) {
            throw new IllegalStateException("openapi/places.tsv", e);
        }
        return list;
    }

    static Place byId(String id) {
        for (Place p : ALL) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    /** Lower case without white space, so "N 서울 타워" finds "N서울타워". */
    static String norm(String s) {
        return s.replaceAll("\\s+", "").toLowerCase(Locale.ROOT);
    }

    /** Every word of the keyword must occur in the place's name, categories or addresses (only its name if nameOnly). */
    static boolean matches(Place p, String keyword, boolean nameOnly) {
        String hay = norm(nameOnly ? p.name : p.name + p.category + p.jibunAddress() + p.roadAddress() + p.adminDong);
        for (String word : keyword.trim().split("\\s+")) {
            if (!hay.contains(norm(word))) {
                return false;
            }
        }
        return true;
    }

    /** Metres between two WGS84 points, by the haversine formula on a 6371 km sphere. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static Place nearest(double lat, double lon) {
        Place best = null;
        for (Place p : ALL) {
            if (best == null || distance(lat, lon, p.lat, p.lon) < distance(lat, lon, best.lat, best.lon)) {
                best = p;
            }
        }
        return best;
    }
}
