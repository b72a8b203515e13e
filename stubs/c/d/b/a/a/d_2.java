// Stand-in for the Mobile Ads ad request (c.d.b.a.a.d_2) and its builder d_2.a_2, under the names the project
// calls: new d_2(new d_2.a_2(), null) and the field a, the request data that a loader takes.
package c.d.b.a.a;

public final class d_2 {

    /** Error code for "no ad to show", the answer to every load here. */
    public static final int ERROR_CODE_NO_FILL = 3;

    /** The request data that a loader takes: the builder it was made from. */
    public final a_2 a;

    public d_2(a_2 builder, Object unused) {
        this.a = builder;
    }

    /** The builder; the project sets nothing on it. */
    public static final class a_2 {
    }
}
