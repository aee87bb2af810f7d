/*
 * Gson model of a login reply: session token, client, email and the User record, all null until
 * set.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class LoggedInUser {

    @SerializedName("sessionToken")
    public String sessionToken = null;
    @SerializedName("client")
    public String client = null;
    @SerializedName("email")
    public String email = null;
    @SerializedName("user")
    public User user = null;

}
