// Stand-in for the Play Billing library's buy-intent call with extra parameters (c.a.a.a.f_2): asks the store to buy
// one product and returns its answer Bundle (RESPONSE_CODE). Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public class f_2 implements Callable<Bundle> {

    private final p client;
    private final int apiVersion;
    private final String sku;
    private final String skuType;
    private final Bundle extraParams;

    public f_2(p client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.sku = sku;
        this.skuType = skuType;
        this.extraParams = extraParams;
    }

    @Override
    public Bundle call() {
        return StoreService.getBuyIntent(client.d, apiVersion, sku, skuType);
    }
}
