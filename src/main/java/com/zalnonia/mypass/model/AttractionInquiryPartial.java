/*
 * Gson model giving an attraction id, schedule and pass id, naming the attraction by id rather
 * than as a full object.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class AttractionInquiryPartial {

    @SerializedName("attractionId")
    public Integer attractionId = null;
    @SerializedName("schedule")
    public String schedule = null;
    @SerializedName("passId")
    public Integer passId = null;

}
