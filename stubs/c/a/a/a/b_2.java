// Stand-in for the Play Billing library's purchases-update broadcast holder (c.a.a.a.b_2), under the names the
// project's inlined client lines use: a the Context, b the receiver (a_2, with b "registered"), static a(b_2) the
// receiver to register. The stand-in store reports purchase results through the purchase flow only and sends no
// update broadcast, so a broadcast that arrives here from elsewhere is not passed on.
package c.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class b_2 {

    public final Context a;
    public final a_2 b;

    b_2(Context context, t listener) {
        this.a = context;
        this.b = new a_2(listener);
    }

    public static BroadcastReceiver a(b_2 manager) {
        return manager.b;
    }

    public static class a_2 extends BroadcastReceiver {

        /** Who hears purchase results. */
        final t a;
        /** Registered. */
        public boolean b;

        a_2(t listener) {
            this.a = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            c.a.a.b.a_2.c("BillingBroadcastManager",
                    "Purchase updates come only through the purchase flow; broadcast ignored.");
        }
    }
}
