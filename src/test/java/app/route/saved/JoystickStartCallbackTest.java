/*
 * Tests the gate that stands before the joystick starts. Setup grants overlay permission, builds
 * the main activity and waits until the presenter's premiumState is 2. It then taps the fixed
 * fragment's joystick button and keeps the dialog shown last as the JoystickDialog. Each test
 * either taps its switch and follows the bottom sheet that appears, or calls the start callback
 * directly. assertStarted defines the started state.
 */
package app.route.saved;

import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import app.joystick.JoystickDialog;
import app.joystick.JoystickOverlay;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.feedback.FeedbackUsedAppActivity;
import com.garritia.privgpslite.modules.map.MapsActivity;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The joystick start gate, from the fixed mode's joystick button on the unpaid main screen. */
@RunWith(RobolectricTestRunner.class)
public class JoystickStartCallbackTest {
    private MapsActivity maps;
    private FixedLocationFragment fixed;
    private JoystickDialog joystick;

    @Before
    public void setUp() throws Exception {
        Host.install();
        // Grants the draw-over-other-apps permission that the joystick overlay checked in
        // assertStarted needs on Android.
        ShadowSettings.setCanDrawOverlays(true);
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Polls while background work runs and fails if premiumState has not reached 2 within 15
        // s.
        waitFor(() -> maps.getPresenter().premiumState == 2);
        fixed = (FixedLocationFragment) maps.getSupportFragmentManager().findFragmentByTag("FixedLocationFragment");
        fixed.getView().findViewById(R.id.fab_joystick).performClick();
        MainLooper.idle();
        // The cast throws if the button's tap showed some other dialog.
        joystick = (JoystickDialog) ShadowDialog.getLatestDialog();
    }

    @After
    public void tearDown() {
        // Holder.INSTANCE outlives a test, so hiding it here keeps the overlay view absent at the
        // start of the next test; the first test's assertNull depends on that.
        JoystickOverlay.Holder.INSTANCE.hide();
    }

    private Dialog tapSwitch() {
        joystick.statusSwitch.performClick();
        MainLooper.idle();
        // Returns the dialog shown last, which is still the earlier one when the tap shows no new
        // dialog.
        return ShadowDialog.getLatestDialog();
    }

    private void assertStarted() {
        assertTrue(joystick.statusSwitch.isChecked());
        assertNotNull(JoystickOverlay.Holder.INSTANCE.view);
        // While the joystick runs, its speed and opacity controls are expected to be disabled.
        assertFalse(joystick.speedInput.isEnabled());
        assertFalse(joystick.opacitySeekBar.isEnabled());
    }

    @Test
    public void closedGateShowsSheetAndUnloadedAdFallsBackToStart() {
        Dialog sheet = tapSwitch();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        assertFalse(joystick.statusSwitch.isChecked());
        assertNull(JoystickOverlay.Holder.INSTANCE.view);
        // With no ad loaded in the test, tapping watch is expected to start the joystick anyway.
        sheet.findViewById(R.id.tv_watch).performClick();
        MainLooper.idle();
        assertStarted();
    }

    @Test
    public void usedAppFeedbackFromTheSheetOpensTheGate() throws Exception {
        // Sets the install time 2 × 86,400,000 ms = 172,800,000 ms, that is 48 hours, before now.
        ec.putPreference("install_timestamp", System.currentTimeMillis() - 2 * 86400000L);
        Dialog sheet = tapSwitch();
        sheet.findViewById(R.id.tv_feedback).performClick();
        // The feedback tap only starts an activity, so the test takes that intent and builds the
        // activity itself.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackUsedAppActivity.class.getName(), next.getComponent().getClassName());
        FeedbackUsedAppActivity feedback = Robolectric.buildActivity(FeedbackUsedAppActivity.class, next).setup().get();
        // Sending is only tried once the list view exists, which background work sets up.
        waitFor(() -> feedback.listView != null);
        feedback.findViewById(R.id.btn_send).performClick();
        MainLooper.idle();
        assertTrue(ShadowToast.showedToast(maps.getString(R.string.feedback_3_day_trial)));
        // After feedback, a second tap shows no new dialog (the sheet is still the last one) and
        // starts the joystick.
        assertSame(sheet, tapSwitch());
        assertStarted();
    }

    @Test
    public void rewardCallbackStartsTheJoystick() {
        // Calls onRewarded directly, skipping the sheet and the ad.
        new JoystickStartCallback(fixed, maps.getPresenter(), joystick).onRewarded(new RewardItem());
        assertStarted();
    }
}
