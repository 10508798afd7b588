/*
 * Connects to Google Play Billing, queries in-app prices, runs one-time purchases and keeps a
 * local JSON history of completed purchases. Each result goes back as JSON through
 * GarsatorAppActivity.sendHandlerMsg. initialGPPay must run first. It builds the client and sets
 * the shared mIsConnected flag, which checkConnect and checkGoogleServiceConnect read to decide
 * whether to reconnect before doing their work. A purchase flows from checkGoogleServiceConnect to
 * GPPay (product lookup), then toGooglePay (billing UI), then purchasesUpdatedListener, then
 * handleGPPayResult, which appends to the history file and reports success. The history file is
 * read, parsed, extended and rewritten whole on each save.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_GP_PAY_SEND_SERVER;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_LOCAL_GP_PAY_SEND_SERVER;
import static org.cocos2dx.lua.GarsatorConstants.MESSAGE_PRODUCT_DETAILS;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.common.collect.ImmutableList;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Play billing bridge. Purchase results use MESSAGE_GP_PAY_SEND_SERVER, price queries
 * MESSAGE_PRODUCT_DETAILS, and the owned-purchase list MESSAGE_LOCAL_GP_PAY_SEND_SERVER.
 */
public class GarsatorGPPayMgr {
    private static GarsatorGPPayMgr gpPayMgr;
    /**
     * Shared connection flag; every connection listener here sets it, and any disconnect clears
     * it.
     */
    private static boolean mIsConnected = false;
    /**
     * Set by initialGPPay and used for the billing UI, the history file and getCountry, so nothing
     * here works before initialization.
     */
    public static Activity mActivity;
    private static String GOOGLEPAY_JSON_FILENAME = "garsator_googlepay.json";
    private BillingClient mBillingClient;

    static GarsatorGPPayMgr getInstance() {
        if (gpPayMgr == null) {
            gpPayMgr = new GarsatorGPPayMgr();
        }
        return gpPayMgr;
    }

