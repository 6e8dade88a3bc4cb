/*
 * Stand-in for the LINE SDK's login API. The login screen is an activity started for a result
 * (action com.linecorp.linesdk.LOGIN); its answer's extras id, name and token are the account.
 * An "error" extra fails the login and any answer without an account cancels it.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;

public class LineLoginApi {

    public static Intent getLoginIntent(Context context, String channelId) {
        return new Intent("com.linecorp.linesdk.LOGIN").putExtra("channel_id", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent != null && intent.getStringExtra("error") != null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
        }
        if (intent == null || intent.getStringExtra("id") == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
        }
        return new LineLoginResult(LineApiResponseCode.SUCCESS,
                new LineProfile(intent.getStringExtra("id"), intent.getStringExtra("name")),
                new LineCredential(new LineAccessToken(intent.getStringExtra("token"))));
    }
}
