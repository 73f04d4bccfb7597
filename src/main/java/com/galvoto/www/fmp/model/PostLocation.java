/*
 * Carries a post's place as plain properties with no Gson annotations: the readable address, the
 * place id and the two coordinates, the same four values that Post's setFormattedAddress,
 * setPlaceId, setLatitude and setLongitude take.
 */
package com.galvoto.www.fmp.model;

/**
 * The place of a post as taken from a geocoding result.
 */
public class PostLocation {

    private String formattedAddress;
    private String placeId;
    private double latitude;
    private double longitude;

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
