package com.garritia.privgpslite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that tells taps apart from changes set in code. performClick raises userClicked. The
 * next change then reaches the user listener, and the pre-check listener may cancel it.
 */
public class PreUserSwitch extends SwitchCompat {

    public CompoundButton.OnCheckedChangeListener checkedChangeListener;
    public OnPreCheckedChangeListener preCheckedListener;
    public OnUserCheckedChangeListener userCheckedListener;

    public boolean userClicked;

    public PreUserSwitch(Context context, AttributeSet attrs) {
        super(context, attrs, androidx.appcompat.R.attr.switchStyle);
        setupInternalListener();
    }

    public PreUserSwitch(Context context) {
        super(context);
        setupInternalListener();
    }

    public PreUserSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupInternalListener();
    }

    public final void setupInternalListener() {
        // Installed once on the superclass. The public setter only stores its listener, so both
        // listeners are served from here.
        super.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (checkedChangeListener != null) {
                checkedChangeListener.onCheckedChanged(buttonView, isChecked);
            }
            // userClicked is cleared here, with or without a user listener.
            if (userClicked) {
                if (userCheckedListener != null) {
                    userCheckedListener.onUserChecked(buttonView, isChecked);
                }
                userClicked = false;
            }
        });
    }

    @Override
    public boolean performClick() {
        // Raised before super.performClick, which toggles the switch and so reaches setChecked
        // with the flag already set.
        userClicked = true;
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // A true return drops the change and clears the flag. The switch keeps its state and no
        // listener fires.
        if (userClicked && preCheckedListener != null) {
            if (preCheckedListener.onPreChecked(this, checked)) {
                userClicked = false;
                return;
            }
        }
        super.setChecked(checked);
    }

    public void setOnCheckedChangeByUserListener(OnUserCheckedChangeListener listener) {
        this.userCheckedListener = listener;
    }

    public void setOnCheckedPreChangeListener(OnPreCheckedChangeListener listener) {
        this.preCheckedListener = listener;
    }

    /**
     * Listens to every checked change, whether made by the user or not. To listen only to changes made by the user,
     * use {@link #setOnCheckedChangeByUserListener(OnUserCheckedChangeListener)}.
     *
     * @param listener The listener called on every checked state change
     */
    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    public interface OnPreCheckedChangeListener {
        /**
         * Called before a checked change started by the user is applied.
         *
         * @param buttonView The compound button view whose state is about to change.
         * @param isChecked  The new checked state of buttonView.
         * @return If true, the change is handled and the checked value is not updated.
         */
        boolean onPreChecked(CompoundButton buttonView, boolean isChecked);
    }

    public interface OnUserCheckedChangeListener {
        void onUserChecked(CompoundButton buttonView, boolean isChecked);
    }
}
