/*
 * Holds the rating and reward rules as checks over values from ec.getPreference, with writes
 * through ec.putPreference, behind one lazily created instance. Install age, success counts, the
 * 'rate_version' marker and two reward timestamps decide eligibility and whether a trial is
 * active. The mark methods set the marker to 18 and stamp the current time. rewardTypeFor turns a
 * dialog source code into the reward type passed on to the feedback sheet.
 */
package app.rate.state;

import c.d.b.a.h.i.ec;

/**
 * 评分和反馈状态管理器
 * 负责管理用户的评分状态、反馈状态以及相关的奖励逻辑
 * 提供评分资格检查、奖励状态管理等功能
 */
public class RateStateStore {

    public static volatile RateStateStore instance = null;

    public static RateStateStore getInstance() {
        if (instance == null) {
            synchronized (RateStateStore.class) {
                if (instance == null) {
                    instance = new RateStateStore();
                }
            }
        }
        return instance;
    }

    public boolean isRewardEligible(int rewardType) {
        // 安装未满4天不可领取
        long installTimeStamp = ec.getPreference("install_timestamp", System.currentTimeMillis());
        if (System.currentTimeMillis() - installTimeStamp < 345600000L) {
            return false;
        }
        // A rewardType of 1 selects the route count, and every other value selects the fixed
        // count.
        String preNum = rewardType == 1 ? "route_succeed_num" : "fixed_succeed_num";
        int preNumValue = ec.getPreference(preNum, 0);
        if (preNumValue < 3) {
            return false;
        }

        int rateVersionCode = ec.getPreference("rate_version", 0);
        if (rateVersionCode == 18) {
            return false;
        }
        long lastRewardTimeStamp = ec.getPreference("rate_reward_timestamp", 0L);
        // With no reward yet, the default of 0 makes the gap huge, so this passes. For example, a
        // reward 2 days ago gives 172800000 < 345600000, so the result is not eligible.
        return System.currentTimeMillis() - lastRewardTimeStamp >= 345600000L;
    }

    public void markFeedbackRewarded() {
        ec.putPreference("feedback_used_app_version", 18);
        ec.putPreference("feedback_used_app_reward_timestamp", System.currentTimeMillis());
    }

    public boolean isRewardActive() {


        // 奖励有效期3天
        long rateRewardTimeStamp = ec.getPreference("rate_reward_timestamp", 0L);
        // A missing stamp defaults to 0, far older than 3 days, so only a stamp from the last
        // 259200000 ms counts as active.
        boolean rateRewardValid = System.currentTimeMillis() - rateRewardTimeStamp < 259200000L;

        long feedbackRewardTimeStamp = ec.getPreference("feedback_used_app_reward_timestamp", 0L);
        boolean feedbackRewardValid = System.currentTimeMillis() - feedbackRewardTimeStamp < 259200000L;

        return rateRewardValid || feedbackRewardValid;
    }

    public void markRated() {
        ec.putPreference("rate_version", 18);
    }

    public void markRatedAndRewarded() {
        ec.putPreference("rate_version", 18);
        ec.putPreference("rate_reward_timestamp", System.currentTimeMillis());
    }

    public boolean canShowTrialPrompt() {
        long feedbackRewardTimeStamp = ec.getPreference("feedback_used_app_reward_timestamp", 0L);
        // Any nonzero feedback reward time blocks the prompt, whatever the install age.
        if (feedbackRewardTimeStamp != 0) return false;

        // 安装满1天后才可显示
        long installTimeStamp = ec.getPreference("install_timestamp", System.currentTimeMillis());
        // A missing install time defaults to now, which gives 0 elapsed, so the prompt is
        // withheld.
        return System.currentTimeMillis() - installTimeStamp >= 86400000L;
    }

    public int rewardTypeFor(int fromSource) {
        switch (fromSource) {
            case 50:
                return 1;
            case 51:
                return 2;
            case 52:
                return 4;
            default:
                // Unknown sources fall back to type 1, the same result as source 50.
                return 1;
        }
    }
}
