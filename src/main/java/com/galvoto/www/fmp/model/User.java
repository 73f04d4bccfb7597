package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Class to handle the content queried from the webApi User objects. countryCode is
 * AppSettings.COUNTRY_NOT_SET ("NS") until the user picks a country.
 */
public class User implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String avatar;
    @Expose
    private String countryCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
