/*
 * Holds a rectangle given by northeast and southwest corners, mapped by Gson from JSON keys of the
 * same names.
 */
package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Bounds implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;
    @Expose
    @SerializedName("northeast")
    public LatLon northeast;
    @Expose
    @SerializedName("southwest")
    public LatLon southwest;

    /**
     * Stores both corners as given, without checking their order or null.
     */
    public Bounds(LatLon northeast, LatLon southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }
}
