// Stand-in for the Google Maps SDK's LatLngBounds, under the names the app's code uses: fields `a`
// (southwest) and `b_4` (northeast); `q()` gives the bare builder state `a_2` (south, north, west,
// east) whose growing the app does itself; `a`/`b` are the westward/eastward longitude distances.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {

    /** Southwest corner. */
    public final LatLng a;
    /** Northeast corner. */
    public final LatLng b_4;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.a = southwest;
        this.b_4 = northeast;
    }

    /** A new, empty builder state. */
    public static a_2 q() {
        return new a_2();
    }

    /** Degrees to go west from {@code west} to reach {@code lng}. */
    public static double a(double west, double lng) {
        return ((west - lng) + 360.0) % 360.0;
    }

    /** Degrees to go east from {@code east} to reach {@code lng}. */
    public static double b(double east, double lng) {
        return ((lng - east) + 360.0) % 360.0;
    }

    /** Builder state: south, north, west, east; empty until a point is included. */
    public static final class a_2 {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(a, flags);
        dest.writeParcelable(b_4, flags);
    }

    public static final Parcelable.Creator<LatLngBounds> CREATOR = new Parcelable.Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            LatLng southwest = in.readParcelable(LatLng.class.getClassLoader());
            LatLng northeast = in.readParcelable(LatLng.class.getClassLoader());
            return new LatLngBounds(southwest, northeast);
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };
}
