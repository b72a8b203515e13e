package app.map;

import c.d.b.a.a.b_2;

/**
 * 出口插屏广告加载监听器
 */
public class RewardedLoadListener extends b_2 {
    public final MapAdManager manager;

    public RewardedLoadListener(MapAdManager manager) {
        this.manager = manager;
    }

    /**
     * Reloads the exit interstitial, not a rewarded ad, when this callback fires.
     */
    @Override
    public void a() {
        manager.exitInterstitialAd.a.a(manager.buildAdRequest().a);
    }
}
