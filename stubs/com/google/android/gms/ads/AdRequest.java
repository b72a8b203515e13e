// Stand-in for the Mobile Ads ad request and its builder, as the project makes them:
// new AdRequest(new AdRequest.Builder(), null), and the field requestData, the request data that a loader takes.
package com.google.android.gms.ads;

public final class AdRequest {

    /** Error code for "no ad to show", the answer to every load here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The request data that a loader takes: the builder it was made from. */
    public final Builder requestData;

    public AdRequest(Builder builder, Object unused) {
        this.requestData = builder;
    }

    /** The builder; the project sets nothing on it. */
    public static final class Builder {
    }
}
