/*
 * Gson model holding only an attraction id under the key attractionId.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class AttractionPartial {

    @SerializedName("attractionId")
    public int attractionId;

}
