/*
 * Gson model of one pass: holder name and phone, payment, price, QR code, passcode, validity,
 * status, package and its attractions with redemption counts.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Pass {
    @SerializedName("id")
    public Integer id = null;
    @SerializedName("firstname")
    public String firstName = null;
    @SerializedName("lastname")
    public String lastName = null;
    @SerializedName("title")
    public String title;
    @SerializedName("phone")
    public String phone = null;
    @SerializedName("payment")
    public PaymentPartial payment = null;
    @SerializedName("validTill")
    public String validTill = null;
    /**
     * The key buyingPrice fills price.
     */
    @SerializedName("buyingPrice")
    public Integer price = null;
    /**
     * This key is snake case, qr_code.
     */
    @SerializedName("qr_code")
    public String qrCode;
    @SerializedName("createdAt")
    public String createdAt = null;
    @SerializedName("passcode")
    public String passcode = null;
    @SerializedName("type")
    public Integer type = null;
    @SerializedName("firstRedeemed")
    public String firstRedeemed = null;
    /**
     * Empty list by default, so a reply without passAttractions leaves it empty rather than null.
     */
    @SerializedName("passAttractions")
    public List<PassAttraction> passAttractions = new ArrayList<PassAttraction>();

    @SerializedName("status")
    public Integer status = null;
    /**
     * package is a Java keyword, so the field is named _package.
     */
    @SerializedName("package")
    public Package _package = null;
    /**
     * The key totalAttractions fills selectedAttractions.
     */
    @SerializedName("totalAttractions")
    public Integer selectedAttractions = null;
    @SerializedName("redeemedAttractions")
    public Integer redeemedAttractions = null;

    @SerializedName("validityNote")
    public String validityNote = null;

}
