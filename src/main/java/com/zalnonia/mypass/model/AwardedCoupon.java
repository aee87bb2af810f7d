/*
 * Gson model of a coupon given to the user, with its code, validity and coupon details.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class AwardedCoupon {

    @SerializedName("id")
    public Integer id = null;
    @SerializedName("name")
    public String name = null;
    @SerializedName("validTill")
    public String validTill = null;
    @SerializedName("validAt")
    public Integer validAt = null;
    /**
     * Has no SerializedName, so Gson uses the field name awardedFor as the key.
     */
    public String awardedFor = null;
    @SerializedName("code")
    public String code = null;
    @SerializedName("couponDetails")
    public Coupon couponDetails = null;

}
