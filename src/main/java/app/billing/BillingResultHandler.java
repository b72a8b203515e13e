/*
 * Reacts to billing results for one purchase screen using a shared `BillingManager`. A successful
 * details lookup opens the purchase flow, and a completed purchase or an "already owned" code
 * fires the callback. Any other failure is shown as a toast.
 */
package app.billing;

import android.app.Activity;

import c.a.a.a.s;
import c.a.a.a.u;

import java.util.List;

public class BillingResultHandler {

    public final Activity activity;
    public final BillingManager manager;

    public interface PurchaseCallback {
        void onPurchased(final String itemId);
    }

    public BillingResultHandler(final Activity activity,
                                final BillingManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public void handlePurchaseResult(final String itemId,
                                     final PurchaseCallback callback,
                                     final int responseCode,
                                     final List<s> purchases,
                                     final List<s> verifiedPurchases,
                                     final List<s> unverifiedPurchases) {
        // A result whose first verified purchase's `productId` (read from `c_4`) differs from
        // `itemId` is ignored, and the connection is left open.
        if (!verifiedPurchases.isEmpty() &&
                !verifiedPurchases
                        .get(0)
                        .c_4
                        .optString("productId")
                        .equals(itemId)){
            return;
        }
        // Code 7 ("Already owned") counts as purchased. A code of 0 with no verified purchase does
        // nothing except close the connection.
        if ((BillingManager.isSuccess(responseCode) && !verifiedPurchases.isEmpty())
                || responseCode == 7) {
            callback.onPurchased(itemId);
        } else if (!BillingManager.isSuccess(responseCode)) {
            BillingManager.showError(responseCode);
        }
        manager.endConnection();
    }

    public void handleBuyIntent(final int responseCode,
                                 final u params) {
            if (BillingManager.isSuccess(responseCode)) {
                manager.launchBillingFlow(activity, params);
            } else {
                BillingManager.showError(responseCode);
            }
        }
    }
