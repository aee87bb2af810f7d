/*
 * Wraps a scanned QR code string; the one-argument constructor stores idForRedeem as qrCode.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class ScannedCode {

    @SerializedName("qrCode")
    private String qrCode = null;

    public ScannedCode(){}

    public ScannedCode(String idForRedeem) {
        this.qrCode = idForRedeem;
    }
}
