/*
 * Runs Facebook login, profile and share through the Lua-facing calls. Each screen the app opens
 * is answered with GameStart.answer, and each result is read from what its handle got. login
 * starts logged out, opens the login screen for handle 20 and answers it. The token it leaves in
 * AccessToken is the state that the later calls in each test rely on.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.Test;

public class FacebookTest extends LuaCase {

    private Activity login(int resultCode, String... extras) throws Exception {
        Activity activity = launch(true);
        // Logging out first removes any token, so sdkLogin must open the login screen that the
        // next step answers.
        GarsatorAppActivity.sdkLogout("FBCX");
        GarsatorAppActivity.sdkLogin("facebook", 20);
        GameStart.answer(resultCode, extras);
        return activity;
    }

    @Test
    public void loginScreenGivesATokenThatLaterLoginsReuseUntilLogout() throws Exception {
        Activity activity = login(Activity.RESULT_OK, "token=fbtok", "userId=555", "name=Ann");
        JSONObject login = answer(20);
        assertEquals("ANDROID_SDK_LOGIN_SUCCESS", login.getString("sdkLoginResult"));
        assertEquals("555", login.getString("openid"));
        assertEquals("fbtok", login.getString("token"));

        GarsatorAppActivity.sdkLogin("facebook", 21);
        GameStart.settle();
        assertEquals("555", answer(21).getString("openid"));
        // A valid token is reused: handle 21 is answered and no new screen is opened.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());

        GarsatorAppActivity.sdkLogout("FBCX");
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void cancelledFailedAndExpiredLogins() throws Exception {
        Activity activity = login(Activity.RESULT_CANCELED);
        assertEquals("LOGIN_CANCELLED", answer(20).getString("sdkLoginErrorCode"));

        GarsatorAppActivity.sdkLogin("facebook", 22);
        // A cancel that carries an error extra is reported as a failure rather than as a
        // cancellation.
        GameStart.answer(Activity.RESULT_CANCELED, "error=net::ERR");
        assertEquals("LOGIN_FAILED", answer(22).getString("sdkLoginErrorCode"));

        GarsatorAppActivity.sdkLogin("facebook", 23);
        // expiresIn=-1 gives an already expired token, so the next login opens the login screen
        // again instead of reusing it.
        GameStart.answer(Activity.RESULT_OK, "token=old", "userId=1", "expiresIn=-1");
        GarsatorAppActivity.sdkLogin("facebook", 24);
        GameStart.settle();
        assertEquals(0xFB, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void bindLogsOutAndLogsInAgain() throws Exception {
        Activity activity = login(Activity.RESULT_OK, "token=first", "userId=1");
        // Binding drops the current token before asking for a new login, as the null check after
        // settling shows.
        GarsatorAppActivity.FBAccountBind("facebook", 25);
        GameStart.settle();
        assertNull(AccessToken.getCurrentAccessToken());
        GameStart.answer(Activity.RESULT_OK, "token=second", "userId=2");
        assertEquals("2", answer(25).getString("openid"));
    }

    @Test
    public void profileOfTheCurrentToken() throws Exception {
        login(Activity.RESULT_OK, "token=fbtok", "userId=555", "name=Ann");
        GarsatorAppActivity.requestFBProfile(26);
        GameStart.settle();
        JSONObject profile = answer(26);
        assertEquals("ANDROID_SDK_GET_PROFILE_SUCCESS", profile.getString("sdkGetProfileResult"));
        assertEquals("Ann", profile.getString("facebookName"));
        // The head is a picture URL for user id 555, sized 100 by 100.
        assertEquals("https://graph.facebook.com/555/picture?width=100&height=100", profile.getString("facebookHead"));

        GarsatorAppActivity.requestFBProfile(27);
        // Logging out before the queued profile request runs makes it fail. Request 28, made while
        // already logged out, is reported as an expired login instead.
        GarsatorAppActivity.sdkLogout("FBCX");
        GameStart.settle();
        assertEquals("GET_PROFILE_FAILED", answer(27).getString("sdkGetProfileErrorCode"));

        GarsatorAppActivity.requestFBProfile(28);
        GameStart.settle();
        assertEquals("GET_PROFILE_LOGIN_EXPIRED", answer(28).getString("sdkGetProfileErrorCode"));
    }

    @Test
    public void shareSucceedsOrReportsCancelAndError() throws Exception {
        Activity activity = launch(true);
        GarsatorAppActivity.FBShare("https://example.org/invite", 29);
        assertEquals(91, shadowOf(activity).peekNextStartedActivityForResult().requestCode);
        GameStart.answer(Activity.RESULT_OK);
        assertEquals("ANDROID_SDK_SHARE_SUCCESS", answer(29).getString("sdkShareResult"));

        GarsatorAppActivity.FBShare("https://example.org/invite", 30);
        GameStart.answer(Activity.RESULT_CANCELED);
        assertEquals("Share Canceled.", answer(30).getString("sdkShareError"));

        GarsatorAppActivity.FBShare("https://example.org/invite", 31);
        // The error extra reaches Lua as the exception's text, prefixed with its class name.
        GameStart.answer(Activity.RESULT_CANCELED, "error=blocked");
        assertEquals("com.facebook.FacebookException: blocked", answer(31).getString("sdkShareError"));
    }
}
