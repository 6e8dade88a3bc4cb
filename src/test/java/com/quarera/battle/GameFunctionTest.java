/*
 * Drives MainActivity's calls from the game and checks their effects: keyboard type and
 * visibility, window flags, dialogs and quitting, device and language data, chat message lists and
 * local files. Each test starts from the fresh launch that AppTest sets up.
 */
package com.quarera.battle;

import android.app.AlertDialog;
import android.content.Context;
import android.provider.Settings;
import android.text.InputType;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bravalio.platform.android.chat.ChatUtils;

import host.PlatformServer;
import host.UnityConsole;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class GameFunctionTest extends AppTest {

	/**
	 * Asks the player for a connection the way the input method does, and returns the type the
	 * last showKeyboard chose.
	 */
	private int inputType() {
		EditorInfo info = new EditorInfo();
		activity.getPlayer().onCreateInputConnection(info);
		return info.inputType;
	}

	@Test
	public void keyboardOpensWithTheAskedTypeAndHides() throws Exception {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		activity.showKeyboard(4, false, false, true);
		assertTrue(activity.isKeyboardVisible());
		assertTrue(shadowOf(imm).isSoftInputVisible());
		// Type 4 is numeric, and secure adds the number password variation.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, inputType());
		activity.showKeyboard(0, true, true, true);
		// Type 0 is plain text; secure, autocorrection and multiline each add their own flag.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
				| InputType.TYPE_TEXT_FLAG_MULTI_LINE, inputType());

		activity.hideKeyboard();
		assertFalse(activity.isKeyboardVisible() || shadowOf(imm).isSoftInputVisible());
		// After a hide, a toggle shows the keyboard. The next toggle hides it, and showKeyboard
		// then opens the default type.
		activity.toggleKeyboard();
		assertTrue(activity.isKeyboardVisible());
		activity.toggleKeyboard();
		activity.showKeyboard();
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT, inputType());

		// The connection is made directly so there is composing text to end. A span start of -1
		// means none is left.
		BaseInputConnection connection = (BaseInputConnection) activity.getPlayer().onCreateInputConnection(new EditorInfo());
		connection.setComposingText("ab", 1);
		activity.forceFinishComposing();
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(connection.getEditable()));
		assertEquals(0, activity.getKeyboardHeight());
	}

	@Test
	public void windowTopBarDialogAndQuit() throws Exception {
		activity.changeTopBar(1);
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		activity.changeTopBar(0);
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activity.showDialog("T", "M");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("T", shadowOf(dialog).getTitle());
		assertEquals("M", ((TextView) dialog.findViewById(android.R.id.message)).getText());
		assertEquals("确认", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());

		// With exit trapped, quitGame's exit arrives as a SecurityException reading "exit 0". The
		// finally removes the security manager in every case.
		UnityConsole.trapExit();
		try {
			activity.quitGame();
			fail("the process goes on");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		assertTrue(activity.isFinishing());
	}

	@Test
	public void deviceInfoLanguageAndChat() throws Exception {
		assertEquals(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID), activity.getDeviceID());
		assertEquals("en_US", activity.getLang());
		assertEquals(35, activity.androidOSVersion());
		assertFalse(activity.isPad());

		// The language set here goes with the next report; the server saw ru_RU on report_message.
		activity.setLanguage("ru_RU");
		activity.reportMessage("hello");
		UnityConsole.settle();
		assertEquals("ru_RU", PlatformServer.received("report_message").get(0).get("lang"));

		activity.setChatConstant("{\"room\":\"r1\"}");
		activity.sendMessagesToChatView("[\"m3\",\"m4\"]");
		// Earlier messages go in front: m1 and m2, sent after m3 and m4, still come first.
		activity.sendBeforeMessages("[\"m1\",\"m2\"]");
		assertEquals("{\"room\":\"r1\"}", ChatUtils.constant);
		assertEquals(Arrays.asList("m1", "m2", "m3", "m4"), ChatUtils.messages);
		// Saved messages replace the whole list.
		activity.hadSavedMessages("[\"s1\"]");
		assertEquals(Arrays.asList("s1"), ChatUtils.messages);
	}

	@Test
	public void sdcardFilesWriteReadAndDelete() {
		// The activity takes the message first, then the file name.
		assertTrue(activity.writeSdcardFile("hi there", "notes.txt"));
		assertEquals("hi there", activity.readSdcardFile("notes.txt"));
		assertTrue(activity.deleteSdcardFile("notes.txt"));
		// A second delete finds no file and returns false, and reading a missing file gives "".
		assertFalse(activity.deleteSdcardFile("notes.txt"));
		assertEquals("", activity.readSdcardFile("notes.txt"));
	}
}
