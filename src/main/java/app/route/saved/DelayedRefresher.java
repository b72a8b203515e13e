package app.route.saved;

import android.os.Handler;
import android.os.Looper;

import c.d.b.a.j.b_2;

/**
 * Debounces camera-idle calls so that only the last call in a burst runs its check, 200 ms after
 * that call.
 */
public class DelayedRefresher implements b_2.b_3 {

    public final FixedLocationFragment fragment;
    public Handler handler;
    public Runnable refreshRunnable;


    public DelayedRefresher(FixedLocationFragment fragment) {
        this.fragment = fragment;
        handler = new Handler(Looper.getMainLooper());
        // This acts only in state 1. Equal values hide the refresh button and differing values
        // show it.
        refreshRunnable = () -> {
            if (FixedLocationFragment.getState(fragment) == 1) {
                if (FixedLocationFragment.getMap(fragment).a().target.equals(FixedLocationFragment.getMarker(fragment).a())) {
                    FixedLocationFragment.onRefreshTimeout(fragment);
                } else {
                    FixedLocationFragment.showRefreshFab(fragment);
                }
            }
        };
    }


    @Override // b_2.b_3
    public void a() {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 200);
    }

}
