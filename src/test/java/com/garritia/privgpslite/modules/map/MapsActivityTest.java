/*
 * Tests the main map screen and provides helpers that other tests share. launchMain() goes from
 * the launcher intent through the splash screen to MapsActivity. frames() runs the looper while
 * drawing the window, tap() picks a drawer menu item, and mode() finds a mode fragment by tag. The
 * tests cover switching modes from the drawer and keeping the mode across recreate, back closing
 * the drawer before finishing, the saved map type reaching every map, and the go-to dialog moving
 * the visible map.
 */
package com.garritia.privgpslite.modules.map;

import static com.garritia.privgpslite.MainLooper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;
import com.garritia.privgpslite.modules.splash.SplashActivity;
import com.garritia.privgpslite.view.UserSpinner;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.ui.base.MapFragment;
import c.d.b.a.h.i.ec;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

    /** Launcher → splash → the main screen it starts, with the looper run until the maps are ready. */
    public static ActivityController<MapsActivity> launchMain() {
        Application app = RuntimeEnvironment.getApplication();
        // The launch intent for this package leads to SplashActivity; the intent the splash screen
        // starts is the one used to build the main screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MapsActivity> main = Robolectric.buildActivity(MapsActivity.class, next).setup();
        // One second of frames lets the maps get ready before callers use them.
        frames(main.get(), 1000);
        return main;
    }

    /**
     * Lets the main looper run for the given time, drawing the window once a frame as the device's display
     * does (Robolectric lays windows out but never draws them, and the drawer's slide moves only on draws).
     */
    public static void frames(Activity activity, long millis) {
        View window = activity.getWindow().getDecorView();
        // The window must already be laid out with a nonzero size, since createBitmap rejects a
        // zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        // Steps are 16 ms, so 1000 ms gives 63 draws, at t = 0, 16, and so on up to 992.
        for (long t = 0; t < millis; t += 16) {
            window.draw(canvas);
            idle(16);
        }
    }

    public static void tap(MapsActivity maps, int itemId) {
        // Fires the item as a user pick; the second of frames that follows lets the drawer finish
        // closing.
        maps.navigationView.getMenu().performIdentifierAction(itemId, 0);
        frames(maps, 1000);
    }

    static MapFragment mode(MapsActivity maps, String tag) {
        return (MapFragment) maps.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void drawerSwitchesModesKeepsModeOnRecreateAndBackClosesDrawer() {
        ActivityController<MapsActivity> main = launchMain();
        MapsActivity maps = main.get();
        tap(maps, R.id.menu_route);
        // Route mode is shown, fixed-location mode is hidden and the drawer is closed.
        assertTrue(mode(maps, "RouteFragment").isVisible());
        assertTrue(mode(maps, "FixedLocationFragment").isHidden());
        assertFalse(maps.drawerLayout.isDrawerOpen(maps.navigationView));

        // After recreate the activity is a new object, so maps is read again; the router keeps
        // RouteFragment as the last mode.
        main.recreate();
        frames(main.get(), 1000);
        maps = main.get();
        assertEquals("RouteFragment", maps.fragmentRouter.lastFragmentName);
        assertTrue(mode(maps, "RouteFragment").isVisible());
        assertTrue(mode(maps, "FixedLocationFragment").isHidden());

        maps.openNavigationDrawer();
        frames(maps, 1000);
        assertTrue(maps.drawerLayout.isDrawerOpen(maps.navigationView));
        // The first back only closes the open drawer; the second finishes the screen.
        maps.onBackPressed();
        frames(maps, 1000);
        assertFalse(maps.drawerLayout.isDrawerOpen(maps.navigationView));
        assertFalse(maps.isFinishing());
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
    }

    @Test
    public void userPickedMapTypeIsSavedAppliedAndUsedByNewMaps() {
        MapsActivity maps = launchMain().get();
        UserSpinner spinner = (UserSpinner) maps.navigationView.getMenu().findItem(R.id.menu_map_type).getActionView();
        assertEquals(0, spinner.getSelectedItemPosition());
        // The click before setSelection makes the change count as the user's, so the preference
        // becomes hybrid.
        spinner.performClick();
        spinner.setSelection(1);
        idle(100);
        assertEquals("hybrid", ec.getPreferences().getString("map_type", null));
        // 4 is GoogleMap.MAP_TYPE_HYBRID, applied at once to the visible map.
        assertEquals(4, mode(maps, "FixedLocationFragment").map.getMapType());

        spinner.setSelection(3);  // set in code, not by the user
        idle(100);
        // A selection made without a click leaves the saved hybrid in place.
        assertEquals("hybrid", ec.getPreferences().getString("map_type", null));

        tap(maps, R.id.menu_route);
        // Maps created later, both in route mode and in RouteCreateActivity, also start as hybrid.
        assertEquals(4, mode(maps, "RouteFragment").map.getMapType());
        RouteCreateActivity create = Robolectric.buildActivity(RouteCreateActivity.class).setup().get();
        idle(1000);
        assertEquals(4, create.map.getMapType());
        // A fresh main screen shows the saved choice at spinner position 1.
        assertEquals(1, ((UserSpinner) launchMain().get().navigationView.getMenu()
                .findItem(R.id.menu_map_type).getActionView()).getSelectedItemPosition());
    }

    @Test
    public void goToFromDrawerMovesVisibleMap() {
        MapsActivity maps = launchMain().get();
        tap(maps, R.id.menu_go_to);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_lat)).setText("10");
        ((EditText) dialog.findViewById(R.id.et_lng)).setText("20");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        // The camera target becomes exactly the entered 10, 20.
        assertEquals(new LatLng(10, 20), mode(maps, "FixedLocationFragment").map.getCameraPosition().target);
    }
}
