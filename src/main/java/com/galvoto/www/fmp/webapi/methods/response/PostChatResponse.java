/*
 * Response with no payload and no no-argument constructor, so a status and message must always be
 * supplied.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PostChatResponse extends BaseHttpResponse {

    public PostChatResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
