/*
 * Checks the broadcast receiver that marks the app as rated and may grant a reward, depending on
 * the source extra. market and feedback deliver an open-market or feedback intent with a source
 * value, then drain the looper. Source -1 marks nothing. The sources passed to
 * assertMarksRatedOnly only mark the app rated. Source 51 for market, and sources 4 and 5 for
 * feedback, also start a reward and show its toast.
 */
package app.rate.state;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.function.IntConsumer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReceiverTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
    }

    private void market(int from) {
        new FeedbackReceiver().onReceive(app, new Intent("com.garritia.privgpsliterate_open_market")
                .putExtra("com.garritia.privgpsliterate_from", from));
        MainLooper.idle();
    }

    private void feedback(int from) {
        new FeedbackReceiver().onReceive(app, new Intent("com.garritia.privgpslitefeedback")
                .putExtra("com.garritia.privgpslitefeedback_from", from));
        MainLooper.idle();
    }

    private static boolean rated() {
        // Any other stored value, including the default 0, reads as not rated.
        return ec.getPreference("rate_version", 0) == 18;
    }

    /** Sent from the menu (-1) it marks nothing; sent from {@code from} it marks rated, with no reward and no toast. */
    private static void assertMarksRatedOnly(IntConsumer send, int from) {
        // Order matters here: -1 is sent while nothing is rated, so a later true can only come
        // from the second intent.
        send.accept(-1);
        assertFalse(rated());
        send.accept(from);
        assertTrue(rated());
        assertFalse(RateStateStore.getInstance().isRewardActive());
        // The count is zero only if neither intent showed a toast.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void marketFromMenuOnlyMarksRatedFromAGateRewards() {
        assertMarksRatedOnly(this::market, 50);
        market(51);
        assertTrue(RateStateStore.getInstance().isRewardActive());
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRewardFollowsItsSource() {
        assertMarksRatedOnly(this::feedback, 1);
        // Source 4 stamps rate_reward_timestamp and source 5 stamps
        // feedback_used_app_reward_timestamp, each with its own toast text.
        feedback(4);
        assertTrue(ec.getPreference("rate_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
        feedback(5);
        assertTrue(ec.getPreference("feedback_used_app_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.feedback_3_day_trial), ShadowToast.getTextOfLatestToast());
    }
}
