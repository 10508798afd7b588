package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's entry point. The stand-ins keep no settings of the app's, so
 * there is nothing to set up.
 */
public class FacebookSdk {

    /**
     * Empty here; the SDK sets itself up from the manifest.
     */
    public static void sdkInitialize(Context context) {
    }
}
