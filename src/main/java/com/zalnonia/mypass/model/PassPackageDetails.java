/*
 * Gson model of a package with its attraction counts; package is a Java keyword, hence the
 * _package field.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class PassPackageDetails {

    @SerializedName("totalAttractions")
    public Integer totalAttractions = null;
    @SerializedName("selectedAttractions")
    public Integer selectedAttractions = null;
    @SerializedName("package")
    public Package _package = null;

}
