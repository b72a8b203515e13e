/*
 * Launches the app from its launch intent and follows each activity the previous one started. It
 * then writes the last screen as a PNG, its visible texts and the captured log under target. The
 * looper runs two seconds of clock after each start so delayed work can settle before the next
 * hop.
 */
package com.garritia.privgpslite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;
import java.io.PrintWriter;

import stubs.directions.DirectionsServer;

/**
 * Starts the app the way the launcher does: the manifest's launcher activity (through MyApplication),
 * then every activity it starts, lets the main looper run, and leaves target/screenshot.png,
 * target/visible-texts.txt and the log in target/log.txt. The directions stand-in server runs beside it. Run with: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void launch() throws Exception {
        Host.install();
        DirectionsServer.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Follows at most 5 hops and stops as soon as an activity starts nothing; with a null
        // launch intent no activity is built and the decor view lookup below throws.
        for (int i = 0; intent != null && i < 5; i++) {
            // asSubclass throws ClassCastException if the started component is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, intent).setup().get();
            MainLooper.idle(2000);
            // Takes the next intent off this activity's queue; null ends the chain.
            intent = shadowOf(activity).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        // Uses the laid-out size; a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The first line names the activity, then texts follow in depth-first view order.
        try (PrintWriter out = new PrintWriter("target/visible-texts.txt", "UTF-8")) {
            out.println(activity.getClass().getName());
            texts(root, out);
        }
        try (PrintWriter out = new PrintWriter("target/log.txt", "UTF-8")) {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // Each line reads "type tag: message", with the throwable appended when there is
                // one.
                out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
            }
        }
    }

    private static void texts(View view, PrintWriter out) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return;
        // TextViews with empty text are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
