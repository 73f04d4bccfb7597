/*
 * Social-login request body holding the social token, the push id and a fixed device type.
 */
package com.galvoto.www.fmp.oauth;

import com.google.gson.annotations.Expose;

public class SocialLogin {

    public SocialLogin(String facebook_token, String pushId) {
        this.socialToken = facebook_token;
        this.pushId = pushId;
    }

    @Expose
    public String socialToken;
    @Expose
    public String pushId;
    @Expose
    public String deviceType = "A";
}
