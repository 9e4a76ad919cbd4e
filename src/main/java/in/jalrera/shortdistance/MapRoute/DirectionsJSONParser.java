/*
 * Reads a Directions JSON response into lists of string maps, one list per route. For each route
 * the leg distances and durations are summed as longs, and each step's encoded polyline is decoded
 * straight into the same path list. The two totals go in front only once every leg has been read.
 * A response with no "routes" array gives an empty list, but a route that lacks legs, steps,
 * polylines or values throws JSONException.
 */
package in.jalrera.shortdistance.MapRoute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** One list per route: {distance} and {duration} over its legs, then {lat, lng} for each polyline point. */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        // optJSONArray gives null when the key is absent, and the loop's null check then yields an
        // empty result.
        JSONArray jRoutes = jObject.optJSONArray("routes");
        for (int i = 0; jRoutes != null && i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            HashMap<String, String> distance = new HashMap<>(), duration = new HashMap<>();
            long metres = 0, seconds = 0;
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONObject leg = jLegs.getJSONObject(j);
                metres += leg.getJSONObject("distance").getLong("value");
                seconds += leg.getJSONObject("duration").getLong("value");
                JSONArray jSteps = leg.getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++)
                    decodePoly(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
            }
            distance.put("distance", String.valueOf(metres));
            duration.put("duration", String.valueOf(seconds));
            // The sums are only known after all legs, hence the insert at the front: legs of 100 m
            // and 250 m give distance=350.
            path.addAll(0, List.of(distance, duration));
            routes.add(path);
        }
        return routes;
    }

    /** Encoded polyline format: zig-zag signed deltas of 1e-5 degrees in 5-bit chunks. */
    private static void decodePoly(String encoded, List<HashMap<String, String>> path) {
        // Running totals in units of 1e-5 degrees, reset on each call, so every step's string
        // starts from absolute values rather than from the previous step's last point.
        long[] latLng = new long[2];
        for (int index = 0, n = 0; index < encoded.length(); n++) {
            long result = 0;
            int shift = 0, b;
            do {
                // Each character carries 5 bits after subtracting 63, and a value of 0x20 or more
                // means another chunk follows; a string that ends mid-number makes charAt throw
                // StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63;
                result |= (long) (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Zig-zag decode: an odd result is negative, so 3 gives ~1 = -2, while 4 gives 2.
            latLng[n % 2] += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
            // Even n is a latitude delta and odd n completes a pair, so a trailing unpaired
            // latitude adds no point.
            if (n % 2 == 1) {
                HashMap<String, String> point = new HashMap<>();
                point.put("lat", String.valueOf(latLng[0] / 1e5));
                point.put("lng", String.valueOf(latLng[1] / 1e5));
                path.add(point);
            }
        }
    }
}
