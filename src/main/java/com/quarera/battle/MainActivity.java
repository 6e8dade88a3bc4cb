/*
 * Hosts the Unity game in an Android activity and bridges it to the Xinyd SDK. Unity calls the
 * public methods here; most of them switch to the UI thread, make one SDK call, and answer later
 * through unityCallback or unityCallback2 with a JSON string whose opCode names the request.
 * onCreate sets up a crash dump folder, swaps the stock Unity player view for a
 * UnityPlayerWrapper, initialises the SDK and installs a layout listener that reports keyboard
 * changes to Unity. The lifecycle hooks from onRestart to onDestroy, and both result hooks, hand
 * each event to the matching Xinyd hook before calling super. Shared fields link pairs of methods:
 * originRect ties showKeyboard to the layout listener, and localIntentMsg ties onResume to
 * popLocalIntentMsg.
 */
package com.quarera.battle;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Xinyd;
import com.bravalio.platform.android.XinydAFTracking;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.chat.ChatUtils;
import com.bravalio.platform.android.facebook.FacebookHelper;
import com.bravalio.platform.android.login.XinydLogin;
import com.bravalio.platform.android.login.model.XinydUser;
import com.bravalio.platform.android.notification.XinydNotification;
import com.bravalio.platform.android.ping.PingUtils;
import com.bravalio.platform.android.track.Track;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;
import com.bravalio.utils.ApkUtils;
import com.bravalio.utils.CrashUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies to Unity follow one contract: a flat JSON object whose opCode identifies the request,
 * usually with a status field where 1 means the request went through and 0 means it did not.
 */
public class MainActivity extends UnityPlayerActivity {
	private static int is_3_Platform;
	/**
	 * Game number passed as the second argument of Xinyd.init in onCreate.
	 */
	private int gameID = 115;
	/**
	 * Locale tag in language_COUNTRY form, handed to Xinyd.init; setLanguage can change the SDK
	 * language later.
	 */
	private String language = "en_US";
	/**
	 * Copied into every successful opCode 1 login message under the key platformID.
	 */
	private int platformID = 29;

	/**
	 * Passed with clientSecret to Xinyd.init in onCreate.
	 */
	private String clientID = "YOUR_CLIENT_ID";
	private String clientSecret = "YOUR_CLIENT_SECRET";
	private String packageName = "com.quarera.battle";

	/**
	 * Takes the place of the stock Unity player in onCreate. After that, mUnityPlayer refers to
	 * this same object, and the keyboard methods call it through this field to reach its keyboard
	 * API.
	 */
	private UnityPlayerWrapper mUnityPlayerWrapper;

	private String debugString = "";

	/**
	 * Holds the frontend_params extra taken in onResume until Unity collects it with
	 * popLocalIntentMsg. An empty string means nothing is pending.
	 */
	private String localIntentMsg = "";

	/**
	 * Counts the calls afterAutoLogin has forwarded. It starts at 0 and is only ever raised, so
	 * the SDK hears of google auto login at most once per activity instance.
	 */
	private int afterLoginCallTimes = 0;

	private boolean isGetGamePackageInfoSuc = false;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// init breakpad crash dump directory
		File outerStoragePath = getExternalFilesDir(null);
		// Crash dumps go to a Crashes folder under app-specific external storage when
		// getExternalFilesDir returns a folder, and under internal storage when it returns null,
		// which happens when shared storage is unavailable.
		File crashesPath = outerStoragePath;
		if (null == crashesPath)
		{
			crashesPath = getFilesDir();
		}

		// If building or creating the folder throws, breakpad is still initialised, but with the
		// bare relative name Crashes instead of an absolute path.
		try
		{
			crashesPath = new File(crashesPath, "Crashes");
			if (!crashesPath.exists())
			{
				crashesPath.mkdirs();
			}

			CrashUtils.initbreakpad(crashesPath.getAbsolutePath());
		}
		catch (Exception e)
		{
			CrashUtils.initbreakpad( "Crashes");
		}

		Log.w(UnityPlayerActivity.class.getSimpleName(), "Remove standard UnityPlayer");

		// Clear UnityPlayer from activity
		ViewGroup unityPlayerParent = (ViewGroup)mUnityPlayer.getParent();
		// mUnityPlayer comes from the superclass, so super.onCreate must already have run for it
		// to have a parent. The stock player has to be detached before the wrapper can become the
		// content view.
		unityPlayerParent.removeView(mUnityPlayer);

		Log.w(UnityPlayerActivity.class.getSimpleName(), "Create UnityPlayerWrapper");

		mUnityPlayerWrapper = new UnityPlayerWrapper(this);
		// Reassigning the inherited field means that inherited code reading mUnityPlayer, and
		// getPlayer, both see the wrapper from here on.
		mUnityPlayer = mUnityPlayerWrapper; 

		// Setup UnityPlayer
		Log.w(UnityPlayerActivity.class.getSimpleName(), "Setup UnityPlayerWrapper");

		// Xinyd.init runs before every other SDK call in onCreate. It receives the activity,
		// gameID, language, clientID, clientSecret and the package name twice; the other literal
		// arguments are passed unchanged.
		Xinyd.init(MainActivity.this, gameID, language, 3, clientID, clientSecret, true, "anonymous_only", this.getPackageName(), this.getPackageName());

		// The wrapper becomes the whole content view and requests focus, so key and text input
		// reach it.
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// ApkUtils.init receives the asset manager of UnityPlayer.currentActivity.
		ApkUtils.init(UnityPlayer.currentActivity.getAssets());

		// Server push notifications start switched off; Unity can turn them on later through
		// setServerNotification.
		setServerNotification(false);

		// xinydOnCreate gets the saved state only after init has run and the content view is set.
		Xinyd.xinydOnCreate(savedInstanceState);

		// The result of the package info request is ignored, because both listener methods are
		// empty.
		Xinyd.getGamePackageInfomation(new XinydInterface.onGetGamePackageInfoListener() {

			@Override
			public void onSuccessed() {

			}

			@Override
			public void onFailed() {

			}
		});

		this.initFb();

