/*
 * Stand-in for the Facebook SDK's share dialog. The share screen is an activity started for a
 * result (action com.facebook.SHARE, the content in its extras); RESULT_OK shares, an "error"
 * extra fails and any other answer cancels.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private static final int SHARE_REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET + 1;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(SHARE_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                CallbackManager.dispatch(resultCode, data, new Sharer.Result(), callback);
            }
        });
    }

    public void show(ShareLinkContent content) {
        Intent intent = new Intent("com.facebook.SHARE")
                .putExtra("link", String.valueOf(content.getContentUrl()))
                .putExtra("quote", content.getQuote())
                .putExtra("hashtag", content.getShareHashtag() == null ? null : content.getShareHashtag().getHashtag());
        activity.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }
}
