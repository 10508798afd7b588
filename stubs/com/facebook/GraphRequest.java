package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Graph API's "me" request. It answers on the main thread, for the
 * token's user, with the fields asked for ("id", "name"); a token that is no longer current or has
 * expired gets an error.
 */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers from the token without a network call, filling only "id" and "name"; with no fields
     * it gives just "id", while the Graph API's me request gives id and name.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken != AccessToken.getCurrentAccessToken() || accessToken.isExpired()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookException("Invalid OAuth access token.")));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    for (String field : parameters.getString("fields", "id").split(",")) {
                        if (field.trim().equals("id")) {
                            me.put("id", accessToken.getUserId());
                        } else if (field.trim().equals("name")) {
                            me.put("name", accessToken.userName);
                        }
                    }
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }
}
