/*
 * Gson body carrying only first name, last name and phone; under Gson's default settings a null
 * field is left out of the JSON.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class UserInfoPartial {
    @SerializedName("firstname")
    public String firstname;
    @SerializedName("lastname")
    public String lastname;
    @SerializedName("phone")
    public String phone;

    public UserInfoPartial(String firstname, String lastname, String phone) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.phone = phone;
    }
}
