/*
 * Builds test data for the route screens. save turns a list of points into a straight-line
 * RouteDocument, writes its two files through RouteStorage.RouteWriter, and then adds the table
 * row through insertRow. clear wipes both between tests, and onPath measures how a replayed
 * position lies against a path. Every stored route gets moveMode 3.
 */
package app.route;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.db.DatabaseManager;
import app.db.RoutePositionListTypeA;
import app.util.result.MessageHolder;

import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.Gson;

import route.directions.RouteDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Stores a route for a test the way the creation screen saves a flying (straight-line) route: the
 * files "1" and "display" through RouteStorage.RouteWriter, then the `route` row with its positions.
 */
public final class StoredRoutes {
    private StoredRoutes() {}

    /** Points are named "P1", "P2", ... as their addresses. */
    public static File save(String name, int speed, int endMode, long timestamp, LatLng... points) {
        RouteDocument document = new RouteDocument();
        // The extremes start inverted so the first point sets all four, and each later point can
        // only widen them.
        double south = 90, north = -90, west = 180, east = -180;
        for (int i = 0; i < points.length; i++) {
            // Each consecutive pair becomes one leg holding a single two-point segment, so n
            // points give n - 1 legs and one point gives none.
            if (i + 1 < points.length) {
                List<List<LatLng>> leg = new ArrayList<>();
                List<LatLng> segment = new ArrayList<>();
                segment.add(points[i]);
                segment.add(points[i + 1]);
                leg.add(segment);
                document.legs.add(leg);
            }
            document.overviewPath.add(points[i]);
            south = Math.min(south, points[i].latitude);
            north = Math.max(north, points[i].latitude);
            west = Math.min(west, points[i].longitude);
            east = Math.max(east, points[i].longitude);
        }
        document.bounds = new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        // The route's folder is named after the route, under RouteStorage.routeDir.
        File dir = new File(RouteStorage.routeDir, name);
        dir.mkdirs();
        RouteStorage.RouteWriter writer = new RouteStorage.RouteWriter();
        MessageHolder[] results = new MessageHolder[2];
        // Both writers share the results array and a latch of 2; a count of 0 right after the
        // calls shows each finished synchronously and counted down, and both result codes must be
        // 0.
        CountDownLatch latch = new CountDownLatch(2);
        writer.writeRoute(dir, new RouteConfig(speed, 3, endMode), document, results, latch);
        writer.writeDisplay(dir, document, results, latch);
        assertEquals(0, latch.getCount());
        assertEquals(0, results[0].code);
        assertEquals(0, results[1].code);
        // The row is written after the files, in the order the class comment gives for the
        // creation screen.
        insertRow(name, speed, endMode, timestamp, points);
        return dir;
    }

    /** The `route` row alone, as the creation screen writes it after the files. */
    public static void insertRow(String name, int speed, int endMode, long timestamp, LatLng... points) {
        List<RouteDatabasePositionBean> positions = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            RouteDatabasePositionBean position = new RouteDatabasePositionBean();
            // Addresses are P1, P2, ..., so the row text shows which stored point is the start and
            // which the end.
            position.address = "P" + (i + 1);
            position.lat = points[i].latitude;
            position.lng = points[i].longitude;
            positions.add(position);
        }
        SQLiteDatabase db = DatabaseManager.open();
        ContentValues values = new ContentValues(6);
        values.put("routeName", name);
        values.put("speed", speed);
        values.put("endMode", endMode);
        values.put("moveMode", 3);
        values.put("timestamp", timestamp);
        // Positions are stored as one JSON string, serialised with the list type.
        values.put("positions", new Gson().toJson(positions, new RoutePositionListTypeA().getType()));
        db.insert("route", null, values);
        DatabaseManager.close(db);
    }

    /** Empties the `route` table and the routes' folder (both outlive a test in one JVM). */
    public static void clear() {
        SQLiteDatabase db = DatabaseManager.open();
        // Both the table and the route folder are emptied, so files and rows from an earlier test
        // cannot linger.
        db.delete("route", null, null);
        DatabaseManager.close(db);
        c.d.b.a.h.i.ec.deleteRecursively(RouteStorage.routeDir);
    }

    /**
     * Where a position lies against the path: {metres off the path, metres along it to the nearest
     * point}, on a local flat projection.
     */
    public static double[] onPath(double lat, double lng, LatLng... path) {
        double best = Double.MAX_VALUE, along = 0, start = 0;
        // Degrees become metres: 110574 m per degree of latitude, and 111320 × cos(latitude of the
        // first point) per degree of longitude, with one scale for the whole path.
        double kx = 111320 * Math.cos(Math.toRadians(path[0].latitude)), ky = 110574;
        for (int i = 0; i + 1 < path.length; i++) {
            double ax = path[i].longitude * kx, ay = path[i].latitude * ky;
            double dx = path[i + 1].longitude * kx - ax, dy = path[i + 1].latitude * ky - ay;
            double length = Math.hypot(dx, dy);
            // t is the projection of the position onto the segment, clamped to [0, 1] so the
            // nearest point stays between the segment's ends.
            double t = Math.max(0, Math.min(1, ((lng * kx - ax) * dx + (lat * ky - ay) * dy) / (length * length)));
            double off = Math.hypot(ax + t * dx - lng * kx, ay + t * dy - lat * ky);
            // Strict less-than keeps the earlier segment on ties: for position B on A, B, C, both
            // segments are 0 m off, and along stays at AB's length, about 553 m.
            if (off < best) {
                best = off;
                along = start + t * length;
            }
            start += length;
        }
        // With fewer than two points no segment is checked, and the result is {Double.MAX_VALUE,
        // 0}.
        return new double[]{best, along};
    }
}
