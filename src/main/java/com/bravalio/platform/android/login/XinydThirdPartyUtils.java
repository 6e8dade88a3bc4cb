package com.bravalio.platform.android.login;

import java.util.HashMap;

public class XinydThirdPartyUtils {

	/**
	 * The account that a provider's sign-in gave, in the form the platform's tp calls take.
	 */
	public static HashMap<String, String> getParams(String id, String name, String token) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp_id", id);
		params.put("tp_name", name);
		params.put("tp_token", token);
		return params;
	}
}
