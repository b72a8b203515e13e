package app.feedback;

import android.view.View;

import c.d.b.b.e.i;

/**
 * A click only calls dismiss on the dialog passed to the constructor.
 */
public final class DismissClickListener implements View.OnClickListener {
    private final i dialog;

    public DismissClickListener(i dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
