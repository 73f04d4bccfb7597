/*
 * Request holding one string, cc, given to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class PutCountry {
    public String cc;

    public PutCountry(String cc) {
        this.cc = cc;
    }
}
