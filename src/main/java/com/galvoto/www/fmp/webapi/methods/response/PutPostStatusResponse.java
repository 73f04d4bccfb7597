/*
 * Response without a payload: the empty constructor keeps status 200, and the other sets a status
 * and message.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PutPostStatusResponse extends BaseHttpResponse {

    public PutPostStatusResponse() {
    }

    public PutPostStatusResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
