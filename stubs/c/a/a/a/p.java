// Stand-in for the Play Billing library's client (c.a.a.a.p extends c_2), under the names the project's inlined
// client lines use: p(Context, childDirected, underAgeOfConsent, listener); a state (0 disconnected, 1 connecting,
// 2 connected, 3 closed); c_4 the update-broadcast holder; d the Context; h the service connection (inner a_2);
// i/j/k the store's support for subscriptions, subscription updates, extra buy params; e/f the child-directed and
// under-age flags; m the receiver for the purchase screen's result; b() ready; a() end; a(int) report a purchase
// result code; a(Callable, timeout, onTimeout) run a call off the main thread.
// The store's service is bound through the host; its binder is ignored and the calls go to StoreService.
package c.a.a.a;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class p extends c_2 {

    private static final String TAG = "BillingClient";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "billing-client");
        thread.setDaemon(true);
        return thread;
    });

    public int a;
    public final b_2 c_4;
    public final Context d;
    public a_2 h;
    public boolean i;
    public boolean j;
    public boolean k;
    public int e;
    public int f;
    public final ResultReceiver m;

    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public p(Context context, int childDirected, int underAgeOfConsent, final t listener) {
        this.d = context.getApplicationContext();
        this.e = childDirected;
        this.f = underAgeOfConsent;
        this.c_4 = new b_2(this.d, listener);
        this.m = new ResultReceiver(mainHandler) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                listener.a(resultCode, null);
            }
        };
    }

    @Override
    public boolean b() {
        return a == 2 && h != null;
    }

    @Override
    public void a() {
        a = 3;
        b_2.a_2 receiver = c_4.b;
        if (receiver.b) {
            c_4.a.unregisterReceiver(receiver);
            receiver.b = false;
        }
        if (h != null) {
            c.a.a.b.a_2.b(TAG, "Unbinding from service.");
            try {
                d.unbindService(h);
            } catch (IllegalArgumentException e) {
                c.a.a.b.a_2.c(TAG, "Service was not bound: " + e.getMessage());
            }
            h = null;
        }
    }

    /** Hands a purchase result code (without purchases) to the purchases listener, on the main thread. */
    public void a(final int responseCode) {
        post(() -> c_4.b.a.a(responseCode, null));
    }

    /**
     * Runs {@code call} off the main thread. If it has not finished after 95% of {@code timeoutMillis}, it is
     * cancelled and {@code onTimeout} runs on the main thread.
     */
    public <T> Future<T> a(Callable<T> call, long timeoutMillis, final Runnable onTimeout) {
        final Future<T> future = EXECUTOR.submit(call);
        mainHandler.postDelayed(() -> {
            if (!future.isDone() && !future.isCancelled()) {
                future.cancel(true);
                c.a.a.b.a_2.c(TAG, "Async task is taking too long, cancel it!");
                if (onTimeout != null) {
                    onTimeout.run();
                }
            }
        }, (long) (timeoutMillis * 0.95));
        return future;
    }

    /** Runs on the main thread: at once when already there, else posted. */
    void post(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /** The connection to the store's billing service; setup is reported through {@code listener}. */
    public class a_2 implements ServiceConnection {

        private final q listener;

        public a_2(q listener, Object unused) {
            this.listener = listener;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            c.a.a.b.a_2.b(TAG, "Billing service connected.");
            // Posted, so the answer always comes after the code that started the connection has returned.
            mainHandler.post(() -> {
                if (p.this.a != 1 || p.this.h != this) {
                    return;
                }
                int code = StoreService.isBillingSupported(3, "inapp");
                p.this.i = StoreService.isBillingSupported(3, "subs") == 0;
                p.this.j = StoreService.isBillingSupported(5, "subs") == 0;
                p.this.k = StoreService.isBillingSupported(6, "inapp") == 0;
                p.this.a = code == 0 ? 2 : 0;
                listener.a(code);
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            c.a.a.b.a_2.c(TAG, "Billing service disconnected.");
            p.this.a = 0;
            listener.a();
        }
    }
}
