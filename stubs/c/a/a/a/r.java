// Stand-in for the Play Billing library's purchase-flow parameters (c.a.a.a.r), with the fields the project sets:
// a sku, b type, c product details, d sku to replace, e account id, f vr flag, g proration mode; a() account id,
// b() proration mode, c() vr flag.
package c.a.a.a;

public class r {

    public String a;
    public String b;
    public u c;
    public String d;
    public String e;
    public boolean f;
    public int g;

    public String a() {
        return e;
    }

    public int b() {
        return g;
    }

    public boolean c() {
        return f;
    }
}
