/*
 * Serializable data holder for a breed from the web API, with an id, English and Spanish names and
 * a pet_type number, each marked with Expose so that Gson reads and writes it.
 */
package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Class to handle the content queried from the webApi Breed objects.
 */
public class Breed implements Serializable {

    /**
     * Shares its value with Chat and PetType, which is harmless because each class's serialized
     * form is checked on its own.
     */
    private static final long serialVersionUID = -7060210544600464481L;


    @Expose
    private int id;
    @Expose
    private String en_name;
    @Expose
    private String sp_name;
    @Expose
    private int pet_type;


    public String getEn_name() {
        return en_name;
    }

    public void setEn_name(String en_name) {
        this.en_name = en_name;
    }

    public String getSp_name() {
        return sp_name;
    }

    public void setSp_name(String sp_name) {
        this.sp_name = sp_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPet_type() {
        return pet_type;
    }

    public void setPet_type(int pet_type) {
        this.pet_type = pet_type;
    }


}
