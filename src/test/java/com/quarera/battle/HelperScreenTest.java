/*
 * Drives the helper screen opened from the game activity and reads back what it shows as one flat
 * string of texts, so tests assert on text instead of walking views. The open, shown and find
 * helpers all work on whatever screen UnityConsole reports on top, so each action must be settled
 * before a test reads the screen. The tests cover the document list, opening a document and going
 * back, the contact link, search and its cancel, the pairing of tabs and pager, and an unknown
 * helper type. Constant.gameID is shared static state, so the one test that changes it sets it
 * back afterwards.
 */
package com.quarera.battle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.helper.GameHelperActivity;
import com.bravalio.platform.android.helper.widget.GameHelperViewPager;

import host.PlatformServer;
import host.UnityConsole;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HelperScreenTest extends AppTest {

	/**
	 * Settles before reading the top screen because the helper only comes up once queued work has
	 * run; without this the caller would get the game activity back.
	 */
	private Activity open(int helperType) throws Exception {
		activity.openHelperActivity(helperType);
		UnityConsole.settle();
		return UnityConsole.top();
	}

	/** The texts that the top screen shows, joined by "|". */
	static String shown() {
		// Starting with "|" puts a separator on both sides of every text, so a test can match a
		// whole entry such as "|Basics|" without also matching "Basics" inside a longer text.
		StringBuilder texts = new StringBuilder("|");
		// The startsWith and endsWith assertions depend on the order in which textViews collects
		// the views.
		for (View view : UnityConsole.textViews(UnityConsole.top().getWindow().getDecorView(), new ArrayList<View>())) {
			texts.append(((TextView) view).getText()).append('|');
		}
		return texts.toString();
	}

	/** The first view of that type under the view. */
	static <T> T find(View view, Class<T> type) {
		// Searches depth first: the view is tested before its children, and children are tried in
		// index order. A view that is not a ViewGroup skips the loop, and null comes back when
		// nothing matches.
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T> T find(Class<T> type) {
		return find(UnityConsole.top().getWindow().getDecorView(), type);
	}

	@Test
	public void helperShowsDocumentsOpensOneAndFinishesOnBack() throws Exception {
		Activity helper = open(1);
		assertTrue(helper instanceof GameHelperActivity);
		assertEquals("1", PlatformServer.received("get_helper_documents").get(0).get("helper_type"));
		// The empty entry between Payments and Cancel is the search field: EditText is a TextView,
		// and its text is still empty.
		assertTrue(shown().startsWith("|Back|Game Helper|Contact us|Basics|Payments||Cancel|How to start a battle|How to level up|"));
		assertEquals("Search", find(EditText.class).getHint());

		assertTrue(UnityConsole.click("How to level up"));
		assertTrue(shown().endsWith("|How to level up|Win battles to gain experience. Each level raises your troops' strength.|"));
		helper.onBackPressed();
		assertTrue(shown().contains("|How to start a battle|How to level up|"));
		assertFalse(helper.isFinishing());

		assertTrue(UnityConsole.click("Contact us"));
		// The contact link is started through the application, so its intent is read from the
		// application's shadow.
		Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Constant.platformURL + "service?game_id=115&device_id=" + Constant.deviceID, browser.getDataString());

		assertTrue(UnityConsole.click("Back"));
		assertTrue(helper.isFinishing());
		// Finishing reports status 1 on message 16; the unknown-type test expects 0 on the same
		// message.
		assertEquals(1, awaitMessage(16).getInt("status"));
	}

	@Test
	public void unknownHelperTypeFinishesWithError() throws Exception {
		// No helper screen opens: the failure is reported, and after settling the game activity is
		// still on top.
		activity.openHelperActivity(9);
		assertEquals(0, awaitMessage(16).getInt("status"));
		UnityConsole.settle();
		assertEquals(activity, UnityConsole.top());
	}

	@Test
	public void searchShowsMatchingTitlesAndCancelClearsIt() throws Exception {
		open(1);
		// The upper-case query still matches the "How to ..." titles, and the results combine
		// titles from both tabs while leaving out tab names and titles that do not match.
		find(EditText.class).setText("HOW TO");
		UnityConsole.settle();
		String found = shown();
		assertTrue(found.contains("|How to start a battle|How to level up|How to get a refund|"));
		assertFalse(found.contains("Basics") || found.contains("purchase"));
		assertTrue(UnityConsole.click("How to get a refund"));
		assertTrue(shown().contains("|Refunds go through Google Play"));
		// Back from the document returns to the search results, where the Cancel button is.
		UnityConsole.top().onBackPressed();

		assertTrue(UnityConsole.click("Cancel"));
		assertEquals("", find(EditText.class).getText().toString());
		assertTrue(shown().contains("|Basics|Payments|"));
		assertTrue(find(GameHelperViewPager.class).isShown());
	}

	@Test
	public void tabsAndPagerFollowEachOtherAndRowsOpenTheirDocumentOnGame128() throws Exception {
		// Changes the shared static game id; the finally block restores 115, the value the other
		// tests use in their expected URLs.
		Constant.gameID = 128;
		try {
			open(1);
			TabHost tabs = find(TabHost.class);
			GameHelperViewPager pager = find(GameHelperViewPager.class);
			assertTrue(UnityConsole.click("Payments"));
			// Clicking the second tab moves the pager to page 1 and gives the second text under
			// the tab host one color; moving the pager back to 0 selects tab 0 and gives that text
			// the other color.
			assertEquals(1, pager.getCurrentItem());
			assertEquals(Color.rgb(108, 67, 50), ((TextView) UnityConsole.textViews(tabs, new ArrayList<View>()).get(1)).getCurrentTextColor());
			pager.setCurrentItem(0);
			assertEquals(0, tabs.getCurrentTab());
			assertEquals(Color.rgb(205, 168, 101), ((TextView) UnityConsole.textViews(tabs, new ArrayList<View>()).get(1)).getCurrentTextColor());

			// Rows sit one below an empty header on 128.
			assertTrue(UnityConsole.click("A purchase did not arrive"));
			assertTrue(shown().contains("|A purchase did not arrive|Restart the game."));
		} finally {
			Constant.gameID = 115;
		}
	}
}
