package com.quarera.battle;

import com.android.billingclient.api.BillingClient;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.login.XinydLogin;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import host.PlatformServer;
import host.UnityConsole;

import android.content.Intent;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the platform stand-in and MainActivity before each test, as the game's launch does.
 * The SDK keeps its state in static fields, which outlive a test: they start over here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected MainActivity activity;

	@Before
	public void launch() throws Exception {
		XinydLogin.currentUser = null;
		XinydConfig.isGetGamePackageInfoFinished = false;
		GooglePlayServicesUtil.status = ConnectionResult.SUCCESS;
		BillingClient.setPurchaseForTest(false);
		ChatUtils.messages.clear();
		activity = UnityConsole.launch();
		UnityConsole.settle();
	}

	@After
	public void stopPlatform() {
		PlatformServer.stop();
	}

	/** How many BeCallFunc messages the test has taken with awaitMessage. */
	private int taken;

	/** Waits (at most 10 s) for the next BeCallFunc message with that opCode and takes it. */
	protected JSONObject awaitMessage(int opCode) throws Exception {
		for (int i = 0; i < 200; i++) {
			UnityConsole.settleOnce();
			List<String> messages = UnityConsole.messages("BeCallFunc");
			for (int m = taken; m < messages.size(); m++) {
				JSONObject message = new JSONObject(messages.get(m));
				if (message.optInt("opCode") == opCode) {
					taken = m + 1;
					return message;
				}
			}
		}
		throw new AssertionError("no message with opCode " + opCode + " in " + UnityConsole.messages("BeCallFunc"));
	}

	/** Lets the app settle, then checks that no message with that opCode came after those taken. */
	protected void assertNoMessage(int opCode) throws Exception {
		UnityConsole.settle();
		List<String> messages = UnityConsole.messages("BeCallFunc");
		for (int m = taken; m < messages.size(); m++) {
			assertNotEquals(messages.get(m), opCode, new JSONObject(messages.get(m)).optInt("opCode"));
		}
	}

	/** Answers the newest screen started for a result; extras come as key, value pairs. */
	protected void answer(int resultCode, String... extras) throws Exception {
		UnityConsole.settle();
		Intent data = extras.length == 0 ? null : new Intent();
		for (int i = 0; i + 1 < extras.length; i += 2) {
			data.putExtra(extras[i], extras[i + 1]);
		}
		shadowOf(activity).receiveResult(UnityConsole.lastForResult.intent, resultCode, data);
	}
}
