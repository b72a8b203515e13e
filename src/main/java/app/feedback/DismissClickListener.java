/*
 * Click listener that closes the bottom sheet dialog given at construction; FeedbackReporter
 * attaches it to the sheet's decline button.
 */
package app.feedback;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissClickListener implements View.OnClickListener {
    private final BottomSheetDialog dialog;

    public DismissClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
