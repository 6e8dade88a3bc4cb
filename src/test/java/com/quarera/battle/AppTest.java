package com.quarera.battle;

import com.android.billingclient.api.BillingClient;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.login.XinydLogin;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import host.PlatformServer;
import host.UnityConsole;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

	/** Waits (at most 10 s) for a BeCallFunc message with that opCode. */
	protected JSONObject awaitMessage(int opCode) throws Exception {
		for (int i = 0; i < 100; i++) {
			UnityConsole.settleOnce();
			JSONObject message = UnityConsole.message(opCode);
			if (message != null) {
				return message;
			}
		}
		throw new AssertionError("no message with opCode " + opCode + " in " + UnityConsole.messages("BeCallFunc"));
	}
}
