/*
 * Gson model holding one message string, null when the key is absent.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class SuccessMessage {

    @SerializedName("message")
    public String message = null;

}
