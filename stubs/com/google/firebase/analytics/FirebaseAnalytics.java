package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for Firebase Analytics. It sends nothing: each logged event is shown in the Android log
 * under the tag "FirebaseAnalytics".
 */
public class FirebaseAnalytics {
    public static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    /**
     * A null bundle throws here, though Firebase takes null params, and a value that is not a
     * String, such as a double price, is logged as null.
     */
    public void logEvent(String name, Bundle params) {
        Map<String, String> values = new TreeMap<String, String>();
        for (String key : params.keySet()) {
            values.put(key, params.getString(key));
        }
        Log.i(TAG, name + " " + values);
    }

    public static class Event {
        public static final String LOGIN = "login";
        public static final String SIGN_UP = "sign_up";
        public static final String ADD_PAYMENT_INFO = "add_payment_info";
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String PRICE = "price";
        public static final String PAYMENT_TYPE = "payment_type";
        public static final String ITEM_ID = "item_id";
        public static final String CURRENCY = "currency";
    }
}
