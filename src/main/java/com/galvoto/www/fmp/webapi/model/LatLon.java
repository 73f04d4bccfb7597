package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A point of a geocoding reply (JSON keys lat and lng).
 */
public class LatLon implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    @SerializedName("lat")
    public double lat;
    @Expose
    @SerializedName("lng")
    public double lng;
}
