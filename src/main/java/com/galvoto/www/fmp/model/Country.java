package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Class to handle the content queried from the webApi Country objects.
 */
public class Country implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private String code;
    @Expose
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * Shown in the country suggestions.
     */
    @Override
    public String toString() {
        return name;
    }
}
