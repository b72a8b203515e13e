// Stand-in for Play Core's missing-splits manager (c.d.b.c.a.b.d_2), under the names the project's inlined check uses:
// fields b Context, c Runtime, d the component helper (c_2), static logger a; d() whether required splits are
// missing, c() the app's tasks. Splits are missing only when the app declares them required (manifest meta-data
// com.android.vending.splits.required) and none is installed; this app declares none, so d() is false.
package c.d.b.c.a.b;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.List;

public class d_2 {

    public static final PlayCoreLog a = new PlayCoreLog("MissingSplitsManager");

    public final Context b;
    public final Runtime c;
    public final c_2 d;

    d_2(Context context, Runtime runtime, c_2 componentHelper) {
        this.b = context;
        this.c = runtime;
        this.d = componentHelper;
    }

    public boolean d() {
        ApplicationInfo info;
        try {
            info = b.getPackageManager().getApplicationInfo(b.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            a.a(5, "App '%s' is not found in the PackageManager", new Object[]{b.getPackageName()});
            return false;
        }
        if (info.metaData == null || !info.metaData.getBoolean("com.android.vending.splits.required")) {
            return false;
        }
        String[] splits = info.splitSourceDirs;
        return splits == null || splits.length == 0;
    }

    public List<ActivityManager.AppTask> c() {
        ActivityManager activityManager = (ActivityManager) b.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager != null ? activityManager.getAppTasks() : null;
        return tasks != null ? tasks : Collections.<ActivityManager.AppTask>emptyList();
    }
}
