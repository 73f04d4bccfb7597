/*
 * Response with no payload; its only constructor requires both a status code and a message.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PutMessageResponse extends BaseHttpResponse {

    public PutMessageResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
