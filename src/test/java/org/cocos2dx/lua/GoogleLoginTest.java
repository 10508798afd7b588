/*
 * Covers Google sign-in: sdkLogin opens a screen for a result, the test answers it with extras,
 * and the handle receives the outcome. A signed-in account is also reported on the next launch,
 * until logout.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.json.JSONObject;
import org.junit.Test;

public class GoogleLoginTest extends LuaCase {

    @Test
    public void signInScreenGivesTheAccountWhichIsReportedAgainOnStart() throws Exception {
        Activity activity = launch(true);
        GarsatorAppActivity.sdkLogin("google", 11);
        assertEquals(8, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        // The id and idToken extras come back as openid and token.
        GameStart.answer(Activity.RESULT_OK, "id=10001", "idToken=tok");
        JSONObject login = answer(11);
        assertEquals("ANDROID_SDK_LOGIN_SUCCESS", login.getString("sdkLoginResult"));
        assertEquals("10001", login.getString("openid"));
        assertEquals("tok", login.getString("token"));

        GarsatorAppActivity.sdkLogin("google", 12);
        // No screen is answered here; handle 12 gets the account from the relaunch.
        launch(true);
        assertEquals("10001", answer(12).getString("openid"));

        GarsatorAppActivity.sdkLogout("OVSAZGP_Google");
        GarsatorAppActivity.sdkLogin("google", 13);
        launch(true);
        // After logout, the relaunch sends handle 13 nothing at all.
        assertTrue(GameStart.luaAnswers(13).isEmpty());
    }

    @Test
    public void cancelledAndFailedSignIn() throws Exception {
        launch(true);
        GarsatorAppActivity.sdkLogin("google", 14);
        // Status 12501 is expected to come back as a cancellation with an empty openid, while
        // status 7 below comes back as a failure.
        GameStart.answer(Activity.RESULT_CANCELED, "status=12501");
        assertEquals("LOGIN_CANCELLED", answer(14).getString("sdkLoginErrorCode"));
        assertEquals("", answer(14).getString("openid"));

        GarsatorAppActivity.sdkLogin("google", 15);
        GameStart.answer(Activity.RESULT_CANCELED, "status=7");
        assertEquals("ANDROID_SDK_LOGIN_FAIL", answer(15).getString("sdkLoginResult"));
        assertEquals("LOGIN_FAILED", answer(15).getString("sdkLoginErrorCode"));
    }
}
