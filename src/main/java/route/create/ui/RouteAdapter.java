/*
 * Keeps the route points in route order and shows each as a row with latitude, longitude and
 * address, with a spinner while the address is unknown. All address results go through
 * setItemAddress, which sends the text as a change payload so only the address view is rebound.
 * Row taps center the map on the point; the row menu either selects the matching marker or deletes
 * the point and tells RouteCreateActivity.
 */
package route.create.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import c.d.b.a.h.i.ec;
import app.route.RoutePoint;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.route.RoutePositionBean;
import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

import java.util.ArrayList;
import java.util.List;

public class RouteAdapter extends RecyclerView.Adapter {
	public final Context context;
	/**
	 * Index i must match marker i in RouteCreateActivity.getMarkers; the row menu here and
	 * MarkerDragListener both index one list with the other's position.
	 */
	public List<RoutePoint> items;
	/**
	 * Must hold a RouteItemActionListener before any row is tapped, because onClick casts it to
	 * reach the activity.
	 */
	public ItemActionListener itemListener;
	
	
	public void insertItem(int index, RoutePoint point) {
		items.add(index, point);
		notifyItemInserted(index);
		
		// Points not yet visible get an address lookup: success stores the returned text, failure
		// stores the no_address string, both through setItemAddress.
		if(!point.visible) {
			ec.lookUpAddress(point.position, tx -> setItemAddress(point, tx), error -> setItemAddress(point, MyApplication.appContext.getString(R.string.no_address)));
		}
	}
	
	public void updateAddress(RoutePoint point, String addr) {
		setItemAddress(point, addr);
	}
	
	private void setItemAddress(RoutePoint point, String addr) {
		// Finds the point again instead of keeping an index, because rows can be inserted or
		// deleted while a lookup runs; a point no longer in the list is ignored.
		int index = items.indexOf(point);
		
		if(index == -1)
			return;
		
		point.title = addr;
		point.visible = true;
		// The address as payload makes the three-argument onBindViewHolder update just the text
		// and hide the progress bar.
		notifyItemChanged(index, addr);
	}
	
	@Override
	public int getItemCount() {
		return items.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		onBindViewHolder((RouteItemHolder) holder, position);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_route_create, parent, false);
		
		return new RouteItemHolder(view);
	}
	
	public RouteAdapter(Context context) {
		this.context = context;
		items = new ArrayList<>();
	}
	
	public void onAddressError(RoutePoint point, Throwable e) {
		setItemAddress(point, MyApplication.appContext.getString(R.string.no_address));
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
		RouteItemHolder vh = (RouteItemHolder) holder;
		
		// An empty payload list means a full rebind; otherwise only the first payload is read and
		// must be the String sent by setItemAddress.
		if(payloads.isEmpty()) {
			onBindViewHolder(vh, position);
		} else {
			String data = (String) payloads.get(0);
			vh.addressView.setText(data);
			vh.progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds one bean per point in list order; a title may be null while its address lookup is
	 * still pending.
	 */
	public List<RoutePositionBean> getPositions() {
		List<RoutePositionBean> result = new ArrayList<>(items.size());
		
		for(RoutePoint point : items) {
			result.add(new RoutePositionBean(point.title, point.position));
		}
		
		return result;
	}
	
	public LatLng getPosition(int index) {
		return items.get(index).position;
	}
	
	
	public void onBindViewHolder(RouteItemHolder holder, int position) {
		RoutePoint point = items.get(position);
		holder.latView.setText(String.valueOf((float) point.position.latitude));
		holder.lngView.setText(String.valueOf((float) point.position.longitude));
		
		String title = point.title;
		if(!TextUtils.isEmpty(title)) {
			holder.addressView.setText(title);
			holder.progressBar.setVisibility(View.GONE);
		} else {
			holder.addressView.setText(null);
			holder.progressBar.setVisibility(View.VISIBLE);
		}
		
	}
	
	class RouteItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		public TextView addressView;
		public TextView latView;
		public TextView lngView;
		public ProgressBar progressBar;
		public ImageButton moreButton;
		
		public RouteItemHolder(View itemView) {
			super(itemView);
			
			addressView = itemView.findViewById(R.id.tv_address);
			latView = itemView.findViewById(R.id.tv_lat);
			lngView = itemView.findViewById(R.id.tv_lng);
			progressBar = itemView.findViewById(R.id.progressBar);
			
			moreButton = itemView.findViewById(R.id.imgBtn_more);
			
			itemView.setOnClickListener(this);
			moreButton.setOnClickListener(this);
		}
		
		@Override
		public void onClick(View view) {
			int pos = getAdapterPosition();
			// No position while the list is still animating a change: the tap is dropped.
			if(pos == RecyclerView.NO_POSITION) return;
			RoutePoint point = items.get(pos);
			
			if(view == itemView) {
				RouteCreateActivity.centerCamera(((RouteItemActionListener) itemListener).activity, point.position);
			} else if(view == moreButton) {
				PopupMenu popup = new PopupMenu(context, moreButton);
				popup.inflate(R.menu.menu_route_create_item);
				popup.setOnMenuItemClickListener(item -> {
					switch(item.getItemId()) {
						case R.id.menu_modify:
							RouteItemActionListener listener = (RouteItemActionListener) itemListener;
							RouteCreateActivity.centerCamera(listener.activity, point.position);
							Marker marker = RouteCreateActivity.getMarkers(listener.activity).get(pos);
							// Shows the marker's info window and also selects it, matching what a
							// direct marker tap does through MarkerClickListener.
							marker.showInfoWindow();
							RouteCreateActivity.setSelectedMarker(listener.activity, marker);
							return true;
						
						case R.id.menu_delete:
							RouteItemActionListener deleteListener = (RouteItemActionListener) itemListener;
							RouteAdapter adapter = RouteCreateActivity.getAdapter(deleteListener.activity);
							// Removal runs in this order: list, then notifyItemRemoved, which lets
							// RouteDataObserver hide the done button below two points, then the
							// activity callbacks with the old position and removed point.
							RoutePoint removed = adapter.items.remove(pos);
							adapter.notifyItemRemoved(pos);
							RouteCreateActivity.onItemRemoved(deleteListener.activity, pos);
							RouteCreateActivity.onPointRemoved(deleteListener.activity, pos, removed);
							RouteCreateActivity.onPointsChanged(deleteListener.activity);
							return true;
						
						default:
							return false;
					}
				});
				
				popup.show();
			}
		}
	}
	
	public interface ItemActionListener {
	
	}
}
