// Stand-in for the Mobile Ads entry point (c.d.b.a.h.a.C), under the names the project calls: static a() the
// instance, a(Context, appId, settings, listener) initialize, a(Context) a rewarded video ad (a Gh).
package c.d.b.a.h.a;

import android.content.Context;

public final class C {

    private static final C INSTANCE = new C();

    private C() {
    }

    public static C a() {
        return INSTANCE;
    }

    /** Initialize: there is no ad network to reach, so there is nothing to set up. */
    public void a(Context context, String appId, Object settings, Object listener) {
    }

    public Gh a(Context context) {
        return new Gh();
    }
}
