/*
 * Tracks the last tapped marker. A second tap on the same marker clears the selection and returns
 * true, which consumes the click. Any other tap selects that marker and returns false, so the
 * map's default marker handling runs.
 */
package app.route.saved;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class SelectedMarkerTracker implements GoogleMap.OnMarkerClickListener {

    public Marker selectedMarker;


    public SelectedMarkerTracker(FixedLocationFragment fixedLocationFragment) {
    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker.equals(selectedMarker)) {
            selectedMarker = null;
            return true;
        }
        selectedMarker = marker;
        return false;
    }

}
