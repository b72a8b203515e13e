/*
 * Decides at process start whether the app may run normally, using a missing-splits manager built
 * from this Application. If required splits are missing, it finishes every app task, disables
 * components and exits the process, first relaunching PlayCoreMissingSplitsActivity when some task
 * was rooted in an Activity; an existing task for that activity skips all of this. If splits are
 * present but every listed component is still disabled from such a run, it resets them and exits.
 * Only on a normal start does it call super.onCreate(), publish the application context and set
 * the static ToastHelper fields once.
 */
package com.garritia.privgpslite.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.missingsplits.ComponentHelper;
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory;
import com.google.android.play.core.missingsplits.MissingSplitsManagerImpl;
import com.google.android.play.core.missingsplits.PlayCoreMissingSplitsActivity;

import app.toast.ToastHelper;

import app.message.RequestHandler;
import app.message.UpdateMode;

public class MyApplication extends Application {

    /**
     * Assigned only after super.onCreate() on a normal start, so it stays null while onCreate
     * returns early or before it runs.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        // Every branch below goes through this manager and its fields context, runtime and
        // componentHelper.
        MissingSplitsManagerImpl missingSplitsManager = MissingSplitsManagerFactory.create(this);

        int api = Build.VERSION.SDK_INT;

        // 缺少必需的 split 时禁用应用并结束进程
        boolean appDisabled = false;
        // When isMissingRequiredSplits() is true, this method always returns before super.onCreate()
        // and the toast setup, even if the exit call returns.
        if (missingSplitsManager.isMissingRequiredSplits()) {
            // First scan: if a task is already rooted in PlayCoreMissingSplitsActivity, the
            // disable, finish and exit block below is skipped entirely.
            boolean hasMissingSplitsTask = false;
            for (ActivityManager.AppTask task : missingSplitsManager.getAppTasks()) {
                // Tasks with no info, base intent or component are skipped rather than
                // dereferenced.
                if (task.getTaskInfo() == null || task.getTaskInfo().baseIntent == null
                        || task.getTaskInfo().baseIntent.getComponent() == null) {
                    continue;
                }
                String className = task.getTaskInfo().baseIntent.getComponent().getClassName();
                if (PlayCoreMissingSplitsActivity.class.getName().equals(className)) {
                    hasMissingSplitsTask = true;
                    break;
                }
            }
            if (!hasMissingSplitsTask) {
                // Second scan only decides whether PlayCoreMissingSplitsActivity is relaunched
                // after the tasks are finished: it is, if any task root resolves to an Activity
                // subclass.
                boolean hasActivityTask = false;
                for (ActivityManager.AppTask task : missingSplitsManager.getAppTasks()) {
                    ActivityManager.RecentTaskInfo taskInfo = task.getTaskInfo();
                    if (taskInfo == null) {
                        continue;
                    }
                    Intent baseIntent = taskInfo.baseIntent;
                    if (baseIntent == null || baseIntent.getComponent() == null) {
                        continue;
                    }
                    ComponentName component = taskInfo.baseIntent.getComponent();
                    String className = component.getClassName();
                    // 判断任务的根组件是否为 Activity
                    boolean isActivity = false;
                    try {
                        Class<?> cls = Class.forName(className);
                        // Walks the superclass chain; Object's getSuperclass() returns null, which
                        // ends the loop when no Activity ancestor is found.
                        while (cls != null) {
                            if (cls.equals(Activity.class)) {
                                isActivity = true;
                                break;
                            }
                            Class<?> superclass = cls.getSuperclass();
                            cls = superclass != cls ? superclass : null;
                        }
                    } catch (ClassNotFoundException e) {
                        MissingSplitsManagerImpl.logger.log(Log.WARN, "ClassNotFoundException when scanning class hierarchy of '%s'",
                                new Object[]{className});
                        // When the class cannot be loaded by name, the package manager's activity
                        // lookup decides instead; NameNotFoundException counts as not an activity.
                        try {
                            isActivity = missingSplitsManager.context.getPackageManager().getActivityInfo(component, 0) != null;
                        } catch (PackageManager.NameNotFoundException e1) {
                            isActivity = false;
                        }
                    }
                    if (isActivity) {
                        hasActivityTask = true;
                        break;
                    }
                }
                // Components are disabled before the tasks are finished and the process exits.
                missingSplitsManager.componentHelper.disableComponents();
                for (ActivityManager.AppTask task : missingSplitsManager.getAppTasks()) {
                    task.finishAndRemoveTask();
                }
                if (hasActivityTask) {
                    // The split activity is set enabled before startActivity so the intent
                    // resolves to an enabled component; DONT_KILL_APP keeps this process alive
                    // long enough to make that call.
                    missingSplitsManager.context.getPackageManager()
                            .setComponentEnabledSetting(new ComponentName(missingSplitsManager.context, PlayCoreMissingSplitsActivity.class),
                                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                    // FLAG_ACTIVITY_NEW_TASK is needed because the start comes from a non-Activity
                    // context.
                    Intent intent = new Intent(missingSplitsManager.context, PlayCoreMissingSplitsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                                    | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    missingSplitsManager.context.startActivity(intent);
                }
                missingSplitsManager.runtime.exit(0);
            }
            appDisabled = true;
        } else {
            // Splits are present here; the loop checks whether a previous missing-splits run left
            // every listed component disabled.
            ComponentHelper componentHelper = missingSplitsManager.componentHelper;
            boolean allDisabled = true;
            // An empty component list leaves allDisabled true, so the resetComponents() and exit path
            // runs.
            for (ComponentInfo info : componentHelper.getComponents()) {
                // Only COMPONENT_ENABLED_STATE_DISABLED counts; a component in the default or
                // enabled state breaks out with allDisabled false, so startup continues normally.
                if (componentHelper.packageManager.getComponentEnabledSetting(new ComponentName(info.packageName, info.name))
                        != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    ComponentHelper.logger.info("Not all non-activity components are disabled");
                    allDisabled = false;
                    break;
                }
            }
            if (allDisabled) {
                ComponentHelper.logger.info("All non-activity components are disabled");
                missingSplitsManager.componentHelper.resetComponents();
                missingSplitsManager.runtime.exit(0);
            }
        }

        if (appDisabled) {
            return;
        }

        super.onCreate();

        appContext = getApplicationContext();

        Context context = appContext;
        UpdateMode mode = UpdateMode.REPLACEABLE;
        // A second initialization only logs a warning and keeps the existing context, mode and
        // handler.
        if (ToastHelper.initialized) {
            Log.w("ToastUtil", "Invalid initialize, ToastUtil is already initialized");
        } else {
            // The null check comes before any ToastHelper field is written, so a failure leaves
            // ToastHelper uninitialized.
            if (context == null) {
                throw new NullPointerException("context can not be null");
            }
            ToastHelper.context = context.getApplicationContext();
            ToastHelper.mode = mode;
            // The RequestHandler is built on the main Looper.
            ToastHelper.handler = new RequestHandler(Looper.getMainLooper());
            // The initialized flag is set last, after every field it guards has been assigned.
            ToastHelper.initialized = true;
        }
    }
}
