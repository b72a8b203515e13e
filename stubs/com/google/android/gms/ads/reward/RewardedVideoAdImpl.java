// Stand-in for the Mobile Ads rewarded video ad (implements RewardedVideoAd), with the members the project calls:
// isLoaded(), loadAd(String, request), the listener, show(), destroy/pause/resume(Context).
// Nothing ever loads: every load posts the listener's load-failed callback to the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RewardedVideoAdImpl implements RewardedVideoAd {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean destroyed;

    public RewardedVideoAdImpl() {
    }

    /** Loaded: never, no ad is ever received. */
    @Override
    public boolean isLoaded() {
        return false;
    }

    /** Load: no ad is received, so the listener set at that time hears the failure. */
    @Override
    public void loadAd(String adUnitId, PublisherAdRequest request) {
        if (destroyed) {
            Log.w("Ads", "Rewarded ad " + adUnitId + " load requested after destroy.");
            return;
        }
        mainHandler.post(() -> {
            RewardedVideoAdListener l = listener;
            if (l != null) {
                l.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /** Show: there is nothing loaded to show. */
    @Override
    public void show() {
        Log.w("Ads", "The rewarded ad has not loaded; nothing to show.");
    }

    /** Destroy: no more callbacks. */
    @Override
    public void destroy(Context context) {
        destroyed = true;
        listener = null;
    }

    /** Pause: nothing is playing. */
    @Override
    public void pause(Context context) {
    }

    /** Resume: nothing is playing. */
    @Override
    public void resume(Context context) {
    }
}
