/*
 * Request object holding one int id passed to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class DeletePost {

    public int id;

    public DeletePost(int id) {
        this.id = id;
    }
}
