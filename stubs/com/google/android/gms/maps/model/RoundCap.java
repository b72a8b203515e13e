// Stand-in for the Google Maps SDK's RoundCap: the round cap at a polyline end.
package com.google.android.gms.maps.model;

public final class RoundCap {
}
