// Stand-in for the Google Maps SDK's MarkerOptions, with the members the app's code uses: `position(LatLng)`;
// fields `title`, `snippet`, `icon`, `anchorU`/`anchorV` anchor (fractions of the icon's width and
// height, default bottom centre), `draggable`.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng position;
    public String title;
    public String snippet;
    public BitmapDescriptor icon;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public boolean draggable;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }
}
