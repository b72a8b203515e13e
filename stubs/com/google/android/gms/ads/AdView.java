// Stand-in for the Mobile Ads banner view (com.google.android.gms.ads.AdView), with the members the project calls:
// (Context, AttributeSet) for inflation, loadAd(request), setAdListener(listener), destroy(). Nothing ever loads:
// the view stays empty and each load posts the listener's load-failed callback to the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private final Runnable reportFailure = () -> {
        AdListener listener = adListener;
        if (listener != null) {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Load: no ad is received, so the listener set at that time hears the failure. */
    public void loadAd(AdRequest request) {
        mainHandler.post(reportFailure);
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    /** Destroy: drop the listener and any pending callback. */
    public void destroy() {
        mainHandler.removeCallbacks(reportFailure);
        adListener = null;
    }
}
