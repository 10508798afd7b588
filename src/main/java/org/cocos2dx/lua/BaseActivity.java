/*
 * Sets up a Cocos2d-x activity and keeps an account string that it mirrors to a file through a
 * single background thread. onCreate, on the task-root instance only, stores the activity and
 * creates the permission handler and executor that the static methods below depend on.
 * requestPermission reads the file into account once permissions succeed. saveAccount updates
 * account at once and queues the file write. Because the executor has one thread, queued reads and
 * writes run in the order they were submitted.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lua.tool.FileSdcard;
import org.cocos2dx.lua.tool.RequestPermissionHandler;
import org.cocos2dx.lua.tool.Tools;

public class BaseActivity extends Cocos2dxActivity {

    // Request權限處理Handler
    private static RequestPermissionHandler requestPermissionHandler;
    // 所需要的權限
    private static String[] DANGEROUS_PERMISSIONS = new String[]{
    };
    // request permission自用code
    private final static int REQUEST_PERMISSION_CODE = 6744;

    /**
     * Volatile because the executor thread writes it while other threads read it through
     * getAccount.
     */
    private static volatile String account = "";

    public static String getAccount() {
        return account;
    }

    static Activity activity;
    // 執行緒
    private static ExecutorService executorService;

    private static void readSdcardAccount() {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    account = FileSdcard.readAccountFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void requestPermission() {
        requestPermissionHandler.requestPermission(activity, DANGEROUS_PERMISSIONS, REQUEST_PERMISSION_CODE,
            new RequestPermissionHandler.RequestPermissionListener() {

                @Override
                public void onSuccess() {
                    readSdcardAccount();
                }

                @Override
                public void onFailed() {
                }

            });
    }

    public static void saveAccount(String account) {
        // A null account is ignored, and neither memory nor the file changes.
        if (account != null) {
            BaseActivity.account = account;
            writeFile(account);
        }
    }

    public static void writeFile(final String content) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    FileSdcard.writeAccountFile(content);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // An instance that is not at the task root skips all setup, so the static fields keep what
        // the first instance set.
        if (!isTaskRoot()) {
            return;
        }
        activity = this;
        Tools.initTools(this);
        FileSdcard.initialFileSdcard(this);
        requestPermissionHandler = new RequestPermissionHandler();
        // The pool is created only once and is reused by later activity instances.
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);
        }
        // On API 28 and up, the window extends under display cutouts along the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            DisplayCutoutHelper.setLayoutInDisplayCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the handler that issued the request in requestPermission.
        requestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
