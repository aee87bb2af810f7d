/*
 * Gson model of one attraction with its location, prices, contact details, redemption settings and
 * media lists.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Attraction {

    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("location")
    public Location location;
    @SerializedName("type")
    public Integer type;
    @SerializedName("price")
    public String price;
    @SerializedName("priceUS")
    public String priceUS;
    /**
     * The JSON key allowChild maps to isChildAllow; a missing key leaves it false.
     */
    @SerializedName("allowChild")
    public boolean isChildAllow;
    @SerializedName("childPrice")
    public Integer childPrice;
    @SerializedName("childPriceUS")
    public String childPriceUS;
    @SerializedName("redemptionType")
    public Integer redemptionType;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("website")
    public String website;
    /**
     * Java names differ from the JSON keys here: bookingInstructions fills booking and hoursOpen
     * fills operatingHours.
     */
    @SerializedName("bookingInstructions")
    public String booking;
    @SerializedName("hoursOpen")
    public String operatingHours;
    @SerializedName("qrCode")
    public String qrCode;
    @SerializedName("information")
    public String information;
    @SerializedName("exclusions")
    public String exclusions;
    /**
     * Both media lists stay null when their keys are absent, so a reader must handle null.
     */
    @SerializedName("videos")
    public List<Video> videos = null;
    @SerializedName("images")
    public List<Image> images = null;

}
