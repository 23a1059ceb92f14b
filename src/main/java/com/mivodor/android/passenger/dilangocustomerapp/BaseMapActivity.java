/*
 * Base activity for map screens: it sets up fused location updates and a map, and keeps the latest
 * fix in protected fields that subclasses share. onCreate builds the location request and
 * callback, then calls getLocation. getLocation either starts updates or asks for location
 * permission with request code 1000, and the answer arrives in onRequestPermissionsResult. Each
 * fix updates mLatitude, mLongitude, mCenterOfMap and mCamera, and moves the map if it exists.
 * initMap is called from both onMapReady and the permission grant, so the map gets its location
 * layer and style once both the map and a permission are present.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Contracts.onGpsListener;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.GpsUtils;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;

public class BaseMapActivity extends BaseActivity implements OnMapReadyCallback {


    protected GoogleMap mMap;
    protected SupportMapFragment mMapFragment;

    protected LatLng mCenterOfMap;
    protected CameraUpdate mCamera;

    /**
     * Both start at 0.0 and stay there until the first non-null fix arrives in locationCallback.
     */
    protected double mLatitude = 0.0, mLongitude = 0.0;
    /**
     * Set from the GpsUtils callback in onCreate, and set to true in onActivityResult when the GPS
     * request returns RESULT_OK.
     */
    protected boolean isGpsEnabled = false;
    protected boolean isContinue = false;


    protected LocationRequest locationRequest;
    protected FusedLocationProviderClient mFusedLocationClient;
    protected LocationCallback locationCallback;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(BaseMapActivity.this);


        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The interval constants are multiplied by 1000 because LocationRequest takes
        // milliseconds; a constant of 5 becomes 5000 ms.
        locationRequest.setInterval(Constants.LOCATION_INTERVAL * 1000);
        locationRequest.setFastestInterval(Constants.LOCATION_FAST_INTERVAL * 1000);

        new GpsUtils(BaseMapActivity.this).turnGpsOn(new onGpsListener() {
            @Override
            public void gpsStatus(boolean isGpsEnabled) {
                BaseMapActivity.this.isGpsEnabled = isGpsEnabled;
            }
        });

        // Walks every location in the batch in order, so when several arrive the last non-null one
        // wins. The zoom-18 camera is stored in mCamera even before the map is ready, and the move
        // is skipped while mMap is null.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    Log.d("KORVAN", "Invalid Location");
                    return;
                }

                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        mLatitude = location.getLatitude();
                        mLongitude = location.getLongitude();

                        Log.d("KORVAN", Double.toString(mLatitude) + " " + Double.toString(mLongitude));

                        mCenterOfMap = new LatLng(mLatitude, mLongitude);
                        mCamera = CameraUpdateFactory.newLatLngZoom(mCenterOfMap, 18);
                        if (mMap != null) {
                            mMap.moveCamera(mCamera);
                        }

                    }
                }
            }
        };

        getLocation();


    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1000 matches the request code used in getLocation. Only grantResults[0], the answer for
        // ACCESS_FINE_LOCATION as the first permission requested, decides. On a grant, updates
        // start and initMap runs in case the map became ready first.
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
                initMap();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both conditions must hold; any other result leaves isGpsEnabled unchanged.
        if (resultCode == RESULT_OK && requestCode == GpsUtils.REQUEST_CODE_GPS) {
            isGpsEnabled = true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Zoom controls are turned on here, but initMap turns them off again once a location
        // permission is held, so they stay visible only without permission. The minimum zoom of 11
        // stops the user from zooming out past that level.
        mMap.getUiSettings().setZoomControlsEnabled(true);
        mMap.setMinZoomPreference(11);

        initMap();
    }

    private void initMap() {

        if (mMap != null) {
            // True when at least one of fine or coarse location is granted, because it negates
            // "both denied"; setMyLocationEnabled needs one of them.
            if (!(ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                mMap.getUiSettings().setZoomControlsEnabled(false);
                mMap.setMyLocationEnabled(true);
                MapStyleOptions options = MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.customized_map);
                mMap.setMapStyle(options);
            }

        }
    }

    private void getLocation() {
        // Asks only when both permissions are denied; holding either one goes straight to updates.
        // A null looper delivers the callbacks on the calling thread's looper.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 1000);
        } else {
            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, null);
            Log.d("KORVAN", "On Demand worked");
        }
    }


}
