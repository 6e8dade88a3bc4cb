/*
 * Wraps VK sign-in for the platform layer. initVK and login act only on Jelly Bean or later; login
 * keeps the caller's listener and starts the VK login flow from Constant.activity with a fixed
 * permission scope. The host activity must pass its activity results to onActivityResult. There, a
 * returned access token leads to a users.get request, and the user's id, full name and token go to
 * the stored listener. Every failure path reports code -1.
 */
package com.bravalio.platform.android.vk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VKLoginHelper {
	
	/**
	 * Permission scope requested in each VK login call.
	 */
	private static final String[] sMyScope = new String[]{
		"friends",
        "wall",
        "photos",
        "nohttps",
        "messages",
        "docs",
	};
	
	/**
	 * Static so that the listener set in login is still available when the later activity result
	 * arrives; a second login call replaces it.
	 */
	private static XinydInterface.onThirdPartyLoginListener mOnThirdPartyLoginListener;
	
	public static void initVK(Context context){
		// login checks the same version, so devices older than Jelly Bean never initialize the SDK
		// and get a toast plus onFailed instead.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			VKSdk.initialize(context);
		}
	}

	public static void login(XinydInterface.onThirdPartyLoginListener onThirdPartyLoginListener) {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
			mOnThirdPartyLoginListener = onThirdPartyLoginListener;
			VKSdk.login(Constant.activity, sMyScope);
		} else {
			XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("vk_api_low"));
			if (onThirdPartyLoginListener!=null) {
				onThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("vk_api_low"));
			}
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// This lookup throws ClassNotFoundException when the VK SDK class cannot be loaded;
			// the catch at the end then only logs.
			Class.forName("com.vk.sdk.VKSdk");
			VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
				@Override
				public void onResult(VKAccessToken token) {
					final String accessToken = token.accessToken;
					if (!TextUtils.isEmpty(accessToken)) {
						// The user lookup runs on a new thread, and the listener is called from
						// the request's completion callback.
						new Thread(new Runnable() {

							@Override
							public void run() {
								VKRequest request = VKApi.users().get(VKParameters.from("fields", "id, first_name, last_name"));
								request.executeWithListener(new VKRequest.VKRequestListener() {
									
									@Override
									public void onComplete(VKResponse response) {
										try {
											JSONArray jsonArray = response.json.optJSONArray("response");
											// If the "response" key is absent, optJSONArray yields
											// null and length() throws; the catch below turns that
											// into onFailed.
											if (jsonArray.length()>0) {
												JSONObject jsonObject = jsonArray.getJSONObject(0);
												// For example, first_name "Ann" and last_name "Lee"
												// give "Ann Lee"; if both are missing, the name is a
												// single space.
												String fullName = jsonObject.optString("first_name", "")+" "+jsonObject.optString("last_name", "");
												HashMap<String, String> params = XinydThirdPartyUtils.getParams(jsonObject.optString("id", ""), fullName, accessToken);
												if (mOnThirdPartyLoginListener!=null) {
													mOnThirdPartyLoginListener.onSuccessed(params);
												}
											} else {
												if (mOnThirdPartyLoginListener!=null) {
													mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
												}
											}
										} catch (Exception e) {
											e.printStackTrace();
											if (mOnThirdPartyLoginListener!=null) {
												mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
											}
										}
									}
								});
							}
						}).start();
					} else {
						if (mOnThirdPartyLoginListener!=null) {
							mOnThirdPartyLoginListener.onFailed(-1, XinydUtils.getMessage("unknown_error"));
						}
					}
				}

				@Override
				public void onError(VKError error) {
					if (mOnThirdPartyLoginListener!=null) {
						// Passes VK's own error text to the listener with code -1.
						mOnThirdPartyLoginListener.onFailed(-1, error.errorMessage);
					}
				}
			});
		} catch (Exception e) {
			XinydUtils.logE("no vk sdk");
		}
	}
}
