// Stand-in for the Google Maps SDK's LatLngBounds: fields `southwest` and `northeast`; `builder()` gives
// the bare builder state `Builder` (south, north, west, east) whose growing the app does itself;
// `degreesWest`/`degreesEast` are the westward/eastward longitude distances.
package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class LatLngBounds implements Parcelable {

    /** Southwest corner. */
    public final LatLng southwest;
    /** Northeast corner. */
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** A new, empty builder state. */
    public static Builder builder() {
        return new Builder();
    }

    /** Degrees to go west from {@code west} to reach {@code lng}. */
    public static double degreesWest(double west, double lng) {
        return ((west - lng) + 360.0) % 360.0;
    }

    /** Degrees to go east from {@code east} to reach {@code lng}. */
    public static double degreesEast(double east, double lng) {
        return ((lng - east) + 360.0) % 360.0;
    }

    /** Builder state: south, north, west, east; empty until a point is included. */
    public static final class Builder {
        public double south = Double.POSITIVE_INFINITY;
        public double north = Double.NEGATIVE_INFINITY;
        public double west = Double.NaN;
        public double east = Double.NaN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(southwest, flags);
        dest.writeParcelable(northeast, flags);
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
