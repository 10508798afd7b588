package com.facebook;

import java.util.Date;

/**
 * Stand-in for the Facebook SDK's access token: the token string, the user it belongs to, that
 * user's name and when it expires. The token a login gives stays current until logout.
 */
public class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    /**
     * The SDK's AccessToken holds no user name; this one keeps it for the Graph request here.
     */
    final String userName;
    private final Date expires;

    public AccessToken(String token, String userId, String userName, Date expires) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
