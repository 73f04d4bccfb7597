package com.galvoto.www.fmp.webapi.model;

import com.galvoto.www.fmp.model.PostLocation;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class geolocation implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    public ArrayList<address_component> getAddressComponents() {
        return addressComponents;
    }

    @Expose
    @SerializedName("formatted_address")
    private String formattedAddress;

    @Expose
    @SerializedName("place_id")
    private String placeId;

    @Expose
    @SerializedName("types")
    private ArrayList<String> types;

    @Expose
    @SerializedName("address_components")
    private ArrayList<address_component> addressComponents;

    @Expose
    @SerializedName("geometry")
    private geometry geometry;

    /**
     * A missing component list counts as having no route.
     */
    public boolean isValidZone(){
        //valid zones are not as specific as a single address.
        //This checks for a viewport, which is supposedly the whole of
        //e.g. a city and a lack of a specific 'route' address component.
        return geometry.viewport != null && hasRoute() == false;
    }
    /**
     * This is the opposite route test to isValidZone, so no result can pass both checks.
     */
    public boolean isValidLocation(){
        //valid locations are specific addresses.
        //This checks for a location point and the presence of
        //a specific 'route' address component.
        return geometry.location != null && hasRoute() == true;
    }
    /**
     * Exact, case-sensitive match against the first component of type country. The result is false
     * when the list is absent, no country exists, or cc is null.
     */
    public boolean isMyCountry(String cc){
        //compares the first 'country' component's short name with cc
        boolean result = false;
        if(addressComponents == null)
            return result;

        address_component country = null;
        for(address_component ac : addressComponents) {
            if(ac.types.contains("country")){
                country = ac;
                break;
            }
        }
        if(country == null || country.shortName.equals(cc) == false)
            return result;
        return true;
    }
    private boolean hasRoute(){
        //This from address_component with the 'route' type
        if(addressComponents == null)
            return false;

        address_component route = null;
        for(address_component ac : addressComponents) {
            if(ac.types.contains("route")){
                route = ac;
                break;
            }
        }
        if(route == null)
            return false;
        return true;
    }
    /**
     * The centre comes from the viewport, not from location. For example, southwest (10, 20) and
     * northeast (30, 40) give latitude 20 and longitude 30.
     */
    public PostLocation getLocation(){
        PostLocation ret = new PostLocation();
        ret.setFormattedAddress(formattedAddress);
        ret.setPlaceId(placeId);
        // LatLngBounds rejects a southwest latitude above the northeast latitude.
        LatLngBounds bounds = new LatLngBounds(
                new LatLng(geometry.viewport.southwest.lat,
                        geometry.viewport.southwest.lng),
                new LatLng(geometry.viewport.northeast.lat,
                        geometry.viewport.northeast.lng));
        LatLng centre = bounds.getCenter();
        ret.setLatitude(centre.latitude);
        ret.setLongitude(centre.longitude);
        return ret;
    }
}
