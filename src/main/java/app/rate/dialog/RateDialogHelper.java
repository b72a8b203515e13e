/*
 * Decides when to ask for a store rating and shows a bottom sheet with two choices. Choosing yes
 * broadcasts the source code under the action that FeedbackReceiver handles, then opens the store
 * listing. Choosing not really converts the source through RateStateStore.rewardTypeFor and opens
 * the feedback sheet. The broadcast goes out before the store launch, so the rating update does
 * not depend on a market app accepting the intent.
 */
package app.rate.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import c.d.b.a.h.i.ec;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.feedback.FeedbackReporter;
import app.rate.state.RateStateStore;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

public class RateDialogHelper {
    public static volatile RateDialogHelper instance = null;

    /**
     * Double-checked locking on the volatile field creates at most one instance, even when several
     * threads call this at once.
     */
    public static RateDialogHelper getInstance() {
        if (instance == null) {
            synchronized (RateDialogHelper.class) {
                if (instance == null) {
                    instance = new RateDialogHelper();
                }
            }
        }
        return instance;
    }

    public boolean shouldShowRate() {
        int ratedVersionCode = ec.getPreference("rate_version", 0);
        // Any nonzero 'rate_version' stops the prompt, including the 18 that markRated passes.
        if (ratedVersionCode != 0) {
            return false;
        }

        // 安装未满4天不显示
        long installTimeStamp = ec.getPreference("install_timestamp", System.currentTimeMillis());
        // A missing install time defaults to now, so elapsed time is 0 and the prompt waits;
        // 345600000 ms is the 4 days noted above.
        if (System.currentTimeMillis() - installTimeStamp < 345600000L) {
            return false;
        }

        int routeSucceedNum = ec.getPreference("route_succeed_num", 0);
        int fixedSucceedNum = ec.getPreference("fixed_succeed_num", 0);
        // Either count reaching 3 is enough; for example, route 1 and fixed 3 returns true.
        return routeSucceedNum >= 3 || fixedSucceedNum >= 3;
    }

    public void showRateDialog(Context context, int from) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        View dialogView =View.inflate(context,R.layout.bottom_sheet_rate,null);
        dialogView.findViewById(R.id.tv_yes).setOnClickListener(view -> {
            //callback
            Intent notificationIntent = new Intent("com.garritia.privgpsliterate_open_market");
            // The action and extra key must match the strings FeedbackReceiver compares, or the
            // source code never reaches it.
            notificationIntent.putExtra("com.garritia.privgpsliterate_from", from);
            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(notificationIntent);

            //open market
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=com.garritia.privgpslite"));
            // NEW_TASK is required because the activity is started from the application context
            // rather than an Activity.
            marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (ec.canResolve(marketIntent)) {
                MyApplication.appContext.startActivity(marketIntent);
            } else {
                ToastHelper.show(R.string.rate_unable_to_find_market);
            }
            bottomSheetDialog.dismiss();
        });

        dialogView.findViewById(R.id.tv_not_really).setOnClickListener(view -> {
            int rewardType = RateStateStore.getInstance().rewardTypeFor(from);
            // The feedback sheet gets the dialog's own context, while the store intent uses the
            // application context.
            FeedbackReporter.getInstance().showFeedbackSheet(context, rewardType);
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }
}
