package com.bravalio.platform.android;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

public class XinydAFTracking {

	/** Sends an in-app event with its values to AppsFlyer. */
	public static void tracking(String eventName, HashMap<String, Object> eventValues) {
		AppsFlyerLib.getInstance().trackEvent(Constant.activity, eventName, eventValues);
	}
}
