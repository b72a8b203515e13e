/*
 * Wraps a Robolectric-built main activity and the fixed-mode fragment found in it, and gives tests
 * helpers that tap views, move the map camera, pick popup rows and take started-service intents.
 * Each action then runs the main looper, with no clock advance or a 500 ms one, so posted work has
 * run before the test asserts. The instance helpers rely on the fragment that launch looks up, so
 * a test calls launch first. The static helpers act on the application and window roots shared by
 * the whole test.
 */
package app.route.saved;

import static com.garritia.privgpslite.MainLooper.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;

import com.garritia.privgpslite.modules.map.MapsActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The main screen in fixed mode, as the launcher leaves it. */
public final class FixedScreen {
    public final MapsActivity activity;
    public final FixedLocationFragment fragment;

    private FixedScreen(MapsActivity activity) {
        this.activity = activity;
        // The fragment is looked up by tag; if none carries it the field is null and moveCamera
        // then throws.
        this.fragment = (FixedLocationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("FixedLocationFragment");
    }

    public static FixedScreen launch() {
        MapsActivity activity = Robolectric.buildActivity(MapsActivity.class).setup().get();
        // Runs only what is due now, so work posted while the activity was set up has finished
        // before the fragment lookup.
        idle(0);
        return new FixedScreen(activity);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The next service this app started (the store's billing binding is passed over). */
    public static Intent nextService() {
        Intent intent;
        // Each call takes an intent off the shadow's queue, so intents from other packages are
        // consumed and gone; an empty queue yields null.
        do {
            intent = shadowOf(app()).getNextStartedService();
        } while (intent != null && !app().getPackageName().equals(intent.getComponent().getPackageName()));
        return intent;
    }

    public void moveCamera(LatLng target) {
        fragment.map.moveCamera(CameraUpdateFactory.newLatLng(target));
        idle(0);
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        // Advancing half a second also runs work posted with a delay up to that long after the
        // click.
        idle(500);
    }

    /** Clicks the row at {@code position} of the popup (menu) window shown last. */
    public static void clickPopupItem(int position) {
        String[] names = WindowManagerGlobal.getInstance().getViewRootNames();
        // Walks the window roots from last to first, so the most recently added window holding a
        // list wins.
        for (int i = names.length - 1; i >= 0; i--) {
            ListView list = findList(WindowManagerGlobal.getInstance().getRootView(names[i]));
            if (list != null) {
                // The row view is built from the adapter, and the position doubles as the row id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
                idle(500);
                return;
            }
        }
        throw new AssertionError("no popup list shown");
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null when the subtree
     * has none.
     */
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
        // Checks only this view's own flag: INVISIBLE and GONE both give false, and a hidden
        // ancestor is not considered.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
