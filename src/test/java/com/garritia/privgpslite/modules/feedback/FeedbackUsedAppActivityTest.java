/*
 * Checks the used-app feedback screen. install() registers packages with the package manager
 * shadow; the screen then scans them on ThreadUtil.backgroundExecutor, lists them and sends the
 * checked ones as feedback. The test first holds the executor's workers on a latch so it can press
 * send before the list exists. It then releases them and waits for listView. Finally it checks the
 * order and the filtering, checks one row and reads the stored Firestore document.
 */
package com.garritia.privgpslite.modules.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ListView;

import app.feedback.FeedbackReporter;
import app.ui.util.ThreadUtil;

import com.google.firebase.firestore.FirestoreMultiDbComponent;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;

import org.json.JSONArray;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class FeedbackUsedAppActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.install();
    }

    /**
     * Registers a package whose label is given directly through nonLocalizedLabel; flags decide
     * whether it counts as a system app.
     */
    private static void install(String pkg, CharSequence label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void scannedAppsAreListedSortedAndTheCheckedOnesSent() throws Exception {
        SpannableString styled = new SpannableString("Zeta Maps");
        // StyleSpan(1) makes Zeta bold, so the label is spanned text; the stored name must still
        // be the plain Zeta Maps.
        styled.setSpan(new StyleSpan(1), 0, 4, 0);
        install("com.example.zeta", styled, 0);
        install("com.example.alpha", "Alpha Run", 0);
        // A FLAG_SYSTEM package, expected to be left out: the list below has only two entries.
        install("com.example.system", "Settings", ApplicationInfo.FLAG_SYSTEM);
        FeedbackReporter.getInstance().openFeedbackActivity(2, 5);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedbackUsedAppActivity.class.getName(), next.getComponent().getClassName());
        // Send while the scan is still waiting for a worker: nothing is sent and the screen stays.
        CountDownLatch busy = new CountDownLatch(1);
        for (int i = 0; i < Runtime.getRuntime().availableProcessors(); i++) {
            // Each task blocks on the latch until the finally block opens it.
            ThreadUtil.backgroundExecutor.execute(() -> { try { busy.await(); } catch (InterruptedException e) { } });
        }
        FeedbackUsedAppActivity screen;
        try {
            screen = Robolectric.buildActivity(FeedbackUsedAppActivity.class, next).setup().get();
            screen.findViewById(R.id.btn_send).performClick();
            assertFalse(screen.isFinishing());
        } finally {
            // Opening the latch in finally frees the workers even when the assertion fails, so the
            // scan can still run.
            busy.countDown();
        }
        // listView is set only after the scan has finished, which can happen only after the latch
        // opened.
        MainLooper.waitFor(() -> screen.listView != null);
        assertEquals(View.GONE, screen.findViewById(R.id.progressBar).getVisibility());
        ListView list = screen.listView;
        assertEquals(2, list.getAdapter().getCount());
        // The list is sorted by label, so Alpha Run comes before Zeta Maps; key is the package
        // name.
        assertEquals("com.example.alpha", screen.apps.get(0).key);
        assertEquals("com.example.zeta", screen.apps.get(1).key);
        // Clicks the Zeta row at position 1, which checks it.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        screen.findViewById(R.id.btn_send).performClick();
        MainLooper.idle();

        Context app = RuntimeEnvironment.getApplication();
        Map<String, Map<String, Object>> docs = FirestoreMultiDbComponent.storedDocuments(app, "(default)");
        assertEquals(1, docs.size());
        String path = docs.keySet().iterator().next();
        assertTrue(path, path.startsWith("feedback/used_app/system_type/android/app_version/1.3.8/content/"));
        // msg holds a JSON array of the checked apps, each with pkg and name.
        JSONArray sent = new JSONArray((String) docs.get(path).get("msg"));
        assertEquals(1, sent.length());
        assertEquals("com.example.zeta", sent.getJSONObject(0).getString("pkg"));
        assertEquals("Zeta Maps", sent.getJSONObject(0).getString("name"));
        assertTrue(screen.isFinishing());
    }
}
