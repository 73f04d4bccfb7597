/*
 * Holds a result's point location, its bounds and viewport rectangles and a location type, each
 * mapped by Gson from JSON.
 */
package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class geometry implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    @SerializedName("location")
    public LatLon location;

    @Expose
    @SerializedName("bounds")
    public Bounds Bounds;

    /**
     * geolocation requires this to be non-null for isValidZone, and getLocation uses the
     * viewport's centre as its coordinates.
     */
    @Expose
    @SerializedName("viewport")
    public Bounds viewport;

    @Expose
    @SerializedName("location_type")
    public String locationType;
}
