/*
 * Response with no payload: the empty constructor keeps status 200, and the other records a status
 * and message.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class LogoutResponse extends BaseHttpResponse {

    public LogoutResponse() {
    }

    public LogoutResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
