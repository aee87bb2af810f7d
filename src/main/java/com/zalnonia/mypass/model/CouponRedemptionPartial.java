/*
 * Unannotated model; Gson uses userCouponId and qrCode as the JSON keys.
 */
package com.zalnonia.mypass.model;

public class CouponRedemptionPartial {

    public String userCouponId;
    public String qrCode;

}
