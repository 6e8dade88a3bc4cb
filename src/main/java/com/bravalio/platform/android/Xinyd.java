/*
 * Exposes the SDK to the game: init copies its settings and the device's ANDROID_ID into Constant,
 * and every later call reads them from there, so init has to run first. Most calls build a
 * parameter map and hand it to XinydNetwork.request, which posts it on a background thread and
 * answers the listener on the UI thread of Constant.activity. Provider logins and binds run in two
 * steps: a provider helper signs in, then an onThirdPartyLoginListener adapter sends the
 * provider's answer to the platform. Purchases also run in two steps: the platform creates the
 * order, then XinydGooglePay buys its product. The host Activity's lifecycle, activity-result and
 * permission-result callbacks are passed on to the helpers that need them.
 */
package com.bravalio.platform.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.bravalio.platform.android.adjust.AdjustHelper;
import com.bravalio.platform.android.config.XinydConfig;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.config.XinydPermission;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.forum.MafiaForumActivity;
import com.bravalio.platform.android.google.utils.GoogleLoginHelper;
import com.bravalio.platform.android.google.utils.XinydGooglePay;
import com.bravalio.platform.android.headicon.LocalPictureHelper;
import com.bravalio.platform.android.helper.GameHelperActivity;
import com.bravalio.platform.android.line.LineLoginHelper;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.notification.MyFirebaseMessagingService;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydToastUtil;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.platform.android.vk.VKLoginHelper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Entry point of the SDK. Calls to the platform run off the UI thread, and their listeners are
 * answered on it.
 */
public class Xinyd {

	/**
	 * @param orientation the game's screen orientation (not used by the SDK)
	 * @param isDebug whether the game is a debug build (not used by the SDK)
	 * @param loginMode how login() signs in; "anonymous_only" is a guest login
	 * @param appScheme the scheme that browser returns use (not used: returns come as packageName://)
	 */
	public static void init(Activity activity, int gameID, String language, int orientation, String clientID,
			String clientSecret, boolean isDebug, String loginMode, String packageName, String appScheme) {
		// XinydNetwork.makeRequest adds clientID, clientSecret, deviceID, gameID and language to
		// every request. Constant.activity is the activity whose UI thread answers the listeners.
		Constant.activity = activity;
		Constant.gameID = gameID;
		Constant.language = language;
		Constant.clientID = clientID;
		Constant.clientSecret = clientSecret;
		Constant.packageName = packageName;
		// This value goes out as device_id on every request, so a guest login is tied to this
		// device.
		Constant.deviceID = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Every request is posted to this URL, so no platform call can work until init has set it.
		Constant.platformURL = XinydUtils.getMessage("platform_url");
		GoogleLoginHelper.initGoogleSignIn(activity);
		VKLoginHelper.initVK(activity);
	}

	public static void xinydOnCreate(Bundle savedInstanceState) {
	}

	public static void xinydOnStart(Activity activity) {
		// Google sign-in has to see the activity's onStart.
		GoogleLoginHelper.googleSignInOnStart(activity);
	}

	public static void xinydOnRestart() {
	}

	public static void xinydOnResume() {
	}

	public static void xinydOnPause() {
	}

	public static void xinydOnStop() {
	}

	public static void xinydOnDestroy() {
		// Stops ping work when the host activity is destroyed.
		PingUtils.shutdownPingAction();
	}

	/** A browser return (packageName://?id=..&name=..) finishes a pending Google browser login. */
	public static void xinydOnNewIntent(Intent intent) {
		// The intent is handled only while a Google browser login is pending and its URI scheme
		// equals the package name. The flag is cleared before the hand-off, so a second intent
		// with the same scheme is not treated as a login again.
		if (GoogleLoginHelper.isBrowerLogin && intent.getData() != null
				&& Constant.packageName.equals(intent.getData().getScheme())) {
			GoogleLoginHelper.isBrowerLogin = false;
			GoogleLoginHelper.onNewIntent(intent);
		}
	}

