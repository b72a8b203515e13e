// Stand-in for the store's in-app billing service (package com.android.vending), which the billing client binds.
// The host makes the service resolvable and bindable; the binder is ignored and the client's calls come here.
// The store sells in-app products only (API 3), knows this app's one product, premium_v1, and takes no payment
// (a purchase attempt answers 3, billing unavailable). Items the device owns are listed by the purchase query and
// make a purchase attempt answer 7; only a test can register one, through registerOwnedItem.
package c.a.a.a;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class StoreService {

    static final int OK = 0;
    static final int BILLING_UNAVAILABLE = 3;
    static final int ERROR = 6;
    static final int ITEM_ALREADY_OWNED = 7;

    /** The store's catalogue for this app: product id to type. */
    private static final Map<String, String> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("premium_v1", "inapp");
    }

    /** Owned in-app items per device (its application context): product id to purchase time. */
    private static final Map<Context, Map<String, Long>> OWNED = new WeakHashMap<>();

    private StoreService() {
    }

    /**
     * For tests only: the device of {@code context} owns the in-app item {@code productId} from now on.
     * Nothing else in the app or the stand-ins calls this.
     */
    public static synchronized void registerOwnedItem(Context context, String productId) {
        Context device = context.getApplicationContext();
        Map<String, Long> owned = OWNED.get(device);
        if (owned == null) {
            owned = new LinkedHashMap<>();
            OWNED.put(device, owned);
        }
        owned.put(productId, System.currentTimeMillis());
    }

    private static synchronized Map<String, Long> owned(Context context) {
        Map<String, Long> owned = OWNED.get(context.getApplicationContext());
        return owned == null ? new LinkedHashMap<>() : new LinkedHashMap<>(owned);
    }

    static int isBillingSupported(int apiVersion, String type) {
        return apiVersion <= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    static Bundle getSkuDetails(int apiVersion, String type, List<String> productIds)
            throws JSONException {
        Bundle answer = new Bundle();
        int supported = isBillingSupported(apiVersion, type);
        if (supported != OK) {
            answer.putInt("RESPONSE_CODE", supported);
            return answer;
        }
        ArrayList<String> details = new ArrayList<>();
        for (String productId : productIds) {
            if (type.equals(CATALOGUE.get(productId))) {
                details.add(new JSONObject().put("productId", productId).put("type", type).toString());
            }
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    static Bundle getPurchases(Context context, int apiVersion, String type) throws JSONException {
        Bundle answer = new Bundle();
        int supported = isBillingSupported(apiVersion, type);
        if (supported != OK) {
            answer.putInt("RESPONSE_CODE", supported);
            return answer;
        }
        ArrayList<String> items = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (Map.Entry<String, Long> item : owned(context).entrySet()) {
            items.add(item.getKey());
            data.add(new JSONObject()
                    .put("packageName", context.getPackageName())
                    .put("productId", item.getKey())
                    .put("purchaseTime", item.getValue())
                    .put("purchaseState", 0)
                    .toString());
            // The stand-in store holds no signing key: its purchases carry no signature.
            signatures.add("");
        }
        answer.putInt("RESPONSE_CODE", OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    static Bundle getBuyIntent(Context context, String productId, String type) {
        Bundle answer = new Bundle();
        if ("inapp".equals(type) && owned(context).containsKey(productId)) {
            answer.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
        } else {
            answer.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        }
        return answer;
    }
}
