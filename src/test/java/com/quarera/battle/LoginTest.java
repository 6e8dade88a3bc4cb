/*
 * Exercises the account calls of the game activity: guest login, upgrading a guest to an email
 * account, account and email login, third-party logins and binds, listing and removing binds, and
 * lookup by third-party id. Each call answers asynchronously, so a test starts it and then waits
 * for the reply by op code. Calls that open a sign-in screen are completed with answer, which
 * takes the result code and the key, value pairs that screen returns. PlatformServer records each
 * request sent, so a test can check what went out or that nothing was sent.
 */
package com.quarera.battle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bravalio.platform.android.Constant;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import host.PlatformServer;
import host.UnityConsole;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

	/**
	 * A guest login answers on message 1; the reply is returned so callers can read its uid.
	 */
	private JSONObject guest() throws Exception {
		activity.login();
		return awaitMessage(1);
	}

	@Test
	public void guestLoginKeepsTheDevicesUserAndFailsWithoutPlatform() throws Exception {
		JSONObject first = guest();
		assertEquals(29, first.getInt("platformID"));
		assertEquals("guest", first.getString("tpCode"));
		assertFalse(first.getString("sessionID").isEmpty() || first.getString("loginToken").isEmpty() || first.getString("username").isEmpty());
		// A second guest login on the same device returns the same uid.
		assertEquals(first.getString("uid"), guest().getString("uid"));

		// Points the platform at port 1 on the loopback address, where the request is expected to
		// fail; the login then replies with isFailed 1 and shows the error toast.
		Constant.platformURL = "http://127.0.0.1:1/";
		assertEquals(1, guest().getInt("isFailed"));
		assertEquals("Error: login onFail\n", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anonyUpgradeChecksPasswordsAndTakenEmails() throws Exception {
		String guestUid = guest().getString("uid");
		// When the two passwords differ, the upgrade is refused before any request: errorCode is
		// nonzero and no anony_upgrade request reaches the server.
		activity.anonyUpgrade("a@b.c", "pw1", "pw2");
		JSONObject refused = awaitMessage(2);
		assertNotEquals(0, refused.getInt("errorCode"));
		assertFalse(refused.getString("errorMsg").isEmpty());
		assertTrue(PlatformServer.received("anony_upgrade").isEmpty());

		activity.anonyUpgrade("a@b.c", "pw1", "pw1");
		JSONObject bound = awaitMessage(2);
		assertEquals("email", bound.getString("bindTp"));
		assertEquals(0, bound.getInt("status"));
		// The upgrade keeps the guest's uid, so the same user is bound to the email and no new
		// user is created.
		assertEquals(guestUid, bound.getJSONObject("bindData").getString("uid"));

		// After a login as a different Google user, upgrading with the already bound email is
		// refused.
		activity.googleLogin();
		answer(Activity.RESULT_OK, "id", "g9", "name", "Other");
		awaitMessage(1);
		activity.anonyUpgrade("a@b.c", "pw3", "pw3");
		assertNotEquals(0, awaitMessage(2).getInt("errorCode"));
	}

	@Test
	public void accountAndEmailLoginTakeTheUpgradedPassword() throws Exception {
		String uid = guest().getString("uid");
		activity.anonyUpgrade("a@b.c", "pw1", "pw1");
		awaitMessage(2);

		activity.accountLogin("a@b.c", "pw1");
		JSONObject account = awaitMessage(1);
		assertEquals(uid, account.getString("uid"));
		// Unlike the guest reply, an account login reply has no username field.
		assertFalse(account.has("username"));
		activity.accountLogin("a@b.c", "wrong");
		assertEquals(1, awaitMessage(1).getInt("isFailed"));
		assertEquals("Error: accout login onFail\n", ShadowToast.getTextOfLatestToast());

		activity.emailLogin("a@b.c", "pw1");
		JSONObject email = awaitMessage(1);
		// An email login reports the email itself as tpID and "email" as tpCode; a wrong password
		// gives isFailed 1.
		assertEquals("a@b.c", email.getString("tpID"));
		assertEquals("email", email.getString("tpCode"));
		activity.emailLogin("a@b.c", "pw2");
		assertEquals(1, awaitMessage(1).getInt("isFailed"));
	}

	@Test
	public void afterAutoLoginReportsOncePerActivity() throws Exception {
		// Two calls produce only one after_login request, and that request's tp_type is google.
		activity.afterAutoLogin();
		activity.afterAutoLogin();
		UnityConsole.settle();
		assertEquals(1, PlatformServer.received("after_login").size());
		assertEquals("google", PlatformServer.received("after_login").get(0).get("tp_type"));
	}

	@Test
	public void googleLoginThroughPlayServices() throws Exception {
		activity.googleLogin();
		UnityConsole.settle();
		// The Play Services sign-in is started for a result with request code 1012; answer then
		// completes that screen.
		assertEquals(1012, UnityConsole.lastForResult.requestCode);
		answer(Activity.RESULT_OK, "id", "g1", "name", "Gina");
		JSONObject user = awaitMessage(1);
		assertEquals("google", user.getString("tpCode"));
		assertEquals("Gina", user.getString("username"));

		activity.googleLogin();
		answer(Activity.RESULT_OK, "id", "g1", "name", "Gina");
		// Signing in again with the same Google id returns the same uid as before.
		assertEquals(user.getString("uid"), awaitMessage(1).getString("uid"));

		activity.googleLogin();
		// A cancelled sign-in sends nothing on message 1 and logs onCanceled once under the xydSDK
		// tag.
		answer(Activity.RESULT_CANCELED);
		assertNoMessage(1);
		assertEquals(1, ShadowLog.getLogsForTag("xydSDK").stream().filter(log -> log.msg.equals("onCanceled")).count());
	}

	@Test
	public void googleLoginThroughTheBrowserWithoutPlayServices() throws Exception {
		// When Play Services is reported missing, sign-in goes to the browser, with a return_url
		// in the app's own scheme.
		GooglePlayServicesUtil.status = ConnectionResult.SERVICE_MISSING;
		activity.googleLogin();
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(Constant.platformURL + "login/goo?game_id=115&device_id=" + Constant.deviceID
				+ "&return_url=com.quarera.battle://", browser.getDataString());

		// Simulates the browser returning: the main activity is paused, given the scheme URI with
		// id and name as a new intent, and resumed, and the login reply carries those values.
		UnityConsole.main.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("com.quarera.battle://?id=g2&name=Gus"))).resume();
		JSONObject user = awaitMessage(1);
		assertEquals("google", user.getString("tpCode"));
		assertEquals("Gus", user.getString("username"));
	}

	@Test
	public void facebookAndLineLoginsAnswerFromTheirScreens() throws Exception {
		// The Facebook and Line screens both return id, name and token; cancelling either one
		// sends nothing on message 1.
		activity.fbLogin();
		answer(Activity.RESULT_OK, "id", "f1", "name", "Fay", "token", "ft");
		assertEquals("facebook", awaitMessage(1).getString("tpCode"));
		activity.lineLogin();
		answer(Activity.RESULT_OK, "id", "l1", "name", "Lee", "token", "lt");
		JSONObject line = awaitMessage(1);
		assertEquals("line", line.getString("tpCode"));
		assertEquals("Lee", line.getString("username"));

		activity.fbLogin();
		answer(Activity.RESULT_CANCELED);
		activity.lineLogin();
		answer(Activity.RESULT_CANCELED);
		assertNoMessage(1);
	}

	@Test
	public void tpBindBindsEachProviderOnce() throws Exception {
		String uid = guest().getString("uid");
		// Each row holds a provider name followed by the key, value pairs its screen returns. VK
		// uses keys of its own, and the bound name is built from its first and last names.
		String[][] answers = {{"google", "id", "g1", "name", "Gina"}, {"facebook", "id", "f1", "name", "Fay", "token", "ft"},
				{"line", "id", "l1", "name", "Lee", "token", "lt"},
				{"vk", "access_token", "vt", "user_id", "v1", "first_name", "Ivan", "last_name", "Petrov"}};
		for (String[] provider : answers) {
			activity.tpBind(provider[0]);
			// copyOfRange drops the provider name, so only the pairs reach answer.
			answer(Activity.RESULT_OK, java.util.Arrays.copyOfRange(provider, 1, provider.length));
			JSONObject bound = awaitMessage(2);
			assertEquals(provider[0], bound.getString("bindTp"));
			assertEquals(1, bound.getInt("status"));
			assertEquals(uid, bound.getJSONObject("bindData").getString("uid"));
		}
		// Index 3 is the fourth tp_bind request, the VK one, whose name is "Ivan Petrov" from the
		// two name fields.
		assertEquals("Ivan Petrov", PlatformServer.received("tp_bind").get(3).get("tp_name"));

		// A different Google user now tries to bind the same VK account: the reply has status 0
		// and an error message, and info names the user who already holds it.
		activity.googleLogin();
		answer(Activity.RESULT_OK, "id", "g2", "name", "Gus");
		awaitMessage(1);
		activity.tpBind("vk");
		answer(Activity.RESULT_OK, "access_token", "vt", "user_id", "v1", "first_name", "Ivan", "last_name", "Petrov");
		JSONObject taken = awaitMessage(2);
		assertEquals(0, taken.getInt("status"));
		assertFalse(taken.getString("errorMsg").isEmpty());
		assertEquals(uid, taken.getJSONObject("info").getString("uid"));

		activity.tpBind("google");
		answer(Activity.RESULT_CANCELED);
		// A cancelled bind sends nothing on message 2.
		assertNoMessage(2);
		// A sign-in that answers without an account fails the bind.
		activity.tpBind("google");
		answer(Activity.RESULT_OK, "name", "Gina");
		assertEquals(0, awaitMessage(2).getInt("status"));
	}

	@Test
	public void bindListAndUnbind() throws Exception {
		activity.getBindTpType();
		// Before any login the call replies with isTimeOut 1.
		assertEquals(1, awaitMessage(4).getInt("isTimeOut"));

		guest();
		activity.tpBind("vk");
		answer(Activity.RESULT_OK, "access_token", "vt", "user_id", "v1", "first_name", "Ivan", "last_name", "Petrov");
		awaitMessage(2);
		activity.tpBind("google");
		answer(Activity.RESULT_OK, "id", "g1", "name", "Gina");
		awaitMessage(2);
		activity.getBindTpType();
		// The array lists google before vk even though vk was bound first.
		assertEquals("[\"google\",\"vk\"]", awaitMessage(4).getJSONArray("bindTpArray").toString());

		activity.tpUnbind("google");
		assertEquals(1, awaitMessage(3).getInt("status"));
		// Unbinding a provider that is no longer bound replies with status 0 and a nonzero
		// errorCode.
		activity.tpUnbind("google");
		JSONObject notBound = awaitMessage(3);
		assertEquals(0, notBound.getInt("status"));
		assertNotEquals(0, notBound.getInt("errorCode"));
	}

	@Test
	public void tpUserGameInfoFindsTheBoundUser() throws Exception {
		activity.googleLogin();
		answer(Activity.RESULT_OK, "id", "g1", "name", "Gina");
		String uid = awaitMessage(1).getString("uid");
		// Lookup by the third-party id g1 finds the uid created by the Google login; an unknown id
		// replies with status 0 and an error message.
		activity.getTpUserGameInfo("g1");
		JSONObject info = awaitMessage(10);
		assertEquals(1, info.getInt("status"));
		assertEquals(uid, info.getJSONObject("info").getString("uid"));
		activity.getTpUserGameInfo("nobody");
		JSONObject unknown = awaitMessage(10);
		assertEquals(0, unknown.getInt("status"));
		assertFalse(unknown.getString("errorMsg").isEmpty());
	}
}
