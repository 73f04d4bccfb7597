/*
 * Request holding a single int id passed to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class PutPostStatus {

    public int id;

    public PutPostStatus(int id) {
        this.id = id;
    }
}
