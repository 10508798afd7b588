package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account that signed in: its id and the id token the sign-in screen gave.
 */
public class GoogleSignInAccount {
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String id, String idToken) {
        this.id = id;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }
}
