/*
 * Checks the plain feedback screen from send to storage. setUp collects every local broadcast on
 * the feedback action into broadcasts. It then asks FeedbackReporter to open the screen with the
 * numbers 1 and 4 and builds the activity from the intent that call started. Each test fills the
 * message and email fields and presses a button. It then inspects the documents
 * FirestoreMultiDbComponent holds for the (default) database, the collected broadcasts, the latest
 * toast and whether the screen is finishing.
 */
package com.garritia.privgpslite.modules.feedback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.feedback.FeedbackReporter;

import com.google.firebase.firestore.FirestoreMultiDbComponent;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.MainLooper;
import com.garritia.privgpslite.R;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FeedbackNormalActivityTest {
    private Context app;
    /**
     * Filled by the receiver registered in setUp; JUnit makes a new instance for each test, so
     * each test starts with an empty list.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    private FeedbackNormalActivity screen;

    @Before
    public void setUp() throws Exception {
        app = Host.install();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.garritia.privgpslitefeedback"));
        // The two numbers come back as the type and from extras of the broadcast sent after a
        // successful send.
        FeedbackReporter.getInstance().openFeedbackActivity(1, 4);
        // The started intent is taken from the application's queue and used to build the screen,
        // so its extras reach the activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        screen = Robolectric.buildActivity(FeedbackNormalActivity.class, next).setup().get();
    }

    private void type(int layout, String text) {
        ((TextInputLayout) screen.findViewById(layout)).getEditText().setText(text);
    }

    private void send() {
        screen.findViewById(R.id.btn_send).performClick();
        // Runs queued main-looper work, so the store, the broadcast and the toast have happened
        // before the assertions.
        MainLooper.idle();
    }

    @Test
    public void sendStoresTheDocumentAndBroadcasts() {
        // Leading and trailing spaces are stripped before storing, as the msg assertion below
        // shows.
        type(R.id.til_msg, " More map styles ");
        type(R.id.til_email, "me@example.com");
        send();
        Map<String, Map<String, Object>> docs = FirestoreMultiDbComponent.storedDocuments(app, "(default)");
        assertEquals(1, docs.size());
        String path = docs.keySet().iterator().next();
        // The path holds the app version segment and ends in a generated document id, so only its
        // prefix is compared.
        assertTrue(path, path.startsWith("feedback/normal/system_type/android/app_version/1.3.8/content/"));
        Map<String, Object> doc = docs.get(path);
        assertEquals("More map styles", doc.get("msg"));
        assertEquals("me@example.com", doc.get("email"));
        assertTrue(doc.keySet().containsAll(List.of("sys_version", "device_brand", "device_model", "language")));
        assertEquals(1, broadcasts.size());
        assertEquals(1, broadcasts.get(0).getIntExtra("com.garritia.privgpslitefeedback_type", -1));
        assertEquals(4, broadcasts.get(0).getIntExtra("com.garritia.privgpslitefeedback_from", -1));
        assertTrue(ShadowToast.showedToast(screen.getString(R.string.feedback_succeed)));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyMessageIsRefused() {
        // A message that is blank after trimming counts as empty: it gives a toast, nothing is
        // stored or broadcast, and the screen stays open.
        type(R.id.til_msg, "   ");
        type(R.id.til_email, "me@example.com");
        send();
        assertEquals(screen.getString(R.string.feedback_msg_null), ShadowToast.getTextOfLatestToast());
        assertTrue(FirestoreMultiDbComponent.storedDocuments(app, "(default)").isEmpty());
        assertTrue(broadcasts.isEmpty());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void backWithTextAsksFirst() {
        // Only the email is filled, so text in that field alone is enough to make back ask before
        // leaving.
        type(R.id.til_email, "me@example.com");
        screen.findViewById(R.id.imgBtn_back).performClick();
        assertFalse(screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainLooper.idle();
        assertTrue(screen.isFinishing());
    }
}
