/*
 * Gson model holding the place of a coupon redemption.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class CouponRedemption {

    @SerializedName("place")
    public Place place;

}
