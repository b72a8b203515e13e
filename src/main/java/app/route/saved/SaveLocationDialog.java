/*
 * Dialog that shows a map point's coordinates and asks for an address. The save button accepts
 * only a non-blank address; on success it closes the dialog and passes a SavedPlace to the
 * listener. An address lookup started at construction fills the field and hides the progress bar.
 */
package app.route.saved;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import c.d.b.a.h.i.ec;

import app.ui.base.BaseDialog;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import app.toast.ToastHelper;

public class SaveLocationDialog extends BaseDialog {

    public AppCompatEditText addressInput;


    public SaveLocationDialog(Context context, LatLng center, OnSaveListener listener) {
        super(context);

        View view = View.inflate(context, R.layout.dialog_save_location, null);
        TextView lat = view.findViewById(R.id.tv_lat);
        TextView lng = view.findViewById(R.id.tv_lng);
        ProgressBar progressBar = view.findViewById(R.id.progressBar);
        addressInput = view.findViewById(R.id.et_address);

        // Coordinates are shown cast to float, so digits beyond float precision are dropped.
        lat.setText(String.valueOf((float) center.latitude));
        lng.setText(String.valueOf((float) center.longitude));
        // Both buttons get empty listeners here. The positive button's click handling is replaced
        // after show, so a failed check leaves the dialog open.
        setButton(DialogInterface.BUTTON_NEGATIVE, MyApplication.appContext.getText(R.string.dialog_negative), (dialogInterface, i) -> {
        });
        setButton(DialogInterface.BUTTON_POSITIVE, MyApplication.appContext.getText(R.string.dialog_positive), (dialogInterface, i) -> {
        });
        setView(view);

        // getButton only returns the button once the dialog is shown, so the listener is attached
        // here.
        setOnShowListener(dialog -> {
            getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
                Editable editable = addressInput.getText();
                String address = null;
                if (editable != null) {
                    // Input is trimmed, so text that is only whitespace counts as empty and shows
                    // the toast.
                    String string = editable.toString().trim();
                    if (!TextUtils.isEmpty(string)) {
                        address = string;
                    }
                }
                if (TextUtils.isEmpty(address)) {
                    ToastHelper.show(R.string.save_location_address_empty);
                    return;
                }
                // Successful.
                dismiss();
                listener.onSave(new SavedPlace(address, center));
            });
        });

        ec.lookUpAddress(center, address -> {
            // Results that arrive after the dialog is closed are dropped. An empty address leaves
            // the field as typed.
            if (!isShowing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(address)) {
                addressInput.setText(address);
            }
        }, error -> {
            // On error only the progress bar is hidden; the field stays editable.
            if (!isShowing()) {
                return;
            }
            progressBar.setVisibility(View.GONE);
        });
    }

    public interface OnSaveListener {

        void onSave(SavedPlace place);

    }

}
