/*
 * Tracks whether the bottom sheet reached STATE_EXPANDED through a user drag. STATE_DRAGGING sets
 * dragging, and the next expand turns that into userExpanded. Collapse, hide or half-expand resets
 * both flags, and an expand without a prior drag leaves userExpanded false.
 */
package app.route;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class RouteSheetCallback extends BottomSheetBehavior.BottomSheetCallback {

    public boolean userExpanded;
    public boolean dragging;

    @Override
    public void onSlide(View bottomSheet, float slideOffset) {
    }

    @Override
    public void onStateChanged(View bottomSheet, int newState) {
        	if (newState == BottomSheetBehavior.STATE_DRAGGING)
        		dragging = true;
        	else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
        		if (dragging)
        			userExpanded = true;
        		dragging = false;
        	} else if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN || newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
        		userExpanded = false;
        		dragging = false;
        	}
    }

}
