/*
 * Receives the billing setup result, stores it as the manager's state, and runs the pending task
 * only when the code is 0.
 */
package app.billing;

import c.a.a.a.q;

/**
 * 課金サービスへの接続結果を受け取るリスナー。
 */
public class BillingSetupListener implements q {

    public final BillingManager manager;

    public final Runnable onDone;

    public BillingSetupListener(BillingManager manager, Runnable onDone) {
        this.manager = manager;
        this.onDone = onDone;
    }

    @Override
    public void a(int responseCode) {
        BillingManager.setState(manager, responseCode);

        if (responseCode == 0 && onDone != null) {
            onDone.run();
        }
    }

    @Override
    public void a() {
    }
}
