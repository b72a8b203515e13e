// Stand-in for Firestore's CollectionReference, with the members the project calls: document(id) and add(data).
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public final class CollectionReference {
    final FirebaseFirestore database;
    final String path;

    CollectionReference(FirebaseFirestore database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The document {@code id} in this collection. */
    public DocumentReference document(String id) {
        return new DocumentReference(database, path + "/" + id);
    }

    /** Adds a document with a new id holding {@code data}; completes with that document. */
    public Task<DocumentReference> add(Map<String, Object> data) {
        DocumentReference document = document(FirestoreMultiDbComponent.newId());
        FirestoreMultiDbComponent.store(database.context, database.id, document.path, data);
        return Tasks.forResult(document);
    }
}
