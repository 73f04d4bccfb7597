/*
 * Request pairing an int id with a Message object, both set by the constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.Message;

public class PutMessage {

    public int id;
    public Message message;

    public PutMessage(int id, Message message) {
        this.id = id;
        this.message = message;
    }
}
