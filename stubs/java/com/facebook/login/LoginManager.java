/*
 * Stand-in for the Facebook SDK's LoginManager. The login screen is an activity started for a
 * result (action com.facebook.LOGIN); its answer's extras id, name and token are the account.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    private static final int LOGIN_REQUEST_CODE = FacebookSdk.REQUEST_CODE_OFFSET;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                LoginResult result = null;
                if (data != null && data.getStringExtra("id") != null) {
                    // Sets the current profile straight from the answer; the Facebook SDK fetches
                    // the profile after login, so it can still be null there at first.
                    Profile.setCurrentProfile(new Profile(data.getStringExtra("name")));
                    result = new LoginResult(new AccessToken(data.getStringExtra("token"), data.getStringExtra("id")));
                } else if (resultCode == Activity.RESULT_OK) {
                    data = new Intent().putExtra("error", "no account in the answer");
                }
                CallbackManager.dispatch(resultCode, data, result, callback);
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }
}
