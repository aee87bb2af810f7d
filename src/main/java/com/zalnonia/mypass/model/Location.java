/*
 * Gson model of a place's city, address and coordinates, kept as strings.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class Location {
    @SerializedName("city")
    public City city;
    @SerializedName("address")
    public String address;
    @SerializedName("lat")
    public String lat;
    /**
     * The key is long, a Java keyword, so the field is named lng.
     */
    @SerializedName("long")
    public String lng;

}
