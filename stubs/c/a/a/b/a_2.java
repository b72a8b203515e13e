// Stand-in for the Play Billing library's helper (c.a.a.b.a_2), under the names the project calls: b(tag, msg) and
// c(tag, msg) log, a(Bundle, tag) reads the store's RESPONSE_CODE from an answer.
package c.a.a.b;

import android.os.Bundle;
import android.util.Log;

public final class a_2 {

    private a_2() {
    }

    public static void b(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The store's response code in an answer: 6 (error) without an answer, 0 when the answer holds none. */
    public static int a(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            b(tag, "getResponseCodeFromBundle() got null response code, assuming OK");
            return 0;
        }
        if (code instanceof Integer) {
            return (Integer) code;
        }
        if (code instanceof Long) {
            return (int) ((Long) code).longValue();
        }
        c(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }
}
