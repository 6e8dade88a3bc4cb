/*
 * Stand-in for the Facebook SDK's entry class. Its screens (login, share) are activities started
 * for a result with request codes from 64206 on, as the real SDK's are.
 */
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    public static final int REQUEST_CODE_OFFSET = 64206;

    /** The stand-in has nothing to set up. */
    public static void sdkInitialize(Context context) {
    }

    public static boolean isFacebookRequestCode(int requestCode) {
        return requestCode >= REQUEST_CODE_OFFSET && requestCode < REQUEST_CODE_OFFSET + 100;
    }
}
