/*
 * Carries a Country at the default status 200. The other constructor sets the status and message
 * and leaves country null.
 */
package com.galvoto.www.fmp.webapi.methods.response;

import com.galvoto.www.fmp.model.Country;
import com.galvoto.www.fmp.webapi.methods.BaseHttpResponse;

public class GetCountryNameResponse extends BaseHttpResponse {

    public Country country;

    public GetCountryNameResponse(Country country) {
        this.country = country;
    }

    public GetCountryNameResponse(int statusCode, String message) {
        super(statusCode, message);
    }
}
