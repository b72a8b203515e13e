/*
 * Exercises the route settings dialog on a Robolectric-built RouteCreateActivity. It covers the
 * mode presets that fill the speed field, the toasts that refuse bad speeds, and the RouteConfig
 * handed to the callback on OK. The callback is configs::add, so the list shows exactly which
 * confirmed choices reached the caller.
 */
package app.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouteConfigDialogTest {
    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void presetsValidationAndChoice() {
        RouteCreateActivity activity = Robolectric.buildActivity(RouteCreateActivity.class).setup().get();
        List<RouteConfig> configs = new ArrayList<>();
        // Each accepted OK appends one RouteConfig here; an empty list after invalid input proves
        // validation stops before the callback.
        RouteConfigDialog dialog = new RouteConfigDialog(activity, configs::add);
        dialog.show();
        // Runs posted main-thread work so the dialog's views and button wiring exist before
        // findViewById and getButton are used.
        MainLooper.idle();
        EditText speed = dialog.findViewById(R.id.et_speed);
        ((RadioButton) dialog.findViewById(R.id.rb_driving)).setChecked(true);
        // Checking a mode radio rewrites the speed field with that mode's preset: driving gives
        // 50, flying gives 800.
        assertEquals("50", speed.getText().toString());
        ((RadioButton) dialog.findViewById(R.id.rb_flying)).setChecked(true);
        assertEquals("800", speed.getText().toString());

        // Each input is paired by index with its expected toast: a blank string, zero written two
        // ways, and a number too large for the maximum check.
        String[] inputs = {" ", "0", "00", "99999999999"};
        int[] messages = {R.string.route_config_speed_null, R.string.route_config_speed_0, R.string.route_config_speed_0,
                R.string.route_config_speed_max};
        for (int i = 0; i < inputs.length; i++) {
            speed.setText(inputs[i]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            MainLooper.idle();
            assertEquals(activity.getString(messages[i]), ShadowToast.getTextOfLatestToast().toString());
        }
        // None of the four clicks called back, so every refused speed left the list empty.
        assertTrue(configs.isEmpty());

        ((RadioButton) dialog.findViewById(R.id.rb_cycling)).setChecked(true);
        // The speed is typed after picking cycling because checking a mode overwrites the field
        // with its preset.
        speed.setText("30");
        ((RadioButton) dialog.findViewById(R.id.rb_stop)).setChecked(true);
        // A valid click delivers speed 30, moveMode 1 and endMode 1 from the cycling and stop
        // choices, yet leaves the dialog open; only the negative button dismisses it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, configs.size());
        assertEquals(30, configs.get(0).speed);
        assertEquals(1, configs.get(0).moveMode);
        assertEquals(1, configs.get(0).endMode);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        MainLooper.idle();
        assertFalse(dialog.isShowing());
    }
}
