// Stand-in for the Google Maps SDK's Marker, with the members the app's code calls: visibility, remove,
// z-index, position and the info window. Plain state; the map is not drawn.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

    /** Size of the default marker image, in dp. */
    private static final float DEFAULT_WIDTH_DP = 24f;
    private static final float DEFAULT_HEIGHT_DP = 40f;

    private final GoogleMap map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean draggable;
    private boolean visible = true;
    private float zIndex;

    /** Made by the map's `addMarker(MarkerOptions)`. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
        this.icon = options.icon;
        this.anchorU = options.anchorU;
        this.anchorV = options.anchorV;
        this.draggable = options.draggable;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible && map.getInfoWindowMarker() == this) {
            map.showInfoWindow(null);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public LatLng getPosition() {
        return position;
    }

    /** Shows this marker's info window (its title and snippet), if it is visible and has either. */
    public void showInfoWindow() {
        if (visible && (title != null || snippet != null)) {
            map.showInfoWindow(this);
        }
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public float getZIndex() {
        return zIndex;
    }

    /**
     * Whether a touch at ({@code dx}, {@code dy}) px from this marker's screen position falls on its
     * image (placed by its anchor).
     */
    public boolean hits(float dx, float dy, float density) {
        float width = icon != null ? icon.getBitmap().getWidth() : DEFAULT_WIDTH_DP * density;
        float height = icon != null ? icon.getBitmap().getHeight() : DEFAULT_HEIGHT_DP * density;
        float left = -anchorU * width;
        float top = -anchorV * height;
        return dx >= left && dx <= left + width && dy >= top && dy <= top + height;
    }
}
