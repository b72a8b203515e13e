/*
 * Reacts to the two actions handed to ActionReceiver, the open-market broadcast sent by
 * RateDialogHelper and a feedback action. Each case marks rating or reward state in RateStateStore
 * and shows a toast whenever a trial reward is granted.
 */
package app.rate.state;

import android.content.Context;
import android.content.Intent;

import app.ui.base.ActionReceiver;

import com.garritia.privgpslite.R;

import app.toast.ToastHelper;

public class FeedbackReceiver extends ActionReceiver {

    public FeedbackReceiver() {
        super("com.garritia.privgpsliterate_open_market",
              "com.garritia.privgpslitefeedback");
    }

    @Override
    public void onAction(Context context, Intent intent, String action) {
        //open market
        if ("com.garritia.privgpsliterate_open_market".equals(action)) {
            // The default of -1 applies when the extra is absent; it matches no branch, so nothing
            // is marked.
            int from = intent.getIntExtra("com.garritia.privgpsliterate_from", -1);
            if (from == 50) {
                //just mark rated
                RateStateStore.getInstance().markRated();
            } else if (from == 51 || from == 52) {
                //mark rated and reward
                RateStateStore.getInstance().markRatedAndRewarded();
                ToastHelper.show(R.string.rate_3_day_trial);
            }
        }

        //feedback submit
        if ("com.garritia.privgpslitefeedback".equals(action)) {
            // The checks run in order with early returns, so one value triggers at most one
            // update. The values 1, 2 and 4 are the codes rewardTypeFor returns, and any value
            // outside 1 to 5 changes nothing.
            int rewardType = intent.getIntExtra("com.garritia.privgpslitefeedback_from", -1);
            //feedback use app
            if (rewardType == 3 || rewardType == 5) {
                //mark reward
                RateStateStore.getInstance().markFeedbackRewarded();
                ToastHelper.show(R.string.feedback_3_day_trial);
                return;
            }

            //rate and reward
            if (rewardType == 2 || rewardType == 4) {
                RateStateStore.getInstance().markRatedAndRewarded();
                ToastHelper.show(R.string.rate_3_day_trial);
                return;
            }

            //rate mark rated
            if (rewardType == 1) {
                RateStateStore.getInstance().markRated();
            }
        }
    }
}
