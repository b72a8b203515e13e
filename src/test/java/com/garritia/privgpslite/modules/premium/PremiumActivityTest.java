/*
 * Walks the upgrade flow between MapsActivity and PremiumActivity: opening the premium screen from
 * the drawer, leaving it, a purchase that fails and one that succeeds. openFromDrawer keeps the
 * built main screen in maps, so a later step can hand the premium result back to the same
 * instance. On the success path, an owned item is registered with StoreService and the dialog is
 * confirmed. PremiumActivity then finishes with RESULT_OK, and delivering that result to maps
 * moves premiumState from 2 to 1 and changes the menu and ad state.
 */
package com.garritia.privgpslite.modules.premium;

import static com.garritia.privgpslite.MainLooper.idle;
import static com.garritia.privgpslite.MainLooper.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.a.a.a.StoreService;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.MapsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class PremiumActivityTest {
    private MapsActivity maps;

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /** The unpaid main screen, then the drawer's upgrade item: the premium screen it starts. */
    private IntentForResult openFromDrawer() throws InterruptedException {
        maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // premiumState settles after the activity is set up, so the upgrade item is used only once
        // it reads 2.
        waitFor(() -> maps.getPresenter().premiumState == 2);
        maps.navigationView.getMenu().performIdentifierAction(R.id.menu_upgrade_premium, 0);
        return shadowOf(maps).getNextStartedActivityForResult();
    }

    @Test
    public void drawerOpensPremiumAndBackLeaves() throws Exception {
        IntentForResult started = openFromDrawer();
        assertEquals(PremiumActivity.class.getName(), started.intent.getComponent().getClassName());
        // receiveResult later needs this same intent so Robolectric can match it to request code
        // 2.
        assertEquals(2, started.requestCode);
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started.intent).setup().get();
        premium.findViewById(R.id.imgBtn_back).performClick();
        assertTrue(premium.isFinishing());
        // A fresh instance tests the system back path separately, because the first instance is
        // already finishing.
        PremiumActivity again = Robolectric.buildActivity(PremiumActivity.class, started.intent).setup().get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void unpaidPurchaseAnswersBillingUnavailable() throws Exception {
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class).setup().get();
        premium.findViewById(R.id.btn_upgrade).performClick();
        // Without an owned item, the tap ends in the toast "Not supported 3". The billing client
        // stays null, no OK result is set and the screen stays open.
        waitFor(() -> "Not supported 3".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertNull(premium.billingManager.billingClient);
        assertNotEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        assertFalse(premium.isFinishing());
    }

    @Test
    public void ownedPurchaseSucceedsAndMainScreenUnlocks() throws Exception {
        IntentForResult started = openFromDrawer();
        // Registering premium_v1 as owned is what turns the same upgrade tap into a success.
        StoreService.registerOwnedItem(RuntimeEnvironment.getApplication(), "premium_v1");
        PremiumActivity premium = Robolectric.buildActivity(PremiumActivity.class, started.intent).setup().get();
        premium.findViewById(R.id.btn_upgrade).performClick();
        // The dialog appears after the tap returns, so the test waits for an AlertDialog that is
        // actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(premium.getString(R.string.pay_succeed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // RESULT_OK is already set while the dialog is up, and confirming the dialog is what
        // finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(premium).getResultCode());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(premium.isFinishing());

        // Delivering RESULT_OK must unlock maps: premiumState becomes 1, the premium item replaces
        // the upgrade item, adView is gone, and both the interstitial and the rewarded ad are
        // null.
        shadowOf(maps).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(1, maps.getPresenter().premiumState);
        assertTrue(maps.navigationView.getMenu().findItem(R.id.menu_premium).isVisible());
        assertFalse(maps.navigationView.getMenu().findItem(R.id.menu_upgrade_premium).isVisible());
        assertEquals(View.GONE, maps.adView.getVisibility());
        assertNull(maps.getPresenter().interstitialAd);
        assertNull(maps.getPresenter().rewardedAd);
    }
}
