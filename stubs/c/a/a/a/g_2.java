// Stand-in for the Play Billing library's replace-subscription buy-intent call (c.a.a.a.g_2): asks the store to buy
// the subscription {@code sku} in place of the flow's old one and returns its answer Bundle (RESPONSE_CODE).
// Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class g_2 implements Callable<Bundle> {

    private final p client;
    private final r params;
    private final String sku;

    public g_2(p client, r params, String sku) {
        this.client = client;
        this.params = params;
        this.sku = sku;
    }

    @Override
    public Bundle call() {
        return StoreService.getBuyIntent(client.d, 5, sku, "subs");
    }
}
