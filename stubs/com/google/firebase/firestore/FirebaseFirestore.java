// Stand-in for Firestore's database (FirebaseFirestore), with the members the project calls: collection(path).
package com.google.firebase.firestore;

import android.content.Context;

public final class FirebaseFirestore {
    final Context context;
    final String id;

    FirebaseFirestore(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    /** The collection at {@code path}. */
    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }
}
