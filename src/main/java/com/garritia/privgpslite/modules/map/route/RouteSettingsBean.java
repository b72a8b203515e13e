/*
 * Bundles one route's settings: a speed level, an end mode, a vehicle mode and the ordered list of
 * route points. It is sent as a Parcelable, with the Parcel constructor reading fields in the
 * order writeToParcel writes them. clone gives a copy whose list and points can be edited without
 * touching the original. simpleEquals compares all four settings.
 */
package com.garritia.privgpslite.modules.map.route;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.route.RouteSettingsCreator;

import java.util.ArrayList;

/**
 * 路线设置类
 */
@Keep
public class RouteSettingsBean implements Cloneable, Parcelable {
    public static final Parcelable.Creator<RouteSettingsBean> CREATOR = new RouteSettingsCreator();

    public int speed = 5; //速度等级，默认5级
    public int modeEnd = 0; //结束模式
    public int modeVehicle = 0; //模拟类型
    public ArrayList<RoutePositionBean> positionList = new ArrayList<>();

    public RouteSettingsBean(){
    }

    public RouteSettingsBean(Parcel in) {
        speed = in.readInt();
        modeEnd = in.readInt();
        modeVehicle = in.readInt();
        // createTypedArrayList rebuilds the points through RoutePositionBean.CREATOR, pairing with
        // writeTypedList below, and replaces the default empty list.
        positionList = in.createTypedArrayList(RoutePositionBean.CREATOR);
    }

    /**
     * Creates and returns a copy of this {@code RouteSettingsBean} instance.
     */
    @NonNull
    @Override
    public RouteSettingsBean clone(){
        RouteSettingsBean clone;
        try {
            clone = (RouteSettingsBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException("Class " + RouteSettingsBean.class.getName() + " doesn't implement Cloneable");
        }
        // super.clone copies only the list reference, so a new list of cloned points is built;
        // without it, a point added to the clone's list would also appear in the original.
        ArrayList<RoutePositionBean> newList = new ArrayList<>(positionList.size());
        for (RoutePositionBean routePositionBean : positionList) {
            RoutePositionBean newBean = routePositionBean.clone();
            newList.add(newBean);
        }
        clone.positionList = newList;
        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(speed);
        dest.writeInt(modeEnd);
        dest.writeInt(modeVehicle);
        dest.writeTypedList(positionList);
    }

    /**
     * 是否简单相等。比较速度、模式和路线位置
     */
    public boolean simpleEquals(@Nullable RouteSettingsBean obj){
        if (obj == null) {
            return false;
        }

        if (speed != obj.speed) {
            return false;
        }

        if (modeEnd != obj.modeEnd) {
            return false;
        }

        if (modeVehicle != obj.modeVehicle) {
            return false;
        }

        if (positionList.size() != obj.positionList.size()) {
            return false;
        }

        // List.equals compares the points pairwise in order with RoutePositionBean.equals, so the
        // same points in another order count as different.
        if (!positionList.equals(obj.positionList)) {
            return false;
        }

        return true;
    }
}
