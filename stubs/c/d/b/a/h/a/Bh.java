// Stand-in for the Mobile Ads reward item (c.d.b.a.h.a.Bh) handed to the rewarded listener's a(Bh). The project
// reads nothing from it; with no ad ever shown no reward is ever made.
package c.d.b.a.h.a;

public class Bh {
}
