/*
 * Shows the done button once the adapter holds at least two points and hides it when fewer remain,
 * as a route needs separate first and last points.
 */
package route.create.ui;

import androidx.recyclerview.widget.RecyclerView;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class RouteDataObserver extends RecyclerView.AdapterDataObserver {
	public final RouteCreateActivity activity;
	
	public RouteDataObserver(RouteCreateActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemRangeInserted(int positionStart, int itemCount) {
		if(RouteCreateActivity.getAdapter(activity).getItemCount() >= 2)
			RouteCreateActivity.getDoneButton(activity).show();
	}
	
	@Override
	public void onItemRangeRemoved(int positionStart, int itemCount) {
		// Removing one of two points leaves 1, so the button hides.
		if(RouteCreateActivity.getAdapter(activity).getItemCount() < 2)
			RouteCreateActivity.getDoneButton(activity).hide();
	}
}
