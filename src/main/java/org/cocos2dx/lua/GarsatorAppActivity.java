/*
 * Bridges the Lua game scripts to native login, payment, Facebook sharing, rewarded ads and
 * analytics SDKs. Lua calls the static methods, which store a Lua callback handle in a per-feature
 * field and start the SDK work, often on the UI thread. Results come back as JSON strings posted
 * through sendHandlerMsg to MsgHandler. handleMessage then picks the stored handle by message code
 * and hands the string to callbackForCocos2dxLua, which runs the Lua function on the GL thread and
 * releases it. The static helpers depend on mActivity, mContext and msgHandler, so onCreate must
 * have run before Lua calls any of them.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GOOGLE_ADS_LOAD;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GOOGLE_ADS_SHOW;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GOOGLE_PAY_RESULT;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GP_PAY_SEND_SERVER;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_LOCAL_GP_PAY_SEND_SERVER;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_LOGIN_RESULT;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_PRODUCT_DETAILS;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_REQUEST_THIRD_PROFILE;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_SHARE_TO_FACEBOOK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tool.LoginInfo;
import org.json.JSONException;
import org.json.JSONObject;

public class GarsatorAppActivity extends BaseActivity {

    /**
     * Set in onCreate and read by every static entry point, so each of them needs onCreate to have
     * run first.
     */
    private static Activity mActivity;
    private static Context mContext;
    private static GarsatorAppActivity appActivity;

    /**
     * Set to true only when the Play services check in initialGPService succeeds; it makes Google
     * login and payment report failure without calling the SDK.
     */
    private static boolean GPServiceFlag;

    /**
     * Every result from any thread reaches Lua through this handler, so sendHandlerMsg needs it to
     * be non-null.
     */
    public static MsgHandler msgHandler;
    /**
     * Returned by getGoogleAdvertId until the background lookup in googleAdvertId finishes.
     */
    private static String google_ad_id = "NONE_GOOGLE_AD_ID";

    /**
     * Returned by getNowPlayerId; setNowPlayerId replaces it.
     */
    private static String nowPlayerID = "1";

    /**
     * Lua function handles, one per feature; handleMessage forwards a result only when the
     * matching handle is greater than zero.
     */
    private static int
        loginCallbackId, payCallbackId,
        loadAdsCallbackId, showAdsCallbackId,
        fbProfileCallbackId,
        fbShareCallbackId,
        detailCallbackId, paylocalCallbackId;

    private static FirebaseAnalytics firebaseAnalytics;
    private static CallbackManager FBShareCallbackMgr;

    static
    {
        // A value of -1 means no Lua callback is registered yet, so results for that feature are
        // dropped.
        loginCallbackId = -1;
        payCallbackId = -1;
        loadAdsCallbackId = -1;
        showAdsCallbackId = -1;

        fbProfileCallbackId = -1;
        // This handle starts at 1, not -1, so it passes the greater-than-zero check before FBShare
        // stores a real handle.
        fbShareCallbackId = 1;

        detailCallbackId = -1;
        paylocalCallbackId = -1;
    }

    //--------------------------------------------------Override
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two fields must be set before initialGPService and googleAdvertId, because both
        // read them.
        mActivity = this;
        mContext = this;

        initialGPService();
        // The no-argument Handler constructor binds to the looper of the calling thread; onCreate
        // runs on the main thread, so handleMessage runs there too.
        msgHandler = new MsgHandler(mActivity);
        googleAdvertId();

        LoginInfo.init(activity);

        GarsatorFaceBookMgr.getInstance().initialFBMgr(mContext);
        GarsatorGoogleLoginMgr.getInstance().initialGoogleLoginMgr(mActivity);
        GarsatorGPPayMgr.getInstance().initialGPPay(mActivity);
        GarsatorGoogleAdsMgr.getInstance().initialGoogleAdsMgr(mContext);

        firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        // FBShare registers its dialogs with this manager, and onActivityResult forwards results
        // to it.
        FBShareCallbackMgr = CallbackManager.Factory.create();
    }
    //--------------------------------------------------Override

    //--------------------------------------------------Utils
    private static void googleAdvertId() {
        // Looks up the advertising id off the main thread; onPostExecute then stores the result on
        // the UI thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                AdvertisingIdClient.Info adInfo = null;
                try {
                    adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mActivity);
                } catch (GooglePlayServicesNotAvailableException | IllegalStateException | IOException | GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }
                String advertId = null;
                try {
                    // The id is used only when ad tracking is not limited; otherwise advertId
                    // stays null and the local fallback is used.
                    if (adInfo != null && !adInfo.isLimitAdTrackingEnabled())
                        advertId = adInfo.getId();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                return advertId;
            }
            @Override
            protected void onPostExecute(String advertId) {
                if (advertId != null) {
                    google_ad_id = advertId;
                } else {
                    // Fall back to a locally generated id stored in preferences
                    SharedPreferences mPreferences = mActivity.getPreferences(MODE_PRIVATE);
                    // "ABC" only marks that no id is stored yet. On the first fallback run a
                    // random UUID is created and saved under LOCAL_DEVICE_ID, and later runs read
                    // the same value, so the fallback id stays the same across launches.
                    String default_id = "ABC";
                    String local_guid = mPreferences.getString("LOCAL_DEVICE_ID", default_id);
                    if (local_guid.equals(default_id)) {
                        local_guid = UUID.randomUUID().toString();
                        SharedPreferences.Editor preEdit = mPreferences.edit();
                        preEdit.putString("LOCAL_DEVICE_ID", local_guid);
                        preEdit.apply();
                    }
                    google_ad_id = local_guid;
                }
            }
        }.execute();
    }
    //--------------------------------------------------Utils

    //--------------------------------------------------Login,Pay
    public static void sdkLogin(String loginType, int scriptHandle) {
        // The handle is stored before the UI-thread work starts, so the result message is routed
        // to it whether it comes from the SDK or from the failure branch below.
        loginCallbackId = scriptHandle;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only "facebook" and "google" start a login; any other value does nothing and
                // never calls back.
                if (loginType.equals("facebook")) {
                    GarsatorFaceBookMgr.getInstance().FaceBookLogin();
                } else if (loginType.equals("google")) {
                    if(GPServiceFlag){
                        GarsatorGoogleLoginMgr.getInstance().googleLogin();
                    }else{
                        try{
                            // Without Play services, this builds the same result shape as a failed
                            // login (result, error code, empty openid and token) and sends it
                            // through the normal login message.
                            JSONObject tempResultJson = new JSONObject();
                            tempResultJson.put("sdkLoginResult", "ANDROID_SDK_LOGIN_FAIL");
                            tempResultJson.put("sdkLoginErrorCode", "NONE_GOOGLE_SERVICE");
                            tempResultJson.put("openid", "");
                            tempResultJson.put("token", "");
                            sendHandlerMsg(tempResultJson.toString(), MESSAGE_LOGIN_RESULT);
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }
    /**
     * The argument is parsed as JSON and must hold "wareId" and "payload"; if either is missing,
     * the JSONException is only printed and Lua gets no callback.
     */
    public static void sdkPay(String openID, int scriptHandle) {
        payCallbackId = scriptHandle;
        try {
            JSONObject dataJson = new JSONObject(openID);
            final String wareId = dataJson.getString("wareId");
            final String payLoadStr = dataJson.getString("payload");
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(GPServiceFlag){
                        GarsatorGPPayMgr.getInstance().checkGoogleServiceConnect(wareId, payLoadStr);
                    }else{
                        try {
                            // Without Play services, a failed purchase result is sent on the pay
                            // message so the stored pay handle still gets an answer.
                            JSONObject resultJson = new JSONObject();
                            resultJson.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                            resultJson.put("purchaseErrorType", "PURCHASE_ERROR_NONE_GOOGLE_SERVICE");
                            resultJson.put("purchaseErrorCode", "");
                            sendHandlerMsg(resultJson.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void sdkLogout(String loginType) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the two exact strings below trigger a logout; null and any other value are
                // ignored.
                if (loginType == null) return;
                if (loginType.equals("FBCX")) {
                    GarsatorFaceBookMgr.getInstance().FaceBookLogOut();
                } else if (loginType.equals("OVSAZGP_Google")) {
                    GarsatorGoogleLoginMgr.getInstance().googleLogOut();
                }
            }
        });
    }
    /**
     * Returns "[]" at once; the stored orders are requested from the pay manager, and
     * handleMessage sends MESSAGE_LOCAL_GP_PAY_SEND_SERVER messages to the handle stored here.
     */
    public static String getSDKLocalGPPayInfoList(int scriptHandle) {
        paylocalCallbackId = scriptHandle;
        GarsatorGPPayMgr.getInstance().queryOrderInfo();
        return "[]";
    }
    public static void deleteSDKGPOrderInfo(String orderId) {
        GarsatorGPPayMgr.getInstance().deleteFileOrder(orderId);
    }
    /**
     * Returns the pay manager's stored record for this order id as a string.
     */
    public static String getGPOrderInfo(String orderId) {
        return GarsatorGPPayMgr.getInstance().getFileOrder(orderId);
    }
    /**
     * Product details arrive later and are routed through MESSAGE_PRODUCT_DETAILS to the handle
     * stored here.
     */
    public static void RequestStoreProductsInfo(String goodsIdList, int scriptHandle) {
        detailCallbackId = scriptHandle;
        GarsatorGPPayMgr.getInstance().queryProductDetailsAsync(goodsIdList);
    }
    //--------------------------------------------------Login,Pay

    //--------------------------------------------------Facebook
    /********************* FB Profile ********************/
    public static void FBAccountBind(String loginType, int scriptHandle) {
        // The bind call comes before the login, so the Facebook manager is already in bind mode
        // when the login starts; the login result then reaches the given handle as usual.
        GarsatorFaceBookMgr.getInstance().FaceBookBind();
        GarsatorAppActivity.sdkLogin(loginType, scriptHandle);
    }
    public static void requestFBProfile(int scriptHandle) {
        fbProfileCallbackId = scriptHandle;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GarsatorFaceBookMgr.getInstance().requestFaceBookProfile();
            }
        });
    }
    /********************* FB Profile ********************/
    /********************* FB Share ********************/
    public static void FBShare(String link_string, int scriptHandle) {
        // If the dialog cannot show link content, no share happens and no result is sent, so Lua
        // gets no callback.
        fbShareCallbackId = scriptHandle;
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent mContent = new ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(link_string))
                    .build();

            ShareDialog mShareDialog = new ShareDialog(mActivity);
            // A new dialog and callback are created for each share. Request code 91 ties the
            // dialog's result to FBShareCallbackMgr, which gets it from onActivityResult.
            mShareDialog.registerCallback(FBShareCallbackMgr, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    FBShareResult(1, null);
                }
                @Override
                public void onCancel() {
                    FBShareResult(0, "Share Canceled.");
                }
                @Override
                public void onError(FacebookException error) {
                    FBShareResult(0, error.toString());
                }
            }, 91);
            mShareDialog.show(mContent);
        }
    }
    /**
     * Status 1 sends a success result with an empty error; any other status sends a failure that
     * carries errorMsg. Both go through the share message.
     */
    private static void FBShareResult(int status, String errorMsg) {
        if (status == 1) {
            try {
                JSONObject tempResultJson = new JSONObject();
                tempResultJson.put("sdkShareResult", "ANDROID_SDK_SHARE_SUCCESS");
                tempResultJson.put("sdkShareError", "");
                sendHandlerMsg(tempResultJson.toString(), MESSAGE_SHARE_TO_FACEBOOK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject tempResultJson = new JSONObject();
                tempResultJson.put("sdkShareResult", "ANDROID_SDK_SHARE_FAIL");
                tempResultJson.put("sdkShareError", errorMsg);
                sendHandlerMsg(tempResultJson.toString(), MESSAGE_SHARE_TO_FACEBOOK);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /********************* FB Share ********************/
    //--------------------------------------------------Facebook

    //--------------------------------------------------Google Ads
    public static void loadGoogleAdsRewardedVideo(int scriptHandle) {
        // Stores the load handle and starts loading on the UI thread; the outcome comes back
        // through MESSAGE_GOOGLE_ADS_LOAD.
        loadAdsCallbackId = scriptHandle;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GarsatorGoogleAdsMgr.getInstance().createAndLoadGoogleAdsRewarded();
            }
        });
    }
    /**
     * Stores the show handle; the show outcome comes back through MESSAGE_GOOGLE_ADS_SHOW,
     * separate from loading.
     */
    public static void showGoogleAdsRewardedVideo(int scriptHandle) {
        showAdsCallbackId = scriptHandle;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GarsatorGoogleAdsMgr.getInstance().showGoogleAdsRewardedVideo();
            }
        });
    }
    //--------------------------------------------------Google Ads

    //--------------------------------------------------Google Service
    private void initialGPService(){
        try {
            int googleServiceResultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mContext);
            // Any code other than SUCCESS leaves the flag false, which includes Play services that
            // are present but need an update.
            if (googleServiceResultCode == ConnectionResult.SUCCESS) {
                GPServiceFlag = true;
            }
            if(!GPServiceFlag){
                Toast.makeText(mContext, "Your device does not install Google services and cannot use related services!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //--------------------------------------------------Google Service

    //--------------------------------------------------Activity Result or Life cycle
    private void callbackForCocos2dxLua(final String arg, final int callbackId) {

        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (callbackId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callbackId, arg);
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callbackId);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // All three receivers get every result; each one reacts only to its own request codes.
        GarsatorFaceBookMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        GarsatorGoogleLoginMgr.getInstance().onActivityResult(requestCode, resultCode, data);
        FBShareCallbackMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The login manager gets onStart so it can do its own start-time work.
        GarsatorGoogleLoginMgr.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued results so none are handled after the activity is destroyed.
        msgHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Can be called from any thread; the string travels in the Bundle under "msg", which
     * handleMessage reads back.
     */
    public static void sendHandlerMsg(String arg, int what) {
        Message message = new Message();
        message.what = what;
        Bundle bundle = new Bundle();
        bundle.putString("msg", arg);
        message.setData(bundle);
        msgHandler.sendMessage(message);
    }
    //--------------------------------------------------Activity Result or Life cycle

    //--------------------------------------------------Handler
    static class MsgHandler extends Handler {
        private WeakReference<Activity> activityReference;
        MsgHandler(Activity activity) {
            activityReference = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(android.os.Message msg) {
            GarsatorAppActivity activity = (GarsatorAppActivity) activityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }
    /**
     * Routes each message code to its stored Lua handle; codes with no handle set, and codes not
     * listed, are ignored.
     */
    public void handleMessage(android.os.Message msg) {
        String msgBody = msg.getData().getString("msg");
        switch (msg.what) {
            case MESSAGE_LOGIN_RESULT: {
                if (loginCallbackId > 0) {
                    callbackForCocos2dxLua(msgBody, loginCallbackId);
                }
                break;
            }
            case MESSAGE_GP_PAY_SEND_SERVER: {
                if (payCallbackId > 0) {
                    callbackForCocos2dxLua(msgBody, payCallbackId);
                }
                break;
            }
            case MESSAGE_GOOGLE_ADS_LOAD:{
                if(loadAdsCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, loadAdsCallbackId);
                }
                break;
            }
            case MESSAGE_GOOGLE_ADS_SHOW:{
                if(showAdsCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, showAdsCallbackId);
                }
                break;
            }
            case MESSAGE_GOOGLE_PAY_RESULT:{
                // This case shows a toast with the text in msg.obj rather than the Bundle string,
                // and calls no Lua callback.
                String paySuccStr = (String)msg.obj;
                Toast.makeText(mContext, paySuccStr, Toast.LENGTH_LONG).show();
                break;
            }
            case MESSAGE_REQUEST_THIRD_PROFILE:{
                if(fbProfileCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, fbProfileCallbackId);
                }
                break;
            }
            case MESSAGE_SHARE_TO_FACEBOOK:{
                if(fbShareCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, fbShareCallbackId);
                }
                break;
            }
            case MESSAGE_PRODUCT_DETAILS:{
                if(detailCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, detailCallbackId);
                }
                break;
            }
            case MESSAGE_LOCAL_GP_PAY_SEND_SERVER: {
                if(paylocalCallbackId > 0){
                    callbackForCocos2dxLua(msgBody, paylocalCallbackId);
                }
                break;
            }
        }
    }
    //--------------------------------------------------Handler

    //--------------------------------------------------other Third SDK
    public static String getGoogleAdvertId() {
        return google_ad_id;
    }
    /**
     * Returns the AppsFlyer UID for mContext, so onCreate must have run first.
     */
    public static String getSDKAFId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(mContext);
    }
    /**
     * Logs one event to both AppsFlyer and Firebase with the same key/value pairs taken from a
     * JSON object. getString turns values that are not strings into text, so {"level":5} is sent
     * as "level" -> "5". If the JSON is null or malformed, nothing is logged.
     */
    public static void sdkAFTrackEvent(String event_name, String event_value) {
        if (event_value == null) return;
        try {
            Map<String, Object> eventValue = new HashMap<>();
            Bundle eventBundle = new Bundle();

            JSONObject jsonObj = new JSONObject(event_value);
            Iterator<String> keys = jsonObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObj.getString(key);
                eventValue.put(key, value);
                eventBundle.putString(key, value);
            }

            AppsFlyerLib.getInstance().logEvent(mContext, event_name, eventValue);

            //firebase
            firebaseAnalytics.logEvent(event_name, eventBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * The same id is also set as the crash report user id, so later crash reports carry this
     * player.
     */
    public static void setNowPlayerId(String player_id) {
        nowPlayerID = player_id;

        CrashReport.setUserId(nowPlayerID);
    }
    public static String getNowPlayerId() {
        return nowPlayerID;
    }
    /**
     * Logs only when "playerId" is present: af_login in AppsFlyer and the standard LOGIN event in
     * Firebase, both with LoginPlayerId.
     */
    public static void sdkLoginStatistics(String loginJson) {
        if (loginJson == null) return;
        try {
            JSONObject jsonObj = new JSONObject(loginJson);
            if (jsonObj.has("playerId")) {
                String loginPlayerId = jsonObj.getString("playerId");

                //AF登陆事件
                Map<String, Object> loginValues = new HashMap<>();
                loginValues.put("LoginPlayerId", loginPlayerId);
                AppsFlyerLib.getInstance().logEvent(mContext, "af_login", loginValues);

                //firebase
                Bundle eventBundle = new Bundle();
                eventBundle.putString("LoginPlayerId", loginPlayerId);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, eventBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void sdkRegisterStatistics(String registerJson) {
        if (registerJson == null) return;
        try {
            JSONObject jsonObj = new JSONObject(registerJson);
            // If "user_id" is present, "pack_channel" and "register_type" are required too. If
            // either is missing, the exception is thrown before any event is logged, so neither
            // SDK gets a partial event.
            if (jsonObj.has("user_id")) {
                String user_id = jsonObj.getString("user_id");
                String pack_channel = jsonObj.getString("pack_channel");
                String register_type = jsonObj.getString("register_type");

                //AF注册事件
                Map<String, Object> registerValues = new HashMap<>();
                registerValues.put("RegisterUserId", user_id);
                registerValues.put("RegisterChannel", pack_channel);
                registerValues.put("af_registration_method", register_type);
                AppsFlyerLib.getInstance().logEvent(mContext, "af_complete_registration", registerValues);

                //firebase
                Bundle eventBundle = new Bundle();
                eventBundle.putString("RegisterUserId", user_id);
                eventBundle.putString("RegisterChannel", pack_channel);
                eventBundle.putString("sign_up_method", register_type);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, eventBundle);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    public static void sdkPayStatistics(String orderInfoJson) {
        if (orderInfoJson == null) return;
        try {
            // All four fields are required; if one is missing, nothing is logged.
            JSONObject jsonObj = new JSONObject(orderInfoJson);
            String orderId = jsonObj.getString("orderId");
            String payPrice = jsonObj.getString("payPrice");
            String priceType = jsonObj.getString("priceType");
            String payType = jsonObj.getString("payType");

            //AF支付事件
            Map<String, Object> payValues = new HashMap<>();
            payValues.put("af_revenue", payPrice);
            payValues.put("af_content_type", payType);
            payValues.put("af_content_id", orderId);
            payValues.put("af_currency", priceType);
            AppsFlyerLib.getInstance().logEvent(mContext, "af_purchase", payValues);

            //firebase
            Bundle eventBundle = new Bundle();
            eventBundle.putString(FirebaseAnalytics.Param.PRICE, payPrice);
            eventBundle.putString(FirebaseAnalytics.Param.PAYMENT_TYPE, payType);
            eventBundle.putString(FirebaseAnalytics.Param.ITEM_ID, orderId);
            eventBundle.putString(FirebaseAnalytics.Param.CURRENCY, priceType);
            // The same bundle is logged under two Firebase events, ADD_PAYMENT_INFO then PURCHASE.
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ADD_PAYMENT_INFO, eventBundle);
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, eventBundle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getPhoneInfo() {
        // Returns the device info that LoginInfo collected during onCreate, as a JSON string.
        return LoginInfo.info.toJsonString();
    }
    //--------------------------------------------------other Third SDK
}
