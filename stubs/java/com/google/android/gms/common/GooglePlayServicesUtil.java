/*
 * Stand-in for Google Play services' availability check. Play services count as installed
 * (SUCCESS); a test may set status to SERVICE_MISSING to reach the paths without them.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int status = ConnectionResult.SUCCESS;

    public static int isGooglePlayServicesAvailable(Context context) {
        return status;
    }
}
