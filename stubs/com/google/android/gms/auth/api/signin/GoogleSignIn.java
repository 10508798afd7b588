package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Google Sign-In. The sign-in screen answers with an intent: on success it holds the
 * account's "id" and "idToken" extras, otherwise a "status" extra with the failure's status code
 * (12501 when the player cancelled). The account that signed in stays signed in until sign-out.
 */
public class GoogleSignIn {
    /** What the screen's answer carries when it holds no status of its own. */
    private static final int INTERNAL_ERROR = 8;

    /**
     * Held only in memory for the process, unlike Google Sign-In, which remembers the account
     * across restarts; the context that getLastSignedInAccount takes is ignored.
     */
    static GoogleSignInAccount lastSignedInAccount;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedInAccount;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("id") != null) {
            lastSignedInAccount = new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("idToken"));
            return new Task<GoogleSignInAccount>(lastSignedInAccount, null);
        }
        String status = data == null ? null : data.getStringExtra("status");
        int statusCode = status == null ? INTERNAL_ERROR : Integer.parseInt(status);
        return new Task<GoogleSignInAccount>(null, new ApiException(statusCode));
    }
}
