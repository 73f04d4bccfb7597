package com.galvoto.www.fmp.push;

import android.util.Log;

import com.galvoto.www.fmp.base.TheApp;
import com.galvoto.www.fmp.oauth.PushDevice;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Stores a new push token and registers it at the server (OauthData.registerPushDevice), on a
 * background thread since the registration blocks on the network.
 */
public class PushTokenService extends FirebaseInstanceIdService {

    private static final String TAG = "PushTokenService";

    @Override
    public void onTokenRefresh() {
        final String token = FirebaseInstanceId.getInstance().getToken();
        if (token == null) {
            return;
        }
        new Thread(() -> {
            int code = TheApp.get().getOauthData().registerPushDevice(new PushDevice(token));
            if (code != 200) {
                Log.w(TAG, "push token not registered: " + code);
            }
        }).start();
    }
}
