/*
 * Gson model holding the errors list; the list is null when the key is absent.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ErrorPojo {

    @SerializedName("errors")
    @Expose
    public List<String> errors = null;

}
