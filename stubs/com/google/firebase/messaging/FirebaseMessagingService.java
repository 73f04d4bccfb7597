// Stand-in for Firebase Cloud Messaging's com.google.firebase.messaging.FirebaseMessagingService:
// the service base class the app's push receiver extends. There is no Firebase connection here, so
// nothing arrives by itself: a test or the device stand-in calls onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {

    /** Called on the main thread with each push message. */
    public abstract void onMessageReceived(RemoteMessage remoteMessage);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
