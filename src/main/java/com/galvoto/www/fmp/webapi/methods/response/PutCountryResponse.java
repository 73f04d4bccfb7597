/*
 * Carries a User, not a country, at status 200. The second constructor stores a status and message
 * and leaves user null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PutCountryResponse extends BaseHttpResponse {

    public User user;

    public PutCountryResponse(User user) {
        this.user = user;
    }

    public PutCountryResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
