/*
 * Either records a given status and message, or carries an id; the id constructor calls the
 * implicit super(), so status stays 200.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class DeleteChatResponse extends BaseHttpResponse {
    public int id;

    public DeleteChatResponse(int statusCode, String message) {
        super(statusCode, message);
    }

    public DeleteChatResponse(int id) {
        this.id = id;
    }
}
