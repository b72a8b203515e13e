/*
 * Keeps one process-wide joystick overlay and adds it as a floating window through the window
 * manager. show converts the config speed to m/s into a static field, builds a new JoystickView
 * with the opacity and adds it, building layout params once and reusing them afterwards. hide
 * stops the view's scheduler, removes the view and sets view to null, which the dialog reads as
 * not running.
 */
package app.joystick;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import androidx.annotation.NonNull;

import app.ui.util.DisplayUtil;

import com.garritia.privgpslite.application.MyApplication;

public class JoystickOverlay {

  public static class Holder {

    public static final JoystickOverlay INSTANCE = new JoystickOverlay();
  }

  // joystick speed converted from km/h to m/s
  public static float speedMps;

  public JoystickView view;

  public WindowManager windowManager;

  public LayoutParams layoutParams;

  private JoystickOverlay() {
  }

  public boolean show(JoystickConfig config) {
    if (config == null) {
      return false;
    }
    // For example, 10 km/h gives 10 * 1000 / 3600 ≈ 2.78 m/s.
    speedMps = config.speed * 1000.0F / 3600.0F;
    view = new JoystickView(config.opacity);
    // Params are built on the first show only, so the position computed here is kept on later
    // shows.
    if (layoutParams == null) {
      layoutParams = new LayoutParams();
      // Touches outside the joystick pass through to the windows behind it, and the overlay never
      // takes key focus.
      layoutParams.flags |= LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
      layoutParams.height = LayoutParams.WRAP_CONTENT;
      layoutParams.width = LayoutParams.WRAP_CONTENT;
      layoutParams.gravity = Gravity.START | Gravity.TOP;
      layoutParams.format = PixelFormat.RGBA_8888;
      layoutParams.x = DisplayUtil.dpToPx(8.0F);
      // y is the view's height as read at this point plus the status bar height.
      layoutParams.y = view.getHeight() + getStatusBarHeight();
      // From API 26 app overlays must use TYPE_APPLICATION_OVERLAY; older releases use the system
      // alert type.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
        //noinspection deprecation
        layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
      } else {
        layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
      }
    }
    getWindowManager().addView(view, layoutParams);

    return true;
  }

  @NonNull
  public final WindowManager getWindowManager() {
    // Fetched on first use and cached for the later add and remove calls.
    if (windowManager == null) {
      windowManager = (WindowManager) MyApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
    }
    return windowManager;
  }

  public void hide() {
    if (view != null) {
      if (view.scheduler != null && !view.scheduler.isShutdown()) {
        view.scheduler.shutdown();
      }
      getWindowManager().removeView(view);
    }
    view = null;
  }

  public final int getStatusBarHeight() {
    Resources resources = MyApplication.appContext.getResources();
    // Looks up the platform's status_bar_height dimension; a missing resource yields 0.
    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
    int height = 0;

    if (resourceId > 0) {
      height = resources.getDimensionPixelSize(resourceId);
    }
    return height;
  }
}
