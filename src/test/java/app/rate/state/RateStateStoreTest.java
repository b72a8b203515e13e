/*
 * Checks the stored rules for rating rewards: when a reward can be offered, how long an active one
 * lasts, when the trial prompt may show, and which reward type each source maps to. Times are
 * written as milliseconds before now through ago. Each boundary is then tested just inside and
 * just outside, for example 3.9 and 4.1 days. The store is a shared instance, and its answers
 * follow the values each test writes.
 */
package app.rate.state;

import static org.junit.Assert.*;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class RateStateStoreTest {
    private static final long DAY = 86400000L;
    private final RateStateStore store = RateStateStore.getInstance();

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    private static long ago(double days) {
        // Fractional days are truncated to whole milliseconds. For example, 3.9 days gives
        // 336960000 ms before now.
        return System.currentTimeMillis() - (long) (days * DAY);
    }

    @Test
    public void rewardNeedsFourDaysThreeSuccessesOfTheTypeNoRatingAndNoRecentReward() {
        // With three route successes already in place, the install stamp alone decides the first
        // three answers.
        ec.putPreference("route_succeed_num", 3);
        assertFalse(store.isRewardEligible(1)); // no install stamp counts as now
        ec.putPreference("install_timestamp", ago(3.9));
        assertFalse(store.isRewardEligible(1));
        ec.putPreference("install_timestamp", ago(4.1));
        assertTrue(store.isRewardEligible(1));
        assertFalse(store.isRewardEligible(2)); // other types count fixed successes
        ec.putPreference("fixed_succeed_num", 3);
        assertTrue(store.isRewardEligible(0));
        ec.putPreference("route_succeed_num", 2);
        assertFalse(store.isRewardEligible(1));
        ec.putPreference("route_succeed_num", 3);
        // A reward stamped 3.9 days ago blocks another one, but at 4.1 days it no longer does.
        // Marking the app rated then blocks it again.
        ec.putPreference("rate_reward_timestamp", ago(3.9));
        assertFalse(store.isRewardEligible(1));
        ec.putPreference("rate_reward_timestamp", ago(4.1));
        assertTrue(store.isRewardEligible(1));
        store.markRated();
        assertFalse(store.isRewardEligible(1));
    }

    @Test
    public void rewardWindowLastsThreeDaysFromEitherStamp() {
        assertFalse(store.isRewardActive());
        // This call both stores rate_version 18 and starts the reward window now.
        store.markRatedAndRewarded();
        assertTrue(store.isRewardActive());
        assertEquals(18, ec.getPreference("rate_version", 0));
        // Either stamp within the last three days keeps the reward active: 3.01 days fails and 2.9
        // days passes.
        ec.putPreference("rate_reward_timestamp", ago(3.01));
        assertFalse(store.isRewardActive());
        ec.putPreference("feedback_used_app_reward_timestamp", ago(2.9));
        assertTrue(store.isRewardActive());
        ec.putPreference("feedback_used_app_reward_timestamp", ago(3.01));
        assertFalse(store.isRewardActive());
    }

    @Test
    public void trialPromptAfterOneDayUntilAFeedbackReward() {
        // With no install stamp the prompt does not show. It shows once the stamp is more than one
        // day old. A feedback reward then stops it and also makes the reward active.
        assertFalse(store.canShowTrialPrompt());
        ec.putPreference("install_timestamp", ago(0.9));
        assertFalse(store.canShowTrialPrompt());
        ec.putPreference("install_timestamp", ago(1.1));
        assertTrue(store.canShowTrialPrompt());
        store.markFeedbackRewarded();
        assertFalse(store.canShowTrialPrompt());
        assertTrue(store.isRewardActive());
    }

    @Test
    public void rewardTypeFollowsTheSource() {
        // Sources 50, 51 and 52 give types 1, 2 and 4, and source 0 gives 1.
        assertEquals(1, store.rewardTypeFor(50));
        assertEquals(2, store.rewardTypeFor(51));
        assertEquals(4, store.rewardTypeFor(52));
        assertEquals(1, store.rewardTypeFor(0));
    }
}
