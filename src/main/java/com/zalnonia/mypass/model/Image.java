/*
 * Gson model holding one url; Attraction image lists and Package cover photos use it.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class Image {
    @SerializedName("url")
    public String url;

}
