/*
 * Holds the map screen's ad objects and the purchase state that decides whether ads appear.
 * PurchaseAdListener sets premiumState and creates the ads, while the listeners in this package
 * reload them and report banner changes through callback.
 */
package app.map;

import android.view.View;

import app.billing.BillingManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import com.garritia.privgpslite.modules.map.MapsActivity;

/**
 * 广告管理器，用于管理订阅、展示及加载广告
 */
public class MapAdManager {
    public int premiumState = 0; // 0=not known yet, 1=premium or ad removal bought, 2=neither bought

    public MapsActivity activity;
    public BillingManager billingManager;

    public interface AdCallback {
        void onAdVisible();

        void onAdHidden();
    }

    public InterstitialAd interstitialAd; //插屏广告
    public InterstitialAd exitInterstitialAd; //出口插屏广告

    public RewardedVideoAd rewardedAd;

    public AdCallback callback;

    public MapAdManager(MapsActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the exit ad only when it exists and has finished loading; otherwise does nothing.
     */
    public void showExitAd() {
        if (exitInterstitialAd != null && exitInterstitialAd.loader.isLoaded()) {
            exitInterstitialAd.loader.show();
        }
    }

    public final AdRequest buildAdRequest() {
        return new AdRequest(new AdRequest.Builder(), null);
    }

    public RewardedVideoAd getRewardedAd() {
        return rewardedAd;
    }

    /**
     * The unknown state (0) counts as hidden, so no ads show until the purchase query has answered
     * with 2.
     */
    public boolean shouldHideAds() {
        return premiumState == 1 || premiumState == 0;
    }

    public void loadRewardedAd() {
        // rewardedAd must already be set, or this throws.
        if (!rewardedAd.isLoaded()) {
            rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID", new PublisherAdRequest(new PublisherAdRequest.Builder(), null));
        }
    }

    public void onViewLayoutChanged(View view, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // oldTop 0 marks the first layout and is ignored; a later move of the banner, for example
        // top going from 1800 to 1650, reports onAdVisible.
        if (oldTop != 0 && top != oldTop && callback != null) {
            callback.onAdVisible();
        }
    }
}
