/*
 * Stand-in for the Facebook SDK's app events logger: what the app would send to Facebook is
 * written to the log (tag "stub") instead.
 */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, double valueToSum, Bundle parameters) {
        Map<String, Object> values = new TreeMap<String, Object>();
        for (String key : parameters.keySet()) {
            values.put(key, parameters.get(key));
        }
        Log.i("stub", "Facebook: event " + eventName + " " + valueToSum + " " + values);
    }
}
