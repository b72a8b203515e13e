// Stand-in for the Play Billing library's client class (c.a.a.a.c_2), under the names the project calls:
// b() ready, a() end the connection. The client itself is c.a.a.a.p.
package c.a.a.a;

public abstract class c_2 {

    public abstract boolean b();

    public abstract void a();
}
