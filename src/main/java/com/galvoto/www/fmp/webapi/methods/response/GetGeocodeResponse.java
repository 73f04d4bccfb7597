/*
 * Wraps a geolocation_result at the default status 200. The second constructor records a status
 * code and message and leaves the result null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;
import com.galvoto.www.fmp.webapi.model.geolocation_result;

public class GetGeocodeResponse extends BaseHttpResponse {
    public geolocation_result response;

    public GetGeocodeResponse(geolocation_result response) {
        this.response = response;
    }

    public GetGeocodeResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
