// Stand-in for com.google.android.gms.maps.model.Polyline (Google Play services maps).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /**
     * In this stub the points are copied from the options given at construction, and nothing can
     * change them later, unlike the library's live map line.
     */
    public List<LatLng> getPoints() {
        return new ArrayList<>(options.getPoints());
    }
}
