/*
 * Gson model with a boughtFor value and a payment object created empty, so it is never null at
 * first.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class PassPartial {
    @SerializedName("boughtFor")
    public Integer boughtFor;

    @SerializedName("payment")
    public PaymentPartial payment = new PaymentPartial();

}
