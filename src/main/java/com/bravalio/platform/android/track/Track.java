package com.bravalio.platform.android.track;

import android.content.Context;

import com.bravalio.platform.android.config.XinydNetwork;

import java.util.HashMap;

/**
 * Game events for the platform's statistics, counted for the game that start names.
 */
public class Track {

	private static String trackGameID = "";

	public static void start(Context context, String gameID) {
		trackGameID = gameID;
		logEvent("start");
	}

	public static void logEvent(String event) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("track_game_id", trackGameID);
		params.put("event", event);
		XinydNetwork.request("track_event", params, null);
	}
}
