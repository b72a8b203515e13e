/*
 * Wraps a billing client for the app: it creates and binds the client, verifies incoming purchases
 * and exposes queries and a purchase flow. `connect` binds the store's billing service, and
 * `BillingSetupListener` later stores the setup code in `state`. `executeWhenReady` defers
 * `queryPurchases`, `launchBillingFlow` and `querySkuDetails` until setup reports 0; on any other
 * setup code the deferred work never runs. Purchase updates arrive in `a(int, List)`, which splits
 * them into verified and unverified lists and passes copies to `purchasesListener`.
 * `getErrorMessage` and `showError` turn response codes into toast text.
 */
package app.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;

import c.a.a.a.c_2;
import c.a.a.a.f_2;
import c.a.a.a.l;
import c.a.a.a.p;
import c.a.a.a.r;
import c.a.a.a.s;
import c.a.a.a.t;
import c.a.a.a.u;
import c.a.a.a.v;
import c.d.b.a.h.i.ec;
import app.map.PurchaseAdListener;

import com.android.billingclient.api.ProxyBillingActivity;
import com.garritia.privgpslite.application.MyApplication;

import app.message.UpdateRequest;

import app.toast.ToastHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BillingManager implements t {

    /**
     * Guards the lazy re-creation of `billingClient` in `connect`; the second null test inside the
     * block stops two threads from each building a client.
     */
    public static final Object lock = new Object();

    /**
     * Volatile, so a client assigned under `lock` is visible to the unsynchronized first null test
     * in `connect`; `endConnection` sets it back to null.
     */
    public volatile c_2 billingClient;
    /**
     * Last setup response code, written by `BillingSetupListener` through `setState`; 0 means
     * setup succeeded.
     */
    public int state;

    /**
     * Purchases accumulated across every successful update and query; only verified updates and
     * results with code 0 are added here.
     */
    public final Set<s> purchases = new HashSet<>();
    /**
     * Scratch lists for one call of `a(int, List)`; both are cleared right after the listener is
     * notified.
     */
    public final List<s> verifiedPurchases = new ArrayList<>();
    public final List<s> unverifiedPurchases = new ArrayList<>();

    /**
     * Must be assigned before the client delivers a purchase update, because `a(int, List)` calls
     * it whatever the response code is.
     */
    public PurchasesListener purchasesListener;

    /**
     * `queryPurchases` casts this to `PurchaseAdListener`, so it must hold that type before a
     * query runs.
     */
    public Sink sink;

    /**
     * Builds a client and starts binding at once; `onReady` runs only if setup later reports 0.
     */
    public BillingManager(BillingManager.ReadyCallback readyCallback) {
        initialize();
        connect(readyCallback::onReady);
    }

    /**
     * Static, so the setup listener can record the code on a given manager; returns the value it
     * stored.
     */
    public static int setState(BillingManager manager, int state) {
        manager.state = state;
        return state;
    }

    /**
     * Outcomes: an already valid connection reports 0 at once and runs `onDone`. A client that is
     * connecting (state 1) or closed (state 3) reports 5, so `onDone` is skipped. Otherwise the
     * client is bound and the result arrives later through the connection object. No matching
     * service, or a refused bind, reports 3.
     */
    public final void connect(Runnable onDone) {
        // Double-checked creation: `endConnection` nulls the field, and this rebuilds a client
        // before the cast below.
        if (billingClient == null) {
            synchronized (lock) {
                if (billingClient == null) {
                    initialize();
                }
            }
        }
        c_2 client = billingClient;
        BillingSetupListener listener = new BillingSetupListener(this, onDone);
        p impl = (p) client;
        if (impl.b()) {
            c.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
            listener.a(0);
        } else {
            int clientState = impl.a;
            if (clientState == 1) {
                c.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
                listener.a(5);
            } else if (clientState == 3) {
                c.a.a.b.a_2.c("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                listener.a(5);
            } else {
                // Marking the client as connecting before binding sends any concurrent `connect`
                // call into the state 1 branch instead of binding twice.
                impl.a = 1;
                c.a.a.a.b_2 broadcastManager = impl.c_4;
                c.a.a.a.b_2.a_2 receiver = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                // The flag keeps the purchases-updated receiver from being registered again on
                // every reconnect.
                if (!receiver.b) {
                    context.registerReceiver(c.a.a.a.b_2.a(broadcastManager), filter);
                    receiver.b = true;
                }
                c.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                // This object is handed to `bindService` below and carries `listener`, so the
                // asynchronous setup result reaches `BillingSetupListener`.
                impl.h = impl.new a_2(listener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                // Only the first resolved service is used, and only when it belongs to
                // `com.android.vending` and has a class name; every other case falls through to
                // the failure block.
                List<ResolveInfo> services = impl.d.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ResolveInfo resolveInfo = services.get(0);
                    ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = resolveInfo.serviceInfo.name;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("libraryVersion", "1.2.2");
                            // Flag 1 is `Context.BIND_AUTO_CREATE`. On success the method returns
                            // without calling `listener`, because the connection object reports
                            // later.
                            if (impl.d.bindService(explicitIntent, impl.h, 1)) {
                                c.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            c.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                        } else {
                            c.a.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                        }
                    }
                }
                // Every failure path ends here. Resetting the state to 0 lets a later `connect`
                // try again, and code 3 maps to "Not supported 3" in `getErrorMessage`.
                impl.a = 0;
                c.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
                listener.a(3);
            }
        }
    }

    /**
     * Closes and drops the client only while its connection is valid; otherwise the existing
     * instance is kept.
     */
    public void endConnection() {
        if (billingClient != null && billingClient.b()) {
            billingClient.a();
            billingClient = null;
        }
    }

    /**
     * Runs the task now if connected; otherwise it becomes `connect`'s `onDone`, which runs only
     * when setup returns 0.
     */
    public final void executeWhenReady(Runnable runnable) {
        if (billingClient != null && billingClient.b()) {
            runnable.run();
        } else {
            connect(runnable);
        }
    }

    /**
     * Purchase-update callback. On code 0 with a list, each purchase's original JSON and signature
     * go to `ec.b`; an `IOException` leaves the purchase unverified. Example: update [A, B] where
     * B fails → verified [A], unverified [B], and A joins `purchases`. The listener is called for
     * every code, including errors and a null list, and receives copies.
     */
    @Override
    public void a(int responseCode, List<s> purchases) {
        if (responseCode == 0 && purchases != null) {
            // handle new purchases
            for (final s purchase : purchases) {
                String originalJson = purchase.a();
                String signature = purchase.b();

                boolean verified = false;
                try {
                    verified = ec.b(originalJson, signature);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (!verified) {
                    unverifiedPurchases.add(purchase);
                    continue;
                }

                verifiedPurchases.add(purchase);
            }
            // Only verified purchases join the cumulative set; unverified ones are reported once
            // and then dropped.
            this.purchases.addAll(verifiedPurchases);
        }
        purchasesListener.onPurchasesResult(responseCode,
                new ArrayList<>(this.purchases),
                new ArrayList<>(verifiedPurchases),
                new ArrayList<>(unverifiedPurchases));
        // Clearing after the callback keeps these lists per call; the listener already holds
        // copies, so clearing does not change what it received.
        verifiedPurchases.clear();
        unverifiedPurchases.clear();
    }

    /**
     * Throws when the application context is missing; otherwise replaces `billingClient` with a
     * new instance and hands it this manager.
     */
    public final void initialize() {
        if (MyApplication.appContext == null) {
            throw new IllegalArgumentException("Please provide a valid Context.");
        }

        billingClient = new p(
                MyApplication.appContext,
                0,0,this);
    }

    /**
     * Returns owned in-app purchases to `sink` once connected. Result codes: -1 when not
     * connected, -3 when the wait of up to 5000 ms times out or is cancelled, 6 for any other
     * exception. A result with code 0 also adds its purchases to `purchases`.
     */
    public void queryPurchases() {
        executeWhenReady(() -> {
            p client = (p) billingClient;
            s.a_2 purchasesResult;
            if (!client.b()) {
                purchasesResult = new s.a_2(-1, null);
            } else if (TextUtils.isEmpty("inapp")) {
                c.a.a.b.a_2.c("BillingClient", "Please provide a valid SKU type.");
                purchasesResult = new s.a_2(5, null);
            } else {
                Future future = client.a(new c.a.a.a.i(client, "inapp"), 5000L, null);
                try {
                    purchasesResult = (s.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e) {
                    purchasesResult = new s.a_2(-3, null);
                } catch (Exception e) {
                    purchasesResult = new s.a_2(6, null);
                }
            }
            if (purchasesResult.b == 0) {
                purchases.addAll(purchasesResult.a);
            }
            ((PurchaseAdListener) sink).onPurchasesUpdated(purchasesResult);
        });
    }


    /**
     * Marker type with no methods; `queryPurchases` requires the concrete object to be a
     * `PurchaseAdListener`.
     */
    public interface Sink {
    }

    public interface PurchasesListener {

        /**
         * Receives the cumulative purchase set, plus this update's verified and unverified
         * purchases, as independent copies.
         */
        void onPurchasesResult(int responseCode, List<s> purchases,
                               List<s> verifiedPurchases,
                               List<s> unverifiedPurchases);
    }

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Starts a purchase for the given details once connected. Errors are not returned; they are
     * reported by passing a code to `client.a(int)`: -1 not connected, 5 missing product id or
     * type, -2 unsupported feature, -3 timeout, -1 other exception, or the code read from the
     * buy-intent bundle. On code 0 it opens `ProxyBillingActivity` with the pending `BUY_INTENT`.
     */
    public void launchBillingFlow(final Activity activity, final u params) {
        executeWhenReady(() -> {
            r flowParams = new r();
            // Only the details field is set; with every other field null, false or 0, the replace
            // and extra-params checks below cannot fire except through a reward token.
            flowParams.a = null;
            flowParams.b = null;
            flowParams.c = params;
            flowParams.d = null;
            flowParams.e = null;
            flowParams.f = false;
            flowParams.g = 0;
            p client = (p) billingClient;
            if (!client.b()) {
                client.a(-1);
            } else {
                u details = flowParams.c;
                // Type and product id come from the details' `type` and `productId` fields. If
                // `params` is null both fall back to null fields, so the call ends with code 5.
                String skuType = details != null ? details.b.optString("type") : flowParams.b;
                String sku = details != null ? details.b.optString("productId") : flowParams.a;
                boolean hasRewardToken = details != null && details.b.has("rewardToken");
                if (sku == null) {
                    c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                    client.a(5);
                } else if (skuType == null) {
                    c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                    client.a(5);
                } else if (skuType.equals("subs") && !client.i) {
                    c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                    client.a(-2);
                } else {
                    boolean replacesSku = flowParams.d != null;
                    if (replacesSku && !client.j) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                        client.a(-2);
                    } else if ((flowParams.f || flowParams.e != null || flowParams.g != 0) && !client.k) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        client.a(-2);
                    } else if (hasRewardToken && !client.k) {
                        c.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                        client.a(-2);
                    } else {
                        c.a.a.b.a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                        Future future;
                        // With `client.k` set, one task carries every option as bundle extras,
                        // each added only when set. The API version passed is 7 when
                        // `flowParams.c()` is true and 6 otherwise.
                        if (client.k) {
                            Bundle extraParams = new Bundle();
                            if (flowParams.b() != 0) {
                                extraParams.putInt("prorationMode", flowParams.b());
                            }
                            if (flowParams.a() != null) {
                                extraParams.putString("accountId", flowParams.a());
                            }
                            if (flowParams.c()) {
                                extraParams.putBoolean("vr", true);
                            }
                            String oldSku = flowParams.d;
                            if (oldSku != null) {
                                extraParams.putStringArrayList("skusToReplace",
                                        new ArrayList<>(Arrays.asList(new String[]{oldSku})));
                            }
                            extraParams.putString("libraryVersion", "1.2.2");
                            // The child-directed and under-age values are sent only alongside a
                            // reward token, and only when they are nonzero.
                            if (hasRewardToken) {
                                extraParams.putString("rewardToken", details.b.optString("rewardToken"));
                                int childDirected = client.e;
                                if (childDirected != 0) {
                                    extraParams.putInt("childDirected", childDirected);
                                }
                                int underAgeOfConsent = client.f;
                                if (underAgeOfConsent != 0) {
                                    extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                }
                            }
                            int apiVersion = flowParams.c() ? 7 : 6;
                            future = client.a(new f_2(client, apiVersion, sku, skuType, extraParams), 5000L, null);
                        } else {
                            // Because `replacesSku` is always false here, this branch submits the
                            // `h_2` task with just the product id and type.
                            future = replacesSku ? client.a(new c.a.a.a.g_2(client, flowParams, sku), 5000L, null)
                                    : client.a(new c.a.a.a.h_2(client, sku, skuType), 5000L, null);
                        }
                        try {
                            Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                            // Any nonzero code in the bundle aborts before an activity is started.
                            int responseCode = c.a.a.b.a_2.a(buyIntentBundle, "BillingClient");
                            if (responseCode != 0) {
                                c.a.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + responseCode);
                                client.a(responseCode);
                            } else {
                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("result_receiver", client.m);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            }
                        } catch (TimeoutException | CancellationException e) {
                            c.a.a.b.a_2.c("BillingClient",
                                    "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                            client.a(-3);
                        } catch (Exception e) {
                            c.a.a.b.a_2.c("BillingClient",
                                    "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                            client.a(-1);
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up details for one item id. The callback gets the code, plus the first detail only
     * when the code is 0 and the list is non-empty; otherwise it gets null. A disconnected client
     * gives -1, an empty type gives 5, and the lookup task is allowed up to 30000 ms.
     */
    public void querySkuDetails(final String skuType, final String itemId,
                                final ResultCallback callback) {
        final List<String> skuList = Collections.singletonList(itemId);
        final v listener = (code, skuDetailsList) -> {
            // `isSuccess` is tested first so `isEmpty` is never called on the null list passed
            // with error codes.
            final u skuDetail = isSuccess(code)
                    && !skuDetailsList.isEmpty() ? skuDetailsList.get(0) : null;
            callback.onResult(code, skuDetail);
        };
        executeWhenReady(() -> {
            ArrayList<String> skus = new ArrayList<>(skuList);
            p client = (p) billingClient;
            if (!client.b()) {
                listener.a(-1, null);
            } else if (TextUtils.isEmpty(skuType)) {
                c.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
                listener.a(5, null);
            } else {
                client.a(new c.a.a.a.k(client, skuType, skus, listener), 30000L, new l(client, listener));
            }
        });
    }

    /**
     * 0 is the only code treated as success throughout this class.
     */
    public static boolean isSuccess(int responseCode) {
        return responseCode == 0;
    }

    /**
     * Builds toast text from a code and appends the code to it. Examples: 7 → "Already owned 7",
     * 42 → "Error 42", and 0 also falls to the default → "Error 0". Code 1 gives null, so no text
     * is built.
     */
    public static String getErrorMessage(int code) {
        String err = null;
        switch (code) {
            case 1:
                err = null;
                break;
            case 3:
            case 4:
                err = "Not supported";
                break;
            case 7:
                err = "Already owned";
                break;
            case 8:
                err = "Item is not owned";
                break;
            case -3:
            case -1:
            case 5:
            case 6:
                err = "Please Retry";
                break;
            case 2:
                err = "Network connection is down";
                break;
            case -2:
                err = "Not supported by Play Store";
                break;
            default:
                err = "Error";
                break;
        }
        // Skips the suffix when the message is null, keeping code 1 silent.
        if (!TextUtils.isEmpty(err)) {
            err += " " + code;
        }
        return err;
    }

    /**
     * Posts message `what` 2 with non-forced text to `ToastHelper.handler`; nothing is posted for
     * codes whose message is empty.
     */
    public static void showError(int code) {
        String err = BillingManager.getErrorMessage(code);
        if (!TextUtils.isEmpty(err)) {
            UpdateRequest update = new UpdateRequest();
            update.text = err;
            update.force = false;
            ToastHelper.handler.obtainMessage(2, update)
                    .sendToTarget();
        }
    }
}
