/*
 * Clears the zoom listener's animating flag when a camera animation ends, both on normal finish
 * and on cancel, so an interrupted animation cannot leave the flag set.
 */
package route.create.ui;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;
import com.google.android.gms.maps.GoogleMap;

public class ZoomAnimationCallback implements GoogleMap.CancelableCallback {
	public final RouteCreateActivity.ZoomButtonListener zoomListener;
	
	public ZoomAnimationCallback(RouteCreateActivity.ZoomButtonListener zoomListener) {
		this.zoomListener = zoomListener;
	}
	
	@Override
	public void onFinish() {
		RouteCreateActivity.ZoomButtonListener.setAnimating(zoomListener, false);
	}
	
	@Override
	public void onCancel() {
		RouteCreateActivity.ZoomButtonListener.setAnimating(zoomListener, false);
	}
}
