/*
 * Checks the controllers that start and stop the mock services, and how the fixed-location screen
 * follows the list of running services. listRunning sets that list, and nextService returns the
 * next started intent. Each click can then be matched to the start (command 1) or stop (command 2)
 * it sent, or to no intent at all.
 */
package app.mock;

import static app.route.saved.FixedScreen.app;
import static app.route.saved.FixedScreen.nextService;
import static com.garritia.privgpslite.Host.allowMock;
import static com.garritia.privgpslite.Host.listRunning;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.route.saved.FixedScreen;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.mock.MockFixedService;
import com.garritia.privgpslite.modules.mock.MockRouteService;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MockServiceControllerTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
        allowMock(true);
    }

    @Test
    public void screenFollowsTheListedService_stopIsSentOnlyWhileListed() {
        // With a saved point and the fixed service listed, the screen opens in state 1, centred on
        // that point, with the joystick button shown.
        ec.saveFixedLatLng(5, 6);
        listRunning(MockFixedService.class);
        FixedScreen screen = FixedScreen.launch();
        assertEquals(1, screen.fragment.state);
        assertEquals(new LatLng(5, 6), screen.fragment.marker.getPosition());
        assertEquals(new LatLng(5, 6), screen.fragment.map.getCameraPosition().target);
        assertTrue(screen.shown(R.id.fab_joystick));

        // While the fixed service is listed, the button sends it a stop.
        screen.click(R.id.fab_service);
        Intent stop = nextService();
        assertEquals(MockFixedService.class.getName(), stop.getComponent().getClassName());
        assertEquals(2, stop.getIntExtra("command", 0));

        // Once nothing is listed, the first click sends a start. The second click sends nothing
        // and leaves the screen in state 2.
        listRunning();
        screen.click(R.id.fab_service);
        assertEquals(1, nextService().getIntExtra("command", 0));
        screen.click(R.id.fab_service);
        assertNull(nextService());
        assertEquals(2, screen.fragment.state);
    }

    @Test
    public void routeController_startsRouteService_andSeesTheFixedOne() {
        // getController hands back the same instance for the same type.
        MockServiceController route = MockServiceController.getController(2);
        assertSame(route, MockServiceController.getController(2));
        route.start(app());
        Intent start = nextService();
        assertEquals(MockRouteService.class.getName(), start.getComponent().getClassName());
        assertEquals(1, start.getIntExtra("command", 0));
        // The start intent targets the route service and carries the start command plus mock type
        // 2.
        assertEquals(2, start.getIntExtra("mock_type", 0));
        // With only the fixed service listed, the route controller reports the other service as
        // running and itself as not running.
        listRunning(MockFixedService.class);
        assertTrue(route.isOtherRunning());
        assertFalse(route.isRunning());
        try {
            MockServiceController.getController(3);
            throw new AssertionError("type 3 accepted");
        } catch (IllegalArgumentException expected) {
            // only fixed (1) and route (2) exist
        }
    }
}
