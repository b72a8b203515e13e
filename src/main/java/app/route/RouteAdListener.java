/*
 * Listens for rewarded-video ad events. When the ad is closed it loads the next rewarded ad
 * through MapAdManager, and when the reward is granted it starts the route service on the owning
 * fragment. All other callbacks are left empty.
 */
package app.route;

import app.map.MapAdManager;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class RouteAdListener implements RewardedVideoAdListener {

    public final RouteFragment owner;
    public final MapAdManager view;

    public RouteAdListener(RouteFragment owner, MapAdManager view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void i() { }

    @Override
    public void j() { }

    @Override
    public void onRewardedVideoAdFailedToLoad(int error) { }

    @Override
    public void w() { }

    @Override
    public void z() { }

    @Override
    public void A() { }

    @Override
    public void onRewardedVideoAdClosed() {
        view.loadRewardedAd();
    }

    @Override
    public void onRewarded(RewardItem item) {
        // This callback starts the route service.
        owner.startRouteService();
    }
}
