// Stand-in for the Mobile Ads publisher ad request and its builder, as the project makes them for a rewarded load:
// new PublisherAdRequest(new PublisherAdRequest.Builder(), null).
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    public PublisherAdRequest(Builder builder, Object unused) {
    }

    /** The builder; the project sets nothing on it. */
    public static final class Builder {
    }
}
