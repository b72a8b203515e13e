/*
 * Walks the user through up to three setup steps whose buttons all route through onClick. Each
 * resume shows a progress bar, then after 1500 ms checks ec.isMockLocationApp() and the
 * accessibility status and decides which steps, texts and buttons are shown, logging an event for
 * each blocked step. The auto buttons go through enableAutoMock or selectAppAuto; when the status
 * blocks them, a dialog opens accessibility settings for a result, and onActivityResult maps
 * request codes 1 and 2 back to the same method. devIntent is shared: the delayed check refreshes
 * it and step 2 passes it on, so step 2 before the first check gets null.
 */
package com.garritia.privgpslite.modules.developer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import c.d.b.a.h.i.ec;

import app.ui.base.BaseActivity;
import app.ui.util.ErrorLogger;

import com.garritia.privgpslite.R;

/**
 * Step-by-step guide screen. Each onResume re-checks ec.isMockLocationApp() and the status from
 * ec.accessibilityServiceStatus(...), then shows only the steps that still apply.
 */
public class DeveloperHelperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Found in initViews; initData sets click listeners on the button fields, so it needs
     * initViews to have run first.
     */
    public TextView step1TitleText;
    public TextView step1MsgText;
    public Button step1Button;
    public Button step1AutoButton;
    public TextView step2MsgText;
    public Button step2Button;
    public Button step2AutoButton;
    public TextView step3TitleText;
    public TextView step3MsgText;
    public Button step3Button;
    public TextView doneText;
    public View progressBar;
    public View guideView;

    /**
     * Null until the delayed check in onResume assigns it, and it may stay null. Step 2 passes it
     * to ec.openScreen(...) as is.
     */
    public Intent devIntent;

    @Override
    public void initData(Bundle savedInstanceState) {
        ErrorLogger.logEvent("enable_mock_prepare");
        findViewById(R.id.imgBtn_back).setOnClickListener(this);
        step1Button.setOnClickListener(this);
        step1AutoButton.setOnClickListener(this);
        step2Button.setOnClickListener(this);
        step2AutoButton.setOnClickListener(this);
        step3Button.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        guideView = findViewById(R.id.sv_guide);
        progressBar = findViewById(R.id.progressBar);
        doneText = findViewById(R.id.tv_done);
        step1TitleText = findViewById(R.id.tv_step_1_title);
        step1MsgText = findViewById(R.id.tv_step_1_msg);
        step1Button = findViewById(R.id.btn_step_1);
        step1AutoButton = findViewById(R.id.btn_step_1_auto);

        step2MsgText = findViewById(R.id.tv_step_2_msg);
        step2Button = findViewById(R.id.btn_step_2);
        step2AutoButton = findViewById(R.id.btn_step_2_auto);

        step3TitleText = findViewById(R.id.tv_step_3_title);
        step3MsgText = findViewById(R.id.tv_step_3_msg);
        step3Button = findViewById(R.id.btn_step_3);
    }

    /**
     * Does nothing when ec.isMockLocationApp() is already true. A status of 1 or -1 blocks the automatic path: the
     * accessibility dialog opens with request code 1, and onActivityResult retries this method.
     */
    public final void enableAutoMock() {
        if (ec.isMockLocationApp()) {
            return;
        }
        // Only 1 and -1 are compared; any other value, such as 0 or -2, takes the automatic path
        // below.
        int mockService = ec.accessibilityServiceStatus(EnableMockLocationService.class.getName());
        if (mockService != 1 && mockService != -1) {
            // The start time is recorded just before ec.openDeviceInfo() is called.
            EnableMockLocationService.setStartTime(SystemClock.elapsedRealtime());
            ec.openDeviceInfo();
        } else {
            showAccessibilityDialog(1);
            ErrorLogger.logEvent("enable_mock_block_enable_service");
        }
    }

    /**
     * Same gating as enableAutoMock, but uses request code 2 and passes devIntent to ec.openScreen(...).
     */
    public final void selectAppAuto() {
        if (ec.isMockLocationApp()) {
            return;
        }
        int mockService = ec.accessibilityServiceStatus(EnableMockLocationService.class.getName());
        if (mockService != 1 && mockService != -1) {
            EnableMockLocationService.setStartTime(SystemClock.elapsedRealtime());
            ec.openScreen(devIntent);
        } else {
            showAccessibilityDialog(2);
            ErrorLogger.logEvent("enable_mock_block_enable_service");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 are the values passed to showAccessibilityDialog; the retried method
        // re-reads the status, so if it is still 1 or -1 the dialog appears again.
        if (requestCode == 1) {
            enableAutoMock();
        } else if (requestCode == 2) {
            selectAppAuto();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Manual step 1 and step 2 call the ec methods directly, with no status gating and no
        // start time recorded.
        switch (v.getId()) {
            case R.id.btn_step_1: {
                ErrorLogger.logEvent("enable_mock_enable_dev_manually");
                ec.openDeviceInfo();
            }
            break;
            case R.id.btn_step_1_auto: {
                ErrorLogger.logEvent("enable_mock_enable_dev_auto");
                enableAutoMock();
            }
            break;
            case R.id.btn_step_2: {
                ErrorLogger.logEvent("enable_mock_select_app_manually");
                ec.openScreen(devIntent);
            }
            break;
            case R.id.btn_step_2_auto: {
                ErrorLogger.logEvent("enable_mock_select_app_auto");
                selectAppAuto();
            }
            break;
            case R.id.btn_step_3: {
                // Opened without a result; the next onResume re-runs the check instead.
                Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                startActivity(i);
            }
            break;
            case R.id.imgBtn_back: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets to the loading state until the delayed check below runs.
        progressBar.setVisibility(View.VISIBLE);
        doneText.setVisibility(View.GONE);
        guideView.setVisibility(View.GONE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            progressBar.setVisibility(View.GONE);
            int accessibilityEnableServiceStatus = ec.accessibilityServiceStatus(EnableMockLocationService.class.getName());
            // Shows "done" only when ec.isMockLocationApp() is true and the status is 1 or -1. Any other
            // combination shows the guide.
            if (ec.isMockLocationApp() && (accessibilityEnableServiceStatus == 1 || accessibilityEnableServiceStatus == -1)) {
                doneText.setVisibility(View.VISIBLE);
                guideView.setVisibility(View.GONE);
                ErrorLogger.logEvent("enable_mock_all_set");
            } else {
                guideView.setVisibility(View.VISIBLE);
                doneText.setVisibility(View.GONE);
                // These two flags only choose which analytics event is logged below; they change
                // no views.
                boolean selectConfigMsgVisible = false;
                boolean selectAppMsgVisible;
                // Already true here means the status is neither 1 nor -1, so step 2 collapses and
                // its message says whether step 3 is still needed, which happens when the status
                // is 0.
                if (ec.isMockLocationApp()) {
                    if (accessibilityEnableServiceStatus == 0) {
                        step2MsgText.setText(R.string.developer_help_step2_msg_done_need_hint_step3);
                    } else {
                        step2MsgText.setText(R.string.developer_help_step2_msg_done);
                    }
                    step2Button.setVisibility(View.GONE);
                    step2AutoButton.setVisibility(View.GONE);
                    selectAppMsgVisible = false;
                } else {
                    step2MsgText.setText(R.string.developer_help_step2_msg);
                    step2Button.setVisibility(View.VISIBLE);
                    // The auto button becomes visible unless the status is -2.
                    setStepVisible(accessibilityEnableServiceStatus, step2AutoButton);
                    selectAppMsgVisible = true;
                    // Re-read on every check; a null result keeps step 1 on screen and marks step
                    // 2 as blocked by it.
                    devIntent = ec.developerOptionsIntent();
                    if (devIntent == null) {
                        step1TitleText.setVisibility(View.VISIBLE);
                        step1MsgText.setVisibility(View.VISIBLE);
                        step1Button.setVisibility(View.VISIBLE);
                        setStepVisible(accessibilityEnableServiceStatus, step1AutoButton);
                        step1MsgText.setText(R.string.developer_help_step1_msg);
                        ErrorLogger.logEvent("enable_mock_block_enable_dev");
                        selectConfigMsgVisible = false;
                        selectAppMsgVisible = false;
                    } else {
                        // Earlier visibility of the step 1 message decides the event. Example: one
                        // check with devIntent null shows it; a later check with a non-null intent
                        // turns it into the done text and logs enable_mock_block_select_app with
                        // from_step enable_dev.
                        if (step1MsgText.getVisibility() == View.VISIBLE) {
                            step1MsgText.setText(R.string.developer_help_step1_msg_done);
                            selectConfigMsgVisible = true;
                        } else {
                            selectConfigMsgVisible = false;
                        }
                        step1Button.setVisibility(View.GONE);
                        step1AutoButton.setVisibility(View.GONE);
                    }
                }
                if (selectAppMsgVisible) {
                    if (selectConfigMsgVisible) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from_step", "enable_dev");
                        ErrorLogger.logEvent("enable_mock_block_select_app", bundle);
                    } else {
                        ErrorLogger.logEvent("enable_mock_block_select_app");
                    }
                }
                // Step 3 is shown only for status 0; enable_mock_block_close_service is logged
                // only when step 2 is already collapsed.
                if (accessibilityEnableServiceStatus == 0) {
                    step3TitleText.setVisibility(View.VISIBLE);
                    step3MsgText.setVisibility(View.VISIBLE);
                    step3Button.setVisibility(View.VISIBLE);
                    if (step2Button.getVisibility() == View.GONE) {
                        ErrorLogger.logEvent("enable_mock_block_close_service");
                    }
                } else {
                    step3TitleText.setVisibility(View.GONE);
                    step3MsgText.setVisibility(View.GONE);
                    step3Button.setVisibility(View.GONE);
                }
            }
        }, 1500L);
    }

    /**
     * A status of -2 leaves the view's current visibility unchanged rather than hiding it; every
     * other status makes it visible.
     */
    public final void setStepVisible(int status, View step) {
        if (status == -2) {
            return;
        }
        step.setVisibility(View.VISIBLE);
    }

    /**
     * The negative button only dismisses; the positive one opens accessibility settings for a
     * result under the given request code, which onActivityResult uses to pick the retry.
     */
    public final void showAccessibilityDialog(int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.permission_title);
        builder.setMessage(R.string.developer_help_enable_accessibility_msg);
        builder.setNegativeButton(R.string.dialog_negative, null);
        builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
            Intent i = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivityForResult(i, requestCode);
        });
        builder.show();
    }

    @Override
    public int getLayoutId() {
        // Layout that supplies every view id looked up in initViews and onClick.
        return R.layout.activity_developer_helper;
    }
}
