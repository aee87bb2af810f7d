/*
 * Gson model of a payment: token name, amount and currency, with the token key token_name.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class PaymentPartial {

    @SerializedName("token_name")
    public String tokenName;
    @SerializedName("amount")
    public Double amount;
    @SerializedName("currency")
    public String currency;

}
