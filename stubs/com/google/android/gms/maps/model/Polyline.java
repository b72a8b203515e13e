// Stand-in for the Google Maps SDK's Polyline, with the members the app's code calls:
// visibility and remove. It keeps the points of its options; the map is not drawn, so geodesic and
// caps stay in the options.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    private boolean visible = true;

    /** Made by the map's `addPolyline(PolylineOptions)`. */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.points);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void remove() {
        map.removePolyline(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
