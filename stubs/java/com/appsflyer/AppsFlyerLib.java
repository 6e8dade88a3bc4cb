/*
 * Stand-in for the AppsFlyer SDK: what the app would send to AppsFlyer is written to the log
 * (tag "stub") instead.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void updateServerUninstallToken(Context context, String token) {
        Log.i("stub", "AppsFlyer: uninstall token " + token);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i("stub", "AppsFlyer: event " + eventName + " " + new TreeMap<String, Object>(eventValues));
    }
}
