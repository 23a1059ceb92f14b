// Stand-in for the app's backend and Google's web map APIs: place search, place details and directions.
package standin;

import standin.StandIn.Reply;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The three Google web calls, answered in Google's shapes over the seed's places. Routes are the
 * straight line between the two points; distances are great-circle distances.
 */
final class Maps {

    private Maps() {
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** GET place/autocomplete/json?input=: the places whose description holds the input (up to 5, as Google gives). */
    static Reply autocomplete(List<Backend.Place> places, Map<String, String> params) {
        String input = Backend.text(params, "input").toLowerCase(Locale.ROOT);
        List<Object> predictions = new ArrayList<>();
        for (Backend.Place place : places) {
            // Matches only a case-insensitive substring of the seed descriptions and returns just
            // description and place_id, while Google matches predictively and adds fields such as
            // terms, types and matched_substrings.
            if (predictions.size() < 5 && place.description.toLowerCase(Locale.ROOT).contains(input)) {
                predictions.add(Backend.map("description", place.description, "place_id", place.id));
            }
        }
        return Reply.json(200, Backend.map("predictions", predictions, "status", predictions.isEmpty() ? "ZERO_RESULTS" : "OK"));
    }

    /** GET place/details/json?placeid=: the place's address and location. */
    static Reply details(List<Backend.Place> places, Map<String, String> params) {
        String id = Backend.text(params, "placeid");
        for (Backend.Place place : places) {
            if (place.id.equals(id)) {
                Object location = Backend.map("lat", place.lat, "lng", place.lng);
                return Reply.json(200, Backend.map(
                        "result", Backend.map("place_id", place.id, "formatted_address", place.formatted_address,
                                "geometry", Backend.map("location", location)),
                        "status", "OK"));
            }
        }
        return Reply.json(200, Backend.map("status", id.isEmpty() ? "INVALID_REQUEST" : "NOT_FOUND"));
    }

    /** GET directions/json?origin=lat,lng&destination=lat,lng: one route, one leg, one step. */
    static Reply directions(Map<String, String> params, double cityKmh) {
        // A missing origin or destination, or one given as an address or place ID rather than
        // "lat,lng", gives NOT_FOUND here, whereas Google geocodes addresses and answers a missing
        // parameter with INVALID_REQUEST.
        double[] from = point(params.get("origin"));
        double[] to = point(params.get("destination"));
        if (from == null || to == null) {
            return Reply.json(200, Backend.map("routes", new ArrayList<Object>(), "status", "NOT_FOUND"));
        }
        List<double[]> line = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
            line.add(new double[]{from[0] + (to[0] - from[0]) * i / 4, from[1] + (to[1] - from[1]) * i / 4});
        }
        double km = km(from[0], from[1], to[0], to[1]);
        // Duration is the straight-line distance at one fixed city speed, at least one minute,
        // with no road or traffic data; travel_mode is DRIVING whatever mode the request asks for.
        long minutes = Math.max(1, Math.round(km / cityKmh * 60));
        Object distance = Backend.map("text", km < 1 ? Math.round(km * 1000) + " m" : String.format(Locale.US, "%.1f km", km), "value", Math.round(km * 1000));
        Object duration = Backend.map("text", minutes == 1 ? "1 min" : minutes + " mins", "value", minutes * 60);
        Object start = Backend.map("lat", from[0], "lng", from[1]);
        Object end = Backend.map("lat", to[0], "lng", to[1]);
        String points = encode(line);
        Object step = Backend.map("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "polyline", Backend.map("points", points), "travel_mode", "DRIVING");
        Object leg = Backend.map("distance", distance, "duration", duration, "start_location", start,
                "end_location", end, "steps", Collections.singletonList(step));
        Object route = Backend.map("summary", "", "legs", Collections.singletonList(leg),
                "overview_polyline", Backend.map("points", points));
        return Reply.json(200, Backend.map("routes", Collections.singletonList(route), "status", "OK"));
    }

    /** "lat,lng" to {lat, lng}, or null. */
    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Google's encoded polyline: per point the lat and lng deltas in 1e-5 degrees, zig-zag, 5-bit chunks + 63. */
    static String encode(List<double[]> points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(out, lat - lastLat);
            encodeValue(out, lng - lastLng);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(StringBuilder out, long value) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1F)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
