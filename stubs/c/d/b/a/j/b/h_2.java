// Stand-in for the Google Maps SDK's Polyline, under the names the app's code calls: `a(boolean)`
// visible, `a()` remove. It keeps the points of its options; the map is not drawn, so geodesic and
// caps stay in the options.
package c.d.b.a.j.b;

import c.d.b.a.j.b_2;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class h_2 {

    private final b_2 map;
    private final List<LatLng> points;
    private boolean visible = true;

    /** Made by the map's `a(PolylineOptions)`. */
    public h_2(b_2 map, i options) {
        this.map = map;
        this.points = new ArrayList<>(options.a);
    }

    public void a(boolean visible) {
        this.visible = visible;
    }

    public void a() {
        map.removePolyline(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
