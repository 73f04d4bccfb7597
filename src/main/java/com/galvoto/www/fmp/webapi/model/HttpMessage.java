/*
 * Carries one message string that Gson maps from JSON.
 */
package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;

public class HttpMessage{
    @Expose
    public String message;
}
