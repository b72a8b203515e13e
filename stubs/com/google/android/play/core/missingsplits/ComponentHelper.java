// Stand-in for Play Core's component helper, with the members the project's inlined check uses: field
// packageManager, static logger; getComponents() the app's non-activity components (services, receivers,
// providers, disabled ones included) read from the PackageManager; disableComponents() disables them,
// resetComponents() resets them to their manifest state.
package com.google.android.play.core.missingsplits;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComponentHelper {

    public static final PlayCoreLog logger = new PlayCoreLog("MissingSplitsManager");

    public final Context context;
    public final PackageManager packageManager;

    ComponentHelper(Context context, PackageManager packageManager) {
        this.context = context;
        this.packageManager = packageManager;
    }

    public void disableComponents() {
        logger.info("Disabling all non-activity components");
        set(PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    public void resetComponents() {
        logger.info("Resetting enabled state of all non-activity components");
        set(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    private void set(int state) {
        for (ComponentInfo info : getComponents()) {
            packageManager.setComponentEnabledSetting(new ComponentName(info.packageName, info.name), state,
                    PackageManager.DONT_KILL_APP);
        }
    }

    public List<ComponentInfo> getComponents() {
        PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES
                    | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                    | PackageManager.MATCH_DISABLED_COMPONENTS);
        } catch (PackageManager.NameNotFoundException e) {
            logger.info("Failed to resolve own package : " + e);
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
