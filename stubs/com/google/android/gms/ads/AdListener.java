// Stand-in for the Mobile Ads listener class (the ads library's ad listener), with the callbacks the project
// uses: onAdClosed() and onAdLoaded() are the ones the app overrides; onAdFailedToLoad(int) is the only one this
// stand-in ever fires (no ad is ever received).
package com.google.android.gms.ads;

public abstract class AdListener {

    /** Ad closed. Never fires: no ad is ever shown. */
    public void onAdClosed() {
    }

    /** Ad received. Never fires: no ad is ever received. */
    public void onAdLoaded() {
    }

    /** Load failed with the given error code. */
    public void onAdFailedToLoad(int errorCode) {
    }
}
