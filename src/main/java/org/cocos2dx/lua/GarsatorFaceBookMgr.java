/*
 * Wraps Facebook login and profile lookup for the game and reports each result as a JSON string
 * through GarsatorAppActivity.sendHandlerMsg. initialFBMgr has to run first: it starts the SDK,
 * creates the CallbackManager and registers fbLoginCallBack on it. The hosting activity must pass
 * its onActivityResult calls into this object, or an interactive login never reaches the callback.
 * FaceBookLogin and all three callback outcomes end in FBLoginState, which builds the success or
 * failure payload. requestFaceBookProfile runs an asynchronous Graph "me" request and answers on a
 * separate message id.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_LOGIN_RESULT;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_REQUEST_THIRD_PROFILE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton bridge between the Facebook SDK and the game: every login outcome is sent to
 * GarsatorAppActivity as JSON on MESSAGE_LOGIN_RESULT.
 */
public class GarsatorFaceBookMgr {
    private static GarsatorFaceBookMgr fbMgr; 
    private CallbackManager callbackMgr;//fb callbackMgr
    private Context mContext;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    static GarsatorFaceBookMgr getInstance(){
        if(fbMgr == null){
            fbMgr = new GarsatorFaceBookMgr();
        }
        return fbMgr;
    }

    /**
     * Must run before login, logout or onActivityResult, because callbackMgr is null until here.
     * The context is later cast to Activity to start the login screen, so it has to be an
     * Activity. The callback manager is created before registerCallback so the listener is bound
     * to the manager that onActivityResult feeds.
     */
    void initialFBMgr(Context context){

        mContext = context;
        FacebookSdk.sdkInitialize(mContext);
        callbackMgr = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackMgr, fbLoginCallBack);
    }

    /**
     * A cached token that is present and not expired is reported as SUCCESS at once, with no UI.
     * Otherwise the login screen opens with only public_profile, and the answer arrives later
     * through fbLoginCallBack.
     */
    void FaceBookLogin(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired())
        {
            FBLoginState("SUCCESS",accessToken);
        }else{
            LoginManager.getInstance().logInWithReadPermissions((Activity) mContext, Collections.singletonList("public_profile"));
        }
    }

    /**
     * Logs out only when a valid token exists and sends nothing to the game; with no token or an
     * expired one it does nothing.
     */
    void FaceBookBind(){
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()){
            LoginManager.getInstance().logOut();
        }
    }

    /**
     * Clears the SDK's login state; no message is sent back.
     */
    void FaceBookLogOut(){
        LoginManager.getInstance().logOut();
    }

    // fb callback
    private FacebookCallback<LoginResult> fbLoginCallBack = new FacebookCallback<LoginResult>() { 
        @Override
        public void onSuccess (LoginResult result){
            // The token that comes with the login result goes to FBLoginState, which reads its
            // token string and user id.
            FBLoginState("SUCCESS",result.getAccessToken());
        }

        @Override
        public void onCancel () {
            FBLoginState("LOGIN_CANCELLED", null);
        }

        // The exception's details are dropped; the game only receives the LOGIN_FAILED code.
        @Override
        public void onError (FacebookException error){
            FBLoginState("LOGIN_FAILED", null);
        }
    };

    /**
     * Hands the activity result to the SDK so that one of the three fbLoginCallBack methods fires;
     * calling it before initialFBMgr fails on the null callbackMgr.
     */
    void onActivityResult(int requestCode, int resultCode, Intent intent){
        callbackMgr.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Any state other than "SUCCESS" becomes a failure payload with the state as its error code.
     * For example, a cancel sends
     * {"sdkLoginResult":"ANDROID_SDK_LOGIN_FAIL","sdkLoginErrorCode":"LOGIN_CANCELLED"}. The
     * success branch needs a non-null token.
     */
    private void FBLoginState(String state, AccessToken token){
        if("SUCCESS".equals(state)){
            String accessTokenStr = token.getToken();
            String uid = token.getUserId();
            try {
                JSONObject obj = new JSONObject();
                obj.put("sdkLoginResult", "ANDROID_SDK_LOGIN_SUCCESS");
                // The error code key is sent even on success, as an empty string, so both payload
                // shapes carry it.
                obj.put("sdkLoginErrorCode", "");
                obj.put("openid",uid);
                obj.put("token",accessTokenStr);
                GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_LOGIN_RESULT);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }else{
            try {
                JSONObject obj = new JSONObject();
                obj.put("sdkLoginResult", "ANDROID_SDK_LOGIN_FAIL");
                obj.put("sdkLoginErrorCode", state);
                GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_LOGIN_RESULT);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Results go out on MESSAGE_REQUEST_THIRD_PROFILE. An absent or expired token fails at once
     * with GET_PROFILE_LOGIN_EXPIRED and makes no request.
     */
    void requestFaceBookProfile() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken == null || accessToken.isExpired()){
            try {
                JSONObject obj = new JSONObject();
                obj.put("sdkGetProfileResult", "ANDROID_SDK_GET_PROFILE_FAIL");
                obj.put("sdkGetProfileErrorCode", "GET_PROFILE_LOGIN_EXPIRED");
                GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_REQUEST_THIRD_PROFILE);
            }catch(JSONException e){
                e.printStackTrace();
            }
            return;
        }
        // The callback runs when the asynchronous request finishes, and both of its branches reply
        // on MESSAGE_REQUEST_THIRD_PROFILE.
        GraphRequest request = GraphRequest.newMeRequest(accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        if(response.getError()==null){
                            // optString yields "" for a missing field rather than throwing.
                            String id = object.optString("id");
                            String name = object.optString("name");
                            String headUrl = String.format("https://graph.facebook.com/%s/picture?width=%s&height=%s", id, 100, 100);
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("sdkGetProfileResult", "ANDROID_SDK_GET_PROFILE_SUCCESS");
                                obj.put("sdkGetProfileErrorCode", "");
                                obj.put("facebookHead",headUrl);
                                obj.put("facebookName",name);
                                GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_REQUEST_THIRD_PROFILE);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }else{
                            try {
                                JSONObject obj = new JSONObject();
                                obj.put("sdkGetProfileResult", "ANDROID_SDK_GET_PROFILE_FAIL");
                                // A Graph error is reported only as GET_PROFILE_FAILED; the
                                // response's error details are not forwarded.
                                obj.put("sdkGetProfileErrorCode", "GET_PROFILE_FAILED");
                                GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_REQUEST_THIRD_PROFILE);
                            }catch(JSONException e){
                                e.printStackTrace();
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Limits the response to the id and name fields, the only two the callback reads.
        parameters.putString("fields", "id, name");
        request.setParameters(parameters);
        request.executeAsync();
    }
}
