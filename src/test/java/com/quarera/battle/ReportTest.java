/*
 * Drives MainActivity's reporting calls from JUnit and checks what reaches the platform server and
 * the log lines and XYDSDK messages that UnityConsole collects. Each test calls public methods on
 * the activity. It then lets the background work finish through UnityConsole.settle or
 * awaitMessage, and compares the recorded output. The areas covered are event tracking, ping
 * timing and its shutdown, message reports, log upload, permission answers and share results.
 * Server requests are read back by mid through PlatformServer.received, oldest first.
 */
package com.quarera.battle;

import android.app.Activity;
import android.net.Uri;

import com.bravalio.platform.android.Constant;

import host.PlatformServer;
import host.UnityConsole;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReportTest extends AppTest {

	/** The platform stand-in's address: a port that is open. */
	private String open;

	@Before
	public void platformAddress() {
		open = "127.0.0.1:" + Uri.parse(Constant.platformURL).getPort();
	}

	@Test
	public void trackingReachesEachStandIn() throws Exception {
		// Three typed keys. The expected line below has the number 2.7 logged as 2, and the string
		// and boolean as given.
		activity.fbTracking("purchase", 1.5, "{\"key_name\":[\"a\",\"b\",\"c\"],\"key_type\":[\"number\",\"string\",\"boolean\"],\"key_value\":[2.7,\"x\",true]}");
		// A truncated parameter string: the expected line below shows the event still logged, with
		// an empty map.
		activity.fbTracking("purchase", 1.5, "{\"key_name\":[");
		// Per the expected line below, the key typed "date" is left out and only a=3 is logged.
		activity.afTracking("level", "{\"key_name\":[\"a\",\"b\"],\"key_type\":[\"number\",\"date\"],\"key_value\":[3,\"x\"]}");
		activity.adjustTrack("abc123", new JSONObject("{\"level\":\"5\"}"));
		activity.trackStart(115);
		activity.logEvent("level_up");
		UnityConsole.settle();
		// containsAll ignores order and any other lines, so the four calls may log in any order.
		assertTrue(UnityConsole.stubLines().containsAll(java.util.Arrays.asList("Facebook: event purchase 1.5 {a=2, b=x, c=true}",
				"Facebook: event purchase 1.5 {}", "AppsFlyer: event level {a=3}", "Adjust: event abc123 {level=5}")));
		// This loop passes on an empty list, so the size check after it is what proves requests
		// arrived. Each request must carry the 115 given to trackStart.
		for (Map<String, String> event : PlatformServer.received("track_event")) {
			assertEquals("115", event.get("track_game_id"));
		}
		assertEquals(2, PlatformServer.received("track_event").size());
		assertTrue(PlatformServer.received("track_event").toString().contains("event=level_up"));
	}

	@Test
	public void pingTimesOpenPortsAndReports() throws Exception {
		// Three addresses: the open port, an empty one, and port 1 on the loopback host, where
		// nothing is expected to listen. The reply has two entries, so the empty address gets
		// none. The open port gets a time of zero or more, and port 1 gets -1.
		activity.getPingRes("{\"urls\":[\"" + open + "\",\"\",\"127.0.0.1:1\"]}", true);
		JSONArray times = awaitMessage(20).getJSONArray("params");
		assertEquals(2, times.length());
		assertTrue(times.getJSONObject(0).getLong("time") >= 0);
		assertEquals(-1, times.getJSONObject(1).getLong("time"));
		activity.getPingRes2("{\"urls\":[\"" + open + "\"]}", false);
		UnityConsole.settle();
		// messages gives BeCallFunc2 payloads oldest first, and the single address gives a params
		// array of length one.
		assertEquals(1, new JSONObject(UnityConsole.messages("BeCallFunc2").get(0)).getJSONArray("params").length());

		activity.reportMessage("boss fight crash");
		activity.reportMessageWithPingAddress("msg", "127.0.0.1", open.substring(10));
		UnityConsole.settle();
		// received lists requests in arrival order, so index 0 is the first report and index 1 is
		// the one with the ping address.
		assertEquals("boss fight crash", PlatformServer.received("report_message").get(0).get("message"));
		assertTrue(PlatformServer.received("report_message").get(1).get("ping").contains("\"ip\":\"" + open + "\""));
	}

	@Test
	public void shutdownStopsPingsUnderWay() throws Exception {
		// One address plus 200 copies makes 201 pings in all, so the work is still running when
		// shutdownPingAction is called next.
		StringBuilder many = new StringBuilder("{\"urls\":[\"" + open + "\"");
		for (int i = 0; i < 200; i++) {
			many.append(",\"").append(open).append('"');
		}
		activity.getPingRes(many + "]}", true);
		activity.shutdownPingAction();
		assertNoMessage(20);
		// A fresh ping after the shutdown must still answer, with one time for its one address.
		activity.getPingRes("{\"urls\":[\"" + open + "\"]}", true);
		assertEquals(1, awaitMessage(20).getJSONArray("params").length());
	}

	@Test
	public void logUploadSendsTheFileForThePlayer() throws Exception {
		File log = new File(activity.getFilesDir(), "game.log");
		Files.write(log.toPath(), "boss log line".getBytes());
		activity.upLoadGameLogFile("p1", log.getPath());
		JSONObject done = awaitMessage(21);
		assertEquals("p1", done.getString("playerID"));
		// A successful upload's answer has no res field. The missing file below is expected to add
		// one.
		assertFalse(done.has("res"));
		assertEquals("boss log line", PlatformServer.received("upload_game_log").get(0).get("content"));
		activity.upLoadGameLogFile("p1", log.getPath() + ".missing");
		assertTrue(awaitMessage(21).has("res"));
		activity.upLoadGameLogFile2("p1", log.getPath());
		UnityConsole.settle();
		// The second upload entry point answers through BeCallFunc2 with status 1 for the same
		// file.
		assertEquals(1, new JSONObject(UnityConsole.messages("BeCallFunc2").get(0)).getInt("status"));
	}

	@Test
	public void permissionChecksFollowTheAnswers() throws Exception {
		String camera = "{\"permissions\":[\"android.permission.CAMERA\"]}";
		// Each pair is a command for UnityConsole.run and the code expected back. !deny marks the
		// permission as one to show a rationale for and !never does not, which is what tells 2
		// from 3. !grant must come last, because the deny commands only set the rationale flag and
		// never take a granted permission back.
		String[][] answers = {{"!deny", "2"}, {"!never", "3"}, {"!grant", "0"}};
		activity.checkPermission(7, camera);
		// Before any request, the camera check is expected to give 1.
		assertEquals(1, awaitMessage(22).getInt("checkRes"));
		for (String[] answer : answers) {
			activity.requestPermission(8, camera);
			UnityConsole.run(answer[0]);
			JSONObject requested = awaitMessage(23);
			assertEquals(8, requested.getInt("requestCode"));
			assertEquals(answer[1], requested.getString("requestRes"));
			activity.checkPermission(7, camera);
			// checkRes is read as a string here to compare with the table, while the first check
			// above reads it as an int.
			assertEquals(answer[1], awaitMessage(22).getString("checkRes"));
		}
	}

	@Test
	public void facebookShareAnswersEachOutcome() throws Exception {
		// Each row is the activity result code, the expected errorCode and any extra words for
		// answer. -1 is Activity.RESULT_OK and gives "0". 0 is RESULT_CANCELED and gives "2", or
		// "1" when error=denied is added.
		String[][] outcomes = {{"-1", "0"}, {"0", "2"}, {"0", "1", "error", "denied"}};
		for (String[] outcome : outcomes) {
			activity.fbShare(false, "home", "Title", "http://x.test", "msg", "http://x.test/i.png", "tag", "quote", "p1", "link");
			// copyOfRange from index 2 gives an empty array for the first two rows and {"error",
			// "denied"} for the third.
			answer(Integer.parseInt(outcome[0]), java.util.Arrays.copyOfRange(outcome, 2, outcome.length));
			JSONObject shared = awaitMessage(7);
			assertEquals(outcome[1], shared.getString("errorCode"));
			// isSuccess must be true exactly when errorCode is "0".
			assertEquals(outcome[1].equals("0"), shared.getBoolean("isSuccess"));
			assertEquals("link", shared.getString("shareType"));
		}
		// lastForResult is the newest intent started for a result with a request code of zero or
		// more. The last share's intent is expected to carry the link URL.
		assertEquals("http://x.test", UnityConsole.lastForResult.intent.getStringExtra("link"));
	}
}
