// Stand-in for Firestore's per-app component (c.d.d.f.k), provided by com.google.firebase.firestore.FirestoreRegistrar,
// under the names the project calls: a(databaseId) the database; on it a(String) a collection; on a collection
// a(String) a document and a(Map) add; on a document a(String) a sub-collection. Documents are kept in memory for the
// app's device; add stores the data under a new id and completes with success. Tests read them back through the
// static storedDocuments(Context, databaseId).
package c.d.d.f;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class k {

    /** Stored documents per device (application context), then per database id, then by document path. */
    private static final Map<Context, Map<String, Map<String, Map<String, Object>>>> STORES = new WeakHashMap<>();

    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;

    public k(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The database {@code databaseId}; its documents live in the device's store, not in this object. */
    public Database a(String databaseId) {
        return new Database(context, databaseId);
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

    private static void store(Context context, String databaseId, String path, Map<String, Object> data) {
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

    private static String newId() {
        StringBuilder id = new StringBuilder(20);
        for (int n = 0; n < 20; n++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        return id.toString();
    }

    public static final class Database {
        final Context context;
        final String id;

        Database(Context context, String id) {
            this.context = context;
            this.id = id;
        }

        /** The collection at {@code path}. */
        public Collection a(String path) {
            return new Collection(this, path);
        }
    }

    public static final class Collection {
        final Database database;
        final String path;

        Collection(Database database, String path) {
            this.database = database;
            this.path = path;
        }

        /** The document {@code id} in this collection. */
        public Document a(String id) {
            return new Document(database, path + "/" + id);
        }

        /** Adds a document with a new id holding {@code data}; completes with that document. */
        public Task<Document> a(Map<String, Object> data) {
            Document document = a(newId());
            store(database.context, database.id, document.path, data);
            return Tasks.forResult(document);
        }
    }

    public static final class Document {
        final Database database;
        final String path;

        Document(Database database, String path) {
            this.database = database;
            this.path = path;
        }

        /** The sub-collection {@code id} of this document. */
        public Collection a(String id) {
            return new Collection(database, path + "/" + id);
        }
    }
}