	/** Each result goes to the one helper that started it, found by its request code. */
	public static void xinydOnActivityResult(int requestCode, int resultCode, Intent data) {
		// The tests run in order and the first match wins. For example, 1005 goes to
		// LocalPictureHelper, and a code that no earlier test claims ends with VK.
		if (requestCode == 1002 || requestCode == 1011 || requestCode == 1012) {
			GoogleLoginHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode >= 1004 && requestCode <= 1006) {
			LocalPictureHelper.onActivityResult(requestCode, resultCode, data);
		} else if (FacebookSdk.isFacebookRequestCode(requestCode)) {
			FacebookHelper.onActivityResult(requestCode, resultCode, data);
		} else if (requestCode == LineLoginHelper.REQUEST_CODE) {
			LineLoginHelper.onActivityResult(requestCode, resultCode, data);
		} else {
			// The VK SDK takes only its own request code and ignores the rest.
			VKLoginHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void xinydOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// XinydPermission ignores any request code other than its own REQUEST_CODE (1008).
		XinydPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/** Once the platform knows the package, a token saved before that is reported. */
	public static void getGamePackageInfomation(final XinydInterface.onGetGamePackageInfoListener listener) {
		// Only the package name is set here, because makeRequest adds the fields common to every
		// request.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("package_name", Constant.packageName);
		XinydNetwork.request("get_game_package_info", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				// Only error_code 0 sets the flag and reports the token. On any other reply the
				// listener gets onFailed with no code or message.
				if (errorCode == 0) {
					XinydConfig.isGetGamePackageInfoFinished = true;
					MyFirebaseMessagingService.reportTokenInFile();
					listener.onSuccessed();
				} else {
					listener.onFailed();
				}
			}
		});
	}

	public static void setLanguage(String language) {
		// Requests sent after this carry the new value as lang.
		Constant.language = language;
	}

	// ----------------------------- login -----------------------------

	/** The guest login of the device. */
	public static void login(XinydInterface.onXinydLoginListener listener) {
		// The map starts empty because the fields that makeRequest adds, device_id among them, are
		// all a guest login sends.
		XinydLogin.platformLogin("guest_login", new HashMap<String, String>(), listener);
	}

	public static void accountLogin(String account, String password, XinydInterface.onXinydLoginListener listener) {
		XinydLogin.emailLogin(account, password, listener);
	}

	/** Tells the platform that the game signed in automatically with tpType. */
	public static void afterLogin(String tpType) {
		// The listener is null, so nothing waits for the reply, and a failure shows up only in
		// XinydNetwork's log.
		HashMap<String, String> params = XinydLogin.userParams();
		params.put("tp_type", tpType);
		XinydNetwork.request("after_login", params, null);
	}

	/** Logs in with the account that the provider's sign-in answers. */
	private static XinydInterface.onThirdPartyLoginListener thirdPartyLogin(final String tpType,
			final XinydInterface.onXinydLoginListener listener) {
		// On success the provider's params (tp_id, tp_name, tp_token) get tp_type and are sent as
		// tp_login. On failure only the message is passed on, because
		// onXinydLoginListener.onFailed takes a string and the code is dropped.
		return new XinydInterface.onThirdPartyLoginListener() {
			@Override
			public void onSuccessed(HashMap<String, String> params) {
				params.put("tp_type", tpType);
				XinydLogin.platformLogin("tp_login", params, listener);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				listener.onFailed(errorMsg);
			}

			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		};
	}

	public static void googleLogin(XinydInterface.onXinydLoginListener listener) {
		// The platform receives "google" as tp_type for this login.
		GoogleLoginHelper.login(thirdPartyLogin("google", listener));
	}

	public static void facebookLogin(XinydInterface.onXinydLoginListener listener) {
		FacebookHelper.login(thirdPartyLogin("facebook", listener));
	}

	public static void lineLogin(XinydInterface.onXinydLoginListener listener) {
		LineLoginHelper.login(thirdPartyLogin("line", listener));
	}

	/** Binds the account that the provider's sign-in answers to the current user. */
	public static void tpBind(final String tpType, final XinydInterface.onTpBindListener listener) {
		// The current user is checked before any provider sign-in opens, so a logged-out player
		// never sees the provider's screen. The failure code is -1 and the sub-message is "{}".
		if (XinydLogin.currentUser == null) {
			listener.onFailed(-1, XinydUtils.getMessage("not_logged_in"), "{}");
			return;
		}
		XinydInterface.onThirdPartyLoginListener bind = new XinydInterface.onThirdPartyLoginListener() {
			@Override
			public void onSuccessed(HashMap<String, String> params) {
				// The user params are added after the provider's, so they replace any key the two
				// share. tp_type is written last.
				params.putAll(XinydLogin.userParams());
				params.put("tp_type", tpType);
				XinydNetwork.request("tp_bind", params, new XinydNetwork.onPlatformReply() {
					@Override
					public void onReply(int errorCode, String errorMsg, JSONObject data) {
						if (errorCode == 0) {
							// data is the reply's data object, or an empty object when the reply
							// had none, so this is never null.
							listener.onSuccessed(data.toString());
						} else {
							listener.onFailed(errorCode, errorMsg, data.toString());
						}
					}
				});
			}

			@Override
			public void onFailed(int errorCode, String errorMsg) {
				listener.onFailed(errorCode, errorMsg, "{}");
			}

			@Override
			public void onCanceled() {
				listener.onCanceled();
			}
		};
		// Unlike the login methods, binding also accepts "vk". Any other tpType fails at once with
		// -1, and no sign-in starts.
		if ("google".equals(tpType)) {
			GoogleLoginHelper.login(bind);
		} else if ("facebook".equals(tpType)) {
			FacebookHelper.login(bind);
		} else if ("vk".equals(tpType)) {
			VKLoginHelper.login(bind);
		} else if ("line".equals(tpType)) {
			LineLoginHelper.login(bind);
		} else {
			listener.onFailed(-1, XinydUtils.getMessage("unknown_error"), "{}");
		}
	}

