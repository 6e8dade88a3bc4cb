/*
 * Stand-in for the Adjust SDK: what the app would send to Adjust is written to the log
 * (tag "stub") instead.
 */
package com.adjust.sdk;

import android.content.Context;
import android.util.Log;

public class Adjust {

    public static void setPushToken(String token, Context context) {
        Log.i("stub", "Adjust: push token " + token);
    }

    public static void trackEvent(AdjustEvent event) {
        Log.i("stub", "Adjust: event " + event.eventToken + " " + event.callbackParameters);
    }
}
