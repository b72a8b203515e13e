/*
 * Replays a stored five-point route through MockRouteService and checks the fixes the
 * LocationManager reports. The start helper writes the route name to preferences and sends one
 * start command with mock_type 2. The sample helper then polls the gps provider every 40 ms,
 * idling the main looper between reads, and places each fix on PATH with StoredRoutes.onPath.
 * setUp clears stored routes, resets MockDefaults.routeRunState to 0 and grants mock permission,
 * so each test starts with no routes and the run state at 0.
 */
package com.garritia.privgpslite.modules.mock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import app.mock.MockDefaults;
import app.route.StoredRoutes;
import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** Replay rules of MockRouteService: step lookup along the path, the hold of end mode 0, a start that fails. */
@RunWith(RobolectricTestRunner.class)
public class MockRouteServiceTest {
    /**
     * The five points are about 0.001 degrees apart and alternate a north step with an east step,
     * so any fix can be placed on the polyline in a clear order.
     */
    private static final LatLng[] PATH = {
            new LatLng(10, 20), new LatLng(10.001, 20), new LatLng(10.001, 20.001),
            new LatLng(10.002, 20.001), new LatLng(10.002, 20.002)};

    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        StoredRoutes.clear();
        MockDefaults.routeRunState = 0;
        Host.allowMock(true);
    }

    private MockRouteService start(String routeName) {
        // commit writes the name before returning, so the service can read it during the
        // startCommand that follows.
        ec.editPreferences().putString("route_name", routeName).commit();
        Intent intent = new Intent(app, MockRouteService.class).putExtra("command", 1).putExtra("mock_type", 2);
        return Robolectric.buildService(MockRouteService.class, intent).create().startCommand(0, 1).get();
    }

    private boolean hasTestProviders() {
        return !((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().isEmpty();
    }

    /** Samples the gps test provider for the given time: {metres off the path, metres along it} per fix. */
    private List<double[]> sample(long ms, MockRouteService service) throws InterruptedException {
        List<double[]> fixes = new ArrayList<>();
        long end = System.currentTimeMillis() + ms;
        // Sampling ends early once the service stops itself, so a failed start returns quickly
        // instead of waiting out the full time, and a fix counts only while test providers are
        // registered.
        while (System.currentTimeMillis() < end && !shadowOf(service).isStoppedBySelf()) {
            Thread.sleep(40);
            MainLooper.idle();
            Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (gps != null && hasTestProviders()) {
                fixes.add(StoredRoutes.onPath(gps.getLatitude(), gps.getLongitude(), PATH));
            }
        }
        return fixes;
    }

    @Test
    public void replayWalksEveryStepInOrderAndEndModeStayHoldsTheLastPoint() throws Exception {
        StoredRoutes.save("1", 800, 0, 1L, PATH);
        // By the assertions below, 3.5 s of sampling is long enough for the replay to reach and
        // hold the last point.
        MockRouteService service = start("1");
        List<double[]> fixes = sample(3500, service);

        // Holding the end does not stop the service, and routeRunState has moved from 0 to 1.
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(1, MockDefaults.routeRunState);
        double along = 0;
        // Each fix must lie within 3 m of the path, and its distance along the path may fall back
        // at most 1 m from the previous fix. For example, 120.4 followed by 119.6 passes, while
        // 120.4 followed by 118 fails because 118 < 119.4.
        for (double[] fix : fixes) {
            assertTrue(fix[0] < 3);
            assertTrue(fix[1] >= along - 1);
            along = fix[1];
        }
        // The held fix is the last PATH point with speed and bearing both 0, and the network and
        // fused providers report the same point.
        Location held = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        assertEquals(10.002, held.getLatitude(), 1e-5);
        assertEquals(20.002, held.getLongitude(), 1e-5);
        assertEquals(0, held.getSpeed(), 0);
        assertEquals(0, held.getBearing(), 0);
        assertEquals(10.002, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude(), 1e-5);
        assertEquals(20.002, locationManager.getLastKnownLocation("fused").getLongitude(), 1e-5);
        // onDestroy is called directly because no controller was kept, and it must remove the test
        // providers.
        service.onDestroy();
        assertFalse(hasTestProviders());
    }

    @Test
    public void startWithoutTheRouteFileLeavesTheForegroundAndStops() {
        // Unlike save in the test above, insertRow leaves route "1" without its route file, as the
        // test name has it.
        StoredRoutes.insertRow("1", 50, 0, 1L, PATH);
        MockRouteService service = start("1");

        // The failed start must leave the foreground, stop itself, register no providers and post
        // no gps fix.
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertFalse(hasTestProviders());
        assertNull(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
