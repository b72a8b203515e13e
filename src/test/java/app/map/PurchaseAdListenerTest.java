/*
 * Checks how the main map screen settles its premium state from the billing answer, and whether it
 * sets up ads for that state. startMaps waits until premiumState is nonzero, then drains the
 * looper, so each test sees the state chosen at startup. The first two tests follow a full
 * startup, once with nothing owned and once with an owned premium item. The third test feeds
 * answers straight to a PurchaseAdListener on a separate MapAdManager. It shows which answer gives
 * state 0, 1 or 2 and when a rewarded ad is created.
 */
package app.map;

import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.*;

import android.view.Menu;

import c.a.a.a.StoreService;
import c.a.a.a.s;
import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.google.android.gms.ads.reward.RewardedVideoAdImpl;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAdListenerTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * A nonzero premiumState marks that the billing answer has been handled. The following idle
     * lets the UI work it triggers run.
     */
    static MapsActivity startMaps() throws InterruptedException {
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        waitFor(() -> maps.getPresenter().premiumState != 0);
        idle();
        return maps;
    }

    @Test
    public void unpaidRunEndsInStateTwoWithAdsSetUp() throws Exception {
        MapsActivity maps = startMaps();
        MapAdManager ads = maps.getPresenter();
        // With nothing owned the state is 2: ads stay shown and the billing client field is null.
        // Both interstitials and a rewarded ad exist, and the menu offers the upgrade item instead
        // of the premium item.
        assertEquals(2, ads.premiumState);
        assertFalse(ads.shouldHideAds());
        assertNull(maps.billingManager.billingClient);
        assertNotNull(ads.interstitialAd);
        assertNotNull(ads.exitInterstitialAd);
        assertTrue(ads.rewardedAd instanceof RewardedVideoAdImpl);
        assertNotNull(maps.adView);
        Menu menu = maps.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.menu_upgrade_premium).isVisible());
        assertFalse(menu.findItem(R.id.menu_premium).isVisible());
        // nothing loads: the exit ad shows nothing, the rewarded ad stays unloaded
        ads.loadRewardedAd();
        // With no ad backend in the test run, loading and showing the exit ad do nothing visible,
        // and the rewarded ad must still report not loaded.
        ads.showExitAd();
        idle();
        assertFalse(ads.rewardedAd.isLoaded());
    }

    @Test
    public void ownedPremiumAtStartGivesStateOne() throws Exception {
        // An item registered as owned before launch makes startup report a purchase. That gives
        // state 1 with no rewarded ad and no banner.
        StoreService.registerOwnedItem(RuntimeEnvironment.getApplication(), "premium_v1");
        MapsActivity maps = startMaps();
        assertEquals(1, maps.getPresenter().premiumState);
        Menu menu = maps.navigationView.getMenu();
        assertTrue(menu.findItem(R.id.menu_premium).isVisible());
        assertFalse(menu.findItem(R.id.menu_upgrade_premium).isVisible());
        assertNull(maps.getPresenter().rewardedAd);
        assertNull(maps.adView);
    }

    @Test
    public void stateChoiceFollowsTheQueryAnswer() throws Exception {
        MapsActivity maps = startMaps();
        // The separate manager shares the activity's billing manager, so the listener's answers
        // change only this manager's state.
        MapAdManager manager = new MapAdManager(maps);
        manager.billingManager = maps.billingManager;
        PurchaseAdListener listener = new PurchaseAdListener(manager);
        // Response code 6 with no purchase list gives state 0.
        listener.onPurchasesUpdated(new s.a_2(6, null));
        assertEquals(0, manager.premiumState);
        // Code 0 with the remove_ads_permanently product gives state 1 and no rewarded ad.
        listener.onPurchasesUpdated(new s.a_2(0, Collections.singletonList(
                new s("{\"productId\":\"remove_ads_permanently\"}", ""))));
        assertEquals(1, manager.premiumState);
        assertNull(manager.rewardedAd);
        // an active reward keeps state 2 but sets up no ads
        ec.putPreference("rate_reward_timestamp", System.currentTimeMillis());
        // The reward case keeps state 2 but creates no rewarded ad. Once the stamp is reset to 0,
        // an empty purchase list gives state 2 together with a rewarded ad.
        listener.onPurchasesUpdated(new s.a_2(0, Collections.singletonList(new s("{\"productId\":\"other\"}", ""))));
        assertEquals(2, manager.premiumState);
        assertNull(manager.rewardedAd);
        ec.putPreference("rate_reward_timestamp", 0L);
        listener.onPurchasesUpdated(new s.a_2(0, Collections.emptyList()));
        assertEquals(2, manager.premiumState);
        assertTrue(manager.rewardedAd instanceof RewardedVideoAdImpl);
    }
}
