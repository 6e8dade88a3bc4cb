/*
 * Stand-in for Google Play services' GoogleAuthUtil: an OAuth token for an account and scope,
 * made from the two.
 */
package com.google.android.gms.auth;

import android.content.Context;

public class GoogleAuthUtil {

    public static String getToken(Context context, String accountName, String scope) {
        return "ya29." + Integer.toHexString((accountName + " " + scope).hashCode());
    }
}
