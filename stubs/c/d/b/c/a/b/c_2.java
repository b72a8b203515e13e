// Stand-in for Play Core's component helper (c.d.b.c.a.b.c_2), under the names the project's inlined check uses:
// field c PackageManager, static logger a; c() the app's non-activity components (services, receivers,
// providers, disabled ones included) read from the PackageManager; a() disables them, b() resets them to their
// manifest state.
package c.d.b.c.a.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {

    public static final PlayCoreLog a = new PlayCoreLog("MissingSplitsManager");

    public final Context b;
    public final PackageManager c;

    c_2(Context context, PackageManager packageManager) {
        this.b = context;
        this.c = packageManager;
    }

    public void a() {
        a.a("Disabling all non-activity components");
        set(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public void b() {
        a.a("Resetting enabled state of all non-activity components");
        set(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    private void set(int state) {
        for (ComponentInfo info : c()) {
            c.setComponentEnabledSetting(new ComponentName(info.packageName, info.name), state,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public List<ComponentInfo> c() {
        PackageInfo packageInfo;
        try {
            packageInfo = c.getPackageInfo(b.getPackageName(), PackageManager.GET_SERVICES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                    | PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            a.a("Failed to resolve own package : " + e);
            return Collections.emptyList();
        }
        List<ComponentInfo> components = new ArrayList<>();
        if (packageInfo.services != null) {
            Collections.addAll(components, packageInfo.services);
        }
        if (packageInfo.receivers != null) {
            Collections.addAll(components, packageInfo.receivers);
        }
        if (packageInfo.providers != null) {
            Collections.addAll(components, packageInfo.providers);
        }
        return components;
    }
}
