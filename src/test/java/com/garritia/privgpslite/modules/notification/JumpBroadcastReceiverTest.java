/*
 * Sends the broadcast that a notification tap fires to JumpBroadcastReceiver and checks what the
 * receiver opens. With no app task in the ActivityManager shadow, it must start SplashActivity as
 * a launcher entry in a new task. With one task whose top activity is MapsActivity, it must bring
 * that task to the front and start nothing.
 */
package com.garritia.privgpslite.modules.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.modules.splash.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class JumpBroadcastReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
    }

    /** The tap on the mock services' notification: their content intent. */
    private void tapNotification() throws Exception {
        // FLAG_IMMUTABLE satisfies the platform rule that every PendingIntent declare its
        // mutability, and the intent targets the receiver by class, so no action is needed.
        PendingIntent.getBroadcast(app, 0, new Intent(app, JumpBroadcastReceiver.class), PendingIntent.FLAG_IMMUTABLE).send();
        // The receiver runs on the main looper, so the looper must be idled before any started
        // activity can be read.
        MainLooper.idle(100);
    }

    @Test
    public void withoutTaskTapStartsSplash() throws Exception {
        tapNotification();
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        // A start from a receiver has no activity context and needs the new-task flag, while the
        // launcher category makes it look like a start from the home screen.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(start.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void runningTaskIsBroughtToFront() throws Exception {
        // One task whose RecentTaskInfo names MapsActivity as its top activity is installed as the
        // app's only task.
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, MapsActivity.class);
        shadowOf(task).setTaskInfo(info);
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Collections.singletonList(task));
        tapNotification();
        assertTrue(shadowOf(task).hasMovedToFront());
        // Moving the existing task forward takes the place of a new start, so no activity intent
        // is queued.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
