/*
 * Request object holding a single int id set by its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class DeleteChat {
    public int id;

    public DeleteChat(int id) {
        this.id = id;
    }
}
