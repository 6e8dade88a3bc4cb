package com.bravalio.platform.android.config;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The platform protocol: every call is a form-encoded POST to the platform URL, named by its mid.
 * The reply is JSON text with error_code (0 = ok), error_msg and data.
 */
public class XinydNetwork {

	/**
	 * A platform reply: error_code (-1 when the platform could not be reached or answered no
	 * JSON), error_msg and the data object (empty when absent).
	 */
	public interface onPlatformReply {
		void onReply(int errorCode, String errorMsg, JSONObject data);
	}

	/**
	 * Sends the request off the UI thread and hands the reply to the listener on the UI thread
	 * of Constant.activity. A null listener sends without waiting for an answer.
	 */
	public static void request(final String mid, final Map<String, String> params, final onPlatformReply listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int errorCode = -1;
				String errorMsg = "network error";
				JSONObject data = null;
				try {
					String result = makeRequest(Constant.platformURL, params, mid);
					XinydUtils.logD(mid + " reply: " + result);
					JSONObject json = new JSONObject(result);
					errorCode = json.optInt("error_code", -1);
					errorMsg = json.optString("error_msg");
					data = json.optJSONObject("data");
				} catch (Exception e) {
					XinydUtils.logE(mid + " failed: " + e);
				}
				if (listener == null) {
					return;
				}
				final int code = errorCode;
				final String msg = errorMsg;
				final JSONObject replyData = data == null ? new JSONObject() : data;
				Constant.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onReply(code, msg, replyData);
					}
				});
			}
		}).start();
	}

	/**
	 * Blocks: call it off the UI thread. Adds mid, client_id, client_secret, device_id, game_id
	 * and lang to a copy of params, sorts the keys and returns the reply body.
	 */
	public static String makeRequest(String url, Map<String, String> params, String mid) throws Exception {
		Map<String, String> all = new HashMap<String, String>(params);
		all.put("mid", mid);
		all.put("client_id", Constant.clientID);
		all.put("client_secret", Constant.clientSecret);
		all.put("device_id", Constant.deviceID);
		all.put("game_id", String.valueOf(Constant.gameID));
		all.put("lang", Constant.language);

		Object[] keyArr = all.keySet().toArray();
		Arrays.sort(keyArr);
		List<BasicNameValuePair> paramList = new ArrayList<BasicNameValuePair>();
		for (Object key : keyArr) {
			paramList.add(new BasicNameValuePair(String.valueOf(key), all.get(key)));
		}
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair pair : paramList) {
			if (body.length() > 0) {
				body.append('&');
			}
			String value = pair.getValue() == null ? "" : pair.getValue();
			body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		XinydUtils.logD("request " + mid + ": " + body);

		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) > 0) {
				reply.write(buffer, 0, n);
			}
			return reply.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
