/*
 * Builds a floating joystick overlay: a round pad with a draggable dot that, while the dot is held
 * off centre, shifts a stored latitude and longitude once per second and broadcasts the new point.
 * Touches on the dot move it inside the circle and record where the finger is on screen. Holding a
 * touch on the pad or the dot past the long-press timeout drags the whole overlay window through
 * moveWindow instead. A single-thread scheduler runs MoveRunnable every second; it reads the
 * fields that the UI-thread listeners write (lastRawX/Y, localX/Y, location, isMoved) and turns
 * the dot's offset from the pad centre into a step scaled by JoystickOverlay.speedMps.
 */
package app.joystick;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.ui.util.DisplayUtil;

import c.d.b.a.h.i.ec;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JoystickView extends FrameLayout {
    /**
     * Half of the pad and dot dimension resources in pixels, computed once when the class loads.
     * ROOT_RADIUS is also the pad centre in the pad's own coordinates.
     */
    public static final int ROOT_RADIUS = DisplayUtil.resIdToPixelSize(R.dimen.joystick_root_size) / 2;
    public static final int DOT_RADIUS = DisplayUtil.resIdToPixelSize(R.dimen.joystick_dot_size) / 2;

    /**
     * 长按处理
     */
    public final VibrateRunnable longPressTask;
    /**
     * System long-press delay in milliseconds, used as the postDelayed delay for longPressTask by
     * both listeners.
     */
    public final int longPressTimeout;

    /**
     * 判断移动
     */
    public final int touchSlop;

    /**
     * 记录DragTouchListener移动时根布局左上角在屏幕上的位置
     */
    public int[] location;


    /**
     * 记录最新的触点相对屏幕左上角的位置
     */
    public float lastRawX; // 手指最新的位置
    /**
     * Written on the UI thread by the dot's listener and read once per second from the scheduler
     * thread by MoveRunnable.
     */
    public float lastRawY;

    /**
     * 记录落点在黑点上的位置
     */
    public float localX;
    /**
     * Offset of the touch inside the dot button. MoveRunnable subtracts it from the raw touch
     * position to recover the button's top-left corner on screen.
     */
    public float localY;

    /**
     * 记录视图内落点的相对位置，用于移动窗口
     */
    public float downX;
    /**
     * Shared by both listeners: the touch point in the pad's coordinates, so that rawX - downX is
     * where the window's left edge must go to keep that point under the finger.
     */
    public float downY;

    /**
     * 记录移动状态
     */
    public volatile boolean isMoved;

    @SuppressLint("ClickableViewAccessibility")
    public JoystickView(int alpha) {
        super(MyApplication.appContext);
        View view = LayoutInflater.from(MyApplication.appContext).inflate(R.layout.joystick_window, this);
        rootLayout = view.findViewById(R.id.fl_root);

        pointButton = view.findViewById(R.id.imgBtn_point);

        // Alpha is given as a percentage and scaled to 0..255 with integer division, e.g. 50 gives
        // 12750 / 100 = 127.
        rootLayout.getBackground().setAlpha(alpha * 255 / 100);

        // 设置监听器
        rootLayout.setOnTouchListener(new JoystickTouchListener());
        // The pad's listener only starts a long press and moves the window. The dot's listener
        // moves the dot and feeds MoveRunnable.
        pointButton.setOnTouchListener(new DragTouchListener());

        // 长按一定时间后进入长按状态并震动
        longPressTask = new VibrateRunnable();
        //获取系统默认长按时间
        longPressTimeout = ViewConfiguration.getLongPressTimeout();
        // 获取系统判断滑动的参数
        touchSlop = ViewConfiguration.get(MyApplication.appContext).getScaledTouchSlop();

        // 长按震动
        vibrator = (Vibrator) getContext().getSystemService("vibrator");

        // 每秒根据摇杆偏移移动位置
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Starts at once and repeats every second on the scheduler's own thread, not the UI
        // thread. So each tick moves the point by at most speedMps metres along each axis.
        scheduler.scheduleAtFixedRate(new MoveRunnable(), 0, 1, TimeUnit.SECONDS);
    }

    /**
     * Set to true by VibrateRunnable when the long-press delay runs out. Both listeners reset it
     * on up or cancel.
     */
    public boolean longPressed = false;
    public FrameLayout rootLayout;
    public final Vibrator vibrator;
    public final ScheduledExecutorService scheduler;
    public ImageButton pointButton;

    private class JoystickTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = motionEvent.getX();
                    downY = motionEvent.getY();
                    // Returning false on ACTION_DOWN leaves the gesture unconsumed, so the rest of
                    // it is not delivered here. Touches in the square corners outside the circle
                    // therefore do nothing on the pad.
                    if (JoystickView.this.isOutsideRadius(downX, downY)) { // 落点不在摇杆上
                        return false;
                    }
                    // The pending long press is removed again if the finger moves past touchSlop
                    // first or lifts before the delay ends.
                    postDelayed(longPressTask, longPressTimeout);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Before the long press fires, a move past touchSlop on either axis cancels
                    // it, so an ordinary drag never starts moving the window.
                    if (!longPressed) {
                        //没有达到长按状态，判断时候移动状态
                        if (Math.abs(downX - motionEvent.getX()) > touchSlop || Math.abs(downY - motionEvent.getY()) > touchSlop) {
                            removeCallbacks(longPressTask);
                        }
                    } else {
                        if (Math.abs(downX - motionEvent.getX()) > touchSlop || Math.abs(downY - motionEvent.getY()) > touchSlop) {
                            removeCallbacks(longPressTask);
                            // Once long-pressed, the window follows the finger, keeping the
                            // original touch point under it.
                            moveWindow(motionEvent.getRawX() - downX, motionEvent.getRawY() - downY);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing the flag and any pending long press makes the next touch start from
                    // scratch.
                    longPressed = false;
                    removeCallbacks(longPressTask);
                    break;
            }
            return true;
        }
    }

    private class DragTouchListener implements View.OnTouchListener {
        public float rawDownX;
        public float rawDownY;

        public DragTouchListener() {
            // Allocated once and reused by getLocationOnScreen on every move. MoveRunnable reads
            // it later.
            location = new int[2];
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();

                    // 记录数据
                    rawDownX = lastRawX;
                    rawDownY = lastRawY;

                    // motionEvent.getX()实际上是触点相对按钮本身的坐标
                    // 按钮的手势坐标原点以左上为基准定为(0, 0)
                    // 取得落点在按钮上的相对位置
                    localX = motionEvent.getX();
                    localY = motionEvent.getY();

                    // 保存落点相对父布局的位置用于移动
                    downX = motionEvent.getX() + pointButton.getLeft();
                    // Adding the button's left and top converts the touch into the coordinates of
                    // the button's parent, matching what the pad's listener stores in downX/downY.
                    downY = motionEvent.getY() + pointButton.getTop();

                    // A long press on the dot also lets the user drag the window.
                    postDelayed(longPressTask, longPressTimeout);
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (longPressed) {
                        // In long-press mode the window moves, and the dot and isMoved stay
                        // unchanged, so MoveRunnable sends nothing.
                        moveWindow(motionEvent.getRawX() - downX, motionEvent.getRawY() - downY);
                        return true;
                    }

                    // 检测移动误差是否超过容差
                    float diffX = motionEvent.getRawX() - rawDownX;
                    float diffY = motionEvent.getRawY() - rawDownY;
                    // Until the finger first passes touchSlop, moves are consumed and ignored.
                    // Once isMoved is true, every move updates the dot, even small ones.
                    if (!isMoved && Math.abs(diffX) <= touchSlop &&
                            Math.abs(diffY) <= touchSlop) {
                        return true;
                    }
                    removeCallbacks(longPressTask);

                    // Refreshes the pad's screen position, since the window may have been moved,
                    // so that MoveRunnable measures against the current centre.
                    rootLayout.getLocationOnScreen(location);

                    // 摇杆中心点
                    float originX = location[0] + ROOT_RADIUS;
                    float originY = location[1] + ROOT_RADIUS;

                    // 当前在原点相对位移
                    double distanceX = (originX + diffX) - originX;
                    double distanceY = (originY + diffY) - originY;
                    // The origin cancels out, so this is the length of the finger's displacement
                    // from where it went down.
                    double distance = Math.sqrt(Math.pow(distanceX, 2) + Math.pow(distanceY, 2));

                    // 限制移动，过界则停在边缘
                    if (distance > ROOT_RADIUS - DOT_RADIUS) {
                        // 相对角度
                        double angle = Math.toDegrees(Math.atan2(distanceY, distanceX));

                        // Past the limit, the dot is placed on the edge at the same angle. For
                        // example, with radii 100 and 20 the limit is 80, and a pull of (120, 0)
                        // gives angle 0 and a translation of about (80, 0).
                        double x = (ROOT_RADIUS - DOT_RADIUS) * Math.cos(angle * 3.14 / 180.0);
                        double y = (ROOT_RADIUS - DOT_RADIUS) * Math.sin(angle * 3.14 / 180.0);
                        pointButton.setTranslationX((float) (x));
                        pointButton.setTranslationY((float) (y));
                    } else {
                        // Within the limit, the dot follows the finger one to one.
                        pointButton.setTranslationX(diffX);
                        pointButton.setTranslationY(diffY);
                    }

                    // The raw position is only recorded once the move passes the slop check, so
                    // MoveRunnable never sees a jitter below the threshold as a new position.
                    lastRawX = motionEvent.getRawX();
                    lastRawY = motionEvent.getRawY();
                    isMoved = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Clearing isMoved makes the next MoveRunnable tick return early, and the dot
                    // snaps back to the centre.
                    longPressed = isMoved = false;
                    removeCallbacks(longPressTask);

                    pointButton.setTranslationX(0);
                    pointButton.setTranslationY(0);
                    break;

                default:
                    break;
            }

            return true;
        }
    }

    /**
     * Puts the overlay window's top-left at a raw screen point. The values are rounded, y is
     * reduced by getStatusBarHeight(), and the shared layoutParams are applied to overlay.view
     * with updateViewLayout.
     */
    public final void moveWindow(float x, float y) {
        JoystickOverlay overlay = JoystickOverlay.Holder.INSTANCE;
        int roundX = Math.round(x);
        int roundY = Math.round(y);
        WindowManager.LayoutParams layoutParams = overlay.layoutParams;
        layoutParams.x = roundX;
        layoutParams.y = roundY - overlay.getStatusBarHeight();
        overlay.getWindowManager().updateViewLayout(overlay.view, overlay.layoutParams);
    }

    private class MoveRunnable implements Runnable {

        @Override
        public void run() {
            // Does nothing unless a drag on the dot is in progress.
            if (!isMoved) {
                return;
            }

            // Reads the fields once, since the UI thread can overwrite them while this tick runs.
            float curRawX = lastRawX;   // 触点
            float curRawY = lastRawY;

            // rawX - localX is the button's left edge on screen, and adding DOT_RADIUS gives the
            // dot centre.
            float nextWinX = DOT_RADIUS - localX + curRawX;
            float nextWinY = DOT_RADIUS - localY + curRawY;

            // Offset of the dot centre from the pad centre, using the pad position saved on the
            // last move.
            float nextDotX = nextWinX - (location[0] + ROOT_RADIUS);
            float nextDotY = nextWinY - (location[1] + ROOT_RADIUS);

            // 修正点击超出边界的偏移
            if (nextDotX > ROOT_RADIUS) {
                // Each axis is limited to ±ROOT_RADIUS, so nextDotX / mapRadius below stays in
                // [-1, 1] even when the finger is far outside the pad.
                nextDotX = ROOT_RADIUS;
            } else if (nextDotX < -ROOT_RADIUS) {
                nextDotX = -ROOT_RADIUS;
            }
            if (nextDotY > ROOT_RADIUS) {
                nextDotY = ROOT_RADIUS;
            } else if (nextDotY < -ROOT_RADIUS) {
                nextDotY = -ROOT_RADIUS;
            }

            // The starting point comes from the strings under fixed_lat and fixed_lng returned by
            // ec.getPreferences(). If either is missing or does not parse, location stays null and
            // this tick sends nothing.
            String latString = ec.getPreferences().getString("fixed_lat", null);
            String lngString = ec.getPreferences().getString("fixed_lng", null);

            // This local array hides the view's int[] location field. From here on, location means
            // {lat, lng}.
            double[] location = null;

            if (latString != null && lngString != null) {
                try {
                    double lat = Double.valueOf(latString);
                    double lng = Double.valueOf(lngString);
                    location = new double[]{lat, lng};
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (location != null) {
                // speed 单位 m/s
                // 先计算 经纬度里面当前这些偏移的 度（类似1度 90度等角度。）

                double lat = location[0];
                double lng = location[1];

                // 摇杆半径
                float mapRadius = ROOT_RADIUS;
                float speedMps = JoystickOverlay.speedMps; // 速度 m/s

                // Metres per degree of longitude shrink with the cosine of the latitude. At 60°
                // this is about 111314 × 0.5 = 55657.
                double meterCoefW = 111314d * Math.cos(lat * Math.PI / 180); // 该纬度上1度经度对应的米
                // At full right deflection (ratio 1) and 10 m/s on the equator, this gives 10 /
                // 111314 ≈ 0.0000898 degrees per tick.
                double degreeW = nextDotX / mapRadius * speedMps / meterCoefW;  //经度偏移的度数
                double targetLng = lng + degreeW;
                // Wraps across the antimeridian. For example, 179.99995 + 0.0001 = 180.00005
                // becomes -179.99995.
                if (targetLng > 180) {
                    targetLng = targetLng - 360 ;
                } else if(targetLng < -180){
                    targetLng = targetLng + 360 ;
                }

                // Metres per degree of latitude, treated as the same everywhere.
                double meterCoefH = 110946d + 2; // 1度纬度对应的米
                double degreeH = nextDotY / mapRadius * speedMps / meterCoefH; // 纬度偏移的度数
                // Subtracted because screen y grows downward: a dot below the centre moves the
                // point south.
                double targetLat = lat - degreeH;

                // Latitude is clamped to ±89.999 rather than wrapped, so a drag past a pole stops
                // just short of it.
                if (targetLat > 90 - 0.001) {
                    targetLat = 90 - 0.001;
                } else if (targetLat < -90 + 0.001) {
                    targetLat = -90 + 0.001;
                }

                LatLng latLng = new LatLng(targetLat, targetLng);
                /**
                 * 移动点
                 */
                Intent intent = new Intent("com.garritia.privgpslitejoystick");
                intent.putExtra("latLng", latLng);
                intent.putExtra("actionType", "com.garritia.privgpsliteaction_type_move");
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);

                /**
                 * 移动固定点
                 */
                intent = new Intent("com.garritia.privgpslitefixed_joystick_move");
                intent.putExtra("latLng", latLng);
                intent.putExtra("actionType", "com.garritia.privgpsliteaction_type_move");
                LocalBroadcastManager.getInstance(MyApplication.appContext).sendBroadcast(intent);

                // The new coordinates are passed to ec.saveFixedLatLng after both broadcasts.
                ec.saveFixedLatLng(latLng.latitude, latLng.longitude);
            }
        }
    }

    /**
     * Posted with postDelayed, so it runs on the UI thread, the same thread that reads longPressed
     * in the listeners.
     */
    private class VibrateRunnable implements Runnable {
        @Override
        public void run() {
            longPressed = true;

            // 震动
            if (vibrator != null) {
                // A 50 ms pulse marks the switch into window-drag mode. No vibration is made if
                // the vibrator service was not returned.
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * 判断是否在摇杆圈外
     */
    public final boolean isOutsideRadius(float x, float y) {
        // Distance from the pad centre (ROOT_RADIUS, ROOT_RADIUS) in view coordinates. With a
        // radius of 100, a touch at (10, 10) gives about 127 and counts as outside.
        float dx = Math.abs(ROOT_RADIUS - x);
        float dy = Math.abs(ROOT_RADIUS - y);
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance > ROOT_RADIUS) {
            return true;
        }
        return false;
    }

}
