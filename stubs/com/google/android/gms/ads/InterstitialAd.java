// Stand-in for the Mobile Ads interstitial ad, with the members the project calls: (Context), setAdUnitId(String),
// setAdListener(listener), and the field loader with loadAd(request), isLoaded() and show().
// Nothing ever loads: every load posts the listener's load-failed callback to the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public final class InterstitialAd {

    public final Loader loader;

    public InterstitialAd(Context context) {
        this.loader = new Loader();
    }

    public void setAdUnitId(String adUnitId) {
        loader.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        loader.listener = listener;
    }

    public static final class Loader {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        String adUnitId;
        AdListener listener;

        Loader() {
        }

        /** Load: no ad is received, so the listener set at that time hears the failure. */
        public void loadAd(AdRequest.Builder request) {
            mainHandler.post(() -> {
                AdListener l = listener;
                if (l != null) {
                    l.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            });
        }

        /** Loaded: never, no ad is ever received. */
        public boolean isLoaded() {
            return false;
        }

        /** Show: there is nothing loaded to show. */
        public void show() {
            Log.w("Ads", "The interstitial " + adUnitId + " has not loaded; nothing to show.");
        }
    }
}
