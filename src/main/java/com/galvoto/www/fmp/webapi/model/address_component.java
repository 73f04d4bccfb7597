package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One address component of a geocoding result: its names and its types ("country", "route", ...).
 */
public class address_component implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    @SerializedName("long_name")
    public String long_name;
    @Expose
    @SerializedName("short_name")
    public String shortName;
    @Expose
    @SerializedName("types")
    public ArrayList<String> types;
}
