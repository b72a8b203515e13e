/*
 * Checks that once the activity is recreated with route mode chosen, switching to fixed mode hides
 * the restored route fragment and adds no duplicate.
 */
package app.ui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.map.MapsActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FragmentSwitcherTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void afterRestoreTheRestoredModeIsHiddenByTheNextSwitch() {
        ActivityController<MapsActivity> main = MapsActivityTest.launchMain();
        MapsActivityTest.tap(main.get(), R.id.menu_route);
        // Recreating replaces the activity instance, so main.get() must be read again afterwards.
        main.recreate();
        MapsActivityTest.frames(main.get(), 1000);
        MapsActivity maps = main.get();
        MapsActivityTest.tap(maps, R.id.menu_fixed);
        // Exactly two fragments in fl_mode: the restored route one and the newly shown fixed one.
        assertEquals(2, maps.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fl_mode).count());
        Fragment route = maps.getSupportFragmentManager().findFragmentByTag("RouteFragment");
        Fragment fixed = maps.getSupportFragmentManager().findFragmentByTag("FixedLocationFragment");
        assertTrue(route.isHidden());
        assertTrue(fixed.isVisible());
        // The router's last name must follow the switch, not the restored mode.
        assertEquals("FixedLocationFragment", maps.fragmentRouter.lastFragmentName);
    }
}
