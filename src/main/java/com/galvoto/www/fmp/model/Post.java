/*
 * Holds one lost-or-found pet post as Gson reads it from the web API and writes it back. Only
 * @Expose fields take part, because APIService.GSON leaves out the rest. Objects the server fills
 * in (id, pet_type, breed, user) have getters only. To send a choice, set the plain ids petTypeId
 * and breedId and the address fields. Latitude and longitude are stored apart and joined into a
 * LatLng only when asked for.
 */
package com.galvoto.www.fmp.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * Class to handle the content queried from the webApi Post objects: a lost (postType false) or
 * found (postType true) pet; status true once the case is solved.
 */
public class Post implements Serializable {

    private static final long serialVersionUID = -7060210544600464481L;

    @Expose
    private int id;
    @Expose
    private String name;
    @Expose
    private String description;
    @Expose
    private Date date = new Date();
    @Expose
    private boolean status;
    @Expose
    private boolean postType;
    @Expose
    private PetType pet_type;
    /** A new post starts as the new-post form does: a lost dog (1) of mixed breed (1). */
    @Expose
    private int petTypeId = 1;
    @Expose
    private Breed breed;
    @Expose
    private int breedId = 1;
    @Expose
    private ArrayList<Picture> pictures = new ArrayList<>();
    @Expose
    private String formattedAddress;
    @Expose
    private double latitude;
    @Expose
    private double longitude;
    @Expose
    private String placeId;
    @Expose
    private User user;

    /**
     * Builds a new LatLng on each call; if neither coordinate was set, the point is (0, 0).
     */
    public LatLng getLocation() {
        return new LatLng(latitude, longitude);
    }

    /**
     * Drops a stored picture, so the next update leaves it out.
     */
    public void deletePicture(int id) {
        // Removes only the first picture whose id matches and returns at once, since going on with
        // the for-each loop after a remove would throw ConcurrentModificationException; an unknown
        // id leaves the list unchanged.
        for (Picture p : pictures) {
            if (p.getId() == id) {
                pictures.remove(p);
                return;
            }
        }
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isPostType() {
        return postType;
    }

    public void setPostType(boolean postType) {
        this.postType = postType;
    }

    /**
     * Filled from the server's reply and has no setter; to choose a pet type for sending, set
     * petTypeId instead, and likewise breedId for the breed.
     */
    public PetType getPet_type() {
        return pet_type;
    }

    public int getPetTypeId() {
        return petTypeId;
    }

    public void setPetTypeId(int petTypeId) {
        this.petTypeId = petTypeId;
    }

    public Breed getBreed() {
        return breed;
    }

    public void setBreedId(int breedId) {
        this.breedId = breedId;
    }

    /**
     * Returns the live list, not a copy, so adding or removing through it changes what the post
     * sends.
     */
    public ArrayList<Picture> getPictures() {
        return pictures;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public User getUser() {
        return user;
    }
}
