// Stand-in for the Play Billing library's replace-subscription buy-intent call (c.a.a.a.g_2): the buy-intent call
// (h_2) for the subscription {@code sku} that is to replace the flow's old one; the store answers it the same way.
// Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

public class g_2 extends h_2 {

    public g_2(p client, r params, String sku) {
        super(client, sku, "subs");
    }
}
