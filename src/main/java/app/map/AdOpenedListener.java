/*
 * Banner listener: once the ad finishes loading, it calls the manager's onAdHidden callback if one
 * is set, and otherwise does nothing.
 */
package app.map;

import com.google.android.gms.ads.AdListener;

/**
 * 广告打开的监听器
 */
public class AdOpenedListener extends AdListener {
    public final MapAdManager manager;

    public AdOpenedListener(MapAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        if (manager.callback != null) {
            manager.callback.onAdHidden();
        }
    }
}
