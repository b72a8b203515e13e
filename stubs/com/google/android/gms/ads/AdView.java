// Stand-in for the Mobile Ads banner view (com.google.android.gms.ads.AdView), under the names the project calls:
// (Context, AttributeSet) for inflation, a(request) load, setAdListener(b_2), a() destroy. Nothing ever loads:
// the view stays empty and each load posts the listener's load-failed callback to the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import c.d.b.a.a.b_2;
import c.d.b.a.a.d_2;

public class AdView extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private b_2 adListener;
    private final Runnable reportFailure = () -> {
        b_2 listener = adListener;
        if (listener != null) {
            listener.a(d_2.ERROR_CODE_NO_FILL);
        }
    };

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Load: no ad is received, so the listener set at that time hears the failure. */
    public void a(d_2 request) {
        mainHandler.post(reportFailure);
    }

    public void setAdListener(b_2 listener) {
        this.adListener = listener;
    }

    /** Destroy: drop the listener and any pending callback. */
    public void a() {
        mainHandler.removeCallbacks(reportFailure);
        adListener = null;
    }
}
