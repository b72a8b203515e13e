/*
 * Spinner that keeps the listener given to setOnItemSelectedListener in a field instead of on the
 * widget, and sets userSelecting on each click. The widget's own listener is a SpinnerItemListener
 * built from this spinner.
 */
package com.garritia.privgpslite.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatSpinner;

import app.ui.widget.SpinnerItemListener;

public class UserSpinner extends AppCompatSpinner {

    public UserSpinner(Context context, AttributeSet attr) {
        super(context, attr);
        // The internal listener is set through super so that the overridden
        // setOnItemSelectedListener, which only stores its argument, does not replace it.
        super.setOnItemSelectedListener(new SpinnerItemListener(this));
    }

    public OnUserItemSelectedListener userSelectedListener;
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public boolean userSelecting;

    @Override
    public boolean performClick() {
        userSelecting = true;
        return super.performClick();
    }

    public void setOnItemSelectedByUserListener(OnUserItemSelectedListener userListener) {
        this.userSelectedListener = userListener;
    }

    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnUserItemSelectedListener {
        void onUserItemSelected(AdapterView<?> parent, View view, int position, long id);
    }
}
