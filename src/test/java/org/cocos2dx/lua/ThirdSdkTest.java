/*
 * Checks that the static SDK bridge methods of GarsatorAppActivity reach the analytics and crash
 * SDKs by reading what those SDKs write to the Robolectric log. Each test first calls launch from
 * LuaCase, then calls the static methods and compares their results or logged lines. AppsFlyerLib
 * logs each event's values sorted by key, so the expected strings fix that order.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tencent.bugly.crashreport.CrashReport;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ThirdSdkTest extends LuaCase {

    /**
     * Turns the messages logged under the tag into a list's toString, such as "[a, b]", so one
     * assertion can match a run of events in order.
     */
    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList().toString();
    }

    @Test
    public void advertisingIdComesFromPlayServicesOrALocalIdAndStaysAcrossLaunches() throws Exception {
        // The id from the first launch must survive a second launch unchanged.
        Context activity = launch(true);
        String id = GarsatorAppActivity.getGoogleAdvertId();
        launch(true);
        assertEquals(id, GarsatorAppActivity.getGoogleAdvertId());

        // commit writes the flag synchronously, so it is stored before the next launch; the test
        // then expects a different id, kept even when launch gets false.
        activity.getSharedPreferences("gms_advertising_id", Context.MODE_PRIVATE).edit().putBoolean("limitAdTracking", true).commit();
        launch(true);
        String local = GarsatorAppActivity.getGoogleAdvertId();
        assertNotEquals(id, local);
        launch(false);
        assertEquals(local, GarsatorAppActivity.getGoogleAdvertId());
    }

    @Test
    public void eventsGoToAppsFlyerAndFirebase() throws Exception {
        launch(true);
        // Two calls must agree, so the AppsFlyer id is not made anew per call.
        assertEquals(GarsatorAppActivity.getSDKAFId(), GarsatorAppActivity.getSDKAFId());
        GarsatorAppActivity.sdkAFTrackEvent("level_up", "{\"level\":3,\"hero\":\"ann\"}");
        // Malformed JSON and payloads without the needed keys must not throw, and the log checks
        // below require that they log nothing.
        GarsatorAppActivity.sdkAFTrackEvent("broken", "{");
        GarsatorAppActivity.sdkLoginStatistics("{\"playerId\":\"p1\"}");
        GarsatorAppActivity.sdkLoginStatistics("{}");
        GarsatorAppActivity.sdkRegisterStatistics("{\"user_id\":\"u1\",\"pack_channel\":\"gp\",\"register_type\":\"google\"}");
        GarsatorAppActivity.sdkRegisterStatistics("{\"user_id\":\"u2\"}");
        GarsatorAppActivity.sdkPayStatistics("{\"orderId\":\"o1\",\"payPrice\":\"0.99\",\"priceType\":\"USD\",\"payType\":\"gp\"}");
        GarsatorAppActivity.sdkPayStatistics("{\"orderId\":\"o2\"}");

        String appsFlyer = logs(AppsFlyerLib.TAG);
        // contains rather than equals because other lines may come first under this tag; the
        // substring is contiguous and ends the list, so the rejected calls added no entries.
        assertTrue(appsFlyer, appsFlyer.contains("level_up {hero=ann, level=3}, af_login {LoginPlayerId=p1}, "
                + "af_complete_registration {RegisterChannel=gp, RegisterUserId=u1, af_registration_method=google}, "
                + "af_purchase {af_content_id=o1, af_content_type=gp, af_currency=USD, af_revenue=0.99}]"));
        // Must match exactly: one valid pay call gives both add_payment_info and purchase, and the
        // registration method is logged as sign_up_method.
        assertEquals("[level_up {hero=ann, level=3}, login {LoginPlayerId=p1}, "
                + "sign_up {RegisterChannel=gp, RegisterUserId=u1, sign_up_method=google}, "
                + "add_payment_info {currency=USD, item_id=o1, payment_type=gp, price=0.99}, "
                + "purchase {currency=USD, item_id=o1, payment_type=gp, price=0.99}]", logs(FirebaseAnalytics.TAG));
    }

    @Test
    public void playerIdAndPhoneInfo() throws Exception {
        launch(true);
        GarsatorAppActivity.setNowPlayerId("p42");
        assertEquals("p42", GarsatorAppActivity.getNowPlayerId());
        // The last Bugly message must end with the new player id.
        assertTrue(logs(CrashReport.TAG).endsWith("userId p42]"));

        JSONObject phone = new JSONObject(GarsatorAppActivity.getPhoneInfo());
        // With no OAID service and no readable IMEI, the JSON carries the markers NO_OAID and
        // NO_IMEI.
        assertEquals("NO_OAID", phone.getString("oaid"));
        assertEquals("NO_IMEI", phone.getString("device"));
        assertEquals(android.os.Build.MODEL, phone.getString("model"));
        // Passes when gl_renderer is missing or empty; any text in it fails.
        assertFalse(phone.has("gl_renderer") && !phone.getString("gl_renderer").isEmpty());
    }
}
