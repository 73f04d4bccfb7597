/*
 * Request holding one string field, cc, set once by the constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class GetCountryName {

    public String cc;

    public GetCountryName(String cc) {
        this.cc = cc;
    }
}
