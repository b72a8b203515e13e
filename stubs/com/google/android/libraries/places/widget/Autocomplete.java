// Stand-in for the Places SDK's Autocomplete: the intent that opens the stand-in search screen
// (AutocompleteActivity), and reading its result back: a Place (result code -1) or a Status (code 2).
package com.google.android.libraries.places.widget;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;

import java.util.ArrayList;
import java.util.List;

public final class Autocomplete {

    static final String EXTRA_FIELDS = "com.google.android.libraries.places.FIELDS";
    static final String EXTRA_PLACE = "com.google.android.libraries.places.PLACE";
    static final String EXTRA_STATUS = "com.google.android.libraries.places.STATUS";

    private Autocomplete() {
    }

    /** The place in a result intent with code -1. */
    public static Place getPlaceFromIntent(Intent intent) {
        intent.setExtrasClassLoader(Place.class.getClassLoader());
        Place place = intent.getParcelableExtra(EXTRA_PLACE);
        if (place == null) {
            throw new IllegalArgumentException("The intent holds no place");
        }
        return place;
    }

    /** The status in a result intent with code 2; a plain error status when the intent holds none. */
    public static Status getStatusFromIntent(Intent intent) {
        intent.setExtrasClassLoader(Status.class.getClassLoader());
        Status status = intent.getParcelableExtra(EXTRA_STATUS);
        return status != null ? status : new Status(CommonStatusCodes.ERROR);
    }

    public static final class IntentBuilder {

        private final List<Place.Field> fields;

        public IntentBuilder(AutocompleteActivityMode mode, List<Place.Field> fields) {
            this.fields = fields;
        }

        public Intent build(Context context) {
            if (!Places.isInitialized()) {
                throw new IllegalStateException("Places must be initialized first");
            }
            ArrayList<String> names = new ArrayList<>();
            for (Place.Field field : fields) {
                names.add(field.name());
            }
            return new Intent(context, AutocompleteActivity.class).putStringArrayListExtra(EXTRA_FIELDS, names);
        }
    }
}
