package app.route.saved;

import c.d.b.a.j.b.e_2;
import c.d.b.a.j.b_2;

public class SelectedMarkerTracker implements b_2.e_2 {

    public e_2 selectedMarker;


    public SelectedMarkerTracker(FixedLocationFragment fixedLocationFragment) {
    }


    /**
     * A second tap on the selected marker clears the selection and returns true.
     */
    @Override
    public boolean a(e_2 marker) {
        if (marker.equals(selectedMarker)) {
            selectedMarker = null;
            return true;
        }
        selectedMarker = marker;
        return false;
    }

}
