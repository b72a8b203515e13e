// Stand-in for Play Core's logger, the type of the static fields d_2.a and c_2.a (the project names only the fields):
// a(String) logs a line, a(priority, format, args) a formatted line at an android.util.Log priority.
package c.d.b.c.a.b;

import android.util.Log;

public final class PlayCoreLog {

    private final String tag;

    PlayCoreLog(String tag) {
        this.tag = tag;
    }

    public void a(String msg) {
        Log.i(tag, msg);
    }

    public void a(int priority, String format, Object[] args) {
        Log.println(priority, tag, String.format(format, args));
    }
}
