/*
 * Stand-in for Firebase messaging's service base class (the real one is AndroidX-based and brings
 * a Play services that clashes with the sign-in stand-in). Messages and tokens are handed to it
 * by the Unity console's !push and !token lines, and by tests, as the FCM host would.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }
}
