/*
 * Request wrapping a single Chat object supplied at construction.
 */
package com.galvoto.www.fmp.webapi.methods.request;

import com.galvoto.www.fmp.model.Chat;

public class PostChat {
    public Chat chat;

    public PostChat(Chat chat) {
        this.chat = chat;
    }
}
