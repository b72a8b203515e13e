package app.rate.state;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;

import app.map.MainLooper;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class FeedbackReceiverTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        Host.install();
        app = RuntimeEnvironment.getApplication();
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
        return ec.a("rate_version", 0) == 18;
    }

    @Test
    public void marketFromMenuOnlyMarksRatedFromAGateRewards() {
        market(-1);
        assertFalse(rated());
        market(50);
        assertTrue(rated());
        assertFalse(RateStateStore.getInstance().isRewardActive());
        assertEquals(0, ShadowToast.shownToastCount());
        market(51);
        assertTrue(RateStateStore.getInstance().isRewardActive());
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRewardFollowsItsSource() {
        feedback(-1);
        assertFalse(rated());
        feedback(1);
        assertTrue(rated());
        assertFalse(RateStateStore.getInstance().isRewardActive());
        assertEquals(0, ShadowToast.shownToastCount());
        feedback(4);
        assertTrue(ec.a("rate_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.rate_3_day_trial), ShadowToast.getTextOfLatestToast());
        feedback(5);
        assertTrue(ec.a("feedback_used_app_reward_timestamp", 0L) > 0);
        assertEquals(app.getString(R.string.feedback_3_day_trial), ShadowToast.getTextOfLatestToast());
    }
}
