package route.create.ui;

import c.d.b.a.j.b.e_2;
import c.d.b.a.j.b_2;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

/**
 * Both callbacks leave the activity untouched, so dragging a marker changes no route data here.
 */
public class MarkerDragListener implements b_2.f_2 {
	public final RouteCreateActivity activity;
	
	public MarkerDragListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(e_2 marker) {
	
	}
	
	@Override
	public void b(e_2 marker) {
	
	}
}
