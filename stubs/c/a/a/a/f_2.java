// Stand-in for the Play Billing library's buy-intent call with extra parameters (c.a.a.a.f_2): the buy-intent call
// (h_2) for one product; the stand-in store takes no extra parameters, so it answers it the same way.
// Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

import android.os.Bundle;

public class f_2 extends h_2 {

    public f_2(p client, int apiVersion, String sku, String skuType, Bundle extraParams) {
        super(client, sku, skuType);
    }
}
