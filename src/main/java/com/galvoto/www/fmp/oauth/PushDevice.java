/*
 * Request body pairing a push id with a fixed device type, both marked for Gson serialisation.
 */
package com.galvoto.www.fmp.oauth;

import com.google.gson.annotations.Expose;

public class PushDevice {
    @Expose
    private String push_id;
    @Expose
    private String device_type;

    public PushDevice(String push_id) {
        this.push_id = push_id;
        device_type = "A";
    }

    public String getPushId() {
        return push_id;
    }
}
