/*
 * Gson model of a package offer: prices, saving, description, cover photo, its attractions and
 * validity settings.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Package {

    @SerializedName("id")
    public Integer id = null;
    /**
     * These two keys use snake case, created_at and updated_at, unlike the camel-case keys
     * elsewhere in this class.
     */
    @SerializedName("created_at")
    public String createdAt = null;
    @SerializedName("updated_at")
    public String updatedAt = null;
    @SerializedName("title")
    public String title = null;
    @SerializedName("price")
    public Integer price = null;
    @SerializedName("maxSaving")
    public Integer maxSaving = null;
    @SerializedName("description")
    public String description = null;
    @SerializedName("coverPhoto")
    public Image coverPhoto = null;
    /**
     * Empty list by default, so it stays non-null when the attractions key is missing.
     */
    @SerializedName("attractions")
    public List<Attraction> attractions = new ArrayList<Attraction>();
    /**
     * The key attractionsCount fills selectableAttractions, while totalAttractions below keeps its
     * own name.
     */
    @SerializedName("attractionsCount")
    public Integer selectableAttractions = null;
    @SerializedName("validity")
    public Integer validity = null;
    @SerializedName("validityReference")
    public Integer validityReference = null;
    @SerializedName("allowChild")
    public Boolean isChildAllow = null;
    @SerializedName("childPrice")
    public Integer childPrice = null;
    @SerializedName("childPriceUS")
    public String childPriceUS;
    @SerializedName("priceUS")
    public String priceUS;

    @SerializedName("attractionsType")
    public Integer attractionsType = null;

   @SerializedName("totalAttractions")
    public Integer totalAttractions = null;

}
