/*
 * Stand-in for the Facebook SDK's AccessToken (com.facebook), which is not served here: the
 * stand-in login hands out local tokens, not tokens from Facebook.
 */
package com.facebook;

public class AccessToken {

    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
