/*
 * Exercises the floating joystick in Robolectric. The first test goes from the fixed-location
 * screen through the overlay-permission prompt, the speed check and the reward gate to a drag that
 * moves the mocked point. The second test drives the overlay directly to measure the per-second
 * step. Both tests send synthetic touch events to the dot through drag. The overlay lives in one
 * shared holder, so tearDown hides it and destroys any service a test started, which keeps the
 * tests independent.
 */
package app.joystick;

import static app.route.saved.FixedScreen.app;
import static app.route.saved.FixedScreen.nextService;
import static com.garritia.privgpslite.Host.allowMock;
import static com.garritia.privgpslite.Host.listRunning;
import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import app.route.saved.FixedScreen;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.mock.MockFixedService;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JoystickTest {
    /**
     * Drags of 3 * RING go well past the ring edge, and the tests expect a full step from them. A
     * drag of RING / 2 is expected to give half a step.
     */
    private static final int RING = JoystickView.ROOT_RADIUS;
    /**
     * Only the first test sets this field, when it starts the mock service. It stays null
     * otherwise, hence the null check in tearDown.
     */
    private ServiceController<MockFixedService> service;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        // The holder is one shared instance, so an overlay view left showing would carry into the
        // next test.
        JoystickOverlay.Holder.INSTANCE.hide();
        if (service != null) {
            service.destroy();
        }
    }

    /** Touches the dot at its centre, then drags it by (dx, dy) pixels. */
    private static void drag(JoystickView view, float dx, float dy) {
        // x and y are the ring centre in screen coordinates. Shifting by offset - ring[0] puts the
        // down event at DOT_RADIUS in the dot's own coordinates, which is the centre of a dot
        // placed centrally in the ring.
        int[] ring = new int[2];
        view.rootLayout.getLocationOnScreen(ring);
        float x = ring[0] + RING;
        float y = ring[1] + RING;
        float offset = JoystickView.DOT_RADIUS - RING;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        // The move gets the same shift and a later event time (10), so it lands at the dot centre
        // plus (dx, dy).
        down.offsetLocation(offset - ring[0], offset - ring[1]);
        view.pointButton.dispatchTouchEvent(down);
        MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0);
        move.offsetLocation(offset - ring[0], offset - ring[1]);
        view.pointButton.dispatchTouchEvent(move);
    }

    @Test
    public void joystickAsksForOverlay_passesGateWithReward_movesMockedPoint() throws Exception {
        allowMock(true);
        FixedScreen screen = FixedScreen.launch();
        LatLng start = new LatLng(0, 10);
        screen.moveCamera(start);
        screen.click(R.id.fab_service);
        // Robolectric records the intent from the click without running the service. The test
        // therefore creates and starts the service from that intent, then lists it as running so
        // the screen treats it as active.
        service = Robolectric.buildService(MockFixedService.class, nextService()).create().startCommand(0, 1);
        listRunning(MockFixedService.class);

        // Without overlay permission, the joystick button asks first. Accepting must open the
        // overlay permission settings screen.
        ShadowSettings.setCanDrawOverlays(false);
        screen.click(R.id.fab_joystick);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                shadowOf(screen.activity).getNextStartedActivity().getAction());

        // With permission granted, the button opens the joystick dialog. The wait lets the premium
        // check settle on state 2, the state the gate below is tested in.
        ShadowSettings.setCanDrawOverlays(true);
        screen.click(R.id.fab_joystick);
        JoystickDialog dialog = (JoystickDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> screen.activity.getPresenter().premiumState == 2);
        // A speed of "00" is refused with a toast before the gate is reached.
        dialog.speedInput.setText("00");
        dialog.statusSwitch.performClick();
        idle(0);
        assertEquals(app().getString(R.string.route_config_speed_0), ShadowToast.getTextOfLatestToast());
        // A valid speed with no reward active hits the gate: a bottom sheet opens, the switch
        // stays off and no overlay view exists.
        dialog.speedInput.setText("36");
        dialog.statusSwitch.performClick();
        idle(0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BottomSheetDialog);
        assertFalse(dialog.statusSwitch.isChecked());
        assertNull(JoystickOverlay.Holder.INSTANCE.view);

        // A reward stamped now opens the gate. The same click then shows the overlay, disables the
        // speed field and stores 36 under joystick_speed.
        ec.putPreference("rate_reward_timestamp", System.currentTimeMillis());
        dialog.statusSwitch.performClick();
        idle(0);
        JoystickView view = JoystickOverlay.Holder.INSTANCE.view;
        assertNotNull(view);
        assertTrue(dialog.statusSwitch.isChecked());
        assertFalse(dialog.speedInput.isEnabled());
        assertEquals(36, ec.getPreferences().getInt("joystick_speed", 0));

        // Speed 36 is 10 metres per second, as the second test asserts. A full rightward
        // deflection therefore moves 10 metres east: 10 / 111314 degrees of longitude at the
        // equator, starting from 10°E.
        drag(view, 3 * RING, 0);
        LatLng moved = new LatLng(0, 10 + 10 / 111314d);
        waitFor(() -> moved.equals(ec.getFixedLatLng()));
        // The new point must reach the map marker and the camera as well as the saved fixed point.
        assertEquals(moved, screen.fragment.marker.getPosition());
        assertEquals(moved, screen.fragment.map.getCameraPosition().target);
        LocationManager locationManager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // The gps fix arrives asynchronously, so it is polled until its longitude matches exactly
        // and its latitude is still 0.
        waitFor(() -> {
            Location fix = locationManager.getLastKnownLocation("gps");
            return fix != null && fix.getLongitude() == moved.longitude && fix.getLatitude() == 0;
        });
    }

    /**
     * Resets the saved point to from, drags, and reads the first changed value, so the result is a
     * single step away from from. Lifting afterwards leaves the dot idle for the next call.
     */
    private static LatLng step(JoystickView view, LatLng from, float dx, float dy) throws Exception {
        ec.saveFixedLatLng(from.latitude, from.longitude);
        drag(view, dx, dy);
        waitFor(() -> !from.equals(ec.getFixedLatLng()));
        LatLng to = ec.getFixedLatLng();
        view.pointButton.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 0, 0));
        return to;
    }

    /** The step the joystick makes each second: metres per degree by latitude, deflection per axis, wrap and pole limits. */
    @Test
    public void stepFollowsSpeedLatitudeAndDeflection() throws Exception {
        // Showing the overlay directly with speed 36 sets the shared speed to 10 metres per
        // second.
        assertTrue(JoystickOverlay.Holder.INSTANCE.show(new JoystickConfig(36, 100)));
        assertEquals(10f, JoystickOverlay.speedMps, 1e-6f);
        JoystickView view = JoystickOverlay.Holder.INSTANCE.view;

        // Pushed up and right past the ring at 60°N next to the antimeridian: a full step on each axis,
        // 1° of longitude is half as long there, and the longitude wraps.
        LatLng to = step(view, new LatLng(60, 179.9999), 3 * RING, -3 * RING);
        // Pushing up (negative dy) moves north by 10 / 110948 degrees. At 60°N a degree of
        // longitude is half as long, so the east step doubles to about 0.00018 degrees. 179.9999
        // then passes 180 and comes back as about -179.99992.
        assertEquals(60 + 10 / 110948d, to.latitude, 1e-12);
        assertEquals(179.9999 + 10 / (111314d * 0.5) - 360, to.longitude, 1e-9);

        // Half way down: half a step south; the latitude stops short of the pole.
        to = step(view, new LatLng(0, 0), 0, RING / 2f);
        // Half of the ring radius downward gives half the 10 metre step south and leaves longitude
        // unchanged.
        assertEquals(-0.5 * 10 / 110948d, to.latitude, 1e-12);
        assertEquals(0, to.longitude, 0);
        // The result is held at -89.999. Here a point starting at -89.9995, already past that
        // limit, is pulled back to -89.999 even though the push was south.
        to = step(view, new LatLng(-89.9995, 0), 0, 3 * RING);
        assertEquals(-89.999, to.latitude, 1e-12);

        // A drag that the system cancels lets go of the dot, as a lift does.
        drag(view, RING, 0);
        // A cancel after a drag must clear isMoved and put the dot back at the centre, just as a
        // lift does.
        view.pointButton.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        assertFalse(view.isMoved);
        assertEquals(0, view.pointButton.getTranslationX(), 0);
    }
}
