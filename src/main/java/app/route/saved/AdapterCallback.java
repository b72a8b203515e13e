/*
 * Holds the fragment it was built for as the saved-location adapter's callback.
 */
package app.route.saved;

public class AdapterCallback implements SavedLocationAdapter.Callback {

    public final FixedLocationFragment fragment;


    public AdapterCallback(FixedLocationFragment fragment) {
        this.fragment = fragment;
    }

}
