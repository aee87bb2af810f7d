/*
 * Gson model holding one url, used as the photo of a Coupon.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class Document {
    @SerializedName("url")
    public String url;

}
