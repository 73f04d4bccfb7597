/*
 * Carries a User with the inherited status 200. The second constructor sets a code and message and
 * leaves user null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.User;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class GetUserResponse extends BaseHttpResponse {
    public User user;

    public GetUserResponse(User user) {
        this.user = user;
    }

    public GetUserResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
