/*
 * Starts LINE login on Constant.activity, using the channel id from the message strings.
 * onActivityResult turns the returned result into one call on the stored listener: login params
 * built from the user id, display name and access token on success, onCanceled on cancel, or
 * onFailed with code -1 otherwise.
 */
package com.bravalio.platform.android.line;

import android.content.Intent;

import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

public class LineLoginHelper {

	/**
	 * Marks this helper's login result; onActivityResult checks for it.
	 */
	public static final int REQUEST_CODE = 1013;

	/**
	 * Set by login; results from onActivityResult go to whichever listener was stored last.
	 */
	private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;

	public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
		mOnThirdPartyLoginListener = onThirdPartyLoginListener;
		Intent intent = LineLoginApi.getLoginIntent(Constant.activity, XinydUtils.getMessage("line_channel_id"));
		Constant.activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with another request code, or arriving when no listener is stored, return
		// untouched, so every activity result can safely be passed here.
		if (requestCode != REQUEST_CODE || mOnThirdPartyLoginListener == null) {
			return;
		}
		LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
		switch (result.getResponseCode()) {
			case SUCCESS:
				LineProfile profile = result.getLineProfile();
				mOnThirdPartyLoginListener.onSuccessed(XinydThirdPartyUtils.getParams(profile.getUserId(),
						profile.getDisplayName(), result.getLineCredential().getAccessToken().getTokenString()));
				break;
			case CANCEL:
				mOnThirdPartyLoginListener.onCanceled();
				break;
			// Every other response, errors included, becomes the generic unknown_error failure.
			default:
				mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
				break;
		}
	}
}
