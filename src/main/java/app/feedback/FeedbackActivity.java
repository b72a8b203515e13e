/*
 * Base screen for sending feedback. Subclasses supply the message and email, initData reads the
 * type and origin from the launching intent, and the send button hands them to FeedbackReporter,
 * then announces completion and closes the screen.
 */
package app.feedback;

import android.content.Intent;
import android.os.Bundle;

import app.ui.base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

/**
 * 反馈界面
 */
public abstract class FeedbackActivity extends BaseActivity {
    public int feedbackType;
    public int feedbackFrom;

    /**
     * Returning null cancels the send and leaves the screen open.
     */
    public abstract String getMessage();

    public abstract String getEmail();

    /**
     * 获得 消息传递过来的参数
     *
     * @param savedInstanceState
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            ToastHelper.show(R.string.error);
            return;
        }

        feedbackType = intent.getIntExtra(FeedbackReporter.EXTRA_FEEDBACK_TYPE, -1);
        feedbackFrom = intent.getIntExtra(FeedbackReporter.EXTRA_FEEDBACK_FROM, -1);
        // Both extras default to -1 when absent, so a launch without them shows an error and
        // leaves the back and send buttons without listeners.
        if (feedbackType == -1 || feedbackFrom == -1) {
            ToastHelper.show(R.string.error);
            return;
        }

        //点击返回按钮
        findViewById(R.id.imgBtn_back).setOnClickListener(v -> onBackPressed());
        //点击发送反馈按钮
        findViewById(R.id.btn_send).setOnClickListener(v -> {
            String message = getMessage();
            if (message == null) return;
            String email = getEmail();

            // The write is started first; then a local broadcast carrying type and origin tells
            // in-process receivers that feedback was sent, a toast confirms it and the screen
            // closes.
            FeedbackReporter.getInstance().sendFeedback(feedbackType, message, email);
            //发送反馈完成的本地广播
            Intent feedbackIntent = new Intent("com.garritia.privgpslitefeedback");
            feedbackIntent.putExtra("com.garritia.privgpslitefeedback_type", feedbackType);
            feedbackIntent.putExtra("com.garritia.privgpslitefeedback_from", feedbackFrom);
            LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(feedbackIntent);
            //Toast告知界面反馈成功
            ToastHelper.show(R.string.feedback_succeed);
            //关闭发送反馈界面
            finish();
        });
    }
}
