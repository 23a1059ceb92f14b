/*
 * Gson fills the three fields from capitalised keys. As primitives they stay 0 when a key is
 * missing, so an absent bearing reads the same as 0.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * A taxi near the user, as FindTaxi sends it.
 */
public class Vehicles {

    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Bearing")
    private float bearing;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getBearing() {
        return bearing;
    }
}
