package com.mivodor.android.passenger.dilangocustomerapp.database.favorite;

/**
 * A saved place. "Home" and "Work" are the names the destination screen looks for.
 */
public class Favorite {

    private String name;
    private double latitude;
    private double longitude;

    public Favorite(String name, double latitude, double longitude) {
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
