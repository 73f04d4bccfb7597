// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: why a
// GoogleApiClient could not connect.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int DEVELOPER_ERROR = 10;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    @Override
    public String toString() {
        // Gives only the number, while the library's text names the code and adds its resolution
        // and message.
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
