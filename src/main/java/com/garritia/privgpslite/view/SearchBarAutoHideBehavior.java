/*
 * Shows the search bar while the visible part of a RecyclerView sibling is shorter than half the
 * parent, and hides it otherwise. The check runs again on each change of the list.
 */
package com.garritia.privgpslite.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garritia.privgpslite.modules.map.CardViewSearchBar;

public class SearchBarAutoHideBehavior extends CoordinatorLayout.Behavior<View> {

    public Rect visibleRect = new Rect();

    public SearchBarAutoHideBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child,
                                          View dependency) {
        dependency.getLocalVisibleRect(visibleRect);
        // The child must be a CardViewSearchBar, or this cast throws ClassCastException.
        CardViewSearchBar searchBar = (CardViewSearchBar) child;
        // Example: a parent of 1000 px gives a threshold of 500; a visible height of 400 shows the
        // bar, and 500 hides it.
        if ((visibleRect.bottom - visibleRect.top) < (parent.getHeight() >> 1)) {
            searchBar.show();
        } else {
            searchBar.hide();
        }
        return true;
    }
}
