/*
 * Wraps one email string; the no-argument constructor leaves it null.
 */
package com.zalnonia.mypass.model;

public class Email {
    public String email;

    public Email() {

    }

    public Email(String email) {

        this.email = email;
    }
}
