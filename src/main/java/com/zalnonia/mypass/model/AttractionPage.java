/*
 * Gson model of one page of attractions with its page number, timestamp and more-available flag.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AttractionPage {

    @SerializedName("page")
    public int page;
    @SerializedName("timestamp")
    public String timestamp;
    /**
     * Boxed, so it is null when the key is absent.
     */
    @SerializedName("moreAvailable")
    public Boolean moreAvailable;
    @SerializedName("attractions")
    public List<Attraction> attractions = null;

}
