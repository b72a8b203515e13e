// Stand-in for the Mobile Ads entry point behind MobileAds, with the members the project calls: static getInstance(),
// initialize(Context, appId, settings, listener), getRewardedVideoAdInstance(Context) (a RewardedVideoAdImpl).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAdImpl;

public final class MobileAdsManager {

    private static final MobileAdsManager INSTANCE = new MobileAdsManager();

    private MobileAdsManager() {
    }

    public static MobileAdsManager getInstance() {
        return INSTANCE;
    }

    /** Initialize: there is no ad network to reach, so there is nothing to set up. */
    public void initialize(Context context, String appId, Object settings, Object listener) {
    }

    public RewardedVideoAdImpl getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAdImpl();
    }
}
