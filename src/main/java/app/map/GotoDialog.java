package app.map;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import app.ui.base.BaseDialog;
import app.ui.util.DisplayUtil;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

/**
 * Dialog for typing a latitude and longitude to jump to. The swap button exchanges the two fields
 * with a short animation. The positive button validates the input and passes a LatLng to the
 * callback. Every close clears the fields.
 */
public class GotoDialog extends BaseDialog {
    public interface LatLngCallback {
        void onLatLngChosen(LatLng latLng);
    }

    /**
     * Trimmed field texts captured when swap is pressed; SwapAnimationListener writes them back
     * crosswise.
     */
    public String latText;
    public String lngText;
    public double latitude;
    public double longitude;

    public final View swapButton;
    public final EditText latField;
    public final EditText lngField;

    public RotateAnimation swapRotateAnim;
    public TranslateAnimation latShakeAnim;
    public TranslateAnimation lngShakeAnim;
    /**
     * Shake offset in pixels (8dp, converted on the first swap) shared by both field animations.
     */
    public int shakeDistance;

    public GotoDialog(Context context, final LatLngCallback callback) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_goto, null);

        latField = view.findViewById(R.id.et_lat);
        lngField = view.findViewById(R.id.et_lng);
        swapButton = view.findViewById(R.id.imgBtn_swap);
        swapButton.setOnClickListener(v -> {
            latField.clearFocus();
            lngField.clearFocus();

            latText = latField.getText().toString().trim();
            lngText = lngField.getText().toString().trim();

            // Created on the first press and reused; it turns the button half a turn about its
            // centre in 200 ms.
            if (swapRotateAnim == null) {
                swapRotateAnim = new RotateAnimation(0, 180f, RotateAnimation.RELATIVE_TO_SELF, .5f, RotateAnimation.RELATIVE_TO_SELF, .5f);
                swapRotateAnim.setDuration(200);
            }
            swapButton.startAnimation(swapRotateAnim);

            if (latShakeAnim == null) {
                shakeDistance = DisplayUtil.dpToPx(8.0F);
                // The latitude field moves up by shakeDistance for 100 ms, then one reverse repeat
                // brings it back, 200 ms in all.
                latShakeAnim = new TranslateAnimation(0f, 0f, 0f, -shakeDistance);
                latShakeAnim.setDuration(100);
                latShakeAnim.setRepeatCount(1);
                latShakeAnim.setRepeatMode(Animation.REVERSE);
                // Only this animation carries the listener, so the swap happens once per press, at
                // its repeat point.
                latShakeAnim.setAnimationListener(new SwapAnimationListener(GotoDialog.this));
            }
            latField.startAnimation(latShakeAnim);

            if (lngShakeAnim == null) {
                // Relies on shakeDistance, which the latitude block above always sets first; this
                // field moves down to mirror the latitude field.
                lngShakeAnim = new TranslateAnimation(0f, 0f, 0f, shakeDistance);
                lngShakeAnim.setDuration(100);
                lngShakeAnim.setRepeatCount(1);
                lngShakeAnim.setRepeatMode(Animation.REVERSE);
            }
            lngField.startAnimation(lngShakeAnim);
        });

        // Both buttons get empty listeners here; the positive one is replaced after the dialog is
        // shown.
        setButton(BUTTON_NEGATIVE, MyApplication.appContext.getText(R.string.dialog_negative), (dialog, which) -> {
        });
        setButton(BUTTON_POSITIVE, MyApplication.appContext.getText(R.string.dialog_positive), (dialog, which) -> {
        });

        // 设置对话框的内容视图
        setView(view);

        // The button is looked up once the dialog is showing; this handler closes the dialog only
        // on valid input, so bad input keeps it open with a toast.
        setOnShowListener(dialog -> getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            // 获取纬经度
            String strLat = latField.getText().toString().trim();
            String strLng = lngField.getText().toString().trim();
            // 判断格式
            boolean valid = true;
            try {
                // A blank or non-numeric field, such as "12a", throws NumberFormatException and
                // shows the format toast.
                latitude = Double.valueOf(strLat);
                longitude = Double.valueOf(strLng);
            } catch (NumberFormatException e) {
                ToastHelper.show(R.string.goto_dialog_invalid_latlng);
                valid = false;
            }
            // 判断有效范围
            if (valid) {
                // The limits include their ends: a latitude of 90.0 passes and 90.5 is rejected.
                // Latitude is checked first, so at most one toast appears.
                if (Math.abs(latitude) > 90.0) {
                    ToastHelper.show(R.string.goto_dialog_invalid_latitude);
                    valid = false;
                } else if (Math.abs(longitude) > 180.0) {
                    ToastHelper.show(R.string.goto_dialog_invalid_longitude);
                    valid = false;
                }
            }

            if (valid) {
                // Reset fields for next show
                latField.setText("");
                lngField.setText("");
                latField.clearFocus();
                lngField.clearFocus();
                swapButton.clearAnimation();
                latField.clearAnimation();
                lngField.clearAnimation();
                // Calls the superclass method directly because the reset above already does what
                // the overridden dismiss would do.
                super.dismiss();

                callback.onLatLngChosen(new LatLng(latitude, longitude));
            }
        }));
    }

    /**
     * Other calls to dismiss also clear the input and stop the animations, so the next show starts
     * blank.
     */
    @Override
    public void dismiss() {
        // Reset fields for next show
        latField.setText("");
        lngField.setText("");
        latField.clearFocus();
        lngField.clearFocus();
        swapButton.clearAnimation();
        latField.clearAnimation();
        lngField.clearAnimation();
        super.dismiss();
    }

    /**
     * These static accessors let SwapAnimationListener reach the fields and the captured texts.
     */
    public static View getSwapButton(GotoDialog dialog) {
        return dialog.swapButton;
    }

    public static EditText getLatField(GotoDialog dialog) {
        return dialog.latField;
    }

    public static String getLngText(GotoDialog dialog) {
        return dialog.lngText;
    }

    public static String getLatText(GotoDialog dialog) {
        return dialog.latText;
    }

    public static EditText getLngField(GotoDialog dialog) {
        return dialog.lngField;
    }
}
