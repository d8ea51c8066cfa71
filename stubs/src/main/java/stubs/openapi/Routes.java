/*
 * Stand-in for the open API server (part of it): the route searches (routes, routes/pedestrian,
 * routes/prediction, routes/routeSequential30). A route runs straight from the start through the
 * pass points to the end; each leg's length is the haversine distance. Answered as the KML-like
 * XML TMapData reads: POINT placemarks (car S, B1.., E; pedestrian SP, PP1.., EP) between LINE
 * placemarks holding "lon,lat" coordinates.
 */
package stubs.openapi;

import static stubs.openapi.OpenApiServer.Failure;
import static stubs.openapi.OpenApiServer.integer;
import static stubs.openapi.OpenApiServer.number;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {

    private static final double CAR_KMH = 40;
    /** Car speed in the prediction's rush hours (07-10 and 17-20 local time). */
    private static final double RUSH_KMH = 20;
    private static final double WALK_KMH = 4;
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx");

    private Routes() {
    }

    /** routes and routes/pedestrian: form parameters startX/Y, endX/Y, passList "lon,lat_lon,lat" (at most 5). */
    static String form(Map<String, String> q, boolean pedestrian) {
        // searchOption is only range-checked and then dropped, so every option yields the same
        // straight-line route, unlike the real route service, where the option chooses the kind of
        // route searched for (such as recommended, toll-free or shortest).
        integer(q, "searchOption", 0, 0, 100);
        List<double[]> points = new ArrayList<>();
        points.add(new double[] {number(q, "startY"), number(q, "startX")});
        String pass = q.get("passList");
        if (pass != null && !pass.isEmpty()) {
            String[] list = pass.split("_");
            if (list.length > 5) {
                throw new Failure(400, "Bad Request: at most 5 pass points");
            }
            for (String p : list) {
                String[] lonLat = p.split(",");
                points.add(new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])});
            }
        }
        points.add(new double[] {number(q, "endY"), number(q, "endX")});
        return kml(points, pedestrian, pedestrian ? WALK_KMH : CAR_KMH, new LinkedHashMap<>());
    }

    /** routes/routeSequential30: JSON startX/Y, endX/Y and up to 30 viaPoints (viaX, viaY) in order. */
    static String sequential(JSONObject body) throws Exception {
        List<double[]> points = new ArrayList<>();
        points.add(new double[] {body.getDouble("startY"), body.getDouble("startX")});
        JSONArray via = body.getJSONArray("viaPoints");
        if (via.length() > 30) {
            throw new Failure(400, "Bad Request: at most 30 via points");
        }
        for (int i = 0; i < via.length(); i++) {
            JSONObject v = via.getJSONObject(i);
            points.add(new double[] {v.getDouble("viaY"), v.getDouble("viaX")});
        }
        points.add(new double[] {body.getDouble("endY"), body.getDouble("endX")});
        return kml(points, false, CAR_KMH, new LinkedHashMap<>());
    }

    /**
     * routes/prediction: departure, destination, wayPoints.wayPoint; predictionType departure
     * (the route starts at predictionTime) or arrival (it ends then). Slower in rush hours.
     */
    static String prediction(JSONObject info) throws Exception {
        List<double[]> points = new ArrayList<>();
        JSONObject from = info.getJSONObject("departure");
        JSONObject to = info.getJSONObject("destination");
        points.add(new double[] {from.getDouble("lat"), from.getDouble("lon")});
        JSONObject wayPoints = info.optJSONObject("wayPoints");
        if (wayPoints != null) {
            JSONArray list = wayPoints.getJSONArray("wayPoint");
            for (int i = 0; i < list.length(); i++) {
                points.add(new double[] {list.getJSONObject(i).getDouble("lat"), list.getJSONObject(i).getDouble("lon")});
            }
        }
        points.add(new double[] {to.getDouble("lat"), to.getDouble("lon")});
        OffsetDateTime time = OffsetDateTime.parse(info.getString("predictionTime"), TIME);
        String type = info.getString("predictionType");
        if (!type.equals("departure") && !type.equals("arrival")) {
            throw new Failure(400, "Bad Request: predictionType " + type);
        }
        int hour = time.getHour();
        double kmh = (hour >= 7 && hour < 10) || (hour >= 17 && hour < 20) ? RUSH_KMH : CAR_KMH;
        long seconds = Math.round(length(points) / (kmh / 3.6));
        Map<String, Object> extra = new LinkedHashMap<>();
        OffsetDateTime start = type.equals("departure") ? time : time.minusSeconds(seconds);
        extra.put("tmap:departureTime", TIME.format(start));
        extra.put("tmap:arrivalTime", TIME.format(start.plusSeconds(seconds)));
        return kml(points, false, kmh, extra);
    }

    private static double length(List<double[]> points) {
        double metres = 0;
        for (int i = 1; i < points.size(); i++) {
            metres += leg(points, i);
        }
        return metres;
    }

    private static double leg(List<double[]> points, int i) {
        double[] a = points.get(i - 1);
        double[] b = points.get(i);
        return Places.distance(a[0], a[1], b[0], b[1]);
    }

    private static String kml(List<double[]> points, boolean pedestrian, double kmh, Map<String, Object> extra) {
        double metresPerSecond = kmh / 3.6;
        double total = length(points);
        Map<String, Object> doc = new LinkedHashMap<>();
        doc.put("name", pedestrian ? "pedestrian route" : "car route");
        doc.put("tmap:totalDistance", String.valueOf(Math.round(total)));
        doc.put("tmap:totalTime", String.valueOf(Math.round(total / metresPerSecond)));
        doc.putAll(extra);
        List<Object> placemarks = new ArrayList<>();
        int last = points.size() - 1;
        for (int i = 0; i <= last; i++) {
            if (i > 0) {
                double metres = leg(points, i);
                Map<String, Object> line = new LinkedHashMap<>();
                line.put("tmap:index", String.valueOf(placemarks.size()));
                line.put("tmap:nodeType", "LINE");
                line.put("tmap:distance", String.valueOf(Math.round(metres)));
                line.put("tmap:time", String.valueOf(Math.round(metres / metresPerSecond)));
                line.put("LineString", OpenApiServer.map("coordinates", lonLat(points.get(i - 1)) + " " + lonLat(points.get(i))));
                placemarks.add(line);
            }
            String type = i == 0 ? "S" : i == last ? "E" : (pedestrian ? "PP" : "B") + i;
            if (pedestrian && (i == 0 || i == last)) {
                type += "P";
            }
            Map<String, Object> point = new LinkedHashMap<>();
            point.put("tmap:index", String.valueOf(placemarks.size()));
            point.put("tmap:nodeType", "POINT");
            point.put("tmap:pointType", type);
            point.put("Point", OpenApiServer.map("coordinates", lonLat(points.get(i))));
            placemarks.add(point);
        }
        doc.put("Placemark", placemarks);
        return OpenApiServer.xml("kml", " xmlns=\"http://www.opengis.net/kml/2.2\" xmlns:tmap=\"urn:stand-in:tmap\"",
                OpenApiServer.map("Document", doc));
    }

    private static String lonLat(double[] latLon) {
        return latLon[1] + "," + latLon[0];
    }
}
