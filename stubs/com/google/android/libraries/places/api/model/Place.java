// Stand-in for the Places SDK's Place: a found place's name, position and viewport (each may be null).
package com.google.android.libraries.places.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class Place implements Parcelable {

    /** The place fields an autocomplete request can ask for. */
    public enum Field {
        /**
         * Only these two of the SDK's many Place.Field constants exist in this stub.
         */
        LAT_LNG,
        VIEWPORT
    }

    private final String name;
    private final LatLng latLng;
    private final LatLngBounds viewport;

    /**
     * This stub has a public constructor, whereas the SDK's Place is abstract and is made through
     * Place.builder().
     */
    public Place(String name, LatLng latLng, LatLngBounds viewport) {
        this.name = name;
        this.latLng = latLng;
        this.viewport = viewport;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public LatLngBounds getViewport() {
        return viewport;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeParcelable(latLng, flags);
        dest.writeParcelable(viewport, flags);
    }

    public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
        public Place createFromParcel(Parcel in) {
            String name = in.readString();
            LatLng latLng = in.readParcelable(LatLng.class.getClassLoader());
            LatLngBounds viewport = in.readParcelable(LatLngBounds.class.getClassLoader());
            return new Place(name, latLng, viewport);
        }

        @Override
        public Place[] newArray(int size) {
            return new Place[size];
        }
    };
}
