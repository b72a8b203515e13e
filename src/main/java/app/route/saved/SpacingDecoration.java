/*
 * Gives the saved-location list vertical spacing of 4dp. NO_POSITION (-1), the header at position
 * 0 and the first item at position 1 get no offset. Every later item gets 4dp on top, and the last
 * item also gets 4dp below. For example, with 5 items positions 2 and 3 get top only, and position
 * 4 gets top and bottom.
 */
package app.route.saved;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.util.DisplayUtil;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    public int spacing = DisplayUtil.dpToPx(4f);


    public SpacingDecoration(FixedLocationFragment fixedLocationFragment) {
    }


    @Override // RecyclerView.ItemDecoration
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == -1) {
            return;
        }

        if (position == 0) { // Header
            return;
        }
        if (position == 1) {
            outRect.set(0, 0, 0, 0);
            return;
        }

        if (position == state.getItemCount() - 1) {
            outRect.set(0, spacing, 0, spacing);
        } else {
            outRect.set(0, spacing, 0, 0);
        }
    }

}
