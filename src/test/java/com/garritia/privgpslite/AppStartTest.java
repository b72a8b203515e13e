/*
 * Follows a launcher start. The launch intent must resolve to SplashActivity, which starts
 * MapsActivity and finishes. Building MapsActivity from that intent must show fixed mode with the
 * saved-location list visible and a FirebaseApp present.
 */
package com.garritia.privgpslite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.splash.SplashActivity;
import com.google.firebase.FirebaseApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void launcherShowsMainScreenInFixedMode() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash's start of the main screen is read from its own shadow queue, not the
        // application's.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MapsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class, next).setup().get();
        // Lets work posted during setup run before the fragment and list are checked.
        MainLooper.idle();
        assertNotNull(maps.getSupportFragmentManager().findFragmentByTag("FixedLocationFragment"));
        assertTrue(maps.findViewById(R.id.rv_saved_location).isShown());
        // Host.install clears Firebase instances, so a non-empty list shows one was set up during
        // this launch.
        assertFalse(FirebaseApp.getApps(app).isEmpty());
    }
}
