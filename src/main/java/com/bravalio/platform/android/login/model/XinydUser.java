package com.bravalio.platform.android.login.model;

import org.json.JSONObject;

/**
 * A logged-in platform user, built from the data of a login reply.
 */
public class XinydUser {

	private String userID;

	private String tpType;

	private String tpID;

	private JSONObject tpData;

	private XinydUserSession session;

	/**
	 * @param data the reply's data: uid, sid, token, tp_type, tp_id and the tp_data object
	 */
	public XinydUser(JSONObject data) {
		userID = data.optString("uid");
		tpType = data.optString("tp_type");
		tpID = data.optString("tp_id");
		tpData = data.optJSONObject("tp_data");
		if (tpData == null) {
			tpData = new JSONObject();
		}
		session = new XinydUserSession(data.optString("sid"), data.optString("token"));
	}

	public XinydUserSession getUserSession() {
		return session;
	}

	public String getUserID() {
		return userID;
	}

	public String getUserTpType() {
		return tpType;
	}

	public String getUserTpID() {
		return tpID;
	}

	public String getStringFromTpData(String key) {
		return tpData.optString(key);
	}
}
