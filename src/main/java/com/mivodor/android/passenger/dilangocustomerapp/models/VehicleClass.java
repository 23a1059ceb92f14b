/*
 * Value holder for one vehicle class; its fields are set once in the constructor and then only
 * read.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

/**
 * A class of vehicle; imageUrlRed is the selected icon, imageUrlWhite the one shown on the map.
 */
public class VehicleClass {

    private int id;
    private String code;
    private String name;
    private String imageUrl;
    private String imageUrlRed;
    private String imageUrlWhite;

    /**
     * Five of the six arguments are Strings, so the compiler will not catch two URLs passed in the
     * wrong order; keep the red and white icons in the positions shown.
     */
    public VehicleClass(int id, String code, String name, String imageUrl, String imageUrlRed, String imageUrlWhite) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.imageUrl = imageUrl;
        this.imageUrlRed = imageUrlRed;
        this.imageUrlWhite = imageUrlWhite;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImageUrlRed() {
        return imageUrlRed;
    }

    public String getImageUrlWhite() {
        return imageUrlWhite;
    }
}
