package com.bravalio.platform.android.chat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * What the chat view shows: the constant that Unity sets and the messages, oldest first.
 */
public class ChatUtils {

	public static String constant = "";

	public static final List<String> messages = new ArrayList<String>();

	public static void setConstant(String value) {
		constant = value;
	}

	/** Newer messages go after the ones held. */
	public static void sendMessagesToChatView(String message) {
		messages.addAll(parse(message));
	}

	/** Older messages go in front of the ones held. */
	public static void sendBeforeMessages(String message) {
		messages.addAll(0, parse(message));
	}

	/** The saved messages replace the ones held. */
	public static void hadSavedMessages(String message) {
		messages.clear();
		messages.addAll(parse(message));
	}

	/** A JSON array gives one message per item; any other text is one message. */
	private static List<String> parse(String message) {
		List<String> list = new ArrayList<String>();
		try {
			JSONArray array = new JSONArray(message);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.get(i).toString());
			}
		} catch (JSONException e) {
			list.add(message);
		}
		return list;
	}
}
