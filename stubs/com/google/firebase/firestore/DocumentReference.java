// Stand-in for Firestore's DocumentReference, with the members the project calls: collection(id).
package com.google.firebase.firestore;

public final class DocumentReference {
    final FirebaseFirestore database;
    final String path;

    DocumentReference(FirebaseFirestore database, String path) {
        this.database = database;
        this.path = path;
    }

    /** The sub-collection {@code id} of this document. */
    public CollectionReference collection(String id) {
        return new CollectionReference(database, path + "/" + id);
    }
}
