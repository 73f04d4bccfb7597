/*
 * Maps a JSON reply with a status string and a list of geolocation entries, which offer zone,
 * location and country checks.
 */
package com.galvoto.www.fmp.webapi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class geolocation_result implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    public ArrayList<geolocation> getResults() {
        return results;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stays null when the JSON lacks a results key, so callers must check it.
     */
    @Expose
    @SerializedName("results")
    public ArrayList<geolocation> results;
    @Expose
    @SerializedName("status")
    public String status;

}
