/*
 * Response without a payload: the empty constructor inherits status 200, and the other sets both
 * status and message.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class DeletePostResponse extends BaseHttpResponse {

    public DeletePostResponse() {
    }

    public DeletePostResponse(int statusCode, String message) {

        super(statusCode, message);
    }
}
