/*
 * Request wrapping a single PushDevice reference given to the constructor; it has the same shape
 * as Logout.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.oauth.PushDevice;

public class RegisterPushDevice {

    public PushDevice pushDevice;

    public RegisterPushDevice(PushDevice pushDevice) {
        this.pushDevice = pushDevice;
    }
}
