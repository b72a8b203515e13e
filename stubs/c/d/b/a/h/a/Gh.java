// Stand-in for the Mobile Ads rewarded video ad (c.d.b.a.h.a.Gh, implements c.d.b.a.a.g.b_2), under the names the
// project calls: a() loaded, a(String, request) load, a(listener), b() show, a/b/c(Context) destroy/pause/resume.
// Nothing ever loads: every load posts the listener's load-failed callback b(int) to the main thread.
package c.d.b.a.h.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.d.b.a.a.a.c_2;
import c.d.b.a.a.d_2;
import c.d.b.a.a.g.b_2;

public class Gh implements b_2 {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private c.d.b.a.a.g.c_2 listener;
    private boolean destroyed;

    Gh() {
    }

    /** Loaded: never, no ad is ever received. */
    @Override
    public boolean a() {
        return false;
    }

    /** Load: no ad is received, so the listener set at that time hears the failure. */
    public void a(String adUnitId, c_2 request) {
        if (destroyed) {
            Log.w("Ads", "Rewarded ad " + adUnitId + " load requested after destroy.");
            return;
        }
        mainHandler.post(() -> {
            c.d.b.a.a.g.c_2 l = listener;
            if (l != null) {
                l.b(d_2.ERROR_CODE_NO_FILL);
            }
        });
    }

    @Override
    public void a(c.d.b.a.a.g.c_2 listener) {
        this.listener = listener;
    }

    /** Show: there is nothing loaded to show. */
    @Override
    public void b() {
        Log.w("Ads", "The rewarded ad has not loaded; nothing to show.");
    }

    /** Destroy: no more callbacks. */
    @Override
    public void a(Context context) {
        destroyed = true;
        listener = null;
    }

    /** Pause: nothing is playing. */
    @Override
    public void b(Context context) {
    }

    /** Resume: nothing is playing. */
    @Override
    public void c(Context context) {
    }
}
