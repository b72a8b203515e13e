// Stand-in for the Places SDK's Places: initialising with an API key, which the autocomplete intent
// requires. The stand-in never sends the key anywhere.
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }
}
