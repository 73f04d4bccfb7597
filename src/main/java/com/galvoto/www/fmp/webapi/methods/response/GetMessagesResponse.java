/*
 * Holds a MessageResponse while keeping the inherited status of 200. The status constructor sets a
 * code and message and leaves messages null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.MessageResponse;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class GetMessagesResponse extends BaseHttpResponse {

    public MessageResponse messages;

    public GetMessagesResponse(MessageResponse messageResponse) {
        this.messages = messageResponse;
    }

    public GetMessagesResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
