/*
 * Drives MockFixedService under Robolectric through two starts that both end with the service out
 * of the foreground and stopped by itself: one with no point stored, and one with mock locations
 * refused. setUp creates the service from a start intent with command 1 and mock_type 1, but it
 * leaves startCommand to each test so the test can change stored values or the mock permission
 * first. The checks also read the test-provider list from the Host.ShadowTestProviders shadow of
 * the LocationManager to see whether providers were added or removed.
 */
package com.garritia.privgpslite.modules.mock;

import static app.route.saved.FixedScreen.app;
import static com.garritia.privgpslite.Host.allowMock;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

/** Start without a saved point or while not the mock-location app, and the system's restart of the sticky service. */
@RunWith(RobolectricTestRunner.class)
public class MockFixedServiceTest {
    private ServiceController<MockFixedService> service;
    private LocationManager locationManager;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Mock permission is granted by default, and the second test turns it off before it starts
        // the service.
        allowMock(true);
        locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Intent start = new Intent(app(), MockFixedService.class).putExtra("command", 1).putExtra("mock_type", 1);
        // create() runs only onCreate, so nothing stored or refused has been acted on until a test
        // sends its own start command.
        service = Robolectric.buildService(MockFixedService.class, start).create();
    }

    @After
    public void tearDown() {
        // The first test destroys the service itself and sets the field to null, so this guard
        // prevents a second destroy.
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void startWithoutPoint_goesForegroundThenStops_restartRebuildsFromSavedPoint() throws Exception {
        // Nothing has been passed to ec.saveFixedLatLng yet, so this start should show
        // notification id 1, then leave the foreground and stop with no test providers left.
        service.startCommand(0, 1);
        assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().isEmpty());

        ec.saveFixedLatLng(5, 6);
        // A null intent is what the system passes when it restarts a sticky service, and the
        // service must still return START_STICKY and pick up the 5, 6 passed just before.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 2));
        // The fix can arrive after onStartCommand returns, so the test polls until the network
        // provider reports exactly 5, 6.
        waitFor(() -> {
            Location fix = locationManager.getLastKnownLocation("network");
            return fix != null && fix.getLatitude() == 5 && fix.getLongitude() == 6;
        });
        // Three test providers are expected, and the network one checked above is among them.
        assertEquals(3, ((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().size());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification());

        service.destroy();
        // Destroying the service must remove every test provider it added.
        assertTrue(((Host.ShadowTestProviders) Shadow.extract(locationManager)).getTestProviders().isEmpty());
        service = null;
    }

    @Test
    public void startWhileNotTheMockApp_stopsInsteadOfCrashing() {
        allowMock(false);
        ec.saveFixedLatLng(5, 6);
        service.startCommand(0, 1);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        // The refused start writes 0 under running_mock_type, and a result of -1 would mean the
        // key was never written.
        assertEquals(0, ec.getPreferences().getInt("running_mock_type", -1));
    }
}
