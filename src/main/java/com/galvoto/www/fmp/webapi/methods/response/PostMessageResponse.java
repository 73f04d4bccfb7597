/*
 * Holds a Message in data at the default status 200. The code constructor sets a status and
 * message and leaves data null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.Message;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class PostMessageResponse extends BaseHttpResponse {
    public Message data;

    public PostMessageResponse(Message data) {
        this.data = data;
    }

    public PostMessageResponse(int code, String message) {
        super(code, message);
    }
}
