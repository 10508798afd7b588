/*
 * Filters the asked permissions down to those not yet granted and asks the system for them. Later
 * it turns the forwarded result into exactly one onSuccess or onFailed call. Between those two
 * steps the listener and requestCode fields hold the single pending request, and each result is
 * matched against them.
 */
package org.cocos2dx.lua.tool;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet and tells the listener whether all of them
 * are. The activity must forward onRequestPermissionsResult here.
 */
public class RequestPermissionHandler {

    public interface RequestPermissionListener {
        void onSuccess();

        void onFailed();
    }

    /**
     * Non-null only while a request waits for its result; a result that arrives with no request
     * pending is ignored.
     */
    private RequestPermissionListener listener;
    private int requestCode;

    /**
     * Answers onSuccess at once when everything is already granted; otherwise the answer comes with
     * the permission result of this request code. A newer request replaces a pending one.
     */
    public void requestPermission(Activity activity, String[] permissions, int requestCode, RequestPermissionListener listener) {
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            listener.onSuccess();
            return;
        }
        this.listener = listener;
        this.requestCode = requestCode;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (listener == null || requestCode != this.requestCode) {
            return;
        }
        RequestPermissionListener pending = listener;
        // Cleared before calling out, so a repeated result for the same code is dropped and the
        // listener may start a new request itself.
        listener = null;
        // An empty result array counts as refused; otherwise every entry must be granted, so
        // {GRANTED, DENIED} gives onFailed.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            pending.onSuccess();
        } else {
            pending.onFailed();
        }
    }
}
