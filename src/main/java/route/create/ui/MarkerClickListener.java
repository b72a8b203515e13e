package route.create.ui;

import c.d.b.a.j.b.e_2;
import c.d.b.a.j.b_2;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class MarkerClickListener implements b_2.e_2 {
	public final RouteCreateActivity activity;
	
	public MarkerClickListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean a(e_2 marker) {
		// Clicking the already selected marker clears the selection and returns true. Any other
		// marker is selected and false is returned.
		if(marker.equals(RouteCreateActivity.getSelectedMarker(activity))) {
			RouteCreateActivity.setSelectedMarker(activity, null);
			return true;
		} else
			RouteCreateActivity.setSelectedMarker(activity, marker);
		
		return false;
	}
}
