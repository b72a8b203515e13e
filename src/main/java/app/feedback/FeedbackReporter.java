/*
 * Collects user feedback and writes it to Cloud Firestore. showFeedbackSheet offers a prompt whose
 * confirm button calls openFeedbackActivity, which starts one of two feedback screens; those
 * screens later call sendFeedback. sendFeedback builds a field map with device details and adds it
 * as a new document under a path chosen by the feedback type.
 */
package app.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.util.ErrorLogger;

import com.google.firebase.FirebaseApp;
import com.google.firebase.firestore.FirestoreMultiDbComponent;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.feedback.FeedbackNormalActivity;
import com.garritia.privgpslite.modules.feedback.FeedbackUsedAppActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 反馈提交器（主要由这里执行事务到云端服务器）
 */
public class FeedbackReporter {
    public static final String EXTRA_FEEDBACK_TYPE = "feedback_type";
    public static final String EXTRA_FEEDBACK_FROM = "feedback_from";

    /**
     * Shared instance, created lazily by getInstance; volatile so a thread that reads it as
     * non-null also sees it fully constructed.
     */
    public static volatile FeedbackReporter instance;

    /* 单例，一般使用以下单例模式 */
    public static FeedbackReporter getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (FeedbackReporter.class) {
                if (instance == null) {
                    instance = new FeedbackReporter();
                }
            }
        }
        return instance;
    }

    /**
     * 显示反馈对话框
     */
    public void showFeedbackSheet(Context context, int from) {
        final BottomSheetDialog dialog = new BottomSheetDialog(context);
        View view = View.inflate(context, R.layout.bottom_sheet_feedback, null);
        // Confirming always opens the normal feedback type (1) and keeps the caller's origin.
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            getInstance().openFeedbackActivity(1, from);
            dialog.dismiss();
        });
        view.findViewById(R.id.tv_no).setOnClickListener(new DismissClickListener(dialog));
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * 启动反馈界面
     */
    public void openFeedbackActivity(int type, int from) {
        Class feedbackActivity;
        // Type 2 opens the used-app screen; every other value, including 1, opens the normal
        // screen.
        if (type == 2) {
            feedbackActivity = FeedbackUsedAppActivity.class;
        } else {
            feedbackActivity = FeedbackNormalActivity.class;
        }
        Intent intent = new Intent(MyApplication.appContext, feedbackActivity);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_FEEDBACK_TYPE, type);
        intent.putExtra(EXTRA_FEEDBACK_FROM, from);
        MyApplication.appContext.startActivity(intent);
    }

    public void sendFeedback(int type, String message, String email) {
        Map<String, Object> map = new HashMap<>();
        // A null or empty message or email is left out of the map rather than stored as a blank
        // field.
        if (!TextUtils.isEmpty(message)) {
            map.put("msg", message);
        }
        if (!TextUtils.isEmpty(email)) {
            map.put("email", email);
        }
        map.put("sys_version", Build.VERSION.RELEASE);
        map.put("device_brand", Build.BRAND);
        map.put("device_model", Build.MODEL);
        map.put("language", ErrorLogger.getLanguage());

        String feedbackCollectionName;
        // Type 2 is stored under "used_app"; 1 and any other value go under "normal", so type 7,
        // for example, is still saved.
        if (type == 1) {
            feedbackCollectionName = "normal";
        } else if (type == 2) {
            feedbackCollectionName = "used_app";
        } else {
            feedbackCollectionName = "normal";
        }

        // A null default app ends the call with IllegalStateException before anything is written.
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        if (firebaseApp == null) {
            throw new IllegalStateException("You must call FirebaseApp.initializeApp first.");
        }
        Preconditions.checkNotNull(firebaseApp, "Provided FirebaseApp must not be null.");
        FirestoreMultiDbComponent firestoreComponent = firebaseApp.get(FirestoreMultiDbComponent.class);
        Preconditions.checkNotNull(firestoreComponent, "Firestore component is not present.");
        // add() writes a new document with a generated ID into the content collection; its
        // returned task is not observed here, so sendFeedback returns before the write completes.
        firestoreComponent.get("(default)")
                .collection("feedback")
                .document(feedbackCollectionName)
                .collection("system_type")
                .document("android")
                .collection("app_version")
                .document("1.3.8")
                .collection("content")
                .add(map);
    }
}
