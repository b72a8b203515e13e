/*
 * Performs GotoDialog's swap during the latitude shake. The swap button is disabled while the
 * shake runs. At the repeat point, when the field is farthest out, both fields receive each
 * other's captured text on the next frame. The button is re-enabled at the end.
 */
package app.map;

import android.view.animation.Animation;

public class SwapAnimationListener implements Animation.AnimationListener {
    public final GotoDialog dialog;

    public SwapAnimationListener(GotoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        GotoDialog.getSwapButton(dialog).setEnabled(true);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        GotoDialog.getLatField(dialog).postOnAnimation(() -> {
            GotoDialog.getLatField(dialog).setText(GotoDialog.getLngText(dialog));
            GotoDialog.getLngField(dialog).setText(GotoDialog.getLatText(dialog));
        });
    }

    @Override
    public void onAnimationStart(Animation animation) {
        GotoDialog.getSwapButton(dialog).setEnabled(false);
    }
}
