/*
 * Feeds FCM data messages into the messaging service and checks the notifications posted, the
 * receipt reports sent to PlatformServer, the feedback rows written when a report fails, how new
 * tokens are handled, and what a tapped notification hands back. Notifications appear only after
 * the activity turns server notifications on. The push helper creates the service on first use and
 * reuses it for the rest of the test, turning alternating key, value arguments into the message
 * bundle.
 */
package com.quarera.battle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.Spanned;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.database.NotificationFeedbackDBManager;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.google.firebase.messaging.RemoteMessage;

import host.PlatformServer;
import host.UnityConsole;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

	/**
	 * A default payload with a notice id, whose frontend_params value is itself a JSON string.
	 */
	private static final String SALE = "{\"title\":\"Sale\",\"text\":\"50% off\",\"notice_id\":\"n1\",\"frontend_params\":\"{\\\"page\\\":\\\"shop\\\"}\"}";

	private MyFirebaseMessagingService service;

	/** Hands an FCM data message of key, value pairs to the service and settles. */
	private void push(String... data) throws Exception {
		Bundle bundle = new Bundle();
		// Arguments must come in pairs, key first and value second.
		for (int i = 0; i < data.length; i += 2) {
			bundle.putString(data[i], data[i + 1]);
		}
		if (service == null) {
			service = Robolectric.setupService(MyFirebaseMessagingService.class);
		}
		service.onMessageReceived(new RemoteMessage(bundle));
		UnityConsole.settle();
	}

	private List<StatusBarNotification> posted() {
		return Arrays.asList(shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications());
	}

	private static String shown(StatusBarNotification posted) {
		Bundle extras = posted.getNotification().extras;
		// Formats a notification as "tag id: text"; the sale push reads "50% off 2234: Sale / 50%
		// off", so its tag is its text and its id is 2234 when the payload has no notify_id.
		return posted.getTag() + " " + posted.getId() + ": " + extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
				+ extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	@Test
	public void pushPostsNotificationAndReportsReceipt() throws Exception {
		activity.setServerNotification(true);
		push("default", SALE);
		assertEquals(1, posted().size());
		assertEquals("50% off 2234: Sale / 50% off", shown(posted().get(0)));
		Map<String, String> report = PlatformServer.received("record_push_data").get(0);
		// The receipt report carries the notice id, type receive, the device id, game id 115 and
		// language en_US.
		assertEquals("n1 receive " + Constant.deviceID + " 115 en_US", report.get("notice_id") + " " + report.get("type") + " "
				+ report.get("device_id") + " " + report.get("game_id") + " " + report.get("lang"));
	}

	@Test
	public void htmlPlainAndOverwriteRules() throws Exception {
		activity.setServerNotification(true);
		// When a message carries both a default and an html payload, only the html one is posted.
		// Its title and text are read as HTML, so the title is Spanned and the tags disappear from
		// the shown text, while the notification tag keeps the raw text.
		push("default", "{\"title\":\"plain\",\"text\":\"t\"}", "html", "{\"title\":\"<b>Sale</b>\",\"text\":\"a <i>b</i>\",\"notify_id\":7}");
		StatusBarNotification html = posted().get(0);
		assertEquals("a <i>b</i> 7: Sale / a b", shown(html));
		assertTrue(html.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE) instanceof Spanned);
		// Without overwrite each text keeps its own notification; with it, one notify_id holds one.
		push("default", "{\"title\":\"x\",\"text\":\"a <i>b</i>\"}");
		push("default", "{\"title\":\"o1\",\"text\":\"c\",\"notify_id\":7,\"overwrite\":true}");
		push("default", "{\"title\":\"o2\",\"text\":\"d\",\"notify_id\":7,\"overwrite\":true}");
		// Sorted so that posting order does not matter. The x push keeps its own notification
		// because its id is 2234 and the html one's is 7, even though their tags match. The two
		// overwrite pushes share the tag "SDK notification" with id 7, so o2 replaces o1 and
		// leaves the html notification alone.
		assertEquals("SDK notification 7: o2 / d|a <i>b</i> 2234: x / a <i>b</i>|a <i>b</i> 7: Sale / a b",
				posted().stream().map(PushTest::shown).sorted().collect(Collectors.joining("|")));
	}

	@Test
	public void pushWhileNotificationsOffIsDropped() throws Exception {
		// Server notifications are off unless turned on, so the push is neither posted nor
		// reported.
		push("default", SALE);
		assertEquals(0, posted().size());
		assertTrue(PlatformServer.received("record_push_data").isEmpty());
	}

	@Test
	public void reportFailingThreeTimesIsStoredInFeedbackDatabase() throws Exception {
		activity.setServerNotification(true);
		// Points reports at port 1 on the loopback address, where they are expected to fail, so
		// the report ends up in the feedback table.
		Constant.platformURL = "http://127.0.0.1:1/";
		push("default", SALE);
		Cursor row = null;
		// Polls up to 100 rounds, settling one step per round, until the table has a row;
		// moveToFirst also positions the cursor for the reads below.
		for (int i = 0; i < 100 && (row == null || !row.moveToFirst()); i++) {
			UnityConsole.settleOnce();
			// insertFeedback holds the class lock: opening the database beside it would create the table twice.
			synchronized (NotificationFeedbackDBManager.class) {
				row = new NotificationFeedbackDBManager(activity).getReadableDatabase()
						.rawQuery("SELECT error_code, body, time FROM " + NotificationFeedbackDBManager.TABLE, null);
			}
		}
		assertEquals(1, row.getCount());
		// error_code is stored as "-1", and body holds the whole request: mid is record_push_data
		// and payload carries its parameters.
		assertEquals("-1", row.getString(0));
		JSONObject body = new JSONObject(row.getString(1));
		assertEquals("record_push_data n1 receive " + Constant.deviceID, body.getString("mid") + " "
				+ body.getJSONObject("payload").getString("notice_id") + " " + body.getJSONObject("payload").getString("type")
				+ " " + body.getJSONObject("payload").getString("device_id"));
		// The time column holds epoch milliseconds and must be within a minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - Long.parseLong(row.getString(2))) < 60000);
	}

	@Test
	public void newTokenIsSavedBeforePackageInfoAndReportedAfter() throws Exception {
		service = Robolectric.setupService(MyFirebaseMessagingService.class);
		// While package info is not yet finished, a new token is only saved to fcm_token.txt. Once
		// it is finished, the next token is reported to record_reg_id with the os type, package
		// name and subtype fcm.
		XinydConfig.isGetGamePackageInfoFinished = false;
		service.onNewToken("t0");
		File file = XinydFileUtils.getLocalFile(activity, null, "", "fcm_token.txt");
		assertEquals("t0", XinydFileUtils.readContentFromFile(file));
		assertTrue(PlatformServer.received("record_reg_id").isEmpty());

		XinydConfig.isGetGamePackageInfoFinished = true;
		service.onNewToken("t1");
		Map<String, String> report = PlatformServer.received("record_reg_id").get(0);
		assertEquals("t1 android com.quarera.battle fcm", report.get("reg_id") + " " + report.get("os_type") + " "
				+ report.get("package_name") + " " + report.get("subtype"));
	}

	@Test
	public void clearAllNotifyRemovesEveryNotification() throws Exception {
		activity.setServerNotification(true);
		push("default", SALE);
		push("default", "{\"title\":\"b\",\"text\":\"other\"}");
		assertEquals(2, posted().size());
		activity.clearAllNotify();
		assertEquals(0, posted().size());
	}

	@Test
	public void tappedNotificationHandsItsParamsToUnityOnce() throws Exception {
		activity.setServerNotification(true);
		push("default", SALE);
		push("default", "{\"title\":\"News\",\"text\":\"patch\",\"notice_id\":\"n2\",\"frontend_params\":\"news\"}");
		// Notifications are found by their tag, which is the push's text.
		StatusBarNotification sale = posted().stream().filter(posted -> posted.getTag().equals("50% off")).findFirst().get();
		// Simulates a tap by delivering the notification's saved content intent as a new intent
		// between pause and resume. Only that notification's frontend_params are handed over, and
		// a second pop returns an empty string.
		UnityConsole.main.pause().newIntent(shadowOf(sale.getNotification().contentIntent).getSavedIntent()).resume();
		assertEquals("{\"page\":\"shop\"}", activity.popLocalIntentMsg());
		assertEquals("", activity.popLocalIntentMsg());
	}
}
