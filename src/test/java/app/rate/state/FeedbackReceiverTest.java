package app.rate.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReceiverTest {
    private final FeedbackReceiver receiver = new FeedbackReceiver();
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.install();
        app = RuntimeEnvironment.getApplication();
        ec.d().clear().commit();
    }

    private void send(String action, String key, int from) {
        receiver.onReceive(app, new Intent(action).putExtra(key, from));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void market(int from) {
        send("com.garritia.privgpsliterate_open_market", "com.garritia.privgpsliterate_from", from);
    }

    private void feedback(int from) {
        send("com.garritia.privgpslitefeedback", "com.garritia.privgpslitefeedback_from", from);
    }

    private boolean rated() {
        return ec.a("rate_version", 0) == 18;
    }

    @Test
    public void marketFromMenuOnlyMarksRated() {
        market(50);
        assertTrue(rated());
        assertEquals(0L, ec.a("rate_reward_timestamp", 0L));
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void marketFromAGateRewards() {
        market(51);
        assertTrue(rated());
        assertTrue(RateStateStore.getInstance().isRewardActive());
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedAppFeedbackGrantsTheFeedbackReward() {
        feedback(5);
        assertFalse(rated());
        assertTrue(ec.a("feedback_used_app_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.feedback_3_day_trial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackAfterDecliningAGateRateRewards() {
        feedback(4);
        assertTrue(rated());
        assertTrue(ec.a("rate_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackFromMenuOnlyMarksRatedAndUnknownChangesNothing() {
        feedback(-1);
        market(-1);
        assertFalse(rated());
        feedback(1);
        assertTrue(rated());
        assertFalse(RateStateStore.getInstance().isRewardActive());
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
