/*
 * Captures one completed Google Play purchase together with the current player id, as a record for
 * the local purchase history file. toObject turns it into the JSON form that is stored, with the
 * order id under the key spOrder.
 */
package org.cocos2dx.lua;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class GarsatorGPPayHistoryData{
    /**
     * 订单号
     */
    private String orderId;

    /**
     * 商品id
     */
    private String productId;

    private String purchaseToken;
    private String packageName;
    private String playerId;

    GarsatorGPPayHistoryData(Purchase item,String playerId){
        orderId = item.getOrderId();
        // This is the string form of the product list, such as "[gold_1]", not a bare product id.
        productId = item.getProducts().toString();
        purchaseToken = item.getPurchaseToken();
        packageName = item.getPackageName();
        this.playerId = playerId;
    }

    JSONObject toObject(){
        JSONObject obj = new JSONObject();
        try {
            obj.put("spOrder",orderId);
            obj.put("productId",productId);
            obj.put("purchaseToken",purchaseToken);
            obj.put("packageName",packageName);
            obj.put("playerId",playerId);
        }catch (JSONException e){ 
            e.printStackTrace();
        }
        return obj;
    }
}
