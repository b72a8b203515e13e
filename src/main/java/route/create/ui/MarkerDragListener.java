package route.create.ui;

import app.route.RoutePoint;

import c.d.b.a.h.i.ec;
import c.d.b.a.j.b.e_2;
import c.d.b.a.j.b_2;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class MarkerDragListener implements b_2.f_2 {
	public final RouteCreateActivity activity;
	
	public MarkerDragListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e_2 marker) {
	
	}
	
	/**
	 * At drag end the point of the dragged marker takes the marker's position, its address is
	 * fetched again and the line is redrawn.
	 */
	@Override
	public void b(e_2 marker) {
		int index = RouteCreateActivity.getMarkers(activity).indexOf(marker);
		RouteAdapter adapter = RouteCreateActivity.getAdapter(activity);
		RoutePoint point = adapter.items.get(index);
		point.position = marker.a();
		point.title = null;
		point.visible = false;
		adapter.notifyItemChanged(index);
		ec.a(point.position, tx -> adapter.updateAddress(point, tx), error -> adapter.onAddressError(point, error));
		RouteCreateActivity.onPointsChanged(activity);
	}
}
