// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Play services maps); nothing is drawn with it.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
