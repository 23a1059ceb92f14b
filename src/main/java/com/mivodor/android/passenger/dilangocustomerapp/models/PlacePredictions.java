package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The place autocomplete reply: its suggestions in the order sent.
 */
public class PlacePredictions {

    @SerializedName("predictions")
    private ArrayList<PlaceAutoComplete> predictions = new ArrayList<>();

    public List<PlaceAutoComplete> getPlaces() {
        return predictions;
    }
}
