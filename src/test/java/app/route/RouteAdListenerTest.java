/*
 * Drives the gate in front of starting a stored route from the map screen. setUp saves one route
 * and launches the screen at premium state 2. It then opens the route section from the drawer,
 * waits until the route fragment has that route's document, and selects it. tapStart presses the
 * service button and returns the newest dialog. assertRunning checks three signs of a started
 * route: the fragment's running name, the stored mock route name and a started route service
 * intent.
 */
package app.route;

import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import app.map.AdOpenedListener;
import app.map.MapAdManager;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.mock.MockRouteService;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The route start gate, from the main screen's route mode with one stored route selected. */
@RunWith(RobolectricTestRunner.class)
public class RouteAdListenerTest {
    private static final long DAY = 86400000L;
    private MapsActivity maps;
    private RouteFragment route;

    @Before
    public void setUp() throws Exception {
        Host.install();
        Host.allowMock(true);
        // A two-point route named Walk is saved before launch so that the route fragment lists it.
        StoredRoutes.save("Walk", 10, 0, System.currentTimeMillis(), new LatLng(1, 1), new LatLng(1.01, 1.01));
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> maps.getPresenter().premiumState == 2);
        maps.navigationView.getMenu().performIdentifierAction(R.id.menu_route, 0);
        // The chain waits for the fragment, its adapter, the route and its document in turn,
        // assigning route along the way.
        waitFor(() -> (route = (RouteFragment) maps.getSupportFragmentManager().findFragmentByTag("RouteFragment")) != null
                && route.routeAdapter != null && route.routeAdapter.findRoute("Walk") != null
                && route.routeAdapter.findRoute("Walk").routeDocument != null);
        route.selectedRouteName = "Walk";
    }

    private Dialog tapStart() {
        route.getView().findViewById(R.id.fab_service).performClick();
        MainLooper.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void assertRunning() {
        assertEquals("Walk", route.runningRouteName);
        assertEquals("Walk", ec.getMockRouteName());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices().stream()
                .anyMatch(i -> MockRouteService.class.getName().equals(i.getComponent().getClassName())));
    }

    @Test
    public void closedGateShowsSheetAndUnloadedAdFallsBackToStart() {
        // On a fresh install the gate is closed: the sheet opens and no route runs yet.
        Dialog sheet = tapStart();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertNull(route.runningRouteName);
        // fresh install: neither rate nor feedback is offered, so the reward panel is gone
        assertEquals(View.GONE, ((View) sheet.findViewById(R.id.tv_rate).getParent()).getVisibility());
        // Watching with no ad loaded in the test run still starts the route.
        sheet.findViewById(R.id.tv_watch).performClick();
        MainLooper.idle();
        assertRunning();
    }

    @Test
    public void ratingFromTheSheetOpensTheGateForThreeDays() {
        // Five days and three route successes make a reward eligible, so both the rate and the
        // feedback choices are visible.
        ec.putPreference("install_timestamp", System.currentTimeMillis() - 5 * DAY);
        ec.putPreference("route_succeed_num", 3);
        Dialog sheet = tapStart();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_rate).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.tv_feedback).getVisibility());
        sheet.findViewById(R.id.tv_rate).performClick();
        MainLooper.idle();
        Dialog rate = ShadowDialog.getLatestDialog();
        rate.findViewById(R.id.tv_yes).performClick();
        MainLooper.idle();
        assertTrue(ShadowToast.showedToast(maps.getString(R.string.rate_3_day_trial)));
        assertEquals(18, ec.getPreference("rate_version", 0));
        // No new dialog opens, so tapStart returns the rate dialog again. The reward has opened
        // the gate and the route starts directly.
        assertSame(rate, tapStart());
        assertRunning();
    }

    @Test
    public void bannerLayoutChangeBringsTheMapCentreBack() {
        MapAdManager ads = maps.getPresenter();
        // The fragment's map callback is registered with the ad manager. The centre at onAdLoaded
        // is (2, 3). A banner layout change with the top moving from 100 to 50 moves the camera
        // back there from (7, 8) and clears the callback.
        assertSame(route.mapCallback, ads.callback);
        LatLng centre = new LatLng(2, 3);
        route.map.moveCamera(CameraUpdateFactory.newLatLng(centre));
        new AdOpenedListener(ads).onAdLoaded();
        route.map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(7, 8)));
        ads.onViewLayoutChanged(maps.adView, 0, 50, 0, 0, 0, 100, 0, 0);
        MainLooper.idle();
        assertEquals(centre, route.map.getCameraPosition().target);
        assertNull(ads.callback);
    }

    @Test
    public void rewardCallbackStartsTheRoute() {
        // Calling onRewarded directly starts the selected route without going through the sheet.
        new RouteAdListener(route, maps.getPresenter()).onRewarded(new RewardItem());
        assertRunning();
    }
}
