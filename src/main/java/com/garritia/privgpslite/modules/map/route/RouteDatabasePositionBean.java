/*
 * Stores one route point's address, latitude and longitude, which Gson maps to the JSON keys a, b
 * and c.
 */
package com.garritia.privgpslite.modules.map.route;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 路线编辑的位置
 */
@Keep
public class RouteDatabasePositionBean {
    @SerializedName(value = "a")
    public String address; //位置地址
    @SerializedName(value = "b")
    public double lat; //此经度和纬度可能不在原点
    @SerializedName(value = "c")
    public double lng; //此经度和纬度可能不在原点
}
