/*
 * Gives a window edge-to-edge layout flags and the app's status bar color, and reports the status
 * bar height in pixels so layouts can pad beneath it.
 */
package app.ui.util;

import android.content.res.Resources;
import android.view.View;
import android.view.Window;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

/**
 * 状态栏工具类
 * 提供状态栏样式设置和高度获取功能
 */
public class StatusBarUtil {

    /**
     * The color is resolved once at class initialization, so MyApplication.appContext must be set
     * before this class is first touched.
     */
    public static final int statusBarColor = MyApplication.appContext.getResources().getColor(R.color.statusBar);

    /**
     * 设置状态栏样式
     * 让布局延伸到状态栏下方，并设置状态栏颜色
     *
     * @param window 当前窗口对象
     */
    public static void applyStatusBarStyle(Window window) {
        // 布局延伸到状态栏下方
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 设置状态栏背景颜色
        window.setStatusBarColor(statusBarColor);
    }

    /**
     * 获取状态栏高度
     * 返回系统状态栏的高度，用于布局适配
     *
     * @return 状态栏高度（像素）
     */
    public static int getStatusBarHeight() {
        // 从系统资源中获取状态栏高度
        Resources resources = MyApplication.appContext.getResources();
        // getIdentifier returns 0 when the platform has no such dimen, which sends control to the
        // 25dp fallback below.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        // 如果无法获取到高度，使用默认值25dp

        if (resourceId > 0) {
            try {
                return resources.getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException e) {
                ErrorLogger.log(e);
                return DisplayUtil.dpToPx(25);
            }
        }
        return DisplayUtil.dpToPx(25);
    }
}
