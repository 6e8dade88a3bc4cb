/*
 * Stand-in for the Facebook SDK's entry class. Its screens (login, share) are activities started
 * for a result with request codes from 64206 on, as the real SDK's are.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static final int REQUEST_CODE_OFFSET = 64206;

    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context;
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + 100;
    }
}
