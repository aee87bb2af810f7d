/*
 * Gson request body holding an email and a password under the keys named in its annotations.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class Auth {
    @SerializedName("email")
    public String email;
    @SerializedName("password")
    public String password;

    public Auth(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
