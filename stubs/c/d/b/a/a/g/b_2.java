// Stand-in for the Mobile Ads rewarded video ad interface (c.d.b.a.a.g.b_2), under the names the project calls:
// a() loaded, a(c_2) listener, b() show, a/b/c(Context) destroy/pause/resume. Implemented by c.d.b.a.h.a.Gh.
package c.d.b.a.a.g;

import android.content.Context;

public interface b_2 {

    boolean a();

    void a(c_2 listener);

    void b();

    void a(Context context);

    void b(Context context);

    void c(Context context);
}
