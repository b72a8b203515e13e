// Stand-in for the Google Maps SDK's CameraPosition: the camera's target and zoom (no tilt or bearing,
// which the app never sets).
package com.google.android.gms.maps.model;

public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
