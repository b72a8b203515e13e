// Stand-in for Firestore's per-app component, provided by FirestoreRegistrar: get(databaseId) gives the database
// (FirebaseFirestore), whose collections, documents and add the project calls. Documents are kept in memory for the
// app's device; add stores the data under a new id and completes with success. Tests read them back through the
// static storedDocuments(Context, databaseId).
package com.google.firebase.firestore;

import android.content.Context;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class FirestoreMultiDbComponent {

    /** Stored documents per device (application context), then per database id, then by document path. */
    private static final Map<Context, Map<String, Map<String, Map<String, Object>>>> STORES = new WeakHashMap<>();

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    public FirestoreMultiDbComponent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The database {@code databaseId}; its documents live in the device's store, not in this object. */
    public FirebaseFirestore get(String databaseId) {
        return new FirebaseFirestore(context, databaseId);
    }

    /** For tests: the documents stored on the device of {@code context} in a database, by path, in order of adding. */
    public static Map<String, Map<String, Object>> storedDocuments(Context context, String databaseId) {
        synchronized (STORES) {
            Map<String, Map<String, Map<String, Object>>> device = STORES.get(context.getApplicationContext());
            Map<String, Map<String, Object>> documents = device == null ? null : device.get(databaseId);
            return documents == null ? Collections.emptyMap()
                    : Collections.unmodifiableMap(new LinkedHashMap<>(documents));
        }
    }

    static void store(Context context, String databaseId, String path, Map<String, Object> data) {
        synchronized (STORES) {
            Map<String, Map<String, Map<String, Object>>> device = STORES.get(context);
            if (device == null) {
                device = new HashMap<>();
                STORES.put(context, device);
            }
            Map<String, Map<String, Object>> documents = device.get(databaseId);
            if (documents == null) {
                documents = new LinkedHashMap<>();
                device.put(databaseId, documents);
            }
            documents.put(path, Collections.unmodifiableMap(new LinkedHashMap<>(data)));
        }
    }

    static String newId() {
        StringBuilder id = new StringBuilder(20);
        for (int n = 0; n < 20; n++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }
}
