// Stand-in for the Play Billing library's product-details query call (c.a.a.a.k): asks the store for the given
// products of one type, off the main thread, and posts v.a(code, details) to the main thread.
package c.a.a.a;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class k implements Callable<Void> {

    private final p client;
    private final String skuType;
    private final ArrayList<String> skus;
    private final v listener;

    public k(p client, String skuType, ArrayList<String> skus, v listener) {
        this.client = client;
        this.skuType = skuType;
        this.skus = skus;
        this.listener = listener;
    }

    @Override
    public Void call() throws Exception {
        Bundle answer = StoreService.getSkuDetails(3, skuType, skus);
        int code = c.a.a.b.a_2.a(answer, "BillingClient");
        List<u> details = null;
        if (code == 0) {
            ArrayList<String> list = answer.getStringArrayList("DETAILS_LIST");
            if (list == null) {
                c.a.a.b.a_2.c("BillingClient", "querySkuDetailsAsync got null response list");
                code = 6;
            } else {
                details = new ArrayList<>();
                for (String json : list) {
                    details.add(new u(json));
                }
            }
        }
        final int responseCode = code;
        final List<u> result = details;
        client.mainHandler.post(() -> listener.a(responseCode, result));
        return null;
    }
}
