/*
 * Exercises the rate item in the map screen's drawer and the dialogs that follow it. startMaps can
 * write an install stamp five days old and three fixed successes before launch, and with these the
 * item is visible. rateFromDrawer runs the menu action and returns the newest dialog. The tests
 * cover when the item appears, the yes path that marks the app rated and opens the store page or
 * shows a toast, and the not-really path through a feedback sheet to the feedback screen.
 */
package app.rate.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import app.feedback.FeedbackReporter;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.feedback.FeedbackNormalActivity;
import com.garritia.privgpslite.modules.map.MapsActivity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The drawer's rate item and the rate dialog it opens. */
@RunWith(RobolectricTestRunner.class)
public class RateDialogHelperTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
    }

    private MapsActivity startMaps(boolean eligible) {
        if (eligible) {
            // Five days back and three fixed successes meet the reward rules that
            // RateStateStoreTest checks. Without them the item stays hidden.
            ec.putPreference("install_timestamp", System.currentTimeMillis() - 5 * 86400000L);
            ec.putPreference("fixed_succeed_num", 3);
        }
        MapsActivity maps = Robolectric.buildActivity(MapsActivity.class).setup().get();
        MainLooper.idle();
        return maps;
    }

    private Dialog rateFromDrawer(MapsActivity maps) {
        // performIdentifierAction runs the drawer item as a tap would, without opening the drawer.
        maps.navigationView.getMenu().performIdentifierAction(R.id.menu_rate, 0);
        MainLooper.idle();
        return ShadowDialog.getLatestDialog();
    }

    private void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        MainLooper.idle();
    }

    @Test
    public void rateItemShownOnlyByTheRules() {
        assertFalse(startMaps(false).navigationView.getMenu().findItem(R.id.menu_rate).isVisible());
        assertTrue(startMaps(true).navigationView.getMenu().findItem(R.id.menu_rate).isVisible());
        // A stored rate_version of 18 counts as already rated and hides the item, even when the
        // other conditions are met.
        ec.putPreference("rate_version", 18);
        assertFalse(startMaps(true).navigationView.getMenu().findItem(R.id.menu_rate).isVisible());
    }

    @Test
    public void yesMarksRatedAndOpensTheMarketOrToasts() {
        MapsActivity maps = startMaps(true);
        Dialog rate = rateFromDrawer(maps);
        // Yes from the drawer closes the dialog, stores rate_version 18 and grants no reward. With
        // no app resolving the market link, it shows a toast instead.
        click(rate, R.id.tv_yes);
        assertFalse(rate.isShowing());
        assertEquals(18, ec.getPreference("rate_version", 0));
        assertEquals(0L, ec.getPreference("rate_reward_timestamp", 0L));
        assertTrue(ShadowToast.showedToast(maps.getString(R.string.rate_unable_to_find_market)));

        // Registering an activity for the market details URI lets the second yes resolve it. The
        // started intent must carry that URI and FLAG_ACTIVITY_NEW_TASK.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = Host.STORE_PACKAGE;
        store.activityInfo.name = Host.STORE_PACKAGE + ".AssetBrowserActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);
        click(rateFromDrawer(maps), R.id.tv_yes);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(market.getData(), started.getData());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void notReallyOffersFeedbackOnTheNormalScreen() {
        MapsActivity maps = startMaps(true);
        // Declining opens a separate feedback sheet and closes the rate dialog.
        RateDialogHelper.getInstance().showRateDialog(maps, 52);
        Dialog rate = ShadowDialog.getLatestDialog();
        click(rate, R.id.tv_not_really);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotSame(rate, sheet);
        assertFalse(rate.isShowing());
        // OK on the sheet starts the normal feedback screen, with type 1 and source 4 in its
        // extras.
        click(sheet, R.id.tv_ok);
        assertFalse(sheet.isShowing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(FeedbackNormalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra(FeedbackReporter.EXTRA_FEEDBACK_TYPE, -1));
        assertEquals(4, started.getIntExtra(FeedbackReporter.EXTRA_FEEDBACK_FROM, -1));
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Opening the sheet directly and choosing no closes it without starting any activity.
        FeedbackReporter.getInstance().showFeedbackSheet(maps, 4);
        Dialog again = ShadowDialog.getLatestDialog();
        click(again, R.id.tv_no);
        assertFalse(again.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
