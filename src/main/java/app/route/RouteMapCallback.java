/*
 * Keeps the map's camera target while an ad is hidden and moves the camera back to it when the ad
 * becomes visible again.
 */
package app.route;

import app.map.MapAdManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public class RouteMapCallback implements MapAdManager.AdCallback {

    public final RouteFragment owner;

    public LatLng target; // 保存的视界中心

    public RouteMapCallback(RouteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAdVisible() {
        // 恢复视界中心
        if (target != null) {
            owner.map.moveCamera(
                    CameraUpdateFactory.newLatLng(target));
            // Only after a saved target is restored is the callback field on the activity's
            // presenter cleared.
            owner.mapsActivity.getPresenter().callback = null;
        }
    }

    @Override
    public void onAdHidden() {
        target = owner.map.getCameraPosition().target;
    }
}
