/*
 * Gson model linking a pass entry to its attraction, a status code and redemption details, all
 * null until set.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class PassAttraction {

    @SerializedName("id")
    public Integer id = null;
    @SerializedName("status")
    public Integer status = null;
    @SerializedName("attraction")
    public Attraction attraction = null;
    @SerializedName("redemptionDetails")
    public AttractionRedemption redemptionDetails = null;

}
