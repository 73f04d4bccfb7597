/*
 * Process-wide holder of search filters, created on the first getInstance call and shared by every
 * caller, so a filter set by one caller is seen by all until it is changed or reset.
 */
package com.galvoto.www.fmp.model;

import com.google.gson.annotations.Expose;

/**
 * Singleton.
 * Holds the search filter parameters.
 */

public class SearchModel {

    private static SearchModel instance;

    public static SearchModel getInstance() {
        if (instance == null) {
            instance = new SearchModel();
        }
        return instance;
    }


    //Search filter parameters.
    @Expose
    private String nameF = null;
    /**
     * breedF and petTypeF start at 1, the value reset restores; nameF and placeIdF start as null.
     */
    @Expose
    private int breedF = 1;
    @Expose
    private int petTypeF = 1;
    @Expose
    private String placeIdF = null;


    /**
     * Restores the same defaults as the field initialisers; keep the two in step when adding a
     * filter.
     */
    public void reset() {
    nameF = null;
    breedF = 1;
    petTypeF = 1;
    placeIdF = null;
    }



    public String  getNameF() {
        return nameF;
    }

    public void setNameF(String nameF) {
        this.nameF = nameF;
    }

    public int getBreedF() {
        return breedF;
    }

    public void setBreedF(int breedF) {
        this.breedF = breedF;
    }

    public int getPetTypeF() {
        return petTypeF;
    }

    public void setPetTypeF(int petTypeF) {
        this.petTypeF = petTypeF;
    }

    public String getPlaceIdF() {
        return placeIdF;
    }

    public void setPlaceIdF(String placeIdF) {
        this.placeIdF = placeIdF;
    }


}
