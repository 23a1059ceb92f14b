/*
 * Holds one place suggestion, a description and its place id, read and written through plain
 * getters and setters.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

public class PlaceAutoComplete {

    private String description, place_id;

    public PlaceAutoComplete() {}

    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String description) {
        this.description = description;
    }

    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String place_id) {
        this.place_id = place_id;
    }
}
