package com.bravalio.platform.android.login;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Platform logins. The user of the last successful login is the current user of the SDK.
 */
public class XinydLogin {

	public static XinydUser currentUser;

	/** The current user's uid and sid, as the platform's user calls take them. */
	public static HashMap<String, String> userParams() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", currentUser == null ? "" : currentUser.getUserID());
		params.put("sid", currentUser == null ? "" : currentUser.getUserSession().getSID());
		return params;
	}

	/**
	 * Sends a login call; a reply with error_code 0 makes its data the current user.
	 */
	public static void platformLogin(String mid, Map<String, String> params, final XinydInterface.onXinydLoginListener listener) {
		XinydNetwork.request(mid, params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					currentUser = new XinydUser(data);
					listener.onSuccessed(currentUser);
				} else {
					listener.onFailed(errorMsg);
				}
			}
		});
	}

	public static void emailLogin(String email, String password, XinydInterface.onXinydLoginListener listener) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("email", email);
		params.put("password", password);
		platformLogin("email_login", params, listener);
	}

	/**
	 * Binds an email and password to the current (guest) user. The listener gets JSON text with
	 * errorCode (0 = ok), errorMsg and the platform's data; passwords that differ, or no user,
	 * are refused here before any request.
	 */
	public static void anonyUpgrade(String email, String password, String repassword, final XinydInterface.onGetResultFromWeb listener) {
		if (!password.equals(repassword)) {
			listener.onResult(result(-1, XinydUtils.getMessage("password_not_match"), new JSONObject()));
			return;
		}
		if (currentUser == null) {
			listener.onResult(result(-1, XinydUtils.getMessage("not_logged_in"), new JSONObject()));
			return;
		}
		HashMap<String, String> params = userParams();
		params.put("email", email);
		params.put("password", password);
		XinydNetwork.request("anony_upgrade", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				listener.onResult(result(errorCode, errorMsg, data));
			}
		});
	}

	private static String result(int errorCode, String errorMsg, JSONObject data) {
		JSONObject json = new JSONObject();
		try {
			for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
				String key = keys.next();
				json.put(key, data.get(key));
			}
			json.put("errorCode", errorCode);
			json.put("errorMsg", errorMsg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
