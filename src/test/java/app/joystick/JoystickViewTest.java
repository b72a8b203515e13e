package app.joystick;

import static app.route.saved.FixedScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The step the joystick makes each second: metres per degree by latitude, deflection per axis, wrap and pole limits. */
@RunWith(RobolectricTestRunner.class)
public class JoystickViewTest {
    private static final int R = JoystickView.ROOT_RADIUS;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @After
    public void tearDown() {
        JoystickOverlay.Holder.INSTANCE.hide();
    }

    private static LatLng step(JoystickView view, LatLng from, float dx, float dy) throws Exception {
        ec.c(from.latitude, from.longitude);
        JoystickTest.drag(view, dx, dy);
        assertTrue(waitFor(() -> !from.equals(ec.f())));
        LatLng to = ec.f();
        view.pointButton.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 0, 0, 0));
        return to;
    }

    @Test
    public void stepFollowsSpeedLatitudeAndDeflection() throws Exception {
        assertTrue(JoystickOverlay.Holder.INSTANCE.show(new JoystickConfig(36, 100)));
        assertEquals(10f, JoystickOverlay.speedMps, 1e-6f);
        JoystickView view = JoystickOverlay.Holder.INSTANCE.view;

        // Pushed up and right past the ring at 60°N next to the antimeridian: a full step on each axis,
        // 1° of longitude is half as long there, and the longitude wraps.
        LatLng to = step(view, new LatLng(60, 179.9999), 3 * R, -3 * R);
        assertEquals(60 + 10 / 110948d, to.latitude, 1e-12);
        assertEquals(179.9999 + 10 / (111314d * 0.5) - 360, to.longitude, 1e-9);

        // Half way down: half a step south; the latitude stops short of the pole.
        to = step(view, new LatLng(0, 0), 0, R / 2f);
        assertEquals(-0.5 * 10 / 110948d, to.latitude, 1e-12);
        assertEquals(0, to.longitude, 0);
        to = step(view, new LatLng(-89.9995, 0), 0, 3 * R);
        assertEquals(-89.999, to.latitude, 1e-12);
    }
}
