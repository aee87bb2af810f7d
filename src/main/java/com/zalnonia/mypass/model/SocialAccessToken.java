/*
 * Unannotated wrapper for one access token string; the no-argument constructor leaves it null.
 */
package com.zalnonia.mypass.model;

public class SocialAccessToken {
    public String accessToken = null;

    public SocialAccessToken(){}

    public SocialAccessToken(String socialAccessToken){this.accessToken = socialAccessToken;}

}
