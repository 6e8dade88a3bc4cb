/*
 * Stand-in for the VK SDK's entry class. The login screen is an activity started for a result
 * (action com.vk.sdk.LOGIN, request code 282); its answer's extras access_token, user_id,
 * first_name and last_name are the account, which users.get then reads. An "error" extra fails
 * the login; a cancelled screen calls nothing back.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {

    public static final int VK_REQUEST_CODE = 282;

    private static Context applicationContext;

    /** The account of the last login: user_id, first_name, last_name. */
    public static String[] currentUser;

    public static void initialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static void login(Activity activity, String... scope) {
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scope", scope), VK_REQUEST_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != VK_REQUEST_CODE || applicationContext == null) {
            return false;
        }
        if (data != null && data.getStringExtra("error") != null) {
            callback.onError(new VKError(data.getStringExtra("error")));
        } else if (resultCode == Activity.RESULT_OK && data != null) {
            currentUser = new String[]{data.getStringExtra("user_id"), data.getStringExtra("first_name"), data.getStringExtra("last_name")};
            callback.onResult(new VKAccessToken(data.getStringExtra("access_token")));
        }
        return true;
    }
}
