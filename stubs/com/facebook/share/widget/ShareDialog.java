package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in for the Facebook SDK's share dialog. Showing it opens the Facebook share screen for a
 * result on the request code given with the callback, with the link in the "link" extra; RESULT_OK
 * means the post went through (see CallbackManager for the other answers).
 */
public class ShareDialog {
    private final Activity activity;
    private int requestCode;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.equals(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback, int requestCode) {
        this.requestCode = requestCode;
        callbackManager.registerCallback(requestCode, callback, data -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        // The stub starts its own intent for a result, rather than the Facebook SDK's native or
        // web share flow.
        Intent intent = new Intent("com.facebook.SHARE").putExtra("link", String.valueOf(content.getContentUrl()));
        activity.startActivityForResult(intent, requestCode);
    }
}
