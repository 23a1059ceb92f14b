// Stand-in for com.google.android.gms.maps.model.MapStyleOptions (Google Play services maps); a map that draws nothing applies no style.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.IOException;

public final class MapStyleOptions {

    private MapStyleOptions() {
    }

    /** Like the library, throws Resources.NotFoundException when the resource is missing. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try {
            context.getResources().openRawResource(resourceId).close();
            return new MapStyleOptions();
        } catch (IOException e) {
            throw new Resources.NotFoundException("Failed to read resource " + resourceId + ": " + e);
        }
    }
}
