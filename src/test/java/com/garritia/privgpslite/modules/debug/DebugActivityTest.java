/*
 * Checks that each of the debug activity's sixteen buttons is wired through data binding to its
 * own handler. First, with the default view model, every button must be shown and have a click
 * listener. Then a Recorder replaces the view model, every button is clicked in array order, and
 * the handler numbers must come back as 1 to 16 in that order.
 */
package com.garritia.privgpslite.modules.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.garritia.privgpslite.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.clicks.NoOpClickHandlers;
import app.databinding.MainMenuBinding;

@RunWith(RobolectricTestRunner.class)
public class DebugActivityTest {
    /**
     * The names complete the binding's public field names, buttonOne to buttonSixteen; array order
     * sets the expected order of calls.
     */
    private static final String[] NUMBERS = {"One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine",
            "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen"};

    /** Records which handler a tap reached. */
    static class Recorder extends NoOpClickHandlers {
        /**
         * Keeps calls in arrival order, so a missed, repeated or swapped handler changes the list.
         */
        final List<Integer> calls = new ArrayList<>();
        @Override public void noOpClick1(View v) { calls.add(1); }
        @Override public void noOpClick2(View v) { calls.add(2); }
        @Override public void noOpClick3(View v) { calls.add(3); }
        @Override public void noOpClick4(View v) { calls.add(4); }
        @Override public void noOpClick5(View v) { calls.add(5); }
        @Override public void noOpClick6(View v) { calls.add(6); }
        @Override public void noOpClick7(View v) { calls.add(7); }
        @Override public void noOpClick8(View v) { calls.add(8); }
        @Override public void noOpClick9(View v) { calls.add(9); }
        @Override public void noOpClick10(View v) { calls.add(10); }
        @Override public void noOpClick11(View v) { calls.add(11); }
        @Override public void noOpClick12(View v) { calls.add(12); }
        @Override public void noOpClick13(View v) { calls.add(13); }
        @Override public void noOpClick14(View v) { calls.add(14); }
        @Override public void noOpClick15(View v) { calls.add(15); }
        @Override public void noOpClick16(View v) { calls.add(16); }
    }

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    @Test
    public void everyButtonReachesItsHandler() throws Exception {
        DebugActivity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        // The cast fails if the activity bound some other layout.
        MainMenuBinding binding = (MainMenuBinding) debug.binding;
        assertTrue(binding.viewModel instanceof NoOpClickHandlers);
        for (String n : NUMBERS) {
            // getField sees only public fields and throws NoSuchFieldException when a name has no
            // matching field.
            Button button = (Button) MainMenuBinding.class.getField("button" + n).get(binding);
            assertTrue(n, button.isShown() && button.hasOnClickListeners());
        }
        Recorder recorder = new Recorder();
        // From here, clicks are expected to reach the recorder instead of the no-op handlers.
        binding.setViewModel(recorder);
        for (String n : NUMBERS) {
            ((Button) MainMenuBinding.class.getField("button" + n).get(binding)).performClick();
        }
        List<Integer> expected = new ArrayList<>();
        // Expected is [1, 2, …, 16]; a button wired to its neighbour's handler would give, say,
        // [1, 3, 3, …].
        for (int k = 1; k <= 16; k++) expected.add(k);
        assertEquals(expected, recorder.calls);
    }
}
