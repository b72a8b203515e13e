// Stand-in for the Play Billing library's purchases query call (c.a.a.a.i): asks the store for the owned items of
// one type and answers s.a_2(code, purchases). Runs off the main thread through p.a(Callable, ...).
package c.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class i implements Callable<s.a_2> {

    private final p client;
    private final String skuType;

    public i(p client, String skuType) {
        this.client = client;
        this.skuType = skuType;
    }

    @Override
    public s.a_2 call() throws Exception {
        Bundle answer = StoreService.getPurchases(client.d, 3, skuType);
        int code = c.a.a.b.a_2.a(answer, "BillingClient");
        if (code != 0) {
            return new s.a_2(code, null);
        }
        ArrayList<String> data = answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        if (data == null || signatures == null || data.size() != signatures.size()) {
            c.a.a.b.a_2.c("BillingClient", "Bundle returned from getPurchases() doesn't contain required fields.");
            return new s.a_2(6, null);
        }
        List<s> purchases = new ArrayList<>();
        for (int n = 0; n < data.size(); n++) {
            purchases.add(new s(data.get(n), signatures.get(n)));
        }
        return new s.a_2(0, purchases);
    }
}
