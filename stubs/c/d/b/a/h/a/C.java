// Stand-in for the Mobile Ads entry point (c.d.b.a.h.a.C), with the members the project calls: static getInstance(),
// initialize(Context, appId, settings, listener), getRewardedVideoAdInstance(Context) (a Gh).
package c.d.b.a.h.a;

import android.content.Context;

public final class C {

    private static final C INSTANCE = new C();

    private C() {
    }

    public static C getInstance() {
        return INSTANCE;
    }

    /** Initialize: there is no ad network to reach, so there is nothing to set up. */
    public void initialize(Context context, String appId, Object settings, Object listener) {
    }

    public Gh getRewardedVideoAdInstance(Context context) {
        return new Gh();
    }
}
