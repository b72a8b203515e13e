// Stand-in for Play Core's missing-splits manager, with the members the project's inlined check uses: fields
// context, runtime, componentHelper and the static logger; isMissingRequiredSplits() and getAppTasks(). Splits
// are missing only when the app declares them required (manifest meta-data com.android.vending.splits.required)
// and none is installed; this app declares none, so isMissingRequiredSplits() is false.
package com.google.android.play.core.missingsplits;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class MissingSplitsManagerImpl {

    public static final PlayCoreLog logger = new PlayCoreLog("MissingSplitsManager");

    public final Context context;
    public final Runtime runtime;
    public final ComponentHelper componentHelper;

    MissingSplitsManagerImpl(Context context, Runtime runtime, ComponentHelper componentHelper) {
        this.context = context;
        this.runtime = runtime;
        this.componentHelper = componentHelper;
    }

    public boolean isMissingRequiredSplits() {
        ApplicationInfo info;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            logger.log(5, "App '%s' is not found in the PackageManager", new Object[]{context.getPackageName()});
            return false;
        }
        if (info.metaData == null || !info.metaData.getBoolean("com.android.vending.splits.required")) {
            return false;
        }
        String[] splits = info.splitSourceDirs;
        return splits == null || splits.length == 0;
    }

    public List<ActivityManager.AppTask> getAppTasks() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager != null ? activityManager.getAppTasks() : null;
        return tasks != null ? tasks : Collections.<ActivityManager.AppTask>emptyList();
    }
}
