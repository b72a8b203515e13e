/*
 * Fires the callback once two events have both happened, in either order: the map view getting a
 * non-zero size and the map becoming ready. Each event sets its own flag and then checks both
 * flags, so the callback runs on whichever event arrives second.
 */
package app.map;

import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * 当布局先初始化完毕，地图又就绪时，触发回调函数
 */
public class MapReadyGate implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    public interface MapReadyCallback {
        /**
         * 当布局初始化好，并且地图就绪时所执行的回调，通常在回调里使用map变量
         */
        void onMapReady(SupportMapFragment mapFragment, GoogleMap googleMap);
    }

    public final SupportMapFragment mapFragment;
    public final View mapView;
    public final MapReadyCallback callback;

    public boolean laidOut;
    public boolean mapReady;
    public GoogleMap googleMap;

    public MapReadyGate(SupportMapFragment mapFragment, MapReadyCallback callback) {
        this.mapFragment = mapFragment;
        this.mapView = mapFragment.getView();
        this.callback = callback;

        laidOut = false;
        mapReady = false;
        googleMap = null;

        /* 判断布局是否就绪 */
        if (mapView.getWidth() == 0 || mapView.getHeight() == 0) {
            // A zero width or height means layout has not happened yet, so a layout listener waits
            // for it; otherwise layout already counts as done.
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        } else {
            laidOut = true;
        }

        /* 判断地图是否就绪 */
        mapFragment.getMapAsync(this);
    }

    public final void notifyIfReady() {
        if (laidOut && mapReady) {
            callback.onMapReady(mapFragment, googleMap);
        }
    }

    @Override
    public void onGlobalLayout() {
        // The listener is removed on its first call, so later layouts neither set the flag nor
        // fire the callback again.
        mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        laidOut = true;
        // 简写notifyIfReady()函数
        if (laidOut && mapReady) {
            callback.onMapReady(mapFragment, googleMap);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map is stored before the flag is set, so the callback never receives a null map.
        this.googleMap = googleMap;
        mapReady = true;

        notifyIfReady();
    }
}
