package com.bravalio.platform.android;

import android.app.Activity;

/**
 * Values that Xinyd.init stores for the whole SDK.
 */
public class Constant {

	public static Activity activity;

	public static int gameID;

	public static String language = "";

	/** ANDROID_ID of the device. */
	public static String deviceID = "";

	public static String packageName = "";

	/** Base URL of the platform, from the platform_url setting. Every request is POSTed to it. */
	public static String platformURL = "";

	public static String clientID = "";

	public static String clientSecret = "";
}
