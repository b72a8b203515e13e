/*
 * Once the main interstitial is closed, requests a new ad through the manager so another is ready
 * for its next show.
 */
package app.map;

import com.google.android.gms.ads.AdListener;

/**
 * 插屏广告加载的监听器
 */
public class InterstitialLoadListener extends AdListener {
    public final MapAdManager manager;

    public InterstitialLoadListener(MapAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClosed() {
        manager.interstitialAd.loader.loadAd(manager.buildAdRequest().requestData);
    }
}
