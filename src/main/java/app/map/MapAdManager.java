package app.map;

import android.view.View;

import c.d.b.a.a.a.c_2;
import c.d.b.a.a.d_2;
import c.d.b.a.a.g.b_2;
import c.d.b.a.a.h_2;
import c.d.b.a.h.a.Gh;

import app.billing.BillingManager;

import com.garritia.privgpslite.modules.map.MapsActivity;

/**
 * 广告管理器，用于管理订阅、展示及加载广告
 */
public class MapAdManager {
    public int premiumState = 0; // 0=not known yet, 1=premium or ad removal bought, 2=neither bought

    public MapsActivity activity;
    public BillingManager consentForm;

    public interface AdCallback {
        void onAdVisible();

        void onAdHidden();
    }

    public h_2 interstitialAd; //插屏广告
    public h_2 exitInterstitialAd; //出口插屏广告

    public b_2 rewardedAd;

    public AdCallback callback;

    public MapAdManager(MapsActivity activity) {
        this.activity = activity;
    }

    public void showExitAd() {
        // Does nothing before ads are set up, since exitInterstitialAd stays null until then.
        if (exitInterstitialAd != null && exitInterstitialAd.a.b()) {
            exitInterstitialAd.a.c();
        }
    }

    public final d_2 buildAdRequest() {
        return new d_2(new d_2.a_2(), null);
    }

    public b_2 getRewardedAd() {
        return rewardedAd;
    }

    /**
     * The unknown state (0) counts as hiding, so ads never appear before a successful purchase
     * query.
     */
    public boolean shouldHideAds() {
        return premiumState == 1 || premiumState == 0;
    }

    public void loadRewardedAd() {
        // rewardedAd must already be set to a Gh, or the cast throws.
        if (!((Gh) rewardedAd).a()) {
            ((Gh) rewardedAd).a("YOUR_REWARDED_AD_UNIT_ID", new c_2(new c_2.a_2(), null));
        }
    }

    public void onViewLayoutChanged(View view, int left, int top, int right, int bottom,
                                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // An oldTop of 0 means the first layout and is skipped. Only a later move of the top edge
        // reports the ad as visible.
        if (oldTop != 0 && top != oldTop && callback != null) {
            callback.onAdVisible();
        }
    }
}
