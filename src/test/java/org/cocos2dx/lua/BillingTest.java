/*
 * Drives in-app purchases through the Lua-facing static methods of GarsatorAppActivity, with
 * BillingClient told which products exist and whether the player pays. pay sends one purchase,
 * settles, and returns the last answer logged for its handle, so each step checks one result that
 * Lua would see. The saved-order calls are checked against the token of the purchase that produced
 * them.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class BillingTest extends LuaCase {

    private static JSONObject pay(String wareId, int handle) throws Exception {
        // The payload is built from the handle, so handle 40 sends order-40, which the success
        // answer must echo as payLoad.
        GarsatorAppActivity.sdkPay("{\"wareId\":\"" + wareId + "\",\"payload\":\"order-" + handle + "\"}", handle);
        GameStart.settle();
        return answer(handle);
    }

    @Test
    public void paidPurchaseReachesThePayHandleAndIsSaved() throws Exception {
        launch(true);
        BillingClient.addProduct("gems", "$0.99", "USD");
        BillingClient.setPlayerPays(true);
        GarsatorAppActivity.setNowPlayerId("p9");
        JSONObject paid = pay("gems", 40);
        assertEquals("ANDROID_PURCHASE_SUCCESS", paid.getString("purchaseResult"));
        // The single product id comes back in list form.
        assertEquals("[gems]", paid.getString("wareId"));
        assertEquals("com.seltara.cxx.hw", paid.getString("packName"));
        assertEquals("order-40", paid.getString("payLoad"));

        JSONObject saved = new JSONObject(GarsatorAppActivity.getGPOrderInfo(paid.getString("spOrder")));
        assertEquals(paid.getString("token"), saved.getString("purchaseToken"));
        assertEquals("p9", saved.getString("playerId"));
        assertEquals("", GarsatorAppActivity.getGPOrderInfo("GPA.unknown"));

        // The call itself returns [] at once; the saved purchases reach handle 41 only after
        // settling.
        assertEquals("[]", GarsatorAppActivity.getSDKLocalGPPayInfoList(41));
        GameStart.settle();
        assertTrue(GameStart.luaAnswers(41).get(0).contains(paid.getString("token")));
        GarsatorAppActivity.deleteSDKGPOrderInfo(paid.getString("token"));
        GarsatorAppActivity.getSDKLocalGPPayInfoList(42);
        GameStart.settle();
        // Deleting by purchase token removes the saved order, so the next list, for 42, no longer
        // carries it.
        assertFalse(GameStart.luaAnswers(42).get(0).contains(paid.getString("token")));
    }

    @Test
    public void ownedProductAnswersOthersThenTheOwnedList() throws Exception {
        launch(true);
        BillingClient.addProduct("sword", "$4.99", "USD");
        BillingClient.setPlayerPays(true);
        String token = pay("sword", 43).getString("token");
        GarsatorAppActivity.getSDKLocalGPPayInfoList(44);
        GameStart.settle();
        // Buying an owned product again reuses handle 43, which works because answer reads the
        // last value. It also makes handle 44 get a second answer holding the owned token.
        assertEquals("ANDROID_PURCHASE_OTHERS", pay("sword", 43).getString("purchaseResult"));
        assertEquals(2, GameStart.luaAnswers(44).size());
        assertTrue(GameStart.luaAnswers(44).get(1).contains(token));
    }

    @Test
    public void failedPurchases() throws Exception {
        launch(true);
        BillingClient.addProduct("coins", "$1.99", "USD");
        BillingClient.setPlayerPays(false);
        assertEquals("PURCHASE_ERROR_USER_CANCELED", pay("coins", 45).getString("purchaseErrorType"));
        JSONObject unknown = pay("nothing", 46);
        assertEquals("PURCHASE_ERROR_QUERY_SKU_DETAILS_NONE", unknown.getString("purchaseErrorType"));
        // The missing product's id is reported as the error code.
        assertEquals("nothing", unknown.getString("purchaseErrorCode"));

        // Removing the store package and relaunching makes the next purchase fail at connecting.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(BillingClient.PLAY_STORE_PACKAGE);
        GameStart.launch();
        assertEquals("PURCHASE_ERROR_CONNECT_GOOGLE_PLAY", pay("coins", 49).getString("purchaseErrorType"));
    }

    @Test
    public void pricesOfCatalogueProducts() throws Exception {
        launch(true);
        BillingClient.addProduct("small", "NT$30.00", "TWD");
        BillingClient.addProduct("large", "NT$1,490.00", "TWD");
        GarsatorAppActivity.RequestStoreProductsInfo("small,large", 47);
        GameStart.settle();
        JSONObject details = answer(47);
        assertTrue(details.getBoolean("success"));
        JSONObject prices = new JSONObject(details.getString("strPricesInfo"));
        // The currency symbol is stripped and grouping is kept: NT$1,490.00 gives 1,490.00 and the
        // symbol NT$.
        assertEquals("30.00", prices.getString("small"));
        assertEquals("1,490.00", prices.getString("large"));
        assertEquals("NT$", prices.getString("currencySymbol"));
        assertEquals("TWD", prices.getString("currencyCode"));
        assertEquals("US", details.getString("strCountryCode"));

        GarsatorAppActivity.RequestStoreProductsInfo("x,y", 48);
        GameStart.settle();
        assertFalse(answer(48).getBoolean("success"));
        // On failure the requested ids are echoed back in place of prices.
        assertEquals("x,y", answer(48).getString("strPricesInfo"));
    }
}
