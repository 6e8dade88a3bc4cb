/*
 * Keeps the sid and token that XinydUser reads from a login reply's data.
 */
package com.bravalio.platform.android.login.model;

public class XinydUserSession {

	private String sid;

	private String token;

	public XinydUserSession(String sid, String token) {
		this.sid = sid;
		this.token = token;
	}

	public String getSID() {
		return sid;
	}

	public String getToken() {
		return token;
	}
}
