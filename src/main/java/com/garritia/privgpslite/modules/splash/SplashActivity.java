/*
 * Entry screen that gates startup on Google Play services. If the check fails, it shows the
 * library's error dialog with request code 1, logs a start_block_google_play event with the error
 * string and code, and stays open. Otherwise it starts MapsActivity and finishes itself. It also
 * queues a one-shot idle handler that does version and install bookkeeping and a connectivity
 * check on a background executor.
 */
package com.garritia.privgpslite.modules.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;

import androidx.annotation.Nullable;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import c.d.b.a.h.i.ec;
import app.ui.util.ErrorLogger;
import app.ui.util.ThreadUtil;
import app.message.UpdateRequest;
import app.toast.ToastHelper;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.MapsActivity;

/**
 * A non-zero result from the availability check stops startup. The dialog stays up until it finishes the activity.
 */
public class SplashActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean result = true;
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int result_code = api.isGooglePlayServicesAvailable(this);
        if (result_code != 0) {
            result = false;

            // Request code 1 matches the check in onActivityResult, so returning from the
            // resolution screen finishes the activity too, while the cancel listener finishes it
            // when the dialog is cancelled.
            Dialog dlg = api.getErrorDialog(this, result_code, 1, (final DialogInterface dialog) -> finish());
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }
        if (!result) {
            // report that missing Google Play services blocked the start
            Bundle dParams = new Bundle();
            dParams.putString("error_msg", GooglePlayServicesUtilLight.getErrorString(result_code));
            dParams.putString("error_code", String.valueOf(result_code));
            ErrorLogger.instance.log("start_block_google_play", dParams);
            return;
        }

        startActivity(new Intent(this, MapsActivity.class));
        finish();

        // The idle handler is added after finish and still runs, because it sits on this thread's
        // message queue rather than on the activity.
        MessageQueue.IdleHandler handler = new StartupIdleHandler();
        Looper.myQueue().addIdleHandler(handler);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 1) {
            finish();
        }
    }
    private static class StartupIdleHandler implements MessageQueue.IdleHandler {

        StartupIdleHandler() {
        }

        @Override
        public boolean queueIdle() {


            ThreadUtil.backgroundExecutor.execute(() -> {

                // The value stored under version_code (0 when absent) is copied to
                // last_version_code before version_code is overwritten with 18, so
                // last_version_code holds the value from the previous start.
                int lastVersionCode = ec.getPreference("version_code", 0);

                ec.putPreference("last_version_code", lastVersionCode);
                //region update version_code, install_timestamp

                ec.putPreference("version_code", 18);

                long installTimestamp = ec.getPreference("install_timestamp", 0L);
                // install_timestamp is written only while it is still 0, so it keeps the time of
                // the first start that reached this point.
                if (installTimestamp == 0) {
                    ec.putPreference("install_timestamp", System.currentTimeMillis());
                }
                //endregion

                //region show net error message

                ConnectivityManager cm = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = (cm == null) ? null : cm.getActiveNetworkInfo();
                // A null ConnectivityManager, no active network, or an active network that is not
                // connected all count as a network error.
                boolean is_net_error = (activeNetworkInfo == null) || !activeNetworkInfo.isConnected();

                if (is_net_error) {
                    UpdateRequest request = new UpdateRequest();
                    request.offset = R.string.net_error;
                    request.force = false;
                    // The request goes out as message what 1 with the request as obj, and is
                    // handled on the thread of ToastHelper's handler rather than on this
                    // background thread.
                    ToastHelper.handler.obtainMessage(1, request).sendToTarget();
                }
                //endregion
            });
            // Returning false removes the idle handler after its first run.
            return false;
        }
    }
}
