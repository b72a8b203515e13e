// Stand-in for the Mobile Ads interstitial ad (c.d.b.a.a.h_2), under the names the project calls: (Context),
// a(String) ad unit id, a(b_2) listener, and the field a (the loader) with a(request) load, b() loaded, c() show.
// Nothing ever loads: every load posts the listener's load-failed callback to the main thread.
package c.d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class h_2 {

    public final Loader a;

    public h_2(Context context) {
        this.a = new Loader();
    }

    public void a(String adUnitId) {
        a.adUnitId = adUnitId;
    }

    public void a(b_2 listener) {
        a.listener = listener;
    }

    public static final class Loader {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String adUnitId;
        b_2 listener;

        Loader() {
        }

        /** Load: no ad is received, so the listener set at that time hears the failure. */
        public void a(d_2.a_2 request) {
            mainHandler.post(() -> {
                b_2 l = listener;
                if (l != null) {
                    l.a(d_2.ERROR_CODE_NO_FILL);
                }
            });
        }

        /** Loaded: never, no ad is ever received. */
        public boolean b() {
            return false;
        }

        /** Show: there is nothing loaded to show. */
        public void c() {
            Log.w("Ads", "The interstitial " + adUnitId + " has not loaded; nothing to show.");
        }
    }
}
