/*
 * Brings the app to the foreground when a broadcast arrives. On API 23 and later it looks through
 * the app's own tasks and moves to the front the first one whose top activity is in the app's
 * package. If no such task is found, it launches SplashActivity in a new task.
 */
package com.garritia.privgpslite.modules.notification;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.splash.SplashActivity;

import java.util.List;

public class JumpBroadcastReceiver extends BroadcastReceiver {

    public JumpBroadcastReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Below API 23 the receiver does nothing, because RecentTaskInfo.topActivity only exists
        // from API 23.
        if (Build.VERSION.SDK_INT<23){
            return;
        }
        ActivityManager am = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am.getAppTasks();
        for (ActivityManager.AppTask task : tasks) {
            ComponentName cn = task.getTaskInfo().topActivity;
            if (cn != null && cn.getPackageName().equals("com.garritia.privgpslite")) {
                task.moveToFront();
                return;
            }
        }
        Intent cls = new Intent(MyApplication.appContext,SplashActivity.class);
        cls.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cls.addCategory(Intent.CATEGORY_LAUNCHER);
        MyApplication.appContext.startActivity(cls);
    }
}
