// Stand-in for the Mobile Ads publisher ad request (c.d.b.a.a.a.c_2) and its builder c_2.a_2, as the project builds
// it for a rewarded load: new c_2(new c_2.a_2(), null).
package c.d.b.a.a.a;

public final class c_2 {

    public c_2(a_2 builder, Object unused) {
    }

    /** The builder; the project sets nothing on it. */
    public static final class a_2 {
    }
}
