/*
 * Shows the premium upgrade screen with a back button and an upgrade button. The back button and
 * the system back both just finish the activity. Upgrade creates a BillingManager whose
 * constructor lambda checks that the handler's manager exists and that its state is a success
 * code. It then registers a purchase listener and queries the in-app product premium_v1, handing
 * the buy intent to BillingResultHandler. A completed purchase sets RESULT_OK and shows a dialog
 * that finishes the activity.
 */
package com.garritia.privgpslite.modules.premium;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AlertDialog;

import app.billing.BillingManager;
import app.billing.BillingResultHandler;

import app.ui.base.BaseActivity;

import com.garritia.privgpslite.R;

import app.toast.ToastHelper;

public class PremiumActivity extends BaseActivity implements View.OnClickListener {

  public BillingManager billingManager;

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
    // The buttons are only assigned in initViews, so this must run after it or these calls throw
    // NullPointerException.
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
        billingManager = new BillingManager(() -> {
          BillingResultHandler handler = new BillingResultHandler(this, billingManager);
          BillingResultHandler.PurchaseCallback callback = sku -> {
            setResult(RESULT_OK);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.pay_succeed);
            // The dialog can't be cancelled, so the only way out is the positive button, which
            // sets RESULT_OK again and finishes.
            builder.setCancelable(false);
            builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
              setResult(RESULT_OK);
              finish();
            });
            builder.show();
          };
          BillingManager billingManager = handler.manager;
          if (billingManager == null) {
            ToastHelper.show(R.string.not_ready_yet);
          } else {
            // A failing state is turned into text by getErrorMessage and shown as a toast, and no
            // purchase flow starts.
            int responseCode = billingManager.state;
            if (!BillingManager.isSuccess(responseCode)) {
              ToastHelper.show((CharSequence) BillingManager.getErrorMessage(responseCode));
            } else {
              BillingManager manager = handler.manager;
              // purchase results of the premium product are passed on to the callback
              manager.purchasesListener = (result, message, purchases, extra) ->
                  handler.handlePurchaseResult("premium_v1", callback, result, message, purchases, extra);
              manager.querySkuDetails("inapp", "premium_v1", handler::handleBuyIntent);
            }
          }
        });
        break;

    }
  }

}
