package route.create.ui;

import c.d.b.a.j.b_2;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

/**
 * Finishing and cancelling both clear the animating flag, so the flag is reset however the
 * animation ends.
 */
public class ZoomAnimationCallback implements b_2.a_2 {
	public final RouteCreateActivity.ZoomButtonListener zoomListener;
	
	public ZoomAnimationCallback(RouteCreateActivity.ZoomButtonListener zoomListener) {
		this.zoomListener = zoomListener;
	}
	
	@Override
	public void a() {
		RouteCreateActivity.ZoomButtonListener.setAnimating(zoomListener, false);
	}
	
	@Override
	public void onCancel() {
		RouteCreateActivity.ZoomButtonListener.setAnimating(zoomListener, false);
	}
}
