/*
 * Holds the shared Google client and ad unit strings, the sign-in request code, and the Handler
 * message codes. Senders pass these codes to sendHandlerMsg, and the activity's handleMessage
 * switches on them, so each code must stay unique.
 */
package org.cocos2dx.lua;

class GarsatorConstants {
    //--------- Google ---------
    static final String GOOGLE_LOGIN_CLIENT_TOKEN = "YOUR_GOOGLE_CLIENT_ID.apps.googleusercontent.com";
    static final String GOOGLE_ADS_REWARDED_UNIT_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";

    //---------- Request codes ----------
    static final int GOOGLE_SIGN_IN = 8;
    //---------- Request codes ----------

    //---------- Handler messages ----------
    static final int MESSAGE_LOGIN_RESULT = 1;
    /**
     * Each code below selects the Lua callback handle in handleMessage.
     */
    static final int MESSAGE_GP_PAY_SEND_SERVER = 2;
    static final int MESSAGE_GOOGLE_ADS_LOAD = 3;
    static final int MESSAGE_GOOGLE_ADS_SHOW = 4;
    static final int MESSAGE_GOOGLE_PAY_RESULT = 5;
    static final int MESSAGE_REQUEST_THIRD_PROFILE = 6;
    static final int MESSAGE_SHARE_TO_FACEBOOK = 7;
    static final int MESSAGE_PRODUCT_DETAILS = 9;
    static final int MESSAGE_LOCAL_GP_PAY_SEND_SERVER = 10;
    //---------- Handler messages ----------
}
