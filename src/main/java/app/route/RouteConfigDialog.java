/*
 * Shows a dialog for choosing a travel mode, a speed and an end behaviour, and passes them as a
 * RouteConfig to the caller's listener. Picking a mode fills in a default speed that the user can
 * edit. Validation happens in a click listener attached to the positive button once the dialog is
 * shown. Any input problem shows a toast and returns without calling the listener.
 */
package app.route;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatEditText;

import androidx.appcompat.app.AlertDialog;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

/** 路线配置的对话框 */
public class RouteConfigDialog extends AlertDialog {

    public RadioGroup moveModeGroup;
    public AppCompatEditText speedInput;
    public RadioGroup endModeGroup;


    public interface OnRouteConfiguredListener {
        void onRouteConfigured(RouteConfig config);
    }

    public RouteConfigDialog(Context context, OnRouteConfiguredListener listener) {
        super(context, 0);

        // 初始化视图
        View view = View.inflate(context, R.layout.dialog_route_config, null);
        moveModeGroup = view.findViewById(R.id.rg_move_mode);
        speedInput = view.findViewById(R.id.et_speed);
        endModeGroup = view.findViewById(R.id.rg_end_mode);

        // Each mode fills the speed box with a preset (walking 5, cycling 15, driving 50, flying
        // 800). Any other checked id throws.
        moveModeGroup.setOnCheckedChangeListener((group, checkedId) -> {
            final int speed;
            switch (checkedId) {
                case R.id.rb_walking:
                    speed = 5;
                    break;
                case R.id.rb_cycling:
                    speed = 15;
                    break;
                case R.id.rb_driving:
                    speed = 50;
                    break;
                case R.id.rb_flying:
                    speed = 800;
                    break;
                default:
                    throw new IllegalArgumentException("unknown speed");
            }
            speedInput.setText(String.valueOf(speed));
        });

        // 按钮先设置空的`OnClickListener`，
        // 确认按钮的点击处理在对话框显示后通过`Button#setOnClickListener(OnClickListener)`设置。
        setButton(BUTTON_NEGATIVE, MyApplication.appContext.getText(R.string.dialog_negative), (dialog, which) -> {});
        // Both buttons start with empty handlers, which AlertDialog needs in order to create them.
        // The positive button's real handler is attached after showing.
        setButton(BUTTON_POSITIVE, MyApplication.appContext.getText(R.string.dialog_positive), (dialog, which) -> {});
        // 设置视图
        setView(view);
        // getButton only returns the button once the dialog is shown. A listener set directly on
        // the Button also replaces the default handler, so the dialog is not closed automatically
        // on a failed check.
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE)
                .setOnClickListener(button -> {
                    Editable speedText = speedInput.getText();
                    // 校验配置完整
                    if (speedText == null) {
                        ToastHelper.show(R.string.route_config_speed_null);
                        return;
                    }
                    String speedString = speedText.toString().trim();
                    if (TextUtils.isEmpty(speedString)) {
                        ToastHelper.show(R.string.route_config_speed_null);
                        return;
                    }
                    // 不允许速度为零
                    if ("0".equals(speedString)) {
                        ToastHelper.show(R.string.route_config_speed_0);
                        return;
                    }

                    // A value too large for an int, such as "3000000000", throws
                    // NumberFormatException and shows the speed_max message. A negative one like
                    // "-5" parses and is rejected by the check below.
                    int speed;
                    try {
                        speed = Integer.valueOf(speedString);
                    } catch (NumberFormatException e) {
                        ToastHelper.show(R.string.route_config_speed_max);
                        return;
                    }
                    if (speed <= 0) {
                        ToastHelper.show(R.string.route_config_speed_0);
                        return;
                    }

                    int moveMode;
                    // Maps the checked radio ids to codes 0 to 3 and 0 to 1. If nothing is
                    // checked, getCheckedRadioButtonId returns -1 and the default branch throws.
                    switch (moveModeGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_walking:
                            moveMode = 0;
                            break;
                        case R.id.rb_cycling:
                            moveMode = 1;
                            break;
                        case R.id.rb_driving:
                            moveMode = 2;
                            break;
                        case R.id.rb_flying:
                            moveMode = 3;
                            break;
                        default:
                            throw new IllegalArgumentException("unknown moveMode");
                    }
                    int endMode;
                    switch (endModeGroup.getCheckedRadioButtonId()) {
                        case R.id.rb_stay:
                            endMode = 0;
                            break;
                        case R.id.rb_stop:
                            endMode = 1;
                            break;
                        default:
                            throw new IllegalArgumentException("unknown endMode");
                    }
                    RouteConfig config = new RouteConfig(speed, moveMode, endMode);
                    listener.onRouteConfigured(config);
                }));
    }
}
