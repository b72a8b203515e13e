/*
 * Stand-in for the Google Maps Directions web service (maps.googleapis.com/maps/api/directions/json).
 * A small HTTP server on the loopback interface, started by the launcher and by the tests that need
 * it. It answers GET <base>json?origin=..&destination=..&waypoints=..&mode=.. in the Directions JSON
 * shape that route.directions.DirectionsParser reads: one leg per pair of consecutive points, each
 * with one straight step, encoded polylines, distances (great circle) and durations (from the mode's
 * speed), bounds, status OK; status INVALID_REQUEST for a malformed query. No network, no API key.
 */
package stubs.directions;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class DirectionsServer {

    /** System property that route.directions.DirectionsService reads its base URL from. */
    public static final String BASE_URL_PROPERTY = "directions.base_url";

    /** Path of the base URL; requests go to BASE_PATH + "json". */
    public static final String BASE_PATH = "/maps/api/directions/";

    private static final double EARTH_RADIUS_M = 6371009.0;

    private static ServerSocket serverSocket;
    private static ExecutorService workers;
    private static int lastPort;
    private static String baseUrl;

    private DirectionsServer() {
    }

    /**
     * Starts the server once per JVM (later calls return the running one), sets the system property
     * {@value #BASE_URL_PROPERTY} and returns the base URL
     * {@code http://127.0.0.1:<port>/maps/api/directions/}. After {@link #stop()}, a new start tries
     * the same port first, so a base URL already read stays valid.
     */
    public static synchronized String start() {
        if (serverSocket == null) {
            ServerSocket socket;
            try {
                socket = bind(lastPort);
            } catch (IOException e) {
                if (lastPort == 0) {
                    throw new IllegalStateException("directions stand-in server cannot bind", e);
                }
                try {
                    socket = bind(0);
                } catch (IOException e2) {
                    throw new IllegalStateException("directions stand-in server cannot bind", e2);
                }
            }
            serverSocket = socket;
            lastPort = socket.getLocalPort();
            baseUrl = "http://127.0.0.1:" + lastPort + BASE_PATH;
            workers = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "directions-stand-in-worker");
                thread.setDaemon(true);
                return thread;
            });
            final ServerSocket acceptSocket = socket;
            final ExecutorService pool = workers;
            Thread acceptor = new Thread(() -> acceptLoop(acceptSocket, pool), "directions-stand-in-" + lastPort);
            acceptor.setDaemon(true);
            acceptor.start();
        }
        System.setProperty(BASE_URL_PROPERTY, baseUrl);
        return baseUrl;
    }

    /** Stops the server (requests then fail to connect). The system property is left as it is. */
    public static synchronized void stop() {
        if (serverSocket == null) {
            return;
        }
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
        serverSocket = null;
        workers = null;
    }

    private static ServerSocket bind(int port) throws IOException {
        ServerSocket socket = new ServerSocket();
        socket.setReuseAddress(true);
        try {
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }

    private static void acceptLoop(ServerSocket socket, ExecutorService pool) {
        while (!socket.isClosed()) {
            final Socket client;
            try {
                client = socket.accept();
            } catch (IOException e) {
                // closed by stop()
                return;
            }
            try {
                pool.execute(() -> serve(client));
            } catch (RuntimeException rejected) {
                closeQuietly(client);
                return;
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    private static void serve(Socket client) {
        try {
            client.setSoTimeout(15000);
            InputStream in = client.getInputStream();
            OutputStream out = new BufferedOutputStream(client.getOutputStream());
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                return;
            }
            // Skip the headers; a GET carries no body.
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                // ignored
            }
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                respond(out, 400, "Bad Request", "text/plain", "bad request line");
                return;
            }
            String method = parts[0];
            String target = parts[1];
            // absolute-form request target: drop scheme and authority
            if (target.startsWith("http://") || target.startsWith("https://")) {
                int pathStart = target.indexOf('/', target.indexOf("//") + 2);
                target = pathStart < 0 ? "/" : target.substring(pathStart);
            }
            int queryStart = target.indexOf('?');
            String path = queryStart < 0 ? target : target.substring(0, queryStart);
            String query = queryStart < 0 ? "" : target.substring(queryStart + 1);
            if (!(BASE_PATH + "json").equals(path)) {
                respond(out, 404, "Not Found", "text/plain", "not found");
                return;
            }
            if (!"GET".equals(method)) {
                respond(out, 405, "Method Not Allowed", "text/plain", "method not allowed");
                return;
            }
            respond(out, 200, "OK", "application/json; charset=UTF-8", directions(query));
        } catch (IOException e) {
            // client went away
        } finally {
            closeQuietly(client);
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                line.write(c);
            }
            if (line.size() > 65536) {
                throw new IOException("line too long");
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void respond(OutputStream out, int code, String reason, String contentType, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + contentType + "\r\n"
                + "Content-Length: " + bytes.length + "\r\n"
                + "Connection: close\r\n"
                + "\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    // ------------------------------------------------------------------ Directions

    /** The Directions JSON for a query string (without the '?'). */
    private static String directions(String query) {
        Map<String, String> params;
        try {
            params = parseQuery(query);
        } catch (IllegalArgumentException e) {
            return invalidRequest();
        }
        // Origin and destination must be "lat,lng" coordinates; where the Directions service would
        // geocode an address or place ID, this code answers INVALID_REQUEST.
        double[] origin = parsePoint(params.get("origin"));
        double[] destination = parsePoint(params.get("destination"));
        if (origin == null || destination == null) {
            return invalidRequest();
        }
        String mode = params.get("mode");
        if (mode == null || mode.isEmpty()) {
            mode = "driving";
        }
        double speedKmh;
        String travelMode;
        // Unlike the service, this also takes "cycling" for "bicycling", and answers "transit",
        // which the service supports, with INVALID_REQUEST like any unknown mode; each leg's
        // duration comes only from the fixed speed chosen here, with no road or traffic data.
        switch (mode.toLowerCase(Locale.ROOT)) {
            case "walking":
                speedKmh = 5;
                travelMode = "WALKING";
                break;
            case "cycling":
            case "bicycling":
                speedKmh = 15;
                travelMode = "BICYCLING";
                break;
            case "driving":
                speedKmh = 50;
                travelMode = "DRIVING";
                break;
            default:
                return invalidRequest();
        }
        List<double[]> points = new ArrayList<>();
        points.add(origin);
        String waypoints = params.get("waypoints");
        if (waypoints != null && !waypoints.isEmpty()) {
            // Each waypoint must also be a plain "lat,lng" pair; the service's addresses, place
            // IDs, "via:" prefixes and a leading "optimize:true" all fail parsePoint and give
            // INVALID_REQUEST, so waypoints are never reordered.
            for (String waypoint : waypoints.split("\\|", -1)) {
                double[] point = parsePoint(waypoint);
                if (point == null) {
                    return invalidRequest();
                }
                points.add(point);
            }
        }
        points.add(destination);
        // The service can answer ZERO_RESULTS when no route exists; this always answers OK once
        // the points parse, even between points no road joins.
        return route(points, speedKmh / 3.6, travelMode);
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!params.containsKey(name)) {
                params.put(name, value);
            }
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** "lat,lng" → {lat, lng}; null when malformed or out of range. */
    private static double[] parsePoint(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",", -1);
        if (parts.length != 2) {
            return null;
        }
        double lat;
        double lng;
        try {
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (Double.isNaN(lat) || Double.isNaN(lng) || Math.abs(lat) > 90 || Math.abs(lng) > 180) {
            return null;
        }
        return new double[]{lat, lng};
    }

    private static String invalidRequest() {
        return "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
    }

    private static String route(List<double[]> points, double speedMps, String travelMode) {
        double south = Double.POSITIVE_INFINITY;
        double north = Double.NEGATIVE_INFINITY;
        double west = Double.POSITIVE_INFINITY;
        double east = Double.NEGATIVE_INFINITY;
        for (double[] p : points) {
            south = Math.min(south, p[0]);
            north = Math.max(north, p[0]);
            west = Math.min(west, p[1]);
            east = Math.max(east, p[1]);
        }

        StringBuilder json = new StringBuilder(512 + points.size() * 400);
        json.append("{\"routes\":[{");
        json.append("\"bounds\":{\"northeast\":");
        location(json, north, east);
        json.append(",\"southwest\":");
        location(json, south, west);
        json.append("},\"copyrights\":\"\",\"legs\":[");
        for (int k = 0; k + 1 < points.size(); k++) {
            double[] start = points.get(k);
            double[] end = points.get(k + 1);
            long meters = Math.round(distanceMeters(start, end));
            long seconds = Math.round(meters / speedMps);
            String polyline = encode(start, end);
            if (k > 0) {
                json.append(',');
            }
            json.append('{');
            distanceAndDuration(json, meters, seconds);
            json.append(",\"end_address\":\"\",\"end_location\":");
            location(json, end[0], end[1]);
            json.append(",\"start_address\":\"\",\"start_location\":");
            location(json, start[0], start[1]);
            json.append(",\"steps\":[{");
            distanceAndDuration(json, meters, seconds);
            json.append(",\"end_location\":");
            location(json, end[0], end[1]);
            json.append(",\"html_instructions\":\"\",\"polyline\":{\"points\":");
            string(json, polyline);
            json.append("},\"start_location\":");
            location(json, start[0], start[1]);
            json.append(",\"travel_mode\":\"").append(travelMode).append("\"}]");
            json.append(",\"traffic_speed_entry\":[],\"via_waypoint\":[]}");
        }
        json.append("],\"overview_polyline\":{\"points\":");
        string(json, encode(points.toArray(new double[0][])));
        json.append("},\"summary\":\"\",\"warnings\":[],\"waypoint_order\":[");
        for (int i = 0; i + 2 < points.size(); i++) {
            if (i > 0) {
                json.append(',');
            }
            json.append(i);
        }
        json.append("]}],\"status\":\"OK\"}");
        return json.toString();
    }

    private static void location(StringBuilder json, double lat, double lng) {
        json.append("{\"lat\":").append(lat).append(",\"lng\":").append(lng).append('}');
    }

    private static void distanceAndDuration(StringBuilder json, long meters, long seconds) {
        json.append("\"distance\":{\"text\":");
        string(json, distanceText(meters));
        json.append(",\"value\":").append(meters).append("},\"duration\":{\"text\":");
        string(json, durationText(seconds));
        json.append(",\"value\":").append(seconds).append('}');
    }

    private static void string(StringBuilder json, String text) {
        json.append(JSONObject.quote(text));
    }

    /**
     * Distance and duration text are always metric and English: the service's units and language
     * parameters are parsed into the map but never read.
     */
    private static String distanceText(long meters) {
        if (meters < 1000) {
            return meters + " m";
        }
        return String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
    }

    private static String durationText(long seconds) {
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " min" : " mins");
        }
        long hours = minutes / 60;
        long rest = minutes % 60;
        String text = hours + (hours == 1 ? " hour" : " hours");
        if (rest > 0) {
            text += " " + rest + (rest == 1 ? " min" : " mins");
        }
        return text;
    }

    /** Great-circle (haversine) distance in meters. */
    private static double distanceMeters(double[] from, double[] to) {
        double lat1 = Math.toRadians(from[0]);
        double lat2 = Math.toRadians(to[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(to[1] - from[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    /**
     * Encoded polyline of the points (1e-5 degrees): absolute coordinates are rounded first and
     * their differences encoded, so the same point always decodes to the same value.
     */
    private static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long prevLat = 0;
        long prevLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5);
            long lng = Math.round(p[1] * 1e5);
            encodeValue(out, lat - prevLat);
            encodeValue(out, lng - prevLng);
            prevLat = lat;
            prevLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(StringBuilder out, long value) {
        long v = value < 0 ? ~(value << 1) : (value << 1);
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