		// onCreate already runs on the UI thread, and there runOnUiThread executes the Runnable at
		// once. The keyboard listener is therefore registered before onCreate returns.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				addKeyBoardListener();
			}
		});

	}

	@Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
		
		// frontend_params is only logged here. It is read and consumed in onResume, which Android
		// calls after onNewIntent when the activity comes back to the front.
		String frontend_params = null;
		try
		{
			frontend_params = intent.getStringExtra("frontend_params");
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		if(frontend_params != null && frontend_params.length() > 0)
		{
			Log.w("xydSDK", "onNewIntent has message: " + frontend_params);
		}
		else
		{
			Log.w("xydSDK", "onNewIntent null message");
		}

		// setIntent makes getIntent in onResume return this new intent instead of the one that
		// launched the activity. Without it, the new frontend_params would never reach
		// localIntentMsg.
		setIntent(intent);

        Xinyd.xinydOnNewIntent(intent);
    }

	/**
	 * Once onCreate has run, this returns the wrapper, typed as the base UnityPlayer.
	 */
	public UnityPlayer getPlayer(){
		return mUnityPlayer;
	}

	/**
	 * This and the other keyboard methods post their work to the UI thread, so Unity can call them
	 * from any thread.
	 */
	public void hideKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.hideKeyboard();
			}
		});
	}

	public void toggleKeyboard() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.toggleKeyboard();
			}
		});
	}

	/**
	 * Opens the keyboard with the given type and flags after saving the baseline frame that the
	 * layout listener measures against.
	 */
	public void showKeyboard(final int keyboardType, final boolean autocorrection, final boolean multiline,
			final boolean secure) {
		Log.w("keyboard","showKeyboard:"+keyboardType+" auto:"+autocorrection+" multi:"+multiline+" secure:"+secure);
		runOnUiThread(new Runnable() {
			public void run() {
				// The visible window frame is saved in originRect only while no keyboard is
				// showing. A second call with the keyboard already open therefore keeps the
				// full-height baseline instead of overwriting it with a shrunken frame.
				if (!mUnityPlayerWrapper.isKeyboardVisible()) {
					Rect r = new Rect();
					View v = getWindow().getDecorView();
					v.getWindowVisibleDisplayFrame(r);
					originRect = r;
				}
				mUnityPlayerWrapper.showKeyboard(keyboardType, autocorrection, multiline, secure);
			}
		});
	}

	public void forceFinishComposing() {
		runOnUiThread(new Runnable() {
			public void run() {
				mUnityPlayerWrapper.forceFinishComposing();
			}
		});
	}

	/**
	 * Does the same baseline capture as the four-argument overload, then calls the wrapper's
	 * showKeyboard with no options.
	 */
	public void showKeyboard() {
		Log.w("keyboard","showKeyboard");
		runOnUiThread(new Runnable() {
			public void run() {
				if (!mUnityPlayerWrapper.isKeyboardVisible()) {
					Rect r = new Rect();
					View v = getWindow().getDecorView();
					v.getWindowVisibleDisplayFrame(r);
					originRect = r;
				}
				mUnityPlayerWrapper.showKeyboard();
			}
		});
	}

	/**
	 * Unlike the other keyboard methods, this reads the wrapper's state on the calling thread.
	 */
	public boolean isKeyboardVisible() {
		return mUnityPlayerWrapper.isKeyboardVisible();
	}

	@Override
	protected void onRestart() {
		// Each lifecycle hook from here to onDestroy notifies the SDK first and then hands over to
		// the superclass.
		Xinyd.xinydOnRestart();
		super.onRestart();
	}

	@Override
	protected void onStart() {
		Xinyd.xinydOnStart(this);
		super.onStart();
	}

	@Override
	protected void onResume() {
		Xinyd.xinydOnResume();
		super.onResume();

		// This is either the launch intent or the latest intent that onNewIntent passed to
		// setIntent.
		Intent resumeIntent = this.getIntent();
		String frontend_params = null;
		try
		{
			frontend_params = resumeIntent.getStringExtra("frontend_params");
		}
		catch(Exception e)
		{
			frontend_params = null;
		}

		// The extra is overwritten with an empty string before the check. The next onResume on the
		// same intent, for example after a trip to the background, then finds nothing and does not
		// deliver the same message again.
		resumeIntent.putExtra("frontend_params", "");
		if(frontend_params != null && frontend_params.length() > 0)
		{
			// A non-empty message replaces any earlier one that Unity has not popped yet. An empty
			// or missing extra leaves localIntentMsg as it was.
			localIntentMsg = frontend_params;
			Log.w("xydSDK", "onResume has message: " + frontend_params);
		}
		else
		{
			Log.w("xydSDK", "onResume null message");
		}

		Log.w("xydSDK", "onResume");
	}

	@Override
	protected void onPause() {
		Xinyd.xinydOnPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		Xinyd.xinydOnStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Xinyd.xinydOnDestroy();
		super.onDestroy();
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Activity results reach the SDK before the superclass, in the same order the lifecycle
        // hooks use.
        Xinyd.xinydOnActivityResult(requestCode, resultCode, data);

        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Permission results also go to the SDK first; the listeners used by checkPermission and
		// requestPermission below are answered by the SDK.
		Xinyd.xinydOnRequestPermissionsResult(requestCode, permissions, grantResults);

		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
	
	/**
	 * Signs in with an account and password. Success sends opCode 1 with sessionID, loginToken,
	 * uid, platformID and tpCode, but no username. Failure and cancel both send opCode 1 with
	 * isFailed 1 and show the same short toast.
	 */
	public void accountLogin(final String account, final String password)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.accountLogin(account, password, new XinydInterface.onXinydLoginListener()
				{
					@Override
					public void onSuccessed(XinydUser user)
					{
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						String tpCode = user.getUserTpType();
						
						Log.e("xydSDK", "sessionID is " + sessionID);
						
						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("sessionID", sessionID);
					    	json.put("loginToken", loginToken);
					    	json.put("uid", uid);
					    	json.put("platformID", platformID);
					    	json.put("tpCode", tpCode);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	// The SDK may call this listener on any thread. UnitySendMessage can be
					  	// called from any thread, and Unity delivers the message on its main
					  	// thread.
					  	unityCallback(json.toString());
					}

					@Override
					public void onFailed(String msg) {
						Log.e("xydSDK", "onFail");

						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("isFailed", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());

						// The toast is posted to the UI thread because the listener is not
						// guaranteed to run there.
						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: accout login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onCanceled() {
						Log.e("xydSDK", "onFail");

						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("isFailed", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());

						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: accout login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					
				});
			}
		});
	}
	
	/**
	 * Generic SDK login. Its success message is the accountLogin message plus a username field;
	 * failure and cancel behave as in accountLogin, with a different toast text.
	 */
	public void login()
	{	
		this.runOnUiThread(new Runnable() 
		{  
			@Override  
            public void run() 
            {  
				Xinyd.login(new XinydInterface.onXinydLoginListener(){
					
					@Override
					public void onSuccessed(XinydUser user)
					{
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						String tpCode = user.getUserTpType();
						// If getStringFromTpData returns null, org.json's put removes the username
						// key instead of failing, so Unity receives the message without a
						// username.
						String nickName=user.getStringFromTpData("nickname");
						
						Log.e("xydSDK", "sessionID is " + sessionID);
						
						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("sessionID", sessionID);
					    	json.put("loginToken", loginToken);
					    	json.put("uid", uid);
					    	json.put("platformID", platformID);
					    	json.put("tpCode", tpCode);
					    	json.put("username", nickName);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());
					}

					@Override
					public void onFailed(String msg) {
						Log.e("xydSDK", "onFail");

						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("isFailed", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());

						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onCanceled() {
						Log.e("xydSDK", "onFail");

						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("isFailed", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());

						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					
				});
			}
		});
	}
	
	// notify the SDK once after google auto login
	public void afterAutoLogin()
	{
		// Only the first call reaches Xinyd.afterLogin. The count is raised after the SDK call, so
		// an exception thrown by the SDK would leave it at 0, and a later call would try again.
		if(this.afterLoginCallTimes <= 0)
		{
			Xinyd.afterLogin("google");
			this.afterLoginCallTimes++;
		}
	}

	/**
	 * Facebook login sends the full opCode 1 message with username on success. Failure and cancel
	 * are only logged, so Unity receives no message in those cases.
	 */
	public void fbLogin()
	{
		this.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{
				Xinyd.facebookLogin(new XinydInterface.onXinydLoginListener()
				{
					@Override
					public void onSuccessed(XinydUser user)
					{
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						String tpCode = user.getUserTpType();
						String nickName=user.getStringFromTpData("nickname");
						
						Log.e("xydSDK", "sessionID is " + sessionID);
						
						JSONObject json = new JSONObject();
						
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("sessionID", sessionID);
					    	json.put("loginToken", loginToken);
					    	json.put("uid", uid);
					    	json.put("platformID", platformID);
					    	json.put("tpCode", tpCode);
					    	json.put("username", nickName);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());
					}

					@Override
					public void onFailed(String msg)
					{
						Log.e("xydSDK", "onFailed");
					}

					@Override
					public void onCanceled()
					{
						Log.e("xydSDK", "onCanceled");
					}
				});
			}
		});
	}

	/**
	 * Forwards all ten share fields to the SDK on the UI thread. Every outcome answers with opCode
	 * 7 and echoes type as shareType, so Unity can match the reply to the request: errorCode 0
	 * with isSuccess true on success, 1 on failure and 2 on cancel.
	 */
	public void fbShare(final boolean isToApp,
						final String homePage,
						final String title,
						final String link,
						final String msg,
						final String img_link,
						final String tag,
						final String quote,
						final String player_id,
						final String type)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("xydSDK", "fbShare homePage:"+homePage+", img_link:"+img_link+", tag:"+tag);
				Xinyd.facebookShare(isToApp, homePage, title, link, msg, img_link, tag, quote, player_id, type,
						new XinydInterface.onThirdPartyShareListener()
						{
							@Override
							public void onSuccessed()
							{
								Log.d("xydSDK", "fbShare success");

								JSONObject json = new JSONObject();
								try
								{
									json.put("opCode", 7);
									json.put("isSuccess", true);
									json.put("errorCode", 0);
									json.put("shareType", type);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

								unityCallback(json.toString());
							}

							@Override
							public void onFailed()
							{
								Log.d("xydSDK", "fbShare failed");

								JSONObject json = new JSONObject();
								try
								{
									json.put("opCode", 7);
									json.put("isSuccess", false);
									json.put("errorCode", 1);
									json.put("shareType", type);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

								unityCallback(json.toString());
							}

							@Override
							public void onCanceled()
							{
								Log.d("xydSDK", "fbShare cancel");

								JSONObject json = new JSONObject();
								try
								{
									json.put("opCode", 7);
									json.put("isSuccess", false);
									json.put("errorCode", 2);
									json.put("shareType", type);
								}
								catch (JSONException e)
								{
									e.printStackTrace();
								}

								unityCallback(json.toString());
							}
						});

			}
		});
	}

	/**
	 * Google login uses the same message shape as fbLogin and handles failure the same way: only
	 * success reaches Unity.
	 */
	public void googleLogin()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.googleLogin(new XinydInterface.onXinydLoginListener()
				{
					@Override
					public void onSuccessed(XinydUser user)
					{
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						String tpCode = user.getUserTpType();
						String nickName=user.getStringFromTpData("nickname");

						Log.e("xydSDK", "sessionID is " + sessionID);

						JSONObject json = new JSONObject();
						try
						{
							json.put("opCode", 1);
							json.put("sessionID", sessionID);
							json.put("loginToken", loginToken);
							json.put("uid", uid);
							json.put("platformID", platformID);
							json.put("tpCode", tpCode);
							json.put("username", nickName);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						unityCallback(json.toString());
					}

					@Override
					public void onFailed(String msg)
					{
						Log.e("xydSDK", "onFail");
					}

					@Override
					public void onCanceled()
					{
						Log.e("xydSDK", "onCanceled");
					}
				});
			}
		});
	}
	
	/**
	 * is_on only appears in the log. The SDK call takes server, package and then channel, which is
	 * not the order of this method's parameters, plus an empty last argument. Nothing is reported
	 * back to Unity from here.
	 */
	public void doPurchaseWithDefaultMethod(final String channelID, final String serverID, final String packageID, final boolean is_on)
	{
		Log.d("xydSDK",
				"channel " + channelID + " server " + serverID + " packageID " + packageID + " is_on" + is_on);
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Xinyd.googleStorePay(serverID, packageID, channelID, "");
			}
		});
	}

	/**
	 * Uses the same argument order as doPurchaseWithDefaultMethod: serverID, packageID, channelID,
	 * then an empty string.
	 */
	public void buySubscribe(final String channelID, final String serverID, final String packageID)
	{
		Log.d("xydSDK",
				"buySubsribe: channel " + channelID + " server " + serverID + " packageID " + packageID);
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.buySubscription(serverID, packageID, channelID, "");
			}
		});
	}
	
	/**
	 * Line login follows the fbLogin pattern: only success is reported to Unity, and the other
	 * outcomes write a log line with a line prefix.
	 */
	public void lineLogin()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.lineLogin(new XinydInterface.onXinydLoginListener()
				{
					@Override
					public void onCanceled() {
						Log.e("xydSDK", "line Login onCanceled!") ;
					}

					@Override
					public void onFailed(String msg) {
						Log.e("xydSDK", "line Login onFailed!") ;
					}

					@Override
					public void onSuccessed(XinydUser user) {
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						String tpCode = user.getUserTpType();
						String nickName=user.getStringFromTpData("nickname");

						Log.e("xydSDK", "line Login sessionID is: " + sessionID);
						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("sessionID", sessionID);
					    	json.put("loginToken", loginToken);
					    	json.put("uid", uid);
					    	json.put("platformID", platformID);
					    	json.put("tpCode", tpCode);
					    	json.put("username", nickName);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());
					}
					
				});
			}
		});
	}

	// --------------------------- Twitter----------------------

	public void twitterShare(String tag, final String link, final String title, final String img_link)
	{
	}

	public void twitterLogin()
	{
	}

	public void insShare(String s, String s1)
	{
	}

	public void tempFunc(final String arg)
	{
	}

	private void initTwitter()
	{
	}
	
	//-----------------------------VK-------------------
	
	public void vkShare(String title, final String msg, final String link, final String img_link, final String tag)
	{
	}
	
	public void vkLogin()
	{
	}
	
	//--------------------------------------

	private Rect originRect = null;
	
	/** get the height of the keyboard */
	public int getKeyboardHeight()
	{
		// Estimates the keyboard height in pixels. It scales the decor view height by the visible
		// frame's width relative to the view width, then subtracts the visible height. Example: a
		// 1080 by 2400 view with a 1080 by 1500 visible frame gives 2400 * 1080 / 1080 - 1500 =
		// 900. Integer arithmetic multiplies first, so the division truncates only once.
		int keyboardHeight = 0;
		Rect r = new Rect(); // if keyboard is shown, getWindow().getDecorView() will contains it
		View v = getWindow().getDecorView(); // Activity's View
		
		v.getWindowVisibleDisplayFrame(r); // the visible height of window(the real height occupied by View), value of r will change when keyboard shown/hidden
    	
		// A width of 0 before the first layout would make the division below throw
		// ArithmeticException, so 0 is returned instead.
		if (v.getWidth() == 0) // mobile device is not presented yet
		{
			return 0;
		}
		
        // When the visible frame is as wide as the view, the ratio is 1 and the result is the
        // plain height difference. A narrower frame scales the view height down by the same ratio
        // before the subtraction.
        keyboardHeight = v.getHeight() * r.width() / v.getWidth() - r.height(); // approximate value
        
		return keyboardHeight;
	}
	
	/**
	 * A hide value of 1 turns on full screen and lets the window extend past the screen limits;
	 * any other value clears both flags. FLAG_FULLSCREEN is changed through the attributes object
	 * and setAttributes, while FLAG_LAYOUT_NO_LIMITS uses addFlags and clearFlags; both end up in
	 * the same window flags.
	 */
	public void changeTopBar(final int hide)
	{
		this.runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (hide == 1)
				{
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(attrs);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
				else
				{
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().setAttributes(attrs);
					
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}
		});
	}
	
	/**
	 * Registers a decor-view listener that fires after every layout pass, not only when the
	 * keyboard changes. Each pass sends Unity a KeyboardVisiabilityChanged message and an opCode 6
	 * message. Each call adds another listener; onCreate adds one.
	 */
	public void addKeyBoardListener()
	{
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() 
		{
			@Override
			public void onGlobalLayout() 
			{
	            Rect r = new Rect();
	            View v = getWindow().getDecorView();
	            v.getWindowVisibleDisplayFrame(r);

				if (v.getWidth() == 0) // mobile device is not presented yet
				{
					return;
				}
				
				// Uses the same approximate formula as getKeyboardHeight, for example 2400 * 1080
				// / 1080 - 1500 = 900.
				int current_keyboard_height = v.getHeight() * r.width() / v.getWidth() - r.height(); // approximate value
				// height left for the view, based on the approximate keyboard height
				int current_view_height = v.getHeight() - current_keyboard_height;
				
				// Once showKeyboard has saved originRect, the keyboard height becomes the drop in
				// visible height since that baseline, for example 2340 - 1440 = 900.
				// current_view_height was already computed from the approximate figure and keeps
				// it. This class never resets originRect, so the latest saved baseline is used
				// from then on.
				if(originRect != null){
					current_keyboard_height = originRect.height()-r.height();
					Log.e("xydSDK", "originRect:"+originRect.toString()+" localRect:"+r.toString());
				}
				Log.e("xydSDK", "keyboardHeight:"+current_keyboard_height+" isKeyboardShown:"+(current_keyboard_height > 0));

				// let U3D know the visible state of window
				UnityPlayer.UnitySendMessage("XYDSDK", "KeyboardVisiabilityChanged",  (current_keyboard_height > 0)? "true":"false");
				
				JSONObject json = new JSONObject();

				try
				{
					// opCode 6 carries the view height left above the keyboard, and a flag that is
					// true for any positive keyboard height.
					json.put("opCode", 6);
					json.put("height", current_view_height);
					json.put("isKeyboardShown", current_keyboard_height > 0);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				unityCallback(json.toString());
			}
		});
	}
	
	// -----------------
	
	public void showDialog(final String title, final String msg)
	{
		// The dialog has a single positive button with a null listener, so pressing it just
		// dismisses the dialog; title and msg are shown as given.
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);

				dialog
					.setTitle(title)
					.setMessage(msg)
					.setPositiveButton("确认", null);		

				dialog.show();
			}
		});
	}
	
	// 显示Toast
	public void showToast(final String text)
	{
		// Uses the application context and a long duration, unlike the short toasts shown on login
		// errors.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}
	/**
	 * Binds an account of the given third-party type to the current user. Success sends opCode 2
	 * with bindTp, status 1 and the SDK's bind data parsed as JSON. Failure sends status 0 with
	 * errorCode, errorMsg and subMsg parsed as info. Cancel sends nothing.
	 */
	public void tpBind(final String tpType)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.tpBind(tpType, new XinydInterface.onTpBindListener()
				{
					@Override
					public void onSuccessed(String bindData)
					{
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 2);
					    	json.put("bindTp", tpType);
					    	json.put("status", 1);
					    	// If bindData does not parse as a JSON object, it is skipped.
					    	// Unity still receives opCode, bindTp and status 1.
					    	json.put("bindData", new JSONObject(bindData));
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						Log.e("xydSDK", "bind tp " + tpType + " success: " + json.toString());

						unityCallback(json.toString());
					}
					
					@Override
					public void onFailed(int errorCode, String errorMsg, String subMsg)
					{
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 2);
					    	json.put("bindTp", tpType);
					    	json.put("status", 0);
							json.put("errorCode", errorCode);
							json.put("errorMsg", errorMsg);
							// If subMsg is not a JSON object, only info is lost, because the error
							// fields are already in json.
							json.put("info", new JSONObject(subMsg));
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						Log.e("xydSDK", "bind tp "+ tpType + " onFailed: " + json.toString());

						unityCallback(json.toString());
					}
					
					@Override
					public void onCanceled()
					{
					}
				});
			}
		});
	}
	
	/**
	 * Unbind results use opCode 3 with unbindTp and status 1. A failure sends status 0 and adds
	 * errorCode and errorMsg; this listener has no cancel case.
	 */
	public void tpUnbind(final String tpType)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.tpUnBind(tpType, new XinydInterface.onTpUnBindListener()
				{
					@Override
					public void onSuccessed()
					{
						Log.e("xydSDK", "unbind tp " + tpType + " success");

						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 3);
					    	json.put("unbindTp", tpType);
					    	json.put("status", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
					}
					
					@Override
					public void onFailed(int errorCode, String errorMsg)
					{
						Log.e("xydSDK", "unbind tp " + tpType + " fail");
						
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 3);
					    	json.put("unbindTp", tpType);
					    	json.put("status", 0);
							json.put("errorCode", errorCode);
							json.put("errorMsg", errorMsg);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
					}
				});
			}
		});
	}
	
	/**
	 * Asks for the account types bound to the current user. Success sends opCode 4 with bindInfo
	 * parsed as a JSON array; if it does not parse, only opCode 4 is sent. Failure always includes
	 * an empty bindTpArray, plus isTimeOut 1 and the error fields.
	 */
	public void getBindTpType()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.getCurrentUserBindInfo(new XinydInterface.onGetCurrentUserBindInfoListener()
				{
					@Override
					public void onSuccessed(String bindInfo)
					{
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 4);
							json.put("bindTpArray", new JSONArray(bindInfo));
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
						
						Log.e("xydSDK", "getBindTpType " + json.toString());
					}
					
					@Override
					public void onFailed(int errorCode, String errorMsg)
					{
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 4);
					    	json.put("bindTpArray", new JSONArray());
					    	json.put("isTimeOut", 1);
							json.put("errorCode", errorCode);
							json.put("errorMsg", errorMsg);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
						
						Log.e("XydSDK", "getCurrentUserBindedTpTypes error " + errorCode + " "  + errorMsg);
					}
				});
			}
		});
	}
	
	public String getDeviceID()
	{
		// Returns the SDK's static Constant.deviceID as it stands at the time of the call.
		return Constant.deviceID;
	}
	
	public String getLang()
	{
		// Builds language_country from the default locale, so en and US give en_US. A locale
		// without a country gives a trailing underscore, such as en_.
		Locale locale = Locale.getDefault();
		
		return locale.getLanguage() + "_" + locale.getCountry();
	}
	
	// -----------------------------game function---------------
	public void quitGame()
	{
		Log.e("xydSDK", "quit game");
		
		// Finishes the activity, then ends its own process directly instead of leaving that to the
		// system.
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid()); 
		System.exit(0);
	}
	
	// Unity callback
	public void unityCallback(String msg)
	{
		// Every reply to Unity goes to the XYDSDK GameObject's BeCallFunc method as a single JSON
		// string; the opCode field tells the Unity side which request it answers.
		UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc", msg);
	}

    // Unity callback
	public void unityCallback2(String msg)
	{
		// A second channel to the same GameObject. getPingRes2 and upLoadGameLogFile2 use it, so
		// their opCode 20 and 21 replies arrive at BeCallFunc2, apart from the replies of the
		// first versions.
		UnityPlayer.UnitySendMessage("XYDSDK", "BeCallFunc2", msg);
	}
	
	public String popLocalIntentMsg()
	{
		// Returns the pending message and clears it, so each message saved by onResume is handed
		// out once; with nothing pending it returns an empty string.
		String intent_msg = this.localIntentMsg;
		localIntentMsg = "";
		return intent_msg;
	}
	
	public void reportMessage(String message)
	{
		Xinyd.reportMessageToBackupPlatform(message);
	}
	
	public void reportMessageWithPingAddress(String message, String str_address, String str_port)
	{
		// Joins host and port as host:port, so port 8080 on a given host gives host:8080, and
		// pings that single address. The third SDK argument is false, and the result listener does
		// nothing.
		String ip = str_address + ":" + str_port;
		
		Xinyd.pingAddressAndReportMessage(message, new String[]{ip}, false, new XinydInterface.onReportPingResultListener(){

			@Override
			public void onComplete(JSONArray ret) 
			{
			}
			
		});
	}
	

	public void setServerNotification(boolean value) 
	{
		Log.d("xydSDK notify", "value " + value);
		// The flag goes straight to XinydNotification; onCreate sets it to false at start-up.
		XinydNotification.shouldPushNotification(value);
	}
	
	/**
	 * Lets the user pick an image from the gallery, starting the SDK call on the UI thread.
	 * Replies use opCode 9: status 1 with the resulting path, or status 0 with reason failed or
	 * noSDCard.
	 */
	public void pickupGallery()
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.pickupGalleryToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener()
				{
					@Override
					public void onComplete(String iconPath)
					{
						Log.d("xydSDK", "pickupGallery success " + iconPath);
						
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 9);
					    	json.put("status", 1);
					    	json.put("path", iconPath);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
					}
					
					@Override
					public void onFailed()
					{
						Log.d("xydSDK", "pickupGallery failed");
						
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 9);
					    	json.put("status", 0);
					    	json.put("reason", "failed");
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
					}
					
					@Override
					public void onNoSDCard()
					{
						Log.d("xydSDK", "pickupGallery onNoSDCard");
						
						JSONObject json = new JSONObject();
						try
					    {
					    	json.put("opCode", 9);
					    	json.put("status", 0);
					    	json.put("reason", "noSDCard");
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
					  	
						unityCallback(json.toString());
					}
				});
			}
		});
	}

	public void getImageFromAlbum()
	{
		// Unlike pickupGallery, this calls the SDK on the caller's thread. Replies use opCode 27:
		// status 1 with width, height and path, or status 0 alone.
		Xinyd.getImageFromAlbum(new XinydInterface.onSelectChatImageListener()
		{
			@Override
			public void onSuccess(int width, int height, String imagePath)
			{
				Log.d("xydSDK", "getImageFromAlbum success, width: " + width + ", height: " + height + ", imagePath: " + imagePath);
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 27);
					json.put("status", 1);
					json.put("width", width);
					json.put("height", height);
					json.put("path", imagePath);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				unityCallback(json.toString());
			}

			@Override
			public void onFailed()
			{
				Log.d("xydSDK", "getImageFromAlbum failed");

				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 27);
					json.put("status", 0);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				unityCallback(json.toString());
			}
		});
	}
	
	public void clearAllNotify() 
	{
		XinydNotification.clearAllNotify();
	}
	
	public void getTpUserGameInfo(String tpID)
	{
		// Queries game info for the given third-party id, with an empty second argument. Replies
		// use opCode 10, and cancel is only logged.
		Xinyd.getTpUserGameInfo(tpID, "", new XinydInterface.onGetTpUserGameInfoListener() 
		{
			
			@Override
			public void onSuccessed(String info) 
			{
				Log.d("xydSDK", "getTpUserGameInfo onSuccess " + info);
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 10);
			    	json.put("status", 1);
			    	// If info is not a JSON object, Unity gets opCode 10 and status 1 with no info
			    	// key.
			    	json.put("info", new JSONObject(info));
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg, String info) 
			{
				Log.d("xydSDK", "getTpUserGameInfo onFailed " + info + "--" + errorCode + "--" + errorMsg);
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 10);
			    	json.put("status", 0);
					// errorCode and errorMsg are put before info, so they survive if parsing info
					// throws.
					json.put("errorCode", errorCode);
					json.put("errorMsg", errorMsg);
			    	// Unparsable info is dropped alone. The error fields are already set.
			    	json.put("info", new JSONObject(info));
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());	
			}
			
			@Override
			public void onCanceled() 
			{
				Log.d("xydSDK", "getTpUserGameInfo onCanceled");
			}
		});
	}
	
	public void takePhoto()
	{
		// Passes the same int array as pickupGallery and replies in the same layout, but with
		// opCode 11 and on the caller's thread rather than the UI thread.
		Xinyd.takePhotoToClip(new int[]{126, 512}, new XinydInterface.onGetHeadIconListener()
		{
			@Override
			public void onComplete(String iconPath)  
			{
				Log.d("xydSDK", "takePhoto onComplete " + iconPath);
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 11);
			    	json.put("status", 1);
			    	json.put("path", iconPath);
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
			
			@Override
			public void onFailed() 
			{
				Log.d("xydSDK", "takePhoto onFailed");
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 11);
			    	json.put("status", 0);
			    	json.put("reason", "failed");
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
			
			@Override
			public void onNoSDCard() 
			{
				Log.d("xydSDK", "takePhoto onNoSDCard");
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 11);
			    	json.put("status", 0);
			    	json.put("reason", "noSDCard");
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
		});
	}
	
	public void openHelperActivity(int helperTypeInt)
	{
		// helperTypeInt is passed unchanged. When the helper screen reports back, Unity gets
		// opCode 16 with status 1, or status 0 on error.
		Xinyd.openHelperActivity(helperTypeInt, new XinydInterface.onCloseHelperActivityListener()
		{
			@Override
			public void onFinished()
			{
				Log.d("xydSDK", "openHelperActivity onFinished");
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 16);
			    	json.put("status", 1);
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
			
			@Override
			public void onError()
			{
				Log.d("xydSDK", "openHelperActivity onError");
				
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 16);
			    	json.put("status", 0);
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
			}
		});
		
		// This log line runs as soon as the SDK call returns, which may be before either callback
		// fires.
		Log.d("xydSDK", "openHelperActivity");
	}
	
	private void initFb()
	{
		// Called once from onCreate, after Xinyd.init.
		FacebookHelper.initFacebookSDK();
	}
	
	public String readSdcardFile(String filename)
	{
		String res = XinydFileUtils.readSdcardFile(filename);
		Log.d("xydSDK", "readSdcardFile: " + res);
		return res;
	}
	
	public boolean writeSdcardFile(String message, String filename)
	{
		// The arguments are swapped when passed on: the file utility takes filename first and
		// message second.
		boolean res = XinydFileUtils.writeSdcardFile(filename, message);
		Log.d("xydSDK", "writeSdcardFile: " + res);
		return res;
	}
	
	public boolean deleteSdcardFile(String filename)
	{
		boolean res = XinydFileUtils.deleteSdcardFile(filename);
		Log.d("xydSDK", "deleteSdcardFile: " + res);
		return res;
	}

	public void fbTracking(String name, double value, String paramJson)
	{
		// paramJson holds three parallel arrays, key_name, key_type and key_value, read by index.
		// Example:
		// {"key_name":["lvl","src"],"key_type":["number","string"],"key_value":[5,"shop"]} puts
		// int lvl = 5 and string src = shop into the Bundle.
		Log.d("xydSDK", "fbTracking: " + name + ", params: " + paramJson);

		Bundle keyValue = new Bundle();
		// If paramJson is empty or null, parsing is skipped and the event is sent with an empty
		// Bundle. Invalid JSON has the same result, because only the JSONObject constructor here
		// can throw, and it does so before any key is added.
		if(!TextUtils.isEmpty(paramJson))
		{
			try
			{
				JSONObject jsonValue = new JSONObject(paramJson);
				JSONArray keyArr = jsonValue.optJSONArray("key_name");
				JSONArray typeArr = jsonValue.optJSONArray("key_type");
				JSONArray valueArr = jsonValue.optJSONArray("key_value");

				if(keyArr != null && typeArr != null && valueArr != null)
				{
					// The length of keyArr sets the count. Missing entries in the other arrays
					// read as an empty string, 0 or false, and an entry whose type is not number,
					// string or boolean is skipped.
					int count = keyArr.length();
					for (int i = 0; i < count; i++)
					{
						String key = keyArr.optString(i);
						String type = typeArr.optString(i);
						if (type.equals("number"))
						{
							// Number values are stored as int: optInt truncates 2.9 to 2 and gives
							// 0 for text that is not numeric.
							int v = valueArr.optInt(i);
							keyValue.putInt(key, v);

							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + v);
						}
						else if (type.equals("string"))
						{
							String v = valueArr.optString(i);
							keyValue.putString(key, v);

							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + v);
						}
						else if (type.equals("boolean"))
						{
							boolean v = valueArr.optBoolean(i);
							keyValue.putBoolean(key, v);

							Log.d("xydSDK", "fbTracking2: " + key + ", value: " + v);
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		// The value argument goes to the SDK unchanged, alongside the Bundle.
		Xinyd.fbTracking(name, value, keyValue);
	}

	public void afTracking(String name, String paramJson)
	{
		// Reads the same paramJson layout, with the same rules, as fbTracking, but boxes the
		// values into a HashMap as Integer, String and Boolean.
		Log.d("xydSDK", "afTracking: " + name + ", params: " + paramJson);

		HashMap<String, Object> keyValue = new HashMap<String, Object>();
		if(!TextUtils.isEmpty(paramJson))
		{
			try
			{
				JSONObject jsonValue = new JSONObject(paramJson);
				JSONArray keyArr = jsonValue.optJSONArray("key_name");
				JSONArray typeArr = jsonValue.optJSONArray("key_type");
				JSONArray valueArr = jsonValue.optJSONArray("key_value");

				if(keyArr != null && typeArr != null && valueArr != null)
				{
					int count = keyArr.length();
					for (int i = 0; i < count; i++)
					{
						String key = keyArr.optString(i);
						String type = typeArr.optString(i);
						if (type.equals("number"))
						{
							int v = valueArr.optInt(i);
							keyValue.put(key, v);

							Log.d("xydSDK", "afTracking2: " + key + ", value: " + v);
						}
						else if (type.equals("string"))
						{
							String v = valueArr.optString(i);
							keyValue.put(key, v);

							Log.d("xydSDK", "afTracking2: " + key + ", value: " + v);
						}
						else if (type.equals("boolean"))
						{
							boolean v = valueArr.optBoolean(i);
							keyValue.put(key, v);

							Log.d("xydSDK", "afTracking2: " + key + ", value: " + v);
						}
					}
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}

		XinydAFTracking.tracking(name, keyValue);
	}

	public void setLanguage(String langString)
	{
		Xinyd.setLanguage(langString);
	}
	
	public void getPingRes(String params, final boolean isPing)
	{
		// params must be a JSON object with a urls array of address strings. Empty entries are
		// logged but not pinged. A parse failure leaves the list empty, and the SDK is still
		// called. isPing goes to the SDK as its third argument and is logged as inGame.
		final List<String> pingList = new ArrayList<String>();
		try
		{
			JSONObject ping_jsonObj = new JSONObject(params);
			JSONArray ping_jsonAry = ping_jsonObj.optJSONArray("urls");
			if(ping_jsonAry != null)
			{
				int count = ping_jsonAry.length();
				for(int i = 0; i < count; i++)
				{
					String pingIpPort = ping_jsonAry.optString(i);
					if(!"".equals(pingIpPort))
					{
						pingList.add(pingIpPort);
					}
					
					Log.d("xydSDK", "getPingRes param" + i + ": " + pingIpPort);
				}
			}

			Log.d("xydSDK", "getPingRes inGame:"+isPing);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// The SDK's ping result array comes back to Unity as params in an opCode 20 message with
		// status 1.
		Xinyd.pingAddressAndReportMessage("",pingList.toArray(new String[0]), isPing,new XinydInterface.onReportPingResultListener()
		{
			@Override
			public void onComplete(JSONArray ret)
			{
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 20);
			    	json.put("status", 1);
					json.put("params", ret);
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback(json.toString());
				Log.d("xydSDK", "getPingRes onComplete: " + json.toString());
			}
			
		});
	}
	
	public void getPingRes2(String params, final boolean isPing)
	{
		// Works like getPingRes, except that the reply goes through unityCallback2.
		final List<String> pingList = new ArrayList<String>();
		try
		{
			JSONObject ping_jsonObj = new JSONObject(params);
			JSONArray ping_jsonAry = ping_jsonObj.optJSONArray("urls");
			if(ping_jsonAry != null)
			{
				int count = ping_jsonAry.length();
				for(int i = 0; i < count; i++)
				{
					String pingIpPort = ping_jsonAry.optString(i);
					if(!"".equals(pingIpPort))
					{
						pingList.add(pingIpPort);
					}
					
					Log.d("xydSDK", "getPingRes2 param" + i + ": " + pingIpPort);
				}
			}

			Log.d("xydSDK", "getPingRes2 inGame:" + isPing);
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		Xinyd.pingAddressAndReportMessage("", pingList.toArray(new String[0]), isPing, new XinydInterface.onReportPingResultListener()
		{
			@Override
			public void onComplete(JSONArray ret)
			{
				JSONObject json = new JSONObject();
				try
			    {
			    	json.put("opCode", 20);
			    	json.put("status", 1);
					json.put("params", ret);
			    }
			  	catch (JSONException e)
			    {
			        e.printStackTrace();
			    }
			  	
				unityCallback2(json.toString());
				Log.d("xydSDK", "getPingRes2 onComplete: " + json.toString());
			}
			
		});
	}
	
	public void shutdownPingAction()
	{
		Log.d("xydSDK", "shutdownPingAction");
		
		PingUtils.shutdownPingAction();
	}

	public void upLoadGameLogFile(final String playerID, final String logPath)
	{
		// Both outcomes send opCode 21 with status 1 and echo playerID and logPath. Unity tells
		// them apart by the res key, which only the failure message carries with the SDK's info.
		Xinyd.uploadGameLogFile(playerID, logPath, new XinydInterface.onUploadGameLogFileListener() {
			@Override
			public void onSuccess()
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 21);
					json.put("status", 1);
					json.put("playerID", playerID);
					json.put("logPath", logPath);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				Log.d("xydSDK", "upLoadGameLogFile onSuccess: " + json.toString());
				unityCallback(json.toString());
			}

			@Override
			public void onFailed(String info)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 21);
					json.put("status", 1);
					json.put("res", info);
					json.put("playerID", playerID);
					json.put("logPath", logPath);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "upLoadGameLogFile onFailed: " + json.toString());
				unityCallback(json.toString());
			}
		});
	}

	public void upLoadGameLogFile2(final String playerID, final String logPath)
	{
		// Works like upLoadGameLogFile, except that both replies go through unityCallback2.
		Xinyd.uploadGameLogFile(playerID, logPath, new XinydInterface.onUploadGameLogFileListener() {
			@Override
			public void onSuccess()
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 21);
					json.put("status", 1);
					json.put("playerID", playerID);
					json.put("logPath", logPath);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "upLoadGameLogFile2 onSuccess: " + json.toString());
				unityCallback2(json.toString());
			}

			@Override
			public void onFailed(String info)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 21);
					json.put("status", 1);
					json.put("res", info);
					json.put("playerID", playerID);
					json.put("logPath", logPath);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "upLoadGameLogFile2 onFailed: " + json.toString());
				unityCallback2(json.toString());
			}
		});
	}

	public void checkPermission(final int requestCode, String permissionJsonArray)
	{
		// permissionJsonArray is a JSON object whose permissions array lists permission names;
		// empty names are dropped. Each outcome answers with opCode 22, status 1, the caller's
		// requestCode and checkRes: 0 for onHasPermission, 1 for onNotRequest, 2 for onRefusedOnce
		// and 3 for onNoTips.
		final List<String> permissionList = new ArrayList<String>();
		try
		{
			JSONObject jsonObj = new JSONObject(permissionJsonArray);
			JSONArray jsonAry = jsonObj.optJSONArray("permissions");
			if(jsonAry != null)
			{
				int count = jsonAry.length();
				for(int i = 0; i < count; i++)
				{
					String permission = jsonAry.optString(i);
					if(!"".equals(permission))
					{
						permissionList.add(permission);
					}

					Log.d("xydSDK", "checkPermission requestCode:" + requestCode + ", permission" + i + ": " + permission);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Xinyd.checkPermissions(permissionList.toArray(new String[0]), new XinydInterface.onCheckPermissionListener() {
			@Override
			public void onHasPermission() {
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 22);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("checkRes", 0);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "checkPermission onHasPermission: " + json.toString());
				unityCallback(json.toString());
			}

			@Override
			public void onNotRequest() {
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 22);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("checkRes", 1);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "checkPermission onNotRequest: " + json.toString());
				unityCallback(json.toString());
			}

			@Override
			public void onRefusedOnce() {
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 22);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("checkRes", 2);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "checkPermission onRefusedOnce: " + json.toString());
				unityCallback(json.toString());
			}

			@Override
			public void onNoTips() {
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 22);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("checkRes", 3);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "checkPermission onNoTips: " + json.toString());
				unityCallback(json.toString());
			}
		});
	}

	public void requestPermission(final int requestCode, String permissionJsonArray)
	{
		// Parses permissions the same way as checkPermission. Replies use opCode 23 with
		// requestCode; requestRes is 0 on success and the SDK's own code on failure.
		final List<String> permissionList = new ArrayList<String>();
		try
		{
			JSONObject jsonObj = new JSONObject(permissionJsonArray);
			JSONArray jsonAry = jsonObj.optJSONArray("permissions");
			if(jsonAry != null)
			{
				int count = jsonAry.length();
				for(int i = 0; i < count; i++)
				{
					String permission = jsonAry.optString(i);
					if(!"".equals(permission))
					{
						permissionList.add(permission);
					}

					Log.d("xydSDK", "requestPermission requestCode:" + requestCode + ", permission" + i + ": " + permission);
				}
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}

		Xinyd.reqeustPermissions(permissionList.toArray(new String[0]), new XinydInterface.onRequestPermissionListener() {
			@Override
			public void onSuccessed()
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 23);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("requestRes", 0);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "requestPermission onSuccess: " + json.toString());
				unityCallback(json.toString());
			}

			@Override
			public void onFailed(int requestRes)
			{
				JSONObject json = new JSONObject();
				try
				{
					json.put("opCode", 23);
					json.put("status", 1);
					json.put("requestCode", requestCode);
					json.put("requestRes", requestRes);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Log.d("xydSDK", "requestPermission onFailed: " + json.toString());
				unityCallback(json.toString());
			}
		});
	}

	public void openForum(final String title, final String url)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Xinyd.openMafiaForumActivity(title, url, new XinydInterface.onCloseMafiaForumActivityListener()
				{
					@Override
					public void onClosed()
					{
						Log.d("xydSDK", "forum onClose");
					}

					@Override
					public void onJumpTo(String params)
					{
						// params is spliced into the reply text unescaped, so it must already be a
						// JSON value. Example: {"page":3} gives {"opCode":101, "status":1,
						// "params":{"page":3}}, and a null params becomes the literal null.
						String jsonString = String.format("{\"opCode\":101, \"status\":1, \"params\":%s}", params);
						Log.d("xydSDK", "forum onJumpTo: " + jsonString);
						unityCallback(jsonString);
					}
				});
			}
		});
	}

	public int androidOSVersion()
	{
		return Build.VERSION.SDK_INT;
	}

	public boolean isPad()
	{
		return XinydUtils.isTablet(this);
	}

	public void trackStart(int currentGid)
	{
		// The game id is passed as its decimal string, so 115 becomes "115".
		Track.start(this, "" + currentGid);
	}

	public void logEvent(String event)
	{
		Track.logEvent(event);
	}
	
	public void initChatView(final int x, final int y, final int w)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void setChatConstant(String constant)
	{
		// This and the chat methods below pass their strings straight to ChatUtils on the caller's
		// thread.
		ChatUtils.setConstant(constant);
	}
	
	public void sendMessagesToChatView(String message)
	{
		ChatUtils.sendMessagesToChatView(message);
	}

	public void sendBeforeMessages(String message)
	{
		ChatUtils.sendBeforeMessages(message);
	}

	public void hadSavedMessages(String message)
	{
		ChatUtils.hadSavedMessages(message);
	}
	
	public void translateChatView(final int x, final int y, final long animate_mills)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
	}
	
	public void emailLogin(final String email, final String pass)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
					// Email login goes through XinydLogin instead of Xinyd. Its success message
					// also carries tpID but has no username. Failure and cancel send isFailed 1
					// and show the login toast.
					XinydLogin.emailLogin(email, pass, new XinydInterface.onXinydLoginListener(){

					@Override
					public void onSuccessed(XinydUser user) {
						String sessionID = user.getUserSession().getSID();
						String loginToken = user.getUserSession().getToken();
						String uid = user.getUserID();
						
						Log.e("xydSDK", "sessionID is " + sessionID);
						
						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("sessionID", sessionID);
					    	json.put("loginToken", loginToken);
							json.put("platformID", platformID);
					    	json.put("uid", uid);
							json.put("tpID",user.getUserTpID());
							json.put("tpCode", user.getUserTpType());
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());
					}

					@Override
					public void onFailed(String msg) {
						Log.e("xydSDK", "emailLogin onFail");

						JSONObject json = new JSONObject();
					  	try
					    {
					    	json.put("opCode", 1);
					    	json.put("isFailed", 1);
					    }
					  	catch (JSONException e)
					    {
					        e.printStackTrace();
					    }
				  		
					  	unityCallback(json.toString());

						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}

					@Override
					public void onCanceled() {
						Log.e("xydSDK", "emailLogin onFail");

						JSONObject json = new JSONObject();
						try
						{
							json.put("opCode", 1);
							json.put("isFailed", 1);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						unityCallback(json.toString());

						runOnUiThread(new Runnable() {
							public void run()
							{
								Toast.makeText(MainActivity.this,
										"Error: login onFail\n",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					
				});
			}
		});
	}
	public void anonyUpgrade(final String email, final String pass,final String repass)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Upgrades an anonymous account to an email account by passing email, password and
				// confirmation to XinydLogin. The reply is shaped as an opCode 2 bind message with
				// bindTp set to email, so Unity handles it like the tpBind results.
				XinydLogin.anonyUpgrade(email, pass,repass, new XinydInterface.onGetResultFromWeb() {
					@Override
					public void onResult(String result) {

						JSONObject json = new JSONObject();
						try
						{
							// If result is not a JSON object or has no int "errorCode", getInt
							// throws and Unity receives an empty object "{}". errorCode is sent
							// both as status and as errorCode, so status is not limited to 0 or 1
							// here.
							JSONObject jsonObj = new JSONObject(result);
							int errorCode = jsonObj.getInt("errorCode");

							try {
								json.put("opCode", 2);
								json.put("bindTp", "email");
								json.put("status", errorCode);
								json.put("errorCode", errorCode);
								json.put("errorMsg",jsonObj.getString("errorMsg"));
								json.put("bindData", new JSONObject(result));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}

						Log.e("xydSDK", "bind tp email success: " + json.toString());

						unityCallback(json.toString());
					}
				});
			}
		});
	}

	public void adjustTrack(final String name, final JSONObject paramJson)
	{
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Unlike fbTracking and afTracking, the parameters arrive already as a JSONObject
				// and go to the SDK unchanged, on the UI thread.
				Xinyd.adjustLogEvent(name, paramJson);
			}
		});
	}
	
	public void showPayView(final String server_id,
			final String giftbag_id,
			final String giftbag_name,
			final String default_price,
			final String google_currency,
			final String google_price,
			final boolean is_on,
			final int currency_amount,
			final String currency_unit,
			final String channelId,
			final String extra)
	{
						this.runOnUiThread(new Runnable() {
							@Override
							public void run() 
							{
								// Every argument goes to Xinyd.pay in declaration order, after a
								// leading false and the string google. Nothing is sent back to
								// Unity from here.
								Xinyd.pay(false, "google",  server_id, giftbag_id, giftbag_name,
										default_price, google_currency, google_price,
										is_on, currency_amount, currency_unit,channelId, extra);
							}
						});

	}


}
