/*
 * Social-login answer holding the internal token and the user that OauthData stores.
 */
package com.galvoto.www.fmp.oauth;

import com.galvoto.www.fmp.model.User;
import com.google.gson.annotations.Expose;

public class SocialLoginResponse {
    @Expose
    public String token;
    @Expose
    public User user;
}
