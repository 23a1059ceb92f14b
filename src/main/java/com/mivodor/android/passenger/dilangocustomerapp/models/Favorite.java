package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * A saved place as the server lists it.
 */
public class Favorite {

    @SerializedName("Name")
    private String name;

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;
}
