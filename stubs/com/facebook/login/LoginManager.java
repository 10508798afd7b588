package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Stand-in for the Facebook SDK's login manager. Login opens the Facebook login screen for a
 * result on LOGIN_REQUEST_CODE. The screen answers RESULT_OK with the extras "token", "userId",
 * "name" and, optionally, "expiresIn" (seconds; without it the token does not expire), which
 * becomes the current token; see CallbackManager for the other answers.
 */
public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, callback, data -> {
            String expiresIn = data.getStringExtra("expiresIn");
            Date expires = new Date(expiresIn == null ? Long.MAX_VALUE
                    : System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000);
            AccessToken token = new AccessToken(data.getStringExtra("token"), data.getStringExtra("userId"),
                    data.getStringExtra("name"), expires);
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // Starts an intent with action com.facebook.LOGIN that only a test answers; the SDK opens
        // the Facebook app or a browser login page instead.
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
