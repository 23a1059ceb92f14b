// Stand-in for com.google.android.gms.maps.model.Marker (Google Play services maps).
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions options;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /** There is no info window to draw. */
    public void showInfoWindow() {
    }
}
