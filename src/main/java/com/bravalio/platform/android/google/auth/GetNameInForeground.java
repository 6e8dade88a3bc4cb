/*
 * Runs on a background thread to trade the account and scope for an OAuth token, then fetch the
 * body the user-info endpoint returns for that token. onPostExecute passes that body and the token
 * to handleProfile on the main thread. The profile is passed on as raw text and is not parsed
 * here.
 */
package com.bravalio.platform.android.google.auth;

import android.os.AsyncTask;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.utils.XinydUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Gets an OAuth token for the chosen account, then the account's profile (id, name) from Google,
 * and hands both to GoogleLoginHelper.handleProfile; a failure hands it empty ones.
 */
public class GetNameInForeground extends AsyncTask<Void, Void, String[]> {

	private static final String USER_INFO_URL = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";

	private final String mAccount;
	private final String mScope;

	public GetNameInForeground(String account, String scope) {
		mAccount = account;
		mScope = scope;
	}

	@Override
	protected String[] doInBackground(Void... voids) {
		try {
			// The token call blocks, so it has to stay in doInBackground; any exception from it or
			// from the request falls to the catch.
			String token = GoogleAuthUtil.getToken(Constant.activity, mAccount, mScope);
			HttpURLConnection connection = (HttpURLConnection) new URL(USER_INFO_URL + token).openConnection();
			try {
				String profile = new String(XinydUtils.readStream(connection.getInputStream()), "UTF-8");
				return new String[]{profile, token};
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			XinydUtils.logE("google profile failed: " + e);
			// Two empty strings keep onPostExecute's indexes 0 and 1 valid, so handleProfile runs
			// on failure too.
			return new String[]{"", ""};
		}
	}

	@Override
	protected void onPostExecute(String[] profileAndToken) {
		GoogleLoginHelper.handleProfile(profileAndToken[0], profileAndToken[1]);
	}
}
