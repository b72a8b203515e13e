// Stand-in for the Google Maps SDK's Marker, under the names the app's code calls: `a(boolean)`
// visible, `b()` is visible, `c()` remove, `a(float)` z-index, `a(LatLng)` move, `a()` position,
// `d()` show the info window. Plain state; the map is not drawn.
package c.d.b.a.j.b;

import c.d.b.a.j.b_2;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

public final class e_2 {

    /** Size of the default marker image, in dp. */
    private static final float DEFAULT_WIDTH_DP = 24f;
    private static final float DEFAULT_HEIGHT_DP = 40f;

    private final b_2 map;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final boolean draggable;
    private boolean visible = true;
    private float zIndex;

    /** Made by the map's `a(MarkerOptions)`. */
    public e_2(b_2 map, f_2 options) {
        this.map = map;
        this.position = options.position;
        this.title = options.b_4;
        this.snippet = options.c_4;
        this.icon = options.d;
        this.anchorU = options.e;
        this.anchorV = options.f;
        this.draggable = options.g;
    }

    public void a(boolean visible) {
        this.visible = visible;
        if (!visible && map.getInfoWindowMarker() == this) {
            map.showInfoWindow(null);
        }
    }

    public boolean b() {
        return visible;
    }

    public void c() {
        map.removeMarker(this);
    }

    public void a(float zIndex) {
        this.zIndex = zIndex;
    }

    public void a(LatLng latLng) {
        position = latLng;
    }

    public LatLng a() {
        return position;
    }

    /** Shows this marker's info window (its title and snippet), if it is visible and has either. */
    public void d() {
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
