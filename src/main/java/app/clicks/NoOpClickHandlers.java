/*
 * Sixteen public methods that take a View and do nothing, each with the signature used for view
 * click callbacks, so any of them can be bound wherever such a handler is required.
 */
package app.clicks;

import android.view.View;

/**
 * 16个空的视图回调方法
 */
public class NoOpClickHandlers {
    /**
     * Every method body is empty, so calling any of them has no effect on the passed View.
     */
    public void noOpClick1(View v) {
    }

    public void noOpClick2(View v) {
    }

    public void noOpClick3(View v) {
    }

    public void noOpClick4(View v) {
    }

    public void noOpClick5(View v) {
    }

    public void noOpClick6(View v) {
    }

    public void noOpClick7(View v) {
    }

    public void noOpClick8(View v) {
    }

    public void noOpClick9(View v) {
    }

    public void noOpClick10(View v) {
    }

    public void noOpClick11(View v) {
    }

    public void noOpClick12(View v) {
    }

    public void noOpClick13(View v) {
    }

    public void noOpClick14(View v) {
    }

    public void noOpClick15(View v) {
    }

    public void noOpClick16(View v) {
    }
}
