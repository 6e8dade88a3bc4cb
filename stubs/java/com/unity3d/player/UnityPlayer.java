/*
 * Stand-in for Unity's UnityPlayer (the engine's view). It draws nothing: it only holds the
 * current activity and hands every UnitySendMessage to the log (tag "stub"), where the Unity
 * console and the tests read what the game would have received.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("stub", "Unity: " + gameObject + "." + method + " " + message);
    }
}
