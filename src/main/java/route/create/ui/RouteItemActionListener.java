/*
 * Gives RouteAdapter's row handlers the RouteCreateActivity, which they reach by casting
 * itemListener to this class.
 */
package route.create.ui;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class RouteItemActionListener implements RouteAdapter.ItemActionListener {
	public final RouteCreateActivity activity;
	
	public RouteItemActionListener(RouteCreateActivity activity) {
		this.activity = activity;
	}
}
