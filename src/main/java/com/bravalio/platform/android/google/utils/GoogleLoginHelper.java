/*
 * Runs a third-party login with Google and reports the result to a listener stored by login. When
 * Play services is usable it uses the sign-in client from initGoogleSignIn. Otherwise it opens the
 * platform's login page in a browser. The host activity must forward onActivityResult and
 * onNewIntent here, because results arrive there and not in login. All paths share the static
 * listener, so the latest login call decides who hears about any pending result.
 */
package com.bravalio.platform.android.google.utils;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.google.auth.GetNameInForeground;
import com.bravalio.platform.android.login.XinydThirdPartyUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class GoogleLoginHelper {
	
	/**
	 * Set to true only by the browser branch of login; nothing in this class sets it back to
	 * false.
	 */
	public static boolean isBrowerLogin = false; 
	
	/**
	 * Each result handler below reports here, and each handler checks for null first, so a result
	 * with no listener set is silently dropped.
	 */
	private static XinydInterface.onThirdPartyLoginListener mListener;

	/**
	 * Passed with the picked account name to GetNameInForeground in the 1002 and 1011 result
	 * paths.
	 */
	public static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	
	/**
	 * Stays null until initGoogleSignIn runs; login then reports failure -1 instead of starting
	 * sign-in.
	 */
	private static GoogleSignInClient mGoogleSignInClient;
	
	/**
	 * 初始化 Google 登录
	 */
	public static void initGoogleSignIn(Activity activity){
		// The display name and id that the 1012 result path reads come from the account built with
		// these options.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
	            .requestEmail()
	            .build();
			mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
	}
	
	public static void googleSignInOnStart(Activity activity){
		GoogleSignIn.getLastSignedInAccount(activity);
	}
	
	public static void login(XinydInterface.onThirdPartyLoginListener listener){
		mListener = listener;
		if(checkGoogleService()){
			if(mGoogleSignInClient != null){
				 // Signing out first makes the chooser show again instead of reusing the last
				 // account; the sign-in intent is started only after sign-out completes, with
				 // request code 1012.
				 mGoogleSignInClient.signOut()
			        .addOnCompleteListener(Constant.activity,
	                        new OnCompleteListener<Void>() {
	                            @Override
	                            public void onComplete(@NonNull Task<Void> task) {
		                         Intent signInIntent = mGoogleSignInClient.getSignInIntent();
		                         Constant.activity.startActivityForResult(signInIntent, 1012);
	                            }
	           });
			} else{
				if(listener != null){
					listener.onFailed(-1, "Google Service init Failed");
				}
			}
		} else{
			// The return_url uses the package name as a scheme so the browser can hand control
			// back to the app, where onNewIntent reads id and name.
			isBrowerLogin = true;
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String url = Constant.platformURL+"login/goo?game_id=" + Constant.gameID + "&device_id=" + Constant.deviceID + "&return_url=" + Constant.packageName + "://";
			XinydUtils.logE("google login url: " + url);
			Uri uri = Uri.parse(url);
			intent.setData(uri );
			Constant.activity.startActivity(intent);
	        
		}
	}
	
	/**
	 * optString gives empty strings for missing keys, so valid JSON without id or name still
	 * reaches onSuccessed. Empty input and parse errors both end in onCanceled, not onFailed.
	 */
	public static void handleProfile(String profile, String token){
		if(!TextUtils.isEmpty(profile) && !TextUtils.isEmpty(token)){
			String id;
			String name;
			try {
				JSONObject json = new JSONObject(profile);
				id = json.optString("id");
				name = json.optString("name");
				HashMap<String, String> param = XinydThirdPartyUtils.getParams(id, name, token);
				if(mListener != null){
					mListener.onSuccessed(param);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(mListener != null){
					mListener.onCanceled();
				}
			}
		} else{
			if(mListener != null){
				mListener.onCanceled();
			}
		}
	}

	public static void onNewIntent(Intent intent) {
		XinydUtils.logE("get google login information from browser");
		String id = intent.getData().getQueryParameter("id");
		String name = intent.getData().getQueryParameter("name");
		if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(name)){
			// The browser redirect carries only id and name, so the token is passed as an empty
			// string.
			HashMap<String, String> param = XinydThirdPartyUtils.getParams(id, name, "");
			if(mListener != null){
				mListener.onSuccessed(param);
			}
		} else{
			if(mListener != null){
				mListener.onCanceled();
			}
		}
		
	}
	
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		XinydUtils.logE("google sign in requestCode: " + requestCode + ", resultCode: " + resultCode);
		// Requests 1002 and 1011 take an account name from the picker and fetch the profile
		// asynchronously; 1012 is the sign-in client result. Any other request code, and any
		// result code besides OK or CANCELED here, triggers no callback.
		if (requestCode == 1002) {
			if (resultCode == Activity.RESULT_OK) {
				String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
				new GetNameInForeground(account, SCOPE).execute();
			} else if (resultCode == Activity.RESULT_CANCELED){
				if(mListener != null){
					mListener.onCanceled();
				}
			}
			} else if(requestCode == 1011){
				if(data == null){
					// A missing intent goes through handleProfile with empty strings, which ends
					// in onCanceled.
					handleProfile("", "");
				} else{
					if (resultCode == Activity.RESULT_OK) {
						String account = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
						new GetNameInForeground(account, SCOPE).execute();
		                
					}else if (resultCode == Activity.RESULT_CANCELED){
						if(mListener != null){
							mListener.onCanceled();
						}
					}
				}
			} else if(requestCode == 1012){
				if(data == null){
					if(mListener != null){
						mListener.onCanceled();
					}
				} else{
					if(resultCode == Activity.RESULT_OK){
						GoogleSignInAccount acct;
						try {
							// getResult throws ApiException when sign-in failed; the catch reports
							// it through onFailed with its message, unlike the cancel paths.
							acct = GoogleSignIn.getSignedInAccountFromIntent(data)
					                  .getResult(ApiException.class);
							// A null account fires no callback at all.
							if(acct != null){
								String personName = acct.getDisplayName();
				                String personId = acct.getId();
				                XinydUtils.logE("personName -----> "+personName);
				                XinydUtils.logE("personId -----> "+personId);
				                HashMap<String, String> param = XinydThirdPartyUtils.getParams(personId, personName, "");
								if(mListener != null){
									mListener.onSuccessed(param);
								}
							} 
					
						} catch (Exception e) {
							e.printStackTrace();
							if(mListener != null){
								mListener.onFailed(-1, e.getMessage());
							}
						}
						
					} else{
						if(mListener != null){
							mListener.onCanceled();
						}
					}
				}
			}
	}

	/**
	 * SERVICE_VERSION_UPDATE_REQUIRED also counts as available, so an outdated Play services
	 * install still takes the sign-in client route instead of the browser.
	 */
	public static boolean checkGoogleService() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Constant.activity);
		return resultCode == ConnectionResult.SUCCESS || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
	}
}
