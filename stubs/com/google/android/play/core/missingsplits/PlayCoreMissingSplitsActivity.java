// Stand-in for Play Core's missing-splits screen (com.google.android.play.core.missingsplits.PlayCoreMissingSplitsActivity),
// started by the project's inlined check only when required splits are missing, which the Play Core stand-in never
// reports. It tells the user the installation is incomplete and closes.
package com.google.android.play.core.missingsplits;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class PlayCoreMissingSplitsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle("Installation failed")
                .setMessage("The app could not be installed correctly. Please install it again from the store.")
                .setPositiveButton(android.R.string.ok, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
