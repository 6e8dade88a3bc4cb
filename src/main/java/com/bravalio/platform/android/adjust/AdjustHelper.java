package com.bravalio.platform.android.adjust;

import android.content.Context;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import java.util.Iterator;

import org.json.JSONObject;

public class AdjustHelper {

	/** The push token lets Adjust tell when the app is uninstalled. */
	public static void uninstallTrack(Context context, String token) {
		Adjust.setPushToken(token, context);
	}

	/** Tracks the event of that token; every key of params becomes a callback parameter. */
	public static void trackEvent(String eventToken, JSONObject params) {
		AdjustEvent event = new AdjustEvent(eventToken);
		if (params != null) {
			for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
				String key = keys.next();
				event.addCallbackParameter(key, params.optString(key));
			}
		}
		Adjust.trackEvent(event);
	}
}
