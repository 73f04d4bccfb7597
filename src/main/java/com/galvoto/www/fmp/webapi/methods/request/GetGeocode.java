/*
 * Request holding a single placeId string supplied to its constructor.
 */
package com.galvoto.www.fmp.webapi.methods.request;

public class GetGeocode {
    public String placeId;

    public GetGeocode(String placeId) {
        this.placeId = placeId;
    }
}
