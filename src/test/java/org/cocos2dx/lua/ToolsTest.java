/*
 * Drives the static helpers of Tools against a launched activity and checks their effects through
 * Robolectric shadows: the next started intent, the clipboard, a sticky battery broadcast and the
 * active network. Store and browser links depend on which packages GameStart.install has
 * registered, so the order of install calls inside a test matters.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import org.cocos2dx.lua.tool.Tools;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

public class ToolsTest extends LuaCase {

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only starts made
     * since the previous one; null means nothing was started.
     */
    private static String opened(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getDataString();
    }

    @Test
    public void storePageUrlsClipboardAndVersion() throws Exception {
        Activity activity = launch(true);
        assertEquals("com.seltara.cxx.hw", Tools.getNameOfPackage());

        // With no Play Store installed the web URL opens; after com.android.vending is installed
        // for market, the same call opens a market: URI.
        Tools.goToGoogleShop("com.example.game");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.game", opened(activity));
        GameStart.install("com.android.vending", "market");
        Tools.goToGoogleShop("com.example.game");
        assertEquals("market://details?id=com.example.game", opened(activity));

        Tools.jumpWithUrl("https://example.org/news");
        // With no app installed for https, jumpWithUrl starts nothing.
        assertNull(opened(activity));
        GameStart.install("com.android.chrome", "https", "http");
        Tools.jumpWithUrl("https://example.org/news");
        assertEquals("https://example.org/news", opened(activity));

        // An empty clipboard pastes as an empty string rather than null, and copying null leaves
        // the earlier text in place.
        assertEquals("", Tools.pasteFromBoard());
        Tools.copyToBoard("invite-code");
        Tools.copyToBoard(null);
        assertEquals("invite-code", Tools.pasteFromBoard());

        assertNotNull(Tools.getAndroidDeviceCpuModelName());
        assertEquals("{\"versionName\":\"1.0\",\"versionCode\":\"1\"}", Tools.getBuildVersionInfo());
    }

    @Test
    public void batteryAndNetworkState() throws Exception {
        Activity activity = launch(true);
        // A sticky broadcast stays readable after it is sent: charging, level 45 of scale 100, so
        // chargeStatus "1" and batteryPct "45.0".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // No network and ethernet both map to "0"; only wifi ("1") and mobile ("2") get their own
        // codes.
        String[] expected = {"0", "1", "2", "0"};
        Integer[] types = {null, ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_ETHERNET};
        for (int i = 0; i < types.length; i++) {
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(types[i] == null ? null
                    : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, types[i], 0, true, NetworkInfo.State.CONNECTED));
            assertEquals("{\"chargeStatus\":\"1\",\"batteryPct\":\"45.0\",\"networkType\":\"" + expected[i] + "\"}", Tools.getPhoneStateInfo());
        }
    }
}
