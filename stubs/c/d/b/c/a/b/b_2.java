// Stand-in for Play Core's missing-splits manager factory (c.d.b.c.a.b.b_2): a(Context) makes the manager (d_2)
// for the app.
package c.d.b.c.a.b;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static d_2 a(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new d_2(app, Runtime.getRuntime(), new c_2(app, app.getPackageManager()));
    }
}
