package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * Stand-in for the Facebook SDK's callback manager: it hands the result of a screen that a
 * Facebook call opened to the callback registered for that screen's request code. An answer with
 * an "error" extra is an error, RESULT_OK a success, and any other answer a cancel.
 */
public class CallbackManager {
    private final Map<Integer, ResultCallback> callbacks = new HashMap<Integer, ResultCallback>();

    private interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    /**
     * A request-code registerCallback is not part of the SDK's CallbackManager, where login
     * callbacks are registered through LoginManager.
     */
    public <RESULT> void registerCallback(int requestCode, final FacebookCallback<RESULT> callback,
                                          final Function<Intent, RESULT> success) {
        callbacks.put(requestCode, (resultCode, data) -> {
            if (data != null && data.getStringExtra("error") != null) {
                callback.onError(new FacebookException(data.getStringExtra("error")));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultCallback callback = callbacks.get(requestCode);
        if (callback == null) {
            return false;
        }
        callback.onActivityResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
