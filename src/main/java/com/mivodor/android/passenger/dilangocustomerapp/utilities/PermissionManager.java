/*
 * Wraps one Activity for three checks: runtime permissions, an active network connection and the
 * GPS provider. checkPermission only starts a request. The answer comes later to that Activity's
 * onRequestPermissionsResult with REQUEST_CODE_PERMISSION, which AccountsTest checks is 1240.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionManager {

    /**
     * LocationRequestActivtiy.onRequestPermissionsResult handles only this code.
     */
    public static final int REQUEST_CODE_PERMISSION = 1240;

    private Activity mActivity;

    public PermissionManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * True when every permission is held; otherwise asks for them all and returns false.
     */
    public boolean checkPermission(String[] permissions) {
        // Stops at the first missing permission and then requests the whole array, held ones
        // included; an empty array returns true with no request.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, permissions, REQUEST_CODE_PERMISSION);
                return false;
            }
        }
        return true;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no network, and AccountsTest sets it to
        // null to simulate being offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public boolean isGpsEnabled() {
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
