// Stand-in for the Places SDK's autocomplete screen: a text field and a button. The typed name is
// looked up with Android's Geocoder (off the main thread); the first address found comes back as a
// Place (result code -1: name, position if LAT_LNG was asked for; the Geocoder gives no viewport), and
// no address or a Geocoder error as a Status (result code 2). Back cancels (result code 0).
package com.google.android.libraries.places.widget;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AutocompleteActivity extends Activity {

    /** Result code of a failed search; the result intent holds a Status. */
    public static final int RESULT_ERROR = 2;

    private EditText queryView;
    private Button searchButton;
    private Geocoder geocoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        geocoder = new Geocoder(this);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.TOP);
        layout.setPadding(padding, padding, padding, padding);

        queryView = new EditText(this);
        queryView.setHint("Search for a place");
        queryView.setSingleLine(true);
        queryView.setInputType(InputType.TYPE_CLASS_TEXT);
        queryView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        queryView.setOnEditorActionListener((view, actionId, event) -> {
            // Nothing is looked up while the user types: a search runs only on the search or Enter
            // key or the button, whereas the SDK's screen lists predictions as the text changes.
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_DOWN)) {
                search();
                return true;
            }
            return false;
        });
        layout.addView(queryView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        searchButton = new Button(this);
        searchButton.setText("Search");
        searchButton.setOnClickListener(view -> search());
        layout.addView(searchButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(layout);
    }

    private void search() {
        String name = queryView.getText().toString().trim();
        if (name.isEmpty()) {
            queryView.setError("Enter a place name");
            return;
        }
        searchButton.setEnabled(false);
        if (Build.VERSION.SDK_INT >= 33) {
            // Asks for a single address, so the user never chooses among several matches as on the
            // SDK's screen.
            geocoder.getFromLocationName(name, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    runOnUiThread(() -> finishWith(name, addresses));
                }

                @Override
                public void onError(String errorMessage) {
                    runOnUiThread(() -> finishWithError(CommonStatusCodes.NETWORK_ERROR,
                            errorMessage != null ? errorMessage : "The place search is not available."));
                }
            });
        } else {
            new Thread(() -> {
                try {
                    List<Address> addresses = geocoder.getFromLocationName(name, 1);
                    runOnUiThread(() -> finishWith(name, addresses));
                } catch (IOException | IllegalArgumentException e) {
                    String message = e.getMessage() != null ? e.getMessage() : "The place search is not available.";
                    runOnUiThread(() -> finishWithError(CommonStatusCodes.NETWORK_ERROR, message));
                }
            }, "places-search").start();
        }
    }

    private void finishWith(String name, List<Address> addresses) {
        if (isFinishing()) {
            return;
        }
        if (addresses == null || addresses.isEmpty()
                || !addresses.get(0).hasLatitude() || !addresses.get(0).hasLongitude()) {
            finishWithError(CommonStatusCodes.ERROR, "No place found for \u201c" + name + "\u201d.");
            return;
        }
        Address address = addresses.get(0);
        List<String> fields = getIntent().getStringArrayListExtra(Autocomplete.EXTRA_FIELDS);
        if (fields == null) {
            fields = new ArrayList<>();
        }
        // The name is filled in whether or not it was asked for, while the SDK leaves fields that
        // were not requested null; when the Geocoder gives no feature name, the typed text is used
        // instead.
        String placeName = address.getFeatureName() != null ? address.getFeatureName() : name;
        LatLng latLng = fields.contains(Place.Field.LAT_LNG.name())
                ? new LatLng(address.getLatitude(), address.getLongitude()) : null;
        Place place = new Place(placeName, latLng, null);
        setResult(RESULT_OK, new Intent().putExtra(Autocomplete.EXTRA_PLACE, place));
        finish();
    }

    private void finishWithError(int code, String message) {
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_ERROR, new Intent().putExtra(Autocomplete.EXTRA_STATUS, new Status(code, message)));
        finish();
    }
}
