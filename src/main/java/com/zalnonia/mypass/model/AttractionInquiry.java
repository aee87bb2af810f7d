/*
 * Gson model pairing an attraction with a schedule text and a pass id; every field is null until
 * filled.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class AttractionInquiry {

    @SerializedName("id")
    public Integer id = null;
    @SerializedName("schedule")
    public String schedule = null;
    @SerializedName("attraction")
    public Attraction attraction = null;
    @SerializedName("passId")
    public Integer passId = null;

}
