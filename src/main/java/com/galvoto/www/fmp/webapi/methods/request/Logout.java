/*
 * Request wrapping one PushDevice reference that is passed to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.oauth.PushDevice;

public class Logout {

    public PushDevice pushDevice;

    public Logout(PushDevice pushDevice) {
        this.pushDevice = pushDevice;
    }
}
