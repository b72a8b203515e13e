// Stand-in for the Play Billing library's setup listener (c.a.a.a.q): a(int) setup finished with a response code,
// a() the store's service disconnected.
package c.a.a.a;

public interface q {

    void a(int responseCode);

    void a();
}
