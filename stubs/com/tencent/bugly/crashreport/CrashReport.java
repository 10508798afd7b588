package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Bugly crash reporter. It sends nothing and catches no crash; its set-up and
 * the user id that reports would carry are shown in the Android log under the tag "Bugly".
 */
public class CrashReport {
    public static final String TAG = "Bugly";

    /**
     * Only the app id is logged; isDebug and the strategy are ignored.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "initCrashReport " + appId);
    }

    public static void setUserId(String userId) {
        Log.i(TAG, "userId " + userId);
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        /** The callback runs while a crash is reported, which the stand-in never does. */
        public void setCrashHandleCallback(CrashHandleCallback callback) {
        }
    }

    public abstract static class CrashHandleCallback {
        public abstract Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage,
                                                               String errorStack);

        public abstract byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage,
                                                                String errorStack);
    }
}
