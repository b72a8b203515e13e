/*
 * Carries one route point, an address plus a Google Maps LatLng, between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the order writeToParcel writes them.
 * clone gives a shallow copy, and equals and hashCode both use the two fields.
 */
package com.garritia.privgpslite.modules.map.route;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.route.RoutePositionCreator;

import com.google.android.gms.maps.model.LatLng;

import java.util.Objects;

/**
 * 路线编辑的位置
 */
@Keep
public class RoutePositionBean implements Parcelable, Cloneable{
    public static final Parcelable.Creator<RoutePositionBean> CREATOR = new RoutePositionCreator();

    public String mAddress; //位置地址
    public LatLng mLatLng; //此经度和纬度可能不在原点

    public RoutePositionBean(String address, LatLng latLng) {
        mAddress = address;
        mLatLng = latLng;
    }

    /**
     * The address must be read before the LatLng to match writeToParcel; swapping either side
     * would misread the parcel.
     */
    public RoutePositionBean(Parcel in) {
        mAddress = in.readString();
        mLatLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @NonNull
    @Override
    public RoutePositionBean clone(){
        try {
            // Shallow copy: the clone shares the same String and LatLng references as this bean.
            return (RoutePositionBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Class " + RoutePositionBean.class.getName() + " doesn't implement Cloneable");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAddress);
        dest.writeParcelable(mLatLng, flags);
    }

    public String getAddress() {
        return mAddress;
    }

    public LatLng getLatLng() {
        return mLatLng;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if(obj.getClass() != RoutePositionBean.class){
            return false;
        }

        RoutePositionBean o = (RoutePositionBean) obj;

        // Throws NullPointerException if this bean's address or LatLng is null, so both must be
        // set before comparing; a null on the other bean just yields false.
        if (!mAddress.equals(o.mAddress)) {
            return false;
        }

        if (!mLatLng.equals(o.mLatLng)) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal beans get equal hashes.
        return Objects.hash(mAddress, mLatLng);
    }
}
