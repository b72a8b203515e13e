// Stand-in for the Google Maps SDK's CameraUpdate: a camera move that the map resolves against its
// current camera and view size when it applies it (Web Mercator, 256 dp tiles, as the SDK documents).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;           // NaN: keep the current zoom
    private final LatLngBounds bounds;  // non-null: fit these bounds
    private final int boundsPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int boundsPadding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.boundsPadding = boundsPadding;
    }

    /**
     * The camera this update leads to, for a map whose view is {@code width} x {@code height} px with
     * the map padding {@code padding} (left, top, right, bottom) and zoom limits.
     *
     * @throws IllegalStateException when fitting bounds into a view that has no size yet
     */
    public CameraPosition resolve(CameraPosition current, int width, int height, int[] padding,
                                  float density, float minZoom, float maxZoom) {
        if (bounds == null) {
            float newZoom = Float.isNaN(zoom) ? current.zoom : clamp(zoom, minZoom, maxZoom);
            return new CameraPosition(target, newZoom);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("The map view has no size yet: it has not been laid out.");
        }
        double west = bounds.southwest.longitude;
        double east = bounds.northeast.longitude;
        if (east < west) {
            east += 360.0; // the bounds cross the 180th meridian
        }
        double north = mercatorY(bounds.northeast.latitude);
        double south = mercatorY(bounds.southwest.latitude);
        double spanX = (east - west) / 360.0;
        double spanY = Math.abs(south - north);
        LatLng center = new LatLng(latitudeOf((north + south) / 2.0), (west + east) / 2.0);

        double availableWidth = width - padding[0] - padding[2] - 2.0 * boundsPadding;
        double availableHeight = height - padding[1] - padding[3] - 2.0 * boundsPadding;
        double tile = 256.0 * density;
        double fit;
        if (availableWidth <= 0 || availableHeight <= 0) {
            fit = minZoom;
        } else {
            double zoomX = spanX > 0 ? log2(availableWidth / (spanX * tile)) : Double.POSITIVE_INFINITY;
            double zoomY = spanY > 0 ? log2(availableHeight / (spanY * tile)) : Double.POSITIVE_INFINITY;
            fit = Math.min(zoomX, zoomY);
        }
        return new CameraPosition(center, clamp((float) Math.min(fit, maxZoom), minZoom, maxZoom));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2.0);
    }

    /** Web Mercator y of a latitude, 0 (north edge) .. 1 (south edge); the map's projection uses it too. */
    public static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI);
    }

    /** The latitude at a Web Mercator y (inverse of {@link #mercatorY}). */
    public static double latitudeOf(double mercatorY) {
        return Math.toDegrees(2.0 * Math.atan(Math.exp((0.5 - mercatorY) * 2.0 * Math.PI)) - Math.PI / 2.0);
    }
}
