/*
 * Holds one vehicle's eleven values, which are set once in the constructor, read through getters
 * and never changed by a setter. DatabaseHandler stores it getter by getter and rebuilds it by
 * passing columns to this constructor in the same positional order.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

/**
 * A vehicle of the chosen class near the pickup; time is its estimated arrival in minutes.
 */
public class Vehicle {

    private String name;
    private String vehicleClass;
    private String imageUrl;
    /**
     * getAllVehiclesByModels sorts on this in ascending order and keeps each model's lowest value.
     */
    private double time;
    private String driverName;
    /**
     * The grouping key in getAllVehiclesByModels and the match value in getSelectedVehicleModels.
     */
    private String vehicleModel;
    private String vehicleNumber;
    private double latitude;
    private double longitude;
    private String imageUrlRed;
    private String imageUrlWhite;

    /**
     * Eight of the eleven arguments are Strings, so swapping two of them still compiles; callers
     * must follow this order exactly.
     */
    public Vehicle(String name, String vehicleClass, String imageUrl, double time, String driverName, String vehicleModel, String vehicleNumber, double latitude, double longitude, String imageUrlRed, String imageUrlWhite) {
        this.name = name;
        this.vehicleClass = vehicleClass;
        this.imageUrl = imageUrl;
        this.time = time;
        this.driverName = driverName;
        this.vehicleModel = vehicleModel;
        this.vehicleNumber = vehicleNumber;
        this.latitude = latitude;
        this.longitude = longitude;
        this.imageUrlRed = imageUrlRed;
        this.imageUrlWhite = imageUrlWhite;
    }

    public String getName() {
        return name;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public double getTime() {
        return time;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getImageUrlRed() {
        return imageUrlRed;
    }

    public String getImageUrlWhite() {
        return imageUrlWhite;
    }
}
