/*
 * Carries RouteItem.load results back into the adapter. A failure rebinds the row with a
 * ("failed", item) payload that the payload-aware onBindViewHolder turns into the error state. A
 * success triggers a full rebind and, for the selected route, forwards the item to onSelect.
 */
package app.route;

import java.util.ArrayList;
import java.util.List;

public class RouteItemCallback implements RouteItem.LoadListener {

    public final RouteAdapter adapter;
    
    public RouteItemCallback(RouteAdapter adapter) {
        this.adapter = adapter;
    }
    
    public void onLoadFailed(RouteItem item, Exception e) {
        final String name = item.name;
        List list = new ArrayList(2);
        list.add("failed");
        list.add(item);
        adapter.notifyItemChanged(adapter.indexOfRoute(name), list);
    }
    
    public void onLoadSuccess(RouteItem item) {
        final String name = item.name;
        adapter.notifyItemChanged(adapter.indexOfRoute(name));
        if (name.equals(adapter.selectedName))
            ((RouteItemClickListener)adapter.listener).onSelect(item);
    }
    
}
