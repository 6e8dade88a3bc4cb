/*
 * Relaunches MainActivity with a saved push token and the package-info flag cleared, then checks
 * the start's effects. These are a Crashes folder for minidumps, and the player view wrapped and
 * placed as the content view's first child. The token must be sent by record_reg_id with its file
 * removed, and a layout pass must give a keyboard visibility message.
 */
package com.quarera.battle;

import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.utils.XinydFileUtils;

import host.PlatformServer;
import host.UnityConsole;

import java.io.File;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

	@Test
	public void startSetsUpCrashDumpsPlayerPackageInfoAndKeyboardListener() throws Exception {
		// A token saved before the start, as onNewToken does before the package info is loaded.
		activity.finish();
		File token = XinydFileUtils.getLocalFile(RuntimeEnvironment.getApplication(), null, "", "fcm_token.txt");
		XinydFileUtils.writeContentToFile(token, "saved-token", false);
		// Cleared so that the check below can only pass if the relaunch loads the package info
		// again.
		XinydConfig.isGetGamePackageInfoFinished = false;
		activity = UnityConsole.launch();
		UnityConsole.settle();

		File crashes = new File(activity.getExternalFilesDir(null), "Crashes");
		assertTrue(crashes.isDirectory());
		assertTrue(UnityConsole.stubLines().contains("Breakpad: minidumps go to " + crashes.getAbsolutePath()));
		assertTrue(activity.getPlayer() instanceof UnityPlayerWrapper);
		assertTrue(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof UnityPlayerWrapper);
		assertTrue(XinydConfig.isGetGamePackageInfoFinished);
		assertEquals("saved-token", PlatformServer.received("record_reg_id").get(0).get("reg_id"));
		// The token file is expected to be gone once its token has been sent.
		assertFalse(token.exists());

		// A global layout pass runs the keyboard listener, which is expected to report the
		// keyboard hidden both as message 6 and to KeyboardVisiabilityChanged.
		activity.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		JSONObject keyboard = awaitMessage(6);
		assertFalse(keyboard.getBoolean("isKeyboardShown"));
		assertTrue(UnityConsole.messages("KeyboardVisiabilityChanged").contains("false"));
	}
}
