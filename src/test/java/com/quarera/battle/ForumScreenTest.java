/*
 * Checks the forum screen. It opens with the given title and URL and with JavaScript on. A jump
 * call from the page's script finishes it and sends an opCode 101 message carrying the params. The
 * Close button logs one onClose and returns to the game.
 */
package com.quarera.battle;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bravalio.platform.android.forum.MafiaForumActivity;

import host.UnityConsole;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ForumScreenTest extends AppTest {

	private static final String URL = "http://127.0.0.1:18090/forum";

	/**
	 * Counts the log lines of tag xydSDK that read exactly "forum onClose".
	 */
	private int closedLogs() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("xydSDK")) {
			count += item.msg.equals("forum onClose") ? 1 : 0;
		}
		return count;
	}

	@Test
	public void forumShowsThePageJumpsAndCloses() throws Exception {
		activity.openForum("Forum", URL);
		UnityConsole.settle();
		Activity forum = UnityConsole.top();
		assertTrue(forum instanceof MafiaForumActivity);
		assertEquals("|Forum|Close|", HelperScreenTest.shown());
		WebView web = HelperScreenTest.find(WebView.class);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// The page's script calls forum.jump(params) on the bridge's own thread.
		final Object bridge = shadowOf(web).getJavascriptInterface("forum");
		final Method jump = bridge.getClass().getMethod("jump", String.class);
		assertTrue(jump.isAnnotationPresent(JavascriptInterface.class));
		jump.setAccessible(true);
		// The call runs off the main thread, as a page's script would make it. join waits until it
		// has returned before the test looks for messages.
		Thread page = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					jump.invoke(bridge, "{\"room\":7}");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
		page.start();
		page.join();
		JSONObject message = awaitMessage(101);
		assertEquals(1, message.getInt("status"));
		assertEquals(7, message.getJSONObject("params").getInt("room"));
		// A jump finishes the screen without logging onClose.
		assertTrue(forum.isFinishing());
		assertEquals(0, closedLogs());

		activity.openForum("Forum", URL);
		UnityConsole.settle();
		assertTrue(UnityConsole.click("Close"));
		// The log appears on the click itself; the screen is gone only after settling.
		assertEquals(1, closedLogs());
		UnityConsole.settle();
		assertEquals(activity, UnityConsole.top());
	}
}
