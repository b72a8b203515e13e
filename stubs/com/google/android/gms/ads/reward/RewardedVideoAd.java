// Stand-in for the Mobile Ads rewarded video ad interface, with the members the project calls: loaded, load,
// listener, show, destroy/pause/resume. Implemented by RewardedVideoAdImpl.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public interface RewardedVideoAd {

    boolean isLoaded();

    void loadAd(String adUnitId, PublisherAdRequest request);

    void setRewardedVideoAdListener(RewardedVideoAdListener listener);

    void show();

    void destroy(Context context);

    void pause(Context context);

    void resume(Context context);
}