    void initialGPPay(Activity activity) {
        mActivity = activity;
        //创建builder
        mBillingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(purchasesUpdatedListener).build();
        // The setup result only updates mIsConnected; nothing is sent to the game from here.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //成功
                    mIsConnected = true;
                }else{
                    mIsConnected = false;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                mIsConnected = false;
            }

        });
    }

    /**
     * When the client is not connected, a new connection is tried before paying. A failed setup
     * reports PURCHASE_ERROR_CONNECT_GOOGLE_PLAY. A later disconnect only clears the flag and
     * sends no message.
     */
    void checkGoogleServiceConnect(final String purchaseId,final String orderId){
        if(mIsConnected){
            GPPay(purchaseId,orderId);
        }else{
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        //成功
                        mIsConnected = true;
                        GPPay(purchaseId,orderId);
                    }else{
                        mIsConnected = false;
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                            obj.put("purchaseErrorType", "PURCHASE_ERROR_CONNECT_GOOGLE_PLAY");
                            obj.put("purchaseErrorCode", "");
                            GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    mIsConnected = false;
                }

            });
        }
    }

    /**
     * Same reconnect-then-run pattern as checkGoogleServiceConnect, but for price queries. A
     * failed setup sends success=false and echoes the requested id list in strPricesInfo.
     */
    void checkConnect(final String wareIds) {
        if (mIsConnected) {
            getProductDetails(wareIds);
        } else {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        // The billing client is ready. You can query purchases here.
                        mIsConnected = true;
                        getProductDetails(wareIds);
                    }else{
                        //初始化错误
                        mIsConnected = false;
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("success", false);
                            obj.put("strPricesInfo", wareIds);
                            obj.put("strCountryCode", "");
                            GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_PRODUCT_DETAILS);
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    mIsConnected = false;
                }
            });
        }
    }

    /**
     * wareIds is a comma-separated list. For example, "gold_1,gold_2" becomes two INAPP product
     * entries. Items are not trimmed, so "gold_1, gold_2" would query " gold_2" with its leading
     * space.
     */
    void getProductDetails(final String wareIds) {
        String[] items = wareIds.split(",");
        List<QueryProductDetailsParams.Product> productList = new ArrayList<QueryProductDetailsParams.Product>();
        for(String item : items){
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(item).setProductType(BillingClient.ProductType.INAPP).build());
        }
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(params, (billingResult, prodDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // on error
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("success", false);
                    obj.put("strPricesInfo", wareIds);
                    obj.put("strCountryCode", "");
                    GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_PRODUCT_DETAILS);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            } else {
                // An OK response with no products gets the same failure payload as an error
                // response.
                if(prodDetailsList == null || prodDetailsList.isEmpty()){
                    try {
                            JSONObject obj = new JSONObject();
                            obj.put("success", false);
                            obj.put("strPricesInfo", wareIds);
                            obj.put("strCountryCode", "");
                            GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_PRODUCT_DETAILS);
                    }catch(JSONException e){
                            e.printStackTrace();
                    }
                }else{
                    try {
                            JSONObject obj = new JSONObject();
                            String countryCode = getCountry(mActivity);
                            String currencyCode = "";
                            String currencySymbol = "";
                            for (ProductDetails prodDetails : prodDetailsList) {
                                // Only in-app products with a one-time offer are written; other
                                // returned products leave no entry in the price map.
                                if(prodDetails.getProductType().equals(BillingClient.ProductType.INAPP) && (prodDetails.getOneTimePurchaseOfferDetails() != null)){
                                    String price = prodDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                    // The currency code and symbol are overwritten for each
                                    // product, so the values from the last matching product are
                                    // the ones sent.
                                    currencyCode = prodDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                                    String amount = "";
                                    Pattern pattern = Pattern.compile("[0-9]");
                                    Matcher matcher = pattern.matcher(price);
                                    // split the formatted price into symbol prefix and numeric part
                                    if(matcher.find()) {
                                        amount = price.substring(matcher.start());
                                        currencySymbol = price.substring(0,matcher.start());
                                    }
                                    // Each product id maps to its amount string, alongside the
                                    // shared countryCode, currencyCode and currencySymbol keys.
                                    obj.put(prodDetails.getProductId(),amount);
                                }
                            }
                            obj.put("countryCode",countryCode);
                            obj.put("currencyCode",currencyCode);
                            obj.put("currencySymbol",currencySymbol);
                            
                            JSONObject retobj = new JSONObject();
                            retobj.put("success", true);
                            // The price map is sent as a JSON string nested inside the outer JSON,
                            // so the receiver has to parse strPricesInfo a second time.
                            retobj.put("strPricesInfo", obj.toString());
                            retobj.put("strCountryCode", countryCode);
                            GarsatorAppActivity.sendHandlerMsg(retobj.toString(), MESSAGE_PRODUCT_DETAILS);
                    }catch(JSONException e){
                            e.printStackTrace();
                    }
                }
            }
        });
    }
    
    void queryProductDetailsAsync(final String wareIds) {
        // A null list is dropped with no reply, so MESSAGE_PRODUCT_DETAILS is never sent for it.
        if (wareIds == null)return;
        checkConnect(wareIds);
    }

    /**
     * Looks the product up again because launching a billing flow needs its ProductDetails. An
     * empty result reports PURCHASE_ERROR_QUERY_SKU_DETAILS_NONE with the product id as the code.
     * A non-OK result reports PURCHASE_ERROR_QUERY_SKU_DETAILS_FAIL with the numeric response
     * code.
     */
    void GPPay(final String purchaseId,final String orderId) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(ImmutableList.of(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(purchaseId)
                                .setProductType(BillingClient.ProductType.INAPP)
                                .build()))
                        .build();
        // 查询已有的订阅和非订阅商品
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (productDetailsList == null || productDetailsList.isEmpty()) {
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                        obj.put("purchaseErrorType", "PURCHASE_ERROR_QUERY_SKU_DETAILS_NONE");
                        obj.put("purchaseErrorCode", purchaseId);
                        GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                } else {
                    // The flow launches only for a product whose id equals purchaseId; if none
                    // matches, no message is sent.
                    for (ProductDetails prodDetails : productDetailsList) {
                        if (purchaseId.equals(prodDetails.getProductId())) {
                            toGooglePay(prodDetails, orderId);
                        }
                    }
                }
            }else{
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                    obj.put("purchaseErrorType", "PURCHASE_ERROR_QUERY_SKU_DETAILS_FAIL");
                    obj.put("purchaseErrorCode", String.valueOf(billingResult.getResponseCode()));
                    GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    private void toGooglePay(ProductDetails prodDetails, String orderId) {
        ImmutableList productDetailsParamsList =
                ImmutableList.of(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(prodDetails)
                        .build());
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(orderId)
                .build();
        mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            // Each purchase in the list is saved and reported as a success. An OK code with a null
            // list falls through to the last branch and reports PURCHASE_ERROR_PURCHASE_FAILED
            // with code "0", the value of OK.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    handleGPPayResult(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                    obj.put("purchaseErrorType", "PURCHASE_ERROR_USER_CANCELED");
                    obj.put("purchaseErrorCode", String.valueOf(billingResult.getResponseCode()));
                    GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // Handle an error caused by a user canceling the purchase flow.
            } else if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("purchaseResult", "ANDROID_PURCHASE_OTHERS");
                    GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                }catch(JSONException e){
                    e.printStackTrace();
                }
                // After the OTHERS notice, the owned purchases are sent separately on
                // MESSAGE_LOCAL_GP_PAY_SEND_SERVER.
                queryOrderInfo();
            } else {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("purchaseResult", "ANDROID_PURCHASE_FAILED");
                    obj.put("purchaseErrorType", "PURCHASE_ERROR_PURCHASE_FAILED");
                    obj.put("purchaseErrorCode", String.valueOf(billingResult.getResponseCode()));
                    GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Keys here are wareId, token and packName. The MESSAGE_LOCAL_GP_PAY_SEND_SERVER records from
     * handleLocalGPPayResult use productId, purchaseToken and packageName instead.
     */
    private void handleGPPayResult(final Purchase purchase) {
        // The record is written to the history file before the game hears of the purchase, using
        // the player id current when the callback runs.
        savePurchaseHistoryData(new GarsatorGPPayHistoryData(purchase, GarsatorAppActivity.getNowPlayerId()));
        try {
            JSONObject obj = new JSONObject();
            obj.put("purchaseResult", "ANDROID_PURCHASE_SUCCESS");
            obj.put("purchaseErrorType", "");
            obj.put("purchaseErrorCode", "");
            obj.put("spOrder", purchase.getOrderId());
            // getProducts().toString() yields a bracketed list such as "[gold_1]", the same form
            // stored in the history file.
            obj.put("wareId", purchase.getProducts().toString());
            obj.put("token", purchase.getPurchaseToken());
            obj.put("packName", purchase.getPackageName());
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            obj.put("payLoad", accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : "");
            GarsatorAppActivity.sendHandlerMsg(obj.toString(), MESSAGE_GP_PAY_SEND_SERVER);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one record to the caller's array; if a JSONException occurs, that purchase is left
     * out and the rest still go through.
     */
    private void handleLocalGPPayResult(final Purchase purchase, JSONArray orderList) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("purchaseResult", "ANDROID_PURCHASE_SUCCESS");
            obj.put("purchaseErrorType", "");
            obj.put("purchaseErrorCode", "");
            obj.put("spOrder", purchase.getOrderId());
            obj.put("productId", purchase.getProducts().toString());
            obj.put("purchaseToken", purchase.getPurchaseToken());
            obj.put("packageName", purchase.getPackageName());
            AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
            obj.put("payLoad", accountIdentifiers != null ? accountIdentifiers.getObfuscatedAccountId() : "");
            orderList.put(obj);
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Any non-OK response still sends "[]", so the receiver always gets a reply on
     * MESSAGE_LOCAL_GP_PAY_SEND_SERVER.
     */
    public void queryOrderInfo() {
        // The array is created here and filled inside the asynchronous callback, so it is only
        // complete when the callback sends it.
        JSONArray orderList = new JSONArray();
        mBillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                String str = "[]";
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    // Lists every in-app purchase the store returns as owned, whether or not the
                    // game has already handled it.
                    for (Purchase purchase : list){
                        handleLocalGPPayResult(purchase,orderList);
                    }
                    str = orderList.toString();
                }
                GarsatorAppActivity.sendHandlerMsg(str, MESSAGE_LOCAL_GP_PAY_SEND_SERVER);
            }
        });
    }
    
    /**
     * Read-modify-write of the whole file. If the stored content fails to parse, getFileArray
     * returns an empty array, and the rewritten file then holds only the new record.
     */
    private void savePurchaseHistoryData(GarsatorGPPayHistoryData data){
        JSONArray dataarray = getFileArray();
        dataarray.put(data.toObject());
        saveFile(dataarray);
    }

    private void saveFile(JSONArray array){
        try {
            // MODE_PRIVATE replaces the file instead of appending, which is why the full array is
            // written each time.
            FileOutputStream outputStream = mActivity.openFileOutput(GOOGLEPAY_JSON_FILENAME, Context.MODE_PRIVATE);
            outputStream.write(array.toString().getBytes());
            outputStream.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Creates an empty file on first use. It returns "[]" when the file is empty or any exception
     * occurs, so callers always get text that parses as an array unless the stored content is
     * malformed.
     */
    String getFileContent(){
        FileInputStream fis = null;
        String result = "[]";
        try{
            File file = mActivity.getFileStreamPath(GOOGLEPAY_JSON_FILENAME);
            if (file == null || !file.exists()) {
                FileOutputStream outputStream = mActivity.openFileOutput(GOOGLEPAY_JSON_FILENAME, Context.MODE_PRIVATE);
                outputStream.close();
            }
            fis = mActivity.openFileInput(GOOGLEPAY_JSON_FILENAME);
            // available() is taken as the file size, and the content is read in a single read
            // call.
            byte[] bytes = new byte[fis.available()];
            fis.read(bytes);
            result = new String(bytes, StandardCharsets.UTF_8);  
            fis.close();
            if(result.isEmpty()){
                result = "[]";
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A parse failure is only printed, and the empty array is returned.
     */
    private JSONArray getFileArray(){
        String str = getFileContent();
        JSONArray jsonArray = new JSONArray();
        try{
            jsonArray = new JSONArray(str);
        }catch(Exception e){
            e.printStackTrace(); 
        }
        return jsonArray;
    }

    /**
     * Consumes the purchase with this token through Play Billing. The response callback is empty,
     * so the result is not reported and the local history file is not touched.
     */
    void deleteFileOrder(String token){
        mBillingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(), new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {
            }
        });        
    }

    /**
     * Linear search by spOrder; the first match is returned as a JSON string. With no match, the
     * array is written back unchanged and "" is returned. A record without spOrder makes getString
     * throw, which also ends in "".
     */
    String getFileOrder(String orderID){
        try {
            JSONArray jsonArray = getFileArray();
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String spOrder = jsonObject.getString("spOrder");
                if(spOrder.equals(orderID)){
                    return jsonObject.toString();
                }
            }
            saveFile(jsonArray);
        }catch(Exception e){
            e.printStackTrace(); 
        }
        return "";
    }

    /**
     * The SIM country comes first and the system locale's country is the fallback. The result is
     * uppercased with Locale.US, so "us" becomes "US", and it is "" when both sources are empty.
     * The telephony service is read from mActivity.
     */
    public static String getCountry(final Context context) {
        final TelephonyManager telephonyManager = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
        // 优先通过SIM卡获取 countryCode
        String country = telephonyManager.getSimCountryIso();
        // SIM卡获取不到使用语言Locale获取
        if (TextUtils.isEmpty(country)) {
            country = getLocale().getCountry();
        }
        if (TextUtils.isEmpty(country))country = "";
        country = country.toUpperCase(Locale.US);
        return country;
    }

    /**
     * Uses the first system locale and falls back to the JVM default locale if that lookup throws.
     */
    public static Locale getLocale() {
        Locale locale;
        try {
            LocaleListCompat localelistcompat = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration());
            locale = localelistcompat.get(0);
        }catch(Exception e){
            locale = Locale.getDefault();
        } 
        return locale;
    }
}
