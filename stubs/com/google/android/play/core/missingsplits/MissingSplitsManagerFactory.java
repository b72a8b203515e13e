// Stand-in for Play Core's missing-splits manager factory: create(Context) makes the manager
// (MissingSplitsManagerImpl) for the app.
package com.google.android.play.core.missingsplits;

import android.content.Context;

public final class MissingSplitsManagerFactory {

    private MissingSplitsManagerFactory() {
    }

    public static MissingSplitsManagerImpl create(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new MissingSplitsManagerImpl(app, Runtime.getRuntime(), new ComponentHelper(app, app.getPackageManager()));
    }
}
