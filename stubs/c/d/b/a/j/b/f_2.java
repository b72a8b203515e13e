// Stand-in for the Google Maps SDK's MarkerOptions, under the names the app's code uses: `a(LatLng)`
// position; fields `b_4` title, `c_4` snippet, `d` icon, `e`/`f` anchor (fractions of the icon's
// width and height, default bottom centre), `g` draggable.
package c.d.b.a.j.b;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class f_2 {

    LatLng position;
    public String b_4;
    public String c_4;
    public BitmapDescriptor d;
    public float e = 0.5f;
    public float f = 1.0f;
    public boolean g;

    public f_2 a(LatLng latLng) {
        position = latLng;
        return this;
    }
}
