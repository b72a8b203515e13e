package app.route.saved;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.garritia.privgpslite.modules.map.MapsActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The main screen in fixed mode, as the launcher leaves it, and the device settings the fixed-mode tests need. */
public final class FixedScreen {
    public final MapsActivity activity;
    public final FixedLocationFragment fragment;

    private FixedScreen(MapsActivity activity) {
        this.activity = activity;
        this.fragment = (FixedLocationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FixedLocationFragment");
    }

    public static FixedScreen launch() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        idle(0);
        return new FixedScreen(activity);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app-op that makes this app the selected mock-location app. */
    public static void allowMock(boolean allowed) {
        AppOpsManager appOps = (AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MOCK_LOCATION, Process.myUid(), app().getPackageName(),
                allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** The services ActivityManager lists as running. */
    public static void listRunning(Class<?>... services) {
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>();
        for (Class<?> service : services) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app(), service);
            list.add(info);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets background threads run and the main looper follow, until the condition holds or 5 s pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            idle(0);
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The next service this app started (the store's billing binding is passed over). */
    public static Intent nextService() {
        Intent intent;
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !app().getPackageName().equals(intent.getComponent().getPackageName()));
        return intent;
    }

    public void moveCamera(LatLng target) {
        fragment.map.b(CameraUpdateFactory.newLatLng(target));
        idle(0);
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        idle(500);
    }

    /** Clicks the row at {@code position} of the popup (menu) window shown last. */
    public static void clickPopupItem(int position) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            ListView list = findList(WindowManagerGlobal.getInstance().getRootView(names[i]));
            if (list != null) {
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                idle(500);
                return;
            }
        }
        throw new AssertionError("no popup list shown");
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    public boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
