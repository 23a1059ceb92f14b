/*
 * Same JSON shape as EndLocation; either coordinate is null, not 0, when its key is missing.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartLocation {

    @SerializedName("Latitude")
    @Expose
    private Double latitude;

    @SerializedName("Longitude")
    @Expose
    private Double longitude;
}
