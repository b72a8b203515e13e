// Stand-in for the Play Billing library's purchase-screen activity (com.android.billingclient.api.ProxyBillingActivity):
// starts the store's BUY_INTENT for a result and hands the result's response code to the client's result_receiver.
// The stand-in store never hands out a BUY_INTENT, so the client never starts this screen.
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.ResultReceiver;

public class ProxyBillingActivity extends Activity {

    private static final String TAG = "ProxyBillingActivity";
    private static final int REQUEST_CODE_BUY = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Recreated while the purchase screen is open: its result still arrives here.
            return;
        }
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        if (buyIntent == null) {
            c.a.a.b.a_2.c(TAG, "No BUY_INTENT to start.");
            report(6, null);
            finish();
            return;
        }
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE_BUY, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            c.a.a.b.a_2.c(TAG, "Got exception while trying to start a purchase flow: " + e);
            report(6, null);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_BUY) {
            Bundle extras = data != null ? data.getExtras() : null;
            report(c.a.a.b.a_2.a(extras, TAG), extras);
        }
        finish();
    }

    private void report(int responseCode, Bundle extras) {
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) {
            receiver.send(responseCode, extras);
        }
    }
}
