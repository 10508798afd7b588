package org.cocos2dx.lua;

import static org.cocos2dx.lua.GarsatorConstants.GOOGLE_SIGN_IN;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_LOGIN_RESULT;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton wrapper around Google Sign-In. Every outcome ends up as one JSON event passed to
 * GarsatorAppActivity.sendHandlerMsg with MESSAGE_LOGIN_RESULT.
 */
public class GarsatorGoogleLoginMgr {

    private static GarsatorGoogleLoginMgr googleLoginMgr;
    private static GoogleSignInClient mGoogleSignInClient;
    private Activity mActivity;

    /**
     * The instance is created lazily without synchronization, so the first call should come from a
     * single thread.
     */
    public static GarsatorGoogleLoginMgr getInstance() {
        if (googleLoginMgr == null) {
            googleLoginMgr = new GarsatorGoogleLoginMgr();
        }
        return googleLoginMgr;
    }

    /**
     * Must run before googleLogin, googleLogOut or onStart. Those use mActivity and the static
     * client without null checks.
     */
    void initialGoogleLoginMgr(Activity activity) {
        mActivity = activity;

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
                .build();

        // Build a GoogleSignInClient with the options specified by gso.
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    void googleLogin() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        mActivity.startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
    }

    void googleLogOut() {
        mGoogleSignInClient.signOut()
                .addOnCompleteListener(mActivity, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    /**
     * Reports a cached account as SUCCESS, so the game can get a login event without showing the
     * sign-in UI. Nothing is sent when no account is cached.
     */
    void onStart() {
        // Check for existing Google Sign In account, if the user is already signed in
        // the GoogleSignInAccount will be non-null.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);

        if (account != null) {
            googleLoginState("SUCCESS", account);
        }

    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GOOGLE_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach
            // a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            handleLoginResult(task);
        }
    }

    private void handleLoginResult(Task<GoogleSignInAccount> result) {
        try {
            GoogleSignInAccount acct = result.getResult(ApiException.class);
            googleLoginState("SUCCESS", acct);
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            int statusCode = e.getStatusCode();

            // Status 12501 is reported as a cancellation. Every other status code becomes
            // LOGIN_FAILED.
            if (statusCode == 12501) {
                googleLoginState("LOGIN_CANCELLED", null);
            } else {
                googleLoginState("LOGIN_FAILED", null);
            }
        }
    }

    /**
     * acct must be non-null when state is "SUCCESS". For any other state, the state string itself
     * becomes sdkLoginErrorCode, and openid and token stay empty.
     */
    private void googleLoginState(String state, GoogleSignInAccount acct) {
        String openid = "";
        String token = "";
        String sucValue = "";
        String errKey = "";

        if ("SUCCESS".equals(state)) {
            openid = acct.getId();
            token = acct.getIdToken();
            sucValue = "ANDROID_SDK_LOGIN_SUCCESS";
        } else {
            sucValue = "ANDROID_SDK_LOGIN_FAIL";
            errKey = state;
        }

        try {
            JSONObject loginEvent = new JSONObject();
            loginEvent.put("sdkLoginResult", sucValue);
            loginEvent.put("sdkLoginErrorCode", errKey);
            loginEvent.put("openid", openid);
            // If the token is null, put removes the "token" key instead of writing an empty value.
            loginEvent.put("token", token);

            String event = loginEvent.toString();
            Log.e("cxx", "谷歌登录login=" + sucValue + " " + errKey);
            GarsatorAppActivity.sendHandlerMsg(event, MESSAGE_LOGIN_RESULT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
