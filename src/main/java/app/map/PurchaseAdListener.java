/*
 * Receives purchase query results, decides whether ads are shown, and creates every ad object on
 * MapAdManager when they are.
 */
package app.map;

import c.a.a.a.s;

import app.billing.BillingManager;
import app.rate.state.RateStateStore;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAdsManager;

import com.garritia.privgpslite.modules.map.MapsActivity;

/**
 * 购买查询结果的监听器，据此决定是否加载广告
 */
public class PurchaseAdListener implements BillingManager.Sink {
    public final MapAdManager manager;

    public PurchaseAdListener(MapAdManager manager) {
        this.manager = manager;
    }

    /**
     * 当购买的商品发生变化时，执行相应的代码
     */
    public void onPurchasesUpdated(s.a_2 result) {
        // On a failed query premiumState keeps its value (0 at start), so shouldHideAds stays true
        // and no ads are loaded.
        if (!BillingManager.isSuccess(result.b)) {
            return;
        }

        // The state is set to 2 first and raised to 1 when either product is found; an empty
        // purchase list leaves it at 2.
        manager.premiumState = 2;
        for (s purchase : result.a) {
            String productId = purchase.c_4.optString("productId");
            if ("premium_v1".equals(productId) || "remove_ads_permanently".equals(productId)) { //两种商品任意之一即设置为1
                manager.premiumState = 1;
                break;
            }
        }

        // The billing connection is closed once the purchases have been read.
        manager.billingManager.endConnection();

        // Ads load only when the state is 2 and no reward is active; in every other case the
        // activity is told to unlock premium features.
        if (!manager.shouldHideAds() && !RateStateStore.getInstance().isRewardActive()) {
            MapsActivity activity = manager.activity;
            // Initialize mobile ads.
            MobileAdsManager.getInstance().initialize(activity,
                    "YOUR_ADMOB_APP_ID",
                    null,
                    null);

            // ad banner
            AdView adView = manager.activity.getAdView();
            adView.loadAd(manager.buildAdRequest());
            adView.setAdListener(new AdOpenedListener(manager));
            // Banner layout changes go to onViewLayoutChanged, which reports a moved banner as
            // visible.
            adView.addOnLayoutChangeListener(manager::onViewLayoutChanged);

            // ad interstitialAd
            manager.interstitialAd = new InterstitialAd(manager.activity);
            manager.interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
            manager.interstitialAd.loader.loadAd(manager.buildAdRequest().requestData);
            manager.interstitialAd.setAdListener(new InterstitialLoadListener(manager));

            // ad interstitial_exit
            manager.exitInterstitialAd = new InterstitialAd(manager.activity);
            manager.exitInterstitialAd.setAdUnitId("YOUR_EXIT_INTERSTITIAL_AD_UNIT_ID");
            manager.exitInterstitialAd.loader.loadAd(manager.buildAdRequest().requestData);
            // The exit ad reloads after closing through RewardedLoadListener, just as the main
            // interstitial does through InterstitialLoadListener.
            manager.exitInterstitialAd.setAdListener(new RewardedLoadListener(manager));

            // rewarded ad
            manager.rewardedAd = MobileAdsManager.getInstance().getRewardedVideoAdInstance(manager.activity);
            // rewardedAd is assigned on the line above, before loadRewardedAd runs.
            manager.loadRewardedAd();
        } else {
            manager.activity.onPremiumUnlocked();
        }
    }
}
