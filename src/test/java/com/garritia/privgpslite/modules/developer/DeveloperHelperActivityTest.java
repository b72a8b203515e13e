/*
 * Drives the developer-options helper screen through device settings and checks which step views
 * it shows and which settings screens its buttons open. device() writes the development,
 * mock-location and accessibility settings. Once guide holds a built activity, device() also
 * pauses and resumes it and runs the main looper, so later assertions see the screen with those
 * settings. shown() and click() read views of that same activity, and click() also takes the next
 * activity the application started. The first test enters through the main screen's drawer; the
 * second builds the screen directly and walks the settings from nothing set to all set.
 */
package com.garritia.privgpslite.modules.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeveloperHelperActivityTest {
    /**
     * These values are only compared for equality. OFF writes ACCESSIBILITY_ENABLED 0 and an empty
     * service list. ON_OTHERS turns accessibility on but lists no service. ON_OURS turns it on and
     * lists this app's EnableMockLocationService as package/class.
     */
    private static final int OFF = -1, ON_OTHERS = 1, ON_OURS = 0;
    private Application app;
    /**
     * Stays null until a test builds the screen, so device() calls made before that only write
     * settings.
     */
    private ActivityController<DeveloperHelperActivity> guide;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
    }

    /** Device state: developer options, this app as mock-location app, accessibility (and our service). */
    private void device(boolean devOptions, boolean mockApp, int accessibility) {
        ContentResolver resolver = app.getContentResolver();
        Settings.Global.putInt(resolver, Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, devOptions ? 1 : 0);
        Host.allowMock(mockApp);
        Settings.Secure.putInt(resolver, Settings.Secure.ACCESSIBILITY_ENABLED, accessibility == OFF ? 0 : 1);
        Settings.Secure.putString(resolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, accessibility == ON_OURS
                ? app.getPackageName() + "/" + EnableMockLocationService.class.getName() : "");
        // Pausing then resuming makes the running screen meet the new settings; the 1500 ms of
        // looper time lets the work it posts finish before the next assertion.
        if (guide != null) {
            guide.pause().resume();
            MainLooper.idle(1500);
        }
    }

    private boolean shown(int id) {
        return guide.get().findViewById(id).isShown();
    }

    /**
     * Returns the action of the next activity started through the application; each call takes
     * that entry off the queue, so it must follow exactly one start.
     */
    private String click(int id) {
        guide.get().findViewById(id).performClick();
        MainLooper.idle(100);
        return shadowOf(app).getNextStartedActivity().getAction();
    }

    @Test
    public void drawerGuideOpensHelperWhoseButtonsOpenSettings() {
        device(false, false, OFF);
        MapsActivityTest.tap(MapsActivityTest.launchMain().get(), R.id.menu_guide);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(DeveloperHelperActivity.class.getName(), start.getComponent().getClassName());
        // The intent the drawer started is reused, so the screen gets the same extras as in the
        // app.
        guide = Robolectric.buildActivity(DeveloperHelperActivity.class, start).setup();
        MainLooper.idle(1500);
        assertEquals(Settings.ACTION_DEVICE_INFO_SETTINGS, click(R.id.btn_step_1));

        device(true, false, OFF);
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, click(R.id.btn_step_2));
        // While our service is not listed, the auto button first asks for permission; accepting
        // starts the accessibility settings for a result with request code 2.
        guide.get().findViewById(R.id.btn_step_2_auto).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.permission_title),
                ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MainLooper.idle(100);
        ShadowActivity.IntentForResult settings = shadowOf(guide.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, settings.intent.getAction());
        assertEquals(2, settings.requestCode);

        device(true, false, ON_OURS);
        // Once our service is listed, the same button goes straight to the development settings.
        assertEquals(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS, click(R.id.btn_step_2_auto));
        guide.get().findViewById(R.id.btn_step_3).performClick();
        // btn_step_3 starts through the activity, not the application, so its start is read from
        // the activity's shadow.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(guide.get()).getNextStartedActivity().getAction());
        guide.get().findViewById(R.id.imgBtn_back).performClick();
        assertTrue(guide.get().isFinishing());
    }

    @Test
    public void stepsFollowDeviceState() {
        device(false, false, OFF);
        guide = Robolectric.buildActivity(DeveloperHelperActivity.class).setup();
        MainLooper.idle(1500);
        // With nothing set, step 1 and both auto buttons are offered, while step 3 and the done
        // view are not.
        assertTrue(shown(R.id.btn_step_1) && shown(R.id.btn_step_1_auto) && shown(R.id.btn_step_2_auto));
        assertTrue(!shown(R.id.btn_step_3) && !shown(R.id.tv_done));

        device(true, false, OFF);
        TextView step1 = guide.get().findViewById(R.id.tv_step_1_msg);
        assertEquals(app.getString(R.string.developer_help_step1_msg_done), step1.getText().toString());
        assertTrue(!shown(R.id.btn_step_1) && shown(R.id.btn_step_2));

        device(true, true, ON_OURS);
        TextView step2 = guide.get().findViewById(R.id.tv_step_2_msg);
        assertEquals(app.getString(R.string.developer_help_step2_msg_done_need_hint_step3), step2.getText().toString());
        assertTrue(!shown(R.id.btn_step_2) && shown(R.id.btn_step_3));

        device(true, true, ON_OTHERS);
        // With development options and the mock app both on, the done view replaces the guide even
        // though our service is no longer listed.
        assertTrue(shown(R.id.tv_done) && !shown(R.id.sv_guide));

        // Without the service component installed, a fresh screen hides both auto buttons and
        // keeps only the manual step 1 button.
        shadowOf(app.getPackageManager()).removeService(new ComponentName(app, EnableMockLocationService.class));
        device(false, false, OFF);
        guide = Robolectric.buildActivity(DeveloperHelperActivity.class).setup();
        MainLooper.idle(1500);
        assertTrue(shown(R.id.btn_step_1) && !shown(R.id.btn_step_1_auto) && !shown(R.id.btn_step_2_auto));
    }
}
