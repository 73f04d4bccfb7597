/*
 * Holds an HTTP status code and message shared by every response type; the no-argument constructor
 * defaults the status to 200.
 */
package com.galvoto.www.fmp.webapi.methods;

public class BaseHttpResponse {

    public int statusCode;
    public String message;

    public BaseHttpResponse() {
        this.statusCode = 200;
        this.message = "";
    }

    public BaseHttpResponse(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }
}
