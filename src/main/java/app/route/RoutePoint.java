/*
 * A map point with a position, an optional title and a visibility flag.
 */
package app.route;

import com.google.android.gms.maps.model.LatLng;

public class RoutePoint {

    public boolean visible;
    public String title;
    public LatLng position;

    public RoutePoint(LatLng position) {
        this.position = position;
    }
}
