package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;

/**
 * Stand-in for the Firebase Cloud Messaging service: the base of the app's service that is given
 * each push message and each new registration token. No messages arrive here by themselves; a
 * message is handed over by calling onMessageReceived with a RemoteMessage.
 */
public class FirebaseMessagingService extends Service {

    /**
     * Called with each message; does nothing unless overridden.
     */
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
    }

    /**
     * Called with each new registration token; does nothing unless overridden.
     */
    public void onNewToken(@NonNull String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
