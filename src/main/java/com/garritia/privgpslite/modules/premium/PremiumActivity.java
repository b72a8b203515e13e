package com.garritia.privgpslite.modules.premium;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import b.b.a.m;

import app.billing.BillingManager;
import app.billing.BillingResultHandler;

import app.ui.base.BaseActivity;

import com.garritia.privgpslite.R;

import d.c.c.g_2;

public class PremiumActivity extends BaseActivity implements View.OnClickListener {

  public BillingManager purchaseFlow;

  public ImageButton backButton;
  public Button upgradeButton;

  @Override
  public int getLayoutId() {
    return R.layout.activity_premium;
  }

  @Override
  public void initViews() {
    backButton = findViewById(R.id.imgBtn_back);
    upgradeButton = findViewById(R.id.btn_upgrade);
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    backButton.setOnClickListener(this);
    upgradeButton.setOnClickListener(this);
  }

  @Override
  public void onBackPressed() {
    finish();
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.imgBtn_back:
        finish();
        break;

      case R.id.btn_upgrade:
        // Each tap builds a new manager and replaces the field. The purchase steps run inside the
        // setup callback.
        purchaseFlow = new BillingManager(() -> {
          BillingResultHandler handler = new BillingResultHandler(this, purchaseFlow);
          // Runs after a successful purchase. RESULT_OK is set before the dialog shows, so the
          // result holds even if the activity ends another way. The positive button sets it again
          // and closes the screen.
          BillingResultHandler.PurchaseCallback callback = sku -> {
            setResult(RESULT_OK);
            m.a_2 builder = new m.a_2(activity);
            builder.a(R.string.pay_succeed);
            builder.a.r = false;
            builder.b(R.string.dialog_positive, (dialog, which) -> {
              setResult(RESULT_OK);
              finish();
            });
            builder.b();
          };
          BillingManager billingManager = handler.billingManager;
          // No manager yet: show a message and do nothing more.
          if (billingManager == null) {
            g_2.a(R.string.not_ready_yet);
          } else {
            int responseCode = billingManager.responseCode;
            // Setup failed: show the message for that response code instead of querying the
            // product.
            if (!BillingManager.isOk(responseCode)) {
              g_2.a((CharSequence) BillingManager.getResponseMessage(responseCode));
            } else {
              BillingManager manager = handler.billingManager;
              // purchase results of the premium product are passed on to the callback
              manager.purchasesUpdatedListener = (result, message, purchases, extra) ->
                  handler.onPurchasesUpdated("premium_v1", callback, result, message, purchases, extra);
              // The purchase listener is installed before the query, so results for premium_v1
              // that arrive once the flow starts reach the callback.
              manager.querySkuDetails("inapp", "premium_v1", handler::onSkuDetails);
            }
          }
        });
        break;

    }
  }

}
