/*
 * Request holding the int chatId that is given to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class GetMessages {

    public int chatId;

    public GetMessages(int chatId) {
        this.chatId = chatId;
    }
}
