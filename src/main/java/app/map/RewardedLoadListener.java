/*
 * Once the exit interstitial is closed, requests a new one through the manager so it is ready for
 * the next exit.
 */
package app.map;

import com.google.android.gms.ads.AdListener;

/**
 * 出口插屏广告加载监听器
 */
public class RewardedLoadListener extends AdListener {
    public final MapAdManager manager;

    public RewardedLoadListener(MapAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.exitInterstitialAd.loader.loadAd(manager.buildAdRequest().requestData);
    }
}
