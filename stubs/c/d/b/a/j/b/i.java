// Stand-in for the Google Maps SDK's PolylineOptions, under the names the app's code uses: the point
// list `a` (mutable), `a(points)` add all, `f` geodesic, `a(cap)`/`b(cap)` the caps of the two ends.
package c.d.b.a.j.b;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class i {

    public final List<LatLng> a = new ArrayList<>();
    public boolean f;
    j capA;
    j capB;

    public i a(Iterable<LatLng> points) {
        for (LatLng point : points) {
            a.add(point);
        }
        return this;
    }

    public i a(j cap) {
        capA = cap;
        return this;
    }

    public i b(j cap) {
        capB = cap;
        return this;
    }
}
