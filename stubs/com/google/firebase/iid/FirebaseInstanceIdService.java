// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceIdService: the service base
// class told when the push token changes. Nothing calls it by itself here: a test or the device
// stand-in sets the token (FirebaseInstanceId.setToken) and calls onTokenRefresh.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseInstanceIdService extends Service {

    /** Called when FirebaseInstanceId.getInstance().getToken() has a new token. */
    public abstract void onTokenRefresh();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
