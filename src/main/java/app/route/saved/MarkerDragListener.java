/*
 * Keeps the camera in place across an ad. onAdHidden records the current camera target.
 * onAdVisible moves the camera back to it, then clears the presenter's callback, so the restore
 * happens once. Before any onAdHidden the target is null and onAdVisible does nothing.
 */
package app.route.saved;

import app.map.MapAdManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

public class MarkerDragListener implements MapAdManager.AdCallback {

    public LatLng lastLatLng;
    public final FixedLocationFragment fragment;


    public MarkerDragListener(FixedLocationFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onAdVisible() {
        if (lastLatLng != null) {
            FixedLocationFragment.getMap(fragment).moveCamera(CameraUpdateFactory.newLatLng(lastLatLng));
            FixedLocationFragment.getMapsActivity(fragment).getPresenter().callback = null;
        }
    }

    @Override
    public void onAdHidden() {
        lastLatLng = FixedLocationFragment.getMap(fragment).getCameraPosition().target;
    }

}
