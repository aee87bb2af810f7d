/*
 * Gson model of a redemption record: its id, the agent involved and its creation time.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class AttractionRedemption {

    @SerializedName("id")
    public Integer id = null;
    @SerializedName("agent")
    public Agent agent = null;
    @SerializedName("createdAt")
    public String createdAt = null;

}
