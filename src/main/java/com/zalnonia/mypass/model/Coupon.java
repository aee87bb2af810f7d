/*
 * Gson model of a coupon's photo, title and list of places.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Coupon {

    @SerializedName("photo")
    public Document photo;

    @SerializedName("title")
    public String title;

    /**
     * Despite the name, holds Place objects.
     */
    @SerializedName("placesIds")
    public List<Place> placesIds;

}
