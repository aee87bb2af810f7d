/*
 * Gson body for sign-up: names, email, phone, and a password with its confirmation, under the
 * annotated keys. Nothing here compares the two passwords; the constructor stores all six values
 * as given, and under Gson's default settings null fields are left out of the JSON.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class SignUpPartial {
    @SerializedName("firstname")
    public String firstname;
    @SerializedName("lastname")
    public String lastname;
    @SerializedName("email")
    public String email;
    @SerializedName("phone")
    public String phone;
    @SerializedName("password")
    public String password;
    @SerializedName("passwordConfirmation")
    public String passwordConfirmation;

    public SignUpPartial(String firstname, String lastname, String email, String phone,
                         String password, String passwordConfirmation) {
        this.firstname = firstname;
        this.lastname = lastname;
        this.email = email;
        this.phone = phone;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
    }
}
