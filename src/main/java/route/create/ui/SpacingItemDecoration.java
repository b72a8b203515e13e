/*
 * Spaces the route rows by 4 dp vertically, ignoring the activity passed in.
 */
package route.create.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.DisplayUtil;

import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	public int spacing = DisplayUtil.dpToPx(4.0F);
	
	public SpacingItemDecoration(RouteCreateActivity activity) {
	}
	
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		// -1 is RecyclerView's no-position value; such views get no offset.
		if(position == -1) {
			return;
		}
		
		// First row gets only a bottom gap, middle rows only a top gap, the last both; a single
		// row counts as first.
		if(position == 0) {
			outRect.set(0, 0, 0, spacing);
		} else if(position == state.getItemCount() - 1) {
			outRect.set(0, spacing, 0, spacing);
		} else {
			outRect.set(0, spacing, 0, 0);
		}
	}
}
