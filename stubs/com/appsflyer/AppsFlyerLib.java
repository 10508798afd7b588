package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the AppsFlyer SDK. It sends nothing: each logged event is shown in the Android log
 * under the tag "AppsFlyer". The install's UID is made on first use and kept in the app's
 * preferences.
 */
public class AppsFlyerLib {
    public static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    /** The listener for install conversion data; the stand-in has none to deliver. */
    public AppsFlyerLib init(String devKey, Object conversionDataListener, Context context) {
        Log.i(TAG, "init " + devKey);
        return this;
    }

    public void start(Context context) {
        Log.i(TAG, "start " + getAppsFlyerUID(context));
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        // Copies the values into a TreeMap, so keys print sorted and test strings can match them
        // exactly.
        Log.i(TAG, eventName + " " + new TreeMap<String, Object>(eventValues));
    }

    public String getAppsFlyerUID(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + Math.abs(UUID.randomUUID().getLeastSignificantBits());
            preferences.edit().putString("uid", uid).commit();
        }
        return uid;
    }
}
