/*
 * Toggles the selected route marker in RouteCreateActivity on taps.
 */
package route.create.ui;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
	public final RouteCreateActivity activity;
	
	public MarkerClickListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Tapping the selected marker clears the selection and returns true, so the map skips its
		// default camera move and info window; other markers get selected and return false.
		if(marker.equals(RouteCreateActivity.getSelectedMarker(activity))) {
			RouteCreateActivity.setSelectedMarker(activity, null);
			return true;
		} else
			RouteCreateActivity.setSelectedMarker(activity, marker);
		
		return false;
	}
}
