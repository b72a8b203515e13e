/*
 * Keeps the child vertically centered in the part of the parent not taken up by the visible height
 * of a RecyclerView sibling, recomputed whenever that list changes.
 */
package com.garritia.privgpslite.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

public class CenterVerticalBehavior extends CoordinatorLayout.Behavior<View> {

    public Rect visibleRect = new Rect();

    public CenterVerticalBehavior(Context context, AttributeSet attrs) {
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
        // Example: a parent of 1000 px, a visible list height of 400 px and a child of 40 px give
        // (600 >> 1) - (40 >> 1) = 280.
        child.setY(((parent.getHeight() - (visibleRect.bottom - visibleRect.top)) >> 1) - (child.getHeight() >> 1));
        return true;
    }
}
