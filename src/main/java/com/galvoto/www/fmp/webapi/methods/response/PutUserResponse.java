/*
 * Response without a payload, built either with an explicit status and message or with the default
 * status 200.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PutUserResponse extends BaseHttpResponse {

    public PutUserResponse(int statusCode, String message) {
        super(statusCode, message);
    }

    public PutUserResponse() {

    }
}