	public static void tpUnBind(String tpType, final XinydInterface.onTpUnBindListener listener) {
		// The user's params plus tp_type are all the platform gets for an unbind.
		HashMap<String, String> params = XinydLogin.userParams();
		params.put("tp_type", tpType);
		XinydNetwork.request("tp_unbind", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					listener.onSuccessed();
				} else {
					listener.onFailed(errorCode, errorMsg);
				}
			}
		});
	}

	/** The provider types bound to the current user, as a JSON array. */
	public static void getCurrentUserBindInfo(final XinydInterface.onGetCurrentUserBindInfoListener listener) {
		// As in tpBind, a missing user fails with -1 before any request is sent.
		if (XinydLogin.currentUser == null) {
			listener.onFailed(-1, XinydUtils.getMessage("not_logged_in"));
			return;
		}
		XinydNetwork.request("get_bind_info", XinydLogin.userParams(), new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					// A reply without bind_tp gives "[]", so the listener always receives JSON
					// array text, for example ["google","line"].
					JSONArray bindTp = data.optJSONArray("bind_tp");
					listener.onSuccessed(bindTp == null ? "[]" : bindTp.toString());
				} else {
					listener.onFailed(errorCode, errorMsg);
				}
			}
		});
	}

	/** The platform's game info on the user that a provider id is bound to; tpType "" for any. */
	public static void getTpUserGameInfo(String tpID, String tpType, final XinydInterface.onGetTpUserGameInfoListener listener) {
		// The user's params are not included, so this lookup works before anyone logs in. The map
		// holds only tp_id and tp_type, plus the common fields that makeRequest adds.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tp_id", tpID);
		params.put("tp_type", tpType);
		XinydNetwork.request("get_tp_user_game_info", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					listener.onSuccessed(data.toString());
				} else {
					listener.onFailed(errorCode, errorMsg, data.toString());
				}
			}
		});
	}

	// ----------------------------- share and tracking -----------------------------

	public static void facebookShare(boolean isToApp, String homePage, String title, String link, String msg,
			String imgLink, String tag, String quote, String playerID, String type,
			XinydInterface.onThirdPartyShareListener listener) {
		FacebookHelper.share(link, tag, quote, listener);
	}

	public static void fbTracking(String name, double value, Bundle params) {
		FacebookHelper.logEvent(name, value, params);
	}

	public static void adjustLogEvent(String name, JSONObject params) {
		AdjustHelper.trackEvent(name, params);
	}

	// ----------------------------- pay -----------------------------

	/**
	 * @param needLoading whether a progress dialog shows while the purchase is under way
	 */
	public static void pay(boolean needLoading, String payType, String serverID, String giftbagID, String giftbagName,
			String defaultPrice, String googleCurrency, String googlePrice, boolean isOn, int currencyAmount,
			String currencyUnit, String channelID, String extra) {
		// Only "google" creates an order. Any other payType is only logged, and the game gets no
		// callback.
		if ("google".equals(payType)) {
			HashMap<String, String> params = orderParams(serverID, giftbagID, channelID, extra);
			params.put("giftbag_name", giftbagName);
			params.put("default_price", defaultPrice);
			params.put("currency", googleCurrency);
			params.put("price", googlePrice);
			// The amount is sent as a decimal string, for example 100 becomes "100".
			params.put("currency_amount", String.valueOf(currencyAmount));
			params.put("currency_unit", currencyUnit);
			googleOrder(params, true, needLoading);
		} else {
			XinydUtils.logE("no pay path for " + payType);
		}
	}

	public static void googleStorePay(String serverID, String packageID, String channelID, String extra) {
		// Store packages are bought as consumable items, with a loading dialog.
		googleOrder(orderParams(serverID, packageID, channelID, extra), true, true);
	}

	public static void buySubscription(String serverID, String packageID, String channelID, String extra) {
		// consumable is false here, which marks a subscription purchase in XinydGooglePay.pay.
		googleOrder(orderParams(serverID, packageID, channelID, extra), false, true);
	}

	private static HashMap<String, String> orderParams(String serverID, String giftbagID, String channelID, String extra) {
		// The package or giftbag id is always sent as giftbag_id, and pay_type is always "google".
		HashMap<String, String> params = XinydLogin.userParams();
		params.put("server_id", serverID);
		params.put("giftbag_id", giftbagID);
		params.put("channel_id", channelID);
		params.put("extra", extra);
		params.put("pay_type", "google");
		return params;
	}

	/** Creates the order on the platform, then buys its product on Google Play. */
	private static void googleOrder(Map<String, String> params, final boolean consumable, final boolean needLoading) {
		// On success the reply's product_id and order_id are passed to XinydGooglePay.pay;
		// optString gives "" for either one if it is missing. On failure the player sees a toast,
		// and the game gets no callback.
		XinydNetwork.request("create_order", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					XinydGooglePay.pay(Constant.activity, data.optString("product_id"), data.optString("order_id"), consumable, needLoading);
				} else {
					XinydToastUtil.showMessage(Constant.activity, XinydUtils.getMessage("google_pay_failed") + ": " + errorMsg);
				}
			}
		});
	}

	// ----------------------------- reports -----------------------------

	public static void reportMessageToBackupPlatform(String message) {
		HashMap<String, String> params = XinydLogin.userParams();
		params.put("message", message);
		// The reply is not awaited, so a failed report is only logged.
		XinydNetwork.request("report_message", params, null);
	}

	/**
	 * Pings each host:port and answers the results; a non-empty message is reported to the
	 * platform together with them.
	 */
	public static void pingAddressAndReportMessage(final String message, String[] addresses, final boolean inGame,
			final XinydInterface.onReportPingResultListener listener) {
		PingUtils.ping(addresses, new PingUtils.onPingListener() {
			@Override
			public void onComplete(final JSONArray ret) {
				// An empty or null message skips the report, but the listener is answered either
				// way.
				if (!TextUtils.isEmpty(message)) {
					HashMap<String, String> params = XinydLogin.userParams();
					params.put("message", message);
					params.put("ping", ret.toString());
					// inGame is sent as "true" or "false".
					params.put("in_game", String.valueOf(inGame));
					XinydNetwork.request("report_message", params, null);
				}
				// The answer moves to the UI thread of Constant.activity, the same thread that
				// platform replies use.
				Constant.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onComplete(ret);
					}
				});
			}
		});
	}

	/** Sends the log file's text to the platform for that player. */
	public static void uploadGameLogFile(final String playerID, final String logPath,
			final XinydInterface.onUploadGameLogFileListener listener) {
		File file = new File(logPath);
		// A missing path or a directory fails at once with the path in the message, and nothing is
		// sent.
		if (!file.isFile()) {
			listener.onFailed("no log file at " + logPath);
			return;
		}
		HashMap<String, String> params = XinydLogin.userParams();
		params.put("player_id", playerID);
		params.put("log_name", file.getName());
		// The whole file is read into memory and sent as one form field.
		params.put("content", XinydFileUtils.readContentFromFile(file));
		XinydNetwork.request("upload_game_log", params, new XinydNetwork.onPlatformReply() {
			@Override
			public void onReply(int errorCode, String errorMsg, JSONObject data) {
				if (errorCode == 0) {
					listener.onSuccess();
				} else {
					listener.onFailed(errorMsg);
				}
			}
		});
	}

	// ----------------------------- permissions, pictures and screens -----------------------------

	public static void checkPermissions(String[] permissions, XinydInterface.onCheckPermissionListener listener) {
		XinydPermission.checkPermissions(permissions, listener);
	}

	public static void reqeustPermissions(String[] permissions, XinydInterface.onRequestPermissionListener listener) {
		XinydPermission.requestPermissions(permissions, listener);
	}

	public static void pickupGalleryToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		LocalPictureHelper.pickupGalleryToClip(sizes, listener);
	}

	public static void takePhotoToClip(int[] sizes, XinydInterface.onGetHeadIconListener listener) {
		LocalPictureHelper.takePhotoToClip(sizes, listener);
	}

	public static void getImageFromAlbum(XinydInterface.onSelectChatImageListener listener) {
		LocalPictureHelper.getImageFromAlbum(listener);
	}

	public static void openHelperActivity(int helperType, XinydInterface.onCloseHelperActivityListener listener) {
		// The helper screen is opened from the activity given to init.
		GameHelperActivity.open(Constant.activity, helperType, listener);
	}

	public static void openMafiaForumActivity(String title, String url, XinydInterface.onCloseMafiaForumActivityListener listener) {
		// The forum screen is also opened from Constant.activity.
		MafiaForumActivity.open(Constant.activity, title, url, listener);
	}
}
