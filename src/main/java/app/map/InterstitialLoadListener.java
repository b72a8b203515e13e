package app.map;

import c.d.b.a.a.b_2;

/**
 * 插屏广告加载的监听器
 */
public class InterstitialLoadListener extends b_2 {
    public final MapAdManager manager;

    public InterstitialLoadListener(MapAdManager manager) {
        this.manager = manager;
    }

    /**
     * Requests the interstitial again each time this callback fires.
     */
    @Override
    public void a() {
        manager.interstitialAd.a.a(manager.buildAdRequest().a);
    }
}
