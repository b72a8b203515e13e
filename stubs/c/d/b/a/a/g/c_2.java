// Stand-in for the Mobile Ads rewarded video ad listener (c.d.b.a.a.g.c_2), with exactly the callbacks the project
// implements: i(), j(), w(), z(), A() (events the app ignores), y() ad closed, a(Bh) reward earned, b(int) load failed.
// No ad ever loads, so b(int) is the only one the stand-in ever calls.
package c.d.b.a.a.g;

import c.d.b.a.h.a.Bh;

public interface c_2 {

    void i();

    void j();

    void w();

    void y();

    void a(Bh reward);

    void z();

    void b(int errorCode);

    void A();
}
