/*
 * Base broadcast receiver that drops any intent whose action is not in its own list and passes the
 * rest, together with the action, to the subclass's onAction.
 */
package app.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class ActionReceiver extends BroadcastReceiver {

    /**
     * Filled once by a constructor; onReceive matches with contains, so duplicate entries change
     * nothing.
     */
    public final ArrayList<String> actions;

    public ActionReceiver(String action) {
        this.actions = new ArrayList<>(1);
        actions.add(action);
    }

    public ActionReceiver(String... actions) {
        this.actions = new ArrayList<>(actions.length);
        this.actions.addAll(Arrays.asList(actions));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!actions.contains(action)) {
            return;
        }
        onAction(context, intent, action);
    }

    /**
     * Returns the actionType string extra, or null when the intent lacks it, so one broadcast
     * action can carry several sub-actions.
     */
    public String getActionType(Intent intent) {
        return intent.getStringExtra("actionType");
    }

    public abstract void onAction(Context context, Intent intent, String action);

}
