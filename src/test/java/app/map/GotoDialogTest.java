/*
 * Checks the dialog that takes a typed latitude and longitude. Invalid text or out-of-range values
 * keep the dialog open with a toast naming the problem. Exact bounds with surrounding spaces are
 * accepted and passed to the callback. The swap button exchanges the two fields. Each test starts
 * from a freshly shown dialog whose callback stores its argument in chosen.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GotoDialogTest {
    private Activity activity;
    private GotoDialog dialog;
    /**
     * Stays null unless the dialog accepts a point, which is how assertRefused detects a refusal.
     */
    private LatLng chosen;

    @Before
    public void setUp() throws Exception {
        Host.install();
        activity = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        dialog = new GotoDialog(activity, latLng -> chosen = latLng);
        dialog.show();
        MainLooper.idle(100);
    }

    private void enter(String lat, String lng) {
        dialog.latField.setText(lat);
        dialog.lngField.setText(lng);
        // The 100 ms idle lets the toast or dismissal from the click run before the assertions.
        dialog.getButton(GotoDialog.BUTTON_POSITIVE).performClick();
        MainLooper.idle(100);
    }

    private void assertRefused(int message) {
        assertEquals(activity.getString(message), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(chosen);
    }

    @Test
    public void badInputIsRefusedWithItsMessage() {
        // Empty and malformed numbers share one message. Only values that parse but fall outside
        // ±90 or ±180 get the message for their own axis.
        enter("", "20");
        assertRefused(R.string.goto_dialog_invalid_latlng);
        enter("1.2.3", "20");
        assertRefused(R.string.goto_dialog_invalid_latlng);
        enter("90.01", "0");
        assertRefused(R.string.goto_dialog_invalid_latitude);
        enter("0", "-180.5");
        assertRefused(R.string.goto_dialog_invalid_longitude);
    }

    @Test
    public void boundsAreAcceptedAndFieldsCleared() {
        // Surrounding spaces are trimmed, and -90 and 180 themselves count as in range. Accepting
        // a point also closes the dialog and clears the latitude field.
        enter(" -90 ", "180");
        assertFalse(dialog.isShowing());
        assertEquals(new LatLng(-90, 180), chosen);
        assertEquals("", dialog.latField.getText().toString());
    }

    @Test
    public void swapExchangesTheTexts() {
        dialog.latField.setText("1.5");
        dialog.lngField.setText("2.5");
        dialog.swapButton.performClick();
        // The longer idle lets the swap finish, after which the button must be enabled again.
        MainLooper.idle(400);
        assertEquals("2.5", dialog.latField.getText().toString());
        assertEquals("1.5", dialog.lngField.getText().toString());
        assertTrue(dialog.swapButton.isEnabled());
    }
}
