// Stand-in for the Mobile Ads rewarded video ad listener, with exactly the callbacks the project implements:
// i(), j(), w(), z(), A() (events the app ignores), onRewardedVideoAdClosed(), onRewarded(RewardItem) and
// onRewardedVideoAdFailedToLoad(int). No ad ever loads, so the last is the only one the stand-in ever calls.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void i();

    void j();

    void w();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem reward);

    void z();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void A();
}
