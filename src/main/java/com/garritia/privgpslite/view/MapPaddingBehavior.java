/*
 * Sets the map's bottom padding to the visible height of the RecyclerView the child depends on,
 * keeping the camera on its target. lastHeight skips work when that height is unchanged.
 * findBehavior lets callers get this instance from a view's layout params so they can pass it the
 * map through setMapPadding.
 */
package com.garritia.privgpslite.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapPaddingBehavior extends CoordinatorLayout.Behavior<View> {

    public Rect visibleRect = new Rect();
    public int lastHeight;

    public GoogleMap mapPadding;

    public MapPaddingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMapPadding(GoogleMap mapPadding) {
        this.mapPadding = mapPadding;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        dependency.getLocalVisibleRect(visibleRect);
        int height = visibleRect.bottom - visibleRect.top;
        // Returning false tells CoordinatorLayout that the child was not changed.
        if (lastHeight == height) {
            return false;
        }
        // lastHeight is updated even while no map is set, so a map set later only gets padding
        // after the height next changes.
        lastHeight = height;
        if (mapPadding != null) {
            // keep the camera on the same target after changing the bottom padding
            LatLng center = mapPadding.getCameraPosition().target;
            mapPadding.setPadding(0, 0, 0, lastHeight);
            mapPadding.moveCamera(CameraUpdateFactory.newLatLng(center));
        }
        return true;
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    public static <V extends View> MapPaddingBehavior findBehavior(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            // Throws when the view's layout params are not CoordinatorLayout's, or when its
            // behavior is not a MapPaddingBehavior.
            throw new IllegalArgumentException(
                    "The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior =
                ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof MapPaddingBehavior)) {
            throw new IllegalArgumentException(
                    "The view is not associated with MapPaddingBehavior");
        }
        return (MapPaddingBehavior) behavior;
    }
}
