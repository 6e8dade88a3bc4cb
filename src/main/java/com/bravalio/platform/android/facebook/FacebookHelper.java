/*
 * Wraps the Facebook SDK for login, link sharing and app-event logging. initFacebookSDK creates
 * mCallbackManager, and login and share register their callbacks on it. Facebook's activity
 * results reach those callbacks only when Xinyd.xinydOnActivityResult passes them to
 * onActivityResult, so that routing and the init call must both be in place before any login or
 * share.
 */
package com.bravalio.platform.android.facebook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;

import java.util.Arrays;

public class FacebookHelper {

	private static CallbackManager mCallbackManager;

	public static void initFacebookSDK() {
		FacebookSdk.sdkInitialize(Constant.activity.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
	}

	public static void login(final XinydInterface.onThirdPartyLoginListener listener) {
		// The callback is registered on the LoginManager singleton before the login starts. The
		// result arrives later, through onActivityResult.
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				AccessToken token = loginResult.getAccessToken();
				Profile profile = Profile.getCurrentProfile();
				// The name is "" when the SDK has not loaded a profile yet.
				listener.onSuccessed(XinydThirdPartyUtils.getParams(token.getUserId(),
						profile == null ? "" : profile.getName(), token.getToken()));
			}

			@Override
			public void onCancel() {
				listener.onCanceled();
			}

			@Override
			public void onError(FacebookException error) {
				// Every Facebook error is reported with code -1 and the exception's message.
				listener.onFailed(-1, error.getMessage());
			}
		});
		LoginManager.getInstance().logInWithReadPermissions(Constant.activity, Arrays.asList("public_profile"));
	}

	/** Shares the link, with the quote and the tag as its hashtag. */
	public static void share(String link, String tag, String quote, final XinydInterface.onThirdPartyShareListener listener) {
		ShareDialog shareDialog = new ShareDialog(Constant.activity);
		// The share result comes back through the same callback manager, so it too depends on
		// onActivityResult being called.
		shareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				listener.onSuccessed();
			}

			@Override
			public void onCancel() {
				listener.onCanceled();
			}

			@Override
			public void onError(FacebookException error) {
				listener.onFailed();
			}
		});
		ShareLinkContent.Builder content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(link)).setQuote(quote);
		if (!TextUtils.isEmpty(tag)) {
			// A tag without a leading "#" gets one, so "event" becomes "#event" and "#event" stays
			// as it is. An empty or null tag adds no hashtag.
			content.setShareHashtag(new ShareHashtag.Builder().setHashtag(tag.startsWith("#") ? tag : "#" + tag).build());
		}
		shareDialog.show(content.build());
	}

	public static void logEvent(String name, double value, Bundle params) {
		AppEventsLogger.newLogger(Constant.activity).logEvent(name, value, params);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}
}
