/*
 * Debounces camera-idle events and then decides whether the refresh button is needed. The check
 * runs 200 ms after the camera last stops, and only while the mock service runs (state 1). A
 * camera target equal to the marker's position hides the refresh button; any other target shows
 * it.
 */
package app.route.saved;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

public class DelayedRefresher implements GoogleMap.OnCameraIdleListener {

    public final FixedLocationFragment fragment;
    public Handler handler;
    public Runnable refreshRunnable;


    public DelayedRefresher(FixedLocationFragment fragment) {
        this.fragment = fragment;
        handler = new Handler(Looper.getMainLooper());
        // Reads state, map and marker through the fragment's static accessors at run time, so it
        // sees their values when it runs, not when this object was built.
        refreshRunnable = () -> {
            if (FixedLocationFragment.getState(fragment) == 1) {
                if (FixedLocationFragment.getMap(fragment).getCameraPosition().target.equals(FixedLocationFragment.getMarker(fragment).getPosition())) {
                    FixedLocationFragment.onRefreshTimeout(fragment);
                } else {
                    FixedLocationFragment.showRefreshFab(fragment);
                }
            }
        };
    }


    @Override
    public void onCameraIdle() {
        // Dropping the pending check before posting a new one means a burst of idle events runs
        // the check once, 200 ms after the last event.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 200);
    }

}
