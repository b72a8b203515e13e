package route.create.ui;

import app.route.RoutePoint;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

public class MarkerDragListener implements GoogleMap.OnMarkerDragListener {
	public final RouteCreateActivity activity;
	
	public MarkerDragListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onMarkerDragStart(Marker marker) {
	
	}
	
	/**
	 * At drag end the point of the dragged marker takes the marker's position, its address is
	 * fetched again and the line is redrawn.
	 */
	@Override
	public void onMarkerDragEnd(Marker marker) {
		int index = RouteCreateActivity.getMarkers(activity).indexOf(marker);
		RouteAdapter adapter = RouteCreateActivity.getAdapter(activity);
		RoutePoint point = adapter.items.get(index);
		point.position = marker.getPosition();
		point.title = null;
		point.visible = false;
		adapter.notifyItemChanged(index);
		ec.lookUpAddress(point.position, tx -> adapter.updateAddress(point, tx), error -> adapter.onAddressError(point, error));
		RouteCreateActivity.onPointsChanged(activity);
	}
}
