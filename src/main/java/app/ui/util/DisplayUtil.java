/*
 * Converts dp to whole pixels using the density captured at class load, adding 0.5 before
 * truncating, and resolves dimension resources to pixel sizes.
 */
package app.ui.util;

import com.garritia.privgpslite.application.MyApplication;

public class DisplayUtil {
    public static float density = MyApplication.appContext.getResources().getDisplayMetrics().density;

    public static int dpToPx(float dips) {
        return (int) (dips * density + 0.5f);
    }

    public static int resIdToPixelSize(int resId) {
        return MyApplication.appContext.getResources().getDimensionPixelSize(resId);
    }
}
