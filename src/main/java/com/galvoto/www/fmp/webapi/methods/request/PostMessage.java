/*
 * Request wrapping a single Message object handed to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.Message;

public class PostMessage {

    public Message message;

    public PostMessage(Message message) {
        this.message = message;
    }
}
