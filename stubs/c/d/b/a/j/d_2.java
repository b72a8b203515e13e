// Stand-in for the Google Maps SDK's OnMapReadyCallback: `a(map)` receives the ready map.
package c.d.b.a.j;

public interface d_2 {
    void a(b_2 map);
}
