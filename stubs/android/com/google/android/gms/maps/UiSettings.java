// Stand-in for com.google.android.gms.maps.UiSettings (Google Play services maps); there are no controls to show.
package com.google.android.gms.maps;

public final class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
