// Stand-in for Firebase's com.google.firebase.iid.FirebaseInstanceId: holds this device's push
// token, which here is handed out by a test or the device stand-in through setToken.
package com.google.firebase.iid;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private static volatile String token;

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /** Sets the token getToken returns (null: none yet). */
    public static void setToken(String newToken) {
        token = newToken;
    }

    /** The push token, or null until one is set. */
    public String getToken() {
        return token;
    }
}
