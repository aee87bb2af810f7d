/*
 * Gson body for a password change: the current password, the new one and its repeat, each under
 * its annotated key; the constructor only stores them and leaves any checks to callers.
 */
package com.zalnonia.mypass.model;

import com.google.gson.annotations.SerializedName;

public class ChangePassword {
    @SerializedName("currentPassword")
    public String currentPassword;
    @SerializedName("password")
    public String password;
    @SerializedName("passwordConfirmation")
    public String passwordConfirmation;

    public ChangePassword(String currentPassword, String password, String passwordConfirmation) {
        this.currentPassword = currentPassword;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
    }
}
