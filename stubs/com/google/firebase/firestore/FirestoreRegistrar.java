// Stand-in for Firestore's component registrar (com.google.firebase.firestore.FirestoreRegistrar), named in the
// manifest's ComponentDiscoveryService meta-data: provides the Firestore stand-in FirestoreMultiDbComponent to each FirebaseApp,
// made from the app's Context.
package com.google.firebase.firestore;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.Dependency;

import java.util.Collections;
import java.util.List;

public class FirestoreRegistrar implements ComponentRegistrar {

    @Override
    public List<Component<?>> getComponents() {
        return Collections.<Component<?>>singletonList(
                Component.builder(FirestoreMultiDbComponent.class)
                        .add(Dependency.required(Context.class))
                        .factory(container -> new FirestoreMultiDbComponent(container.get(Context.class)))
                        .build());
    }
}
