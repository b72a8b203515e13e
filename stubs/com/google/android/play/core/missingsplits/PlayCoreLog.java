// Stand-in for Play Core's logger, the type of the static fields MissingSplitsManagerImpl.logger and
// ComponentHelper.logger (the project names only the fields): info(String) logs a line, log(priority, format,
// args) a formatted line at an android.util.Log priority.
package com.google.android.play.core.missingsplits;

import android.util.Log;

public final class PlayCoreLog {

    private final String tag;

    PlayCoreLog(String tag) {
        this.tag = tag;
    }

    public void info(String msg) {
        Log.i(tag, msg);
    }

    public void log(int priority, String format, Object[] args) {
        Log.println(priority, tag, String.format(format, args));
    }
}
