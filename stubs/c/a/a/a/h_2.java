// Stand-in for the Play Billing library's buy-intent call (c.a.a.a.h_2): asks the store to buy one product and
// returns its answer Bundle (RESPONSE_CODE). Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class h_2 implements Callable<Bundle> {

    private final p client;
    private final String sku;
    private final String skuType;

    public h_2(p client, String sku, String skuType) {
        this.client = client;
        this.sku = sku;
        this.skuType = skuType;
    }

    @Override
    public Bundle call() {
        return StoreService.getBuyIntent(client.d, sku, skuType);
    }
}
