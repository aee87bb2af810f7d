/*
 * Gson model of a user: id, names, phone, email and a type code.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class User {
    /**
     * Primitive int, so a missing id reads as 0.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("firstname")
    public String firstname;
    @SerializedName("lastname")
    public String lastname;
    @SerializedName("phone")
    public String phone;
    @SerializedName("email")
    public String email;
    @SerializedName("type")
    public Integer type;

}
