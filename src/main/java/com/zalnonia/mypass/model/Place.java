/*
 * Gson model of a place as the API sends it; fields keep their Java defaults for any key missing
 * from the JSON.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class Place {
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("photo")
    public String photo;
    @SerializedName("location")
    public Location location;
    @SerializedName("hoursOpen")
    public String hoursOpen;
    @SerializedName("qrCode")
    public String qrCode;
}
