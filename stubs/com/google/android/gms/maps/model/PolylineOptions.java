// Stand-in for the Google Maps SDK's PolylineOptions, with the members the app's code uses: the point
// list `points` (mutable), `addAll(points)`, `geodesic`, and the caps of the two ends.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    public final List<LatLng> points = new ArrayList<>();
    public boolean geodesic;
    RoundCap capA;
    RoundCap capB;

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }

    public PolylineOptions startCap(RoundCap cap) {
        capA = cap;
        return this;
    }

    public PolylineOptions endCap(RoundCap cap) {
        capB = cap;
        return this;
    }
}
