// Stand-in for the Mobile Ads listener class (c.d.b.a.a.b_2, the ads library's ad listener), under the names the
// project calls: a() and d() are the callbacks the app overrides; a(int) is the load-failed callback, the only one
// this stand-in ever fires (no ad is ever received).
package c.d.b.a.a;

public abstract class b_2 {

    /** Ad closed. Never fires: no ad is ever shown. */
    public void a() {
    }

    /** Ad received. Never fires: no ad is ever received. */
    public void d() {
    }

    /** Load failed with the given error code. */
    public void a(int errorCode) {
    }
}
