/*
 * Covers start-up and what it wires together: the application and activity starting, the path
 * without Play services, the account file on external storage, and how RequestPermissionHandler
 * answers each permission result. Each test launches first through LuaCase, so the activity exists
 * before any static call is made.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.tool.FileSdcard;
import org.cocos2dx.lua.tool.RequestPermissionHandler;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends LuaCase {

    @Test
    public void appAndActivityStartAndAnswersReachTheirHandle() throws Exception {
        GarsatorAppActivity activity = launch(true);
        assertTrue(RuntimeEnvironment.getApplication() instanceof GarsatorApplication);
        // The start-up event and the crash-report set-up are both checked only through their log
        // tags.
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").toString().contains("af_startup {startup=startup}"));
        assertTrue(ShadowLog.getLogsForTag("Bugly").toString().contains("initCrashReport"));
        // With Play services installed, no warning toast is shown.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        GarsatorAppActivity.sdkLogin("unknown", 5);
        // A login result message sent by hand reaches handle 5, the one the last sdkLogin
        // registered, even for an unknown login type.
        GarsatorAppActivity.sendHandlerMsg("{\"a\":1}", GarsatorConstants.MESSAGE_LOGIN_RESULT);
        GameStart.settle();
        assertEquals(1, answer(5).getInt("a"));
        // Only checks that the cutout mode is no longer the default 0.
        assertTrue(activity.getWindow().getAttributes().layoutInDisplayCutoutMode > 0);
    }

    @Test
    public void withoutPlayServicesGoogleLoginAndPayFailAtOnce() throws Exception {
        launch(false);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("does not install Google services"));

        GarsatorAppActivity.sdkLogin("google", 3);
        GarsatorAppActivity.sdkPay("{\"wareId\":\"coin\",\"payload\":\"p\"}", 4);
        GameStart.settle();
        assertEquals("NONE_GOOGLE_SERVICE", answer(3).getString("sdkLoginErrorCode"));
        // Both answers arrive after a single settle, without any screen being answered.
        assertEquals("PURCHASE_ERROR_NONE_GOOGLE_SERVICE", answer(4).getString("purchaseErrorType"));
    }

    @Test
    public void accountIsWrittenToExternalStorageAndReadBackAfterThePermissionRequest() throws Exception {
        Activity activity = launch(true);
        // Settling before the file is read lets the work queued by saveAccount finish.
        BaseActivity.saveAccount("player42");
        GameStart.settle();
        File file = new File(activity.getExternalFilesDir(null), "account.txt");
        assertEquals("player42", new String(Files.readAllBytes(file.toPath()), "UTF-8"));

        FileSdcard.writeAccountFile("player7");
        // getAccount returns what the file held when the permission request finished: player7,
        // written just before, not the player42 saved earlier.
        BaseActivity.requestPermission();
        GameStart.settle();
        assertEquals("player7", BaseActivity.getAccount());
    }

    @Test
    public void permissionHandlerAnswersGrantedAndDenied() throws Exception {
        Activity activity = launch(true);
        List<String> heard = new ArrayList<String>();
        RequestPermissionHandler.RequestPermissionListener listener = new RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                heard.add("success");
            }

            @Override
            public void onFailed() {
                heard.add("failed");
            }
        };
        RequestPermissionHandler handler = new RequestPermissionHandler();
        String[] camera = {Manifest.permission.CAMERA};
        handler.requestPermission(activity, camera, 6744, listener);
        assertEquals(camera[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Code 1 does not match the pending 6744 and is ignored. The denied 6744 result gives
        // failed and clears the request, so the granted result after it is ignored.
        handler.onRequestPermissionsResult(1, camera, new int[]{PackageManager.PERMISSION_GRANTED});
        handler.onRequestPermissionsResult(6744, camera, new int[]{PackageManager.PERMISSION_DENIED});
        handler.onRequestPermissionsResult(6744, camera, new int[]{PackageManager.PERMISSION_GRANTED});

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(camera);
        // Once the permission is granted, requestPermission answers success at once without
        // asking, which leaves heard as failed then success.
        handler.requestPermission(activity, camera, 6744, listener);
        assertEquals(List.of("failed", "success"), heard);
    }
}
