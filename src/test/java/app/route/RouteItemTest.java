/*
 * Checks that a route written by StoredRoutes reads back through RouteItem.load with coordinates
 * rounded to five decimals, even under a German default locale. It also checks that the step file
 * "1" holds one JSON line per leg, with each step's times chained to the previous one.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.garritia.privgpslite.Host;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

/** The storage round trip: what RouteWriter stores, RouteItem and the replay read back. */
@RunWith(RobolectricTestRunner.class)
public class RouteItemTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
        StoredRoutes.clear();
    }

    @Test
    public void storedRouteReadsBackAtFiveDecimalsInAnyLocale() throws Exception {
        Locale before = Locale.getDefault();
        // German formatting uses a decimal comma, and the round trip must not depend on it; the
        // finally block restores the locale for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            File dir = StoredRoutes.save("1", 36, 0, 1L,
                    new LatLng(48.1234567, 11.7654321), new LatLng(48.13, 11.77), new LatLng(48.14, 11.76));
            RouteItem item = new RouteItem();
            item.name = "1";
            item.load();

            assertFalse(item.loadFailed);
            // 48.1234567 reads back as 48.12346 and 11.7654321 as 11.76543, rounded to five
            // decimals.
            assertEquals(48.12346, item.routeDocument.overviewPath.get(0).latitude, 1e-9);
            assertEquals(11.76543, item.routeDocument.legs.get(0).get(0).get(0).longitude, 1e-9);
            assertEquals(2, item.routeDocument.legs.size());
            // Bounds are rebuilt from the rounded points: north is 48.14, and south is the rounded
            // 48.12346, not 48.1234567.
            assertEquals(48.14, item.routeDocument.bounds.northeast.latitude, 1e-9);
            assertEquals(48.12346, item.routeDocument.bounds.southwest.latitude, 1e-9);

            List<String> steps = Files.readAllLines(new File(dir, "1").toPath());
            // Three points make two legs, one line each.
            assertEquals(2, steps.size());
            JSONObject first = new JSONObject(steps.get(0));
            assertEquals(48.12346, first.getJSONArray("wps").getJSONObject(0).getDouble("lat"), 1e-9);
            JSONObject last = new JSONObject(steps.get(1));
            // Each step starts where the previous one ended, and at speed 36, i.e. 10 m/s, the
            // last step's et equals its edtsp divided by 10.
            assertEquals(first.getDouble("et"), last.getDouble("st"), 1e-6);
            assertEquals(last.getDouble("edtsp") / 10, last.getDouble("et"), 0.01);
        } finally {
            Locale.setDefault(before);
        }
    }
}
