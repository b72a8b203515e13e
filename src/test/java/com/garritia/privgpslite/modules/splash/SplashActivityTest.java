/*
 * Launches the app through SplashActivity into MapsActivity twice in one test and checks the
 * values stored on the first launch and on a later one. A second test covers the path where Play
 * services are missing. The first test also confirms that Host.install has set
 * MyApplication.appContext and set up ToastHelper with a RequestHandler. Values written during the
 * first launch are still present for the second, so the version code changed between the launches
 * decides how the second one behaves.
 */
package com.garritia.privgpslite.modules.splash;

import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.map.MapsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import app.message.RequestHandler;
import app.toast.ToastHelper;
import c.d.b.a.h.i.ec;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
    }

    @Test
    public void launcherOpensMapOnceDrawerFirstAndStoresVersionsOffline() throws Exception {
        assertSame(app, MyApplication.appContext);
        assertTrue(ToastHelper.initialized);
        assertTrue(ToastHelper.handler instanceof RequestHandler);
        // With no active network, the launch must show the net_error toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        MapsActivity maps = MapsActivityTest.launchMain().get();
        String offline = app.getString(R.string.net_error);
        // The toast can appear after launchMain returns, so the test polls for it.
        waitFor(10, () -> offline.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        // On a first run the drawer opens and show_nav reads 2 instead of its default 1. The
        // launch also writes last_version_code 0 and a positive install_timestamp, and
        // version_code becomes 18.
        assertTrue(maps.drawerLayout.isDrawerOpen(maps.navigationView));
        assertEquals(2, ec.getPreference("show_nav", 1));
        assertEquals(0, ec.getPreference("last_version_code", -1));
        long installed = ec.getPreference("install_timestamp", 0L);
        assertTrue(installed > 0);
        assertEquals(18, ec.getPreference("version_code", 0));

        // Storing 17 makes the next launch an upgrade: version_code returns to 18, 17 moves into
        // last_version_code, install_timestamp is unchanged and the drawer stays closed.
        ec.putPreference("version_code", 17);
        maps = MapsActivityTest.launchMain().get();
        waitFor(10, () -> ec.getPreference("version_code", 0) == 18);
        assertFalse(maps.drawerLayout.isDrawerOpen(maps.navigationView));
        assertEquals(17, ec.getPreference("last_version_code", -1));
        assertEquals(installed, ec.getPreference("install_timestamp", 0L));
    }

    @Test
    public void missingPlayServicesShowsErrorDialogThatEndsSplash() {
        // Turning off Host.playServices makes Play services look unavailable for this test only.
        Host.playServices = false;
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While the error dialog is up, the splash neither moves on nor finishes, and it logs
        // start_block_google_play under the ErrorLogger tag.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("ErrorLogger").stream()
                .anyMatch(l -> l.msg.contains("start_block_google_play")));
        // Cancelling the dialog is what ends the splash, and the looper is idled so the cancel
        // handling has run before the check.
        dialog.cancel();
        idle(100);
        assertTrue(splash.isFinishing());
    }
}
