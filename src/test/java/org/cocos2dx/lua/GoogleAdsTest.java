/*
 * Checks the rewarded-video calls in call order: a load and the shows queued after it, each
 * answered through its own handle once the app settles.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

public class GoogleAdsTest extends LuaCase {

    @Test
    public void loadedAdShowsOnceAndGivesItsReward() throws Exception {
        launch(true);
        GarsatorAppActivity.loadGoogleAdsRewardedVideo(50);
        // Although it is queued before settling, the show still runs after the load it follows and
        // finds the ad; the show for 52 finds it already used.
        GarsatorAppActivity.showGoogleAdsRewardedVideo(51);
        GameStart.settle();
        GarsatorAppActivity.showGoogleAdsRewardedVideo(52);
        GameStart.settle();
        assertEquals("ANDROID_SDK_ADS_LOAD_SUCCESS", answer(50).getString("sdkAdsResult"));
        assertEquals("ANDROID_SDK_ADS_SHOW_REWARDED", answer(51).getString("sdkAdsResult"));
        assertEquals("ANDROID_SDK_ADS_SHOW_FAIL", answer(52).getString("sdkAdsResult"));
        assertEquals("NO_AD_LOADED", answer(52).getString("sdkAdsErrorCode"));
    }

    @Test
    public void loadFailsWithoutANetwork() throws Exception {
        Context activity = launch(true);
        // Clearing the active network makes the load fail, and the show after it has nothing to
        // show.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        GarsatorAppActivity.loadGoogleAdsRewardedVideo(53);
        GarsatorAppActivity.showGoogleAdsRewardedVideo(54);
        GameStart.settle();
        assertEquals("ANDROID_SDK_ADS_LOAD_FAIL", answer(53).getString("sdkAdsResult"));
        // The error code is passed through as a string.
        assertEquals("2", answer(53).getString("sdkAdsErrorCode"));
        assertEquals("ANDROID_SDK_ADS_SHOW_FAIL", answer(54).getString("sdkAdsResult"));
    }
}
