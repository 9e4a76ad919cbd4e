// Stand-in for the Directions web service: each leg is the straight line between its points.
package directions;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DirectionsServer {
    private final HttpServer server;
    public final String url;

    public DirectionsServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer(exchange.getRequestURI().getQuery()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() { server.stop(0); }

    static String answer(String query) {
        double[] from = point(query, "origin"), to = point(query, "destination");
        // Only numeric lat,lng pairs within range are read; the real service also accepts place
        // names.
        if (from == null || to == null)
            return "{\"status\":\"INVALID_REQUEST\",\"routes\":[]}";
        double a = Math.pow(Math.sin(Math.toRadians(to[0] - from[0]) / 2), 2) + Math.cos(Math.toRadians(from[0]))
                * Math.cos(Math.toRadians(to[0])) * Math.pow(Math.sin(Math.toRadians(to[1] - from[1]) / 2), 2);
        long metres = Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
        StringBuilder line = new StringBuilder();
        long[] e5 = {Math.round(from[0] * 1e5), Math.round(from[1] * 1e5), Math.round(to[0] * 1e5), Math.round(to[1] * 1e5)};
        for (int i = 0; i < 4; i++)
            encode(line, e5[i] - (i < 2 ? 0 : e5[i - 2]));
        // Duration is metres divided by ten, a fixed 10 m/s, and each answer has exactly one
        // route, leg and step.
        return String.format(Locale.ROOT, """
                {"status":"OK","routes":[{"legs":[{"distance":{"value":%d},"duration":{"value":%d},\
                "steps":[{"polyline":{"points":"%s"}}]}]}]}""", metres, Math.round(metres / 10.0), line.toString().replace("\\", "\\\\"));
    }

    private static double[] point(String query, String name) {
        try {
            Matcher m = Pattern.compile("(?:^|&)" + name + "=([^&,]+),([^&,]+)(?:&|$)").matcher(query);
            double[] p = {Double.parseDouble(m.find() ? m.group(1) : ""), Double.parseDouble(m.group(2))};
            return Math.abs(p[0]) <= 90 && Math.abs(p[1]) <= 180 ? p : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Encoded polyline format: zig-zag sign, then 5-bit chunks from 63. */
    private static void encode(StringBuilder out, long value) {
        for (value = value < 0 ? ~(value << 1) : value << 1; value >= 0x20; value >>= 5)
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
        out.append((char) (value + 63));
    }
}
