/*
 * Adds vertical gaps of 6 dp between route list items. Positions 0 and 1 get no gap, the last item
 * also gets a gap below it, and every other item gets a gap above.
 */
package app.route;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.DisplayUtil;

public class RouteItemDecoration extends RecyclerView.ItemDecoration {

    public int spacing = DisplayUtil.dpToPx(6);

    public RouteItemDecoration(RouteFragment owner) {}

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // 获得位置，忽略无效位置和第一个item
        int index = parent.getChildAdapterPosition(view);
        // -1 means the view has no adapter position, for example while it is being removed.
        if (index == -1 || index == 0) {
            return;
        }
        if (index == 1) {
            outRect.set(0, 0, 0, 0);
        } else if (index == state.getItemCount() - 1) {
            // For example, with five items, position 4 gets 6 dp above and below.
            outRect.set(0, spacing, 0, spacing); // 加上最下面的空白
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }
}
