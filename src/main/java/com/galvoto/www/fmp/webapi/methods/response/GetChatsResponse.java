/*
 * Carries a list of Chat objects at the inherited status 200. The status constructor instead sets
 * a code and message and leaves chats null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.Chat;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

import java.util.ArrayList;

public class GetChatsResponse extends BaseHttpResponse {

    public ArrayList<Chat> chats;

    public GetChatsResponse(ArrayList<Chat> chats) {
        this.chats = chats;
    }

    public GetChatsResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
