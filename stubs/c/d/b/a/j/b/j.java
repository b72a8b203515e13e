// Stand-in for the Google Maps SDK's RoundCap: the round cap at a polyline end.
package c.d.b.a.j.b;

public final class j {
}
