package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.Contracts.onGpsListener;

public class GpsUtils {

    /**
     * BaseMapActivity.onActivityResult checks this code.
     */
    public static final int REQUEST_CODE_GPS = 1001;

    private Context mContext;
    private LocationManager locationManager;

    /**
     * context must be an Activity when GPS may be off, since the settings screen is started for a
     * result.
     */
    public GpsUtils(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Reports true at once when GPS is on; otherwise opens the location settings so the user can
     * switch it on.
     */
    public void turnGpsOn(onGpsListener listener) {
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.gpsStatus(true);
        } else {
            ((Activity) mContext).startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_CODE_GPS);
        }
    }
}
