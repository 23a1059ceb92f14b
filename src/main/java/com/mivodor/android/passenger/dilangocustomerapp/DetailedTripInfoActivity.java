/*
 * Shows a finished trip's details, read from intent extras through BaseActivity helpers. onCreate
 * sets the layout. uiInit then looks up the views, applies fonts with setFont, and fills each view
 * from its extra, using a placeholder when a value is missing. A text extra counts as missing when
 * it equals the word "null" in any case, and a numeric extra when it is zero. Pickup and end
 * addresses that are present are also geocoded by getFromLocation into the pickup and destination
 * coordinate fields. The back image only finishes the activity.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DetailedTripInfoActivity extends BaseActivity {

    private GoogleMap mMap;
    private TextView lblTotalFare, hireDate, lblDiscount, kms;
    private SupportMapFragment mMapFragment;
    private double pickUpLatitude;
    private double pickUpLongitude;
    private ImageView img_back;
    private double destinationLatitude;
    private double destinationLongitude;
    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;
    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    private TextView vehicleNumber, driverName, distanceTaken, totalFare, timeTaken, startTime, endTime;
    private TextView startLocation, endLocation, discount, waitTime, waitCharge, lbl_totalTime, lbl_title,
            lbl_totalWaitingTime, lbl_totalWaitingFee, lbl_totalDistance, lbl_totalText, lbl_to,
            lbl_from, lbl_method, lbl_date, vehicleModel, lbl_more;
    private LinearLayout ll_discount;

    private static final String TAG = DetailedTripInfoActivity.class.getSimpleName();
    private ArrayList<LatLng> markerPoints;
    private CameraUpdate newCamera;
    /**
     * Holds the fare extra when it is non-zero; otherwise it keeps its starting value of 0.
     */
    private double totalAmount = 0;


    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_UPDATE_INTERVAL = 3000;

    String resultRoutes = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uiInit must come after setContentView, because its findViewById calls search this
        // layout.
        setContentView(R.layout.activity_detailed_trip_info);
        uiInit();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailedTripInfoActivity.this.finish();
            }
        });


    }

    public void uiInit() {
        vehicleNumber = (TextView) findViewById(R.id.vehicleNumber);
        driverName = (TextView) findViewById(R.id.driverName);
        totalFare = (TextView) findViewById(R.id.totalFare);
        img_back = (ImageView) findViewById(R.id.img_back);
        distanceTaken = (TextView) findViewById(R.id.distanceTaken);
        startLocation = (TextView) findViewById(R.id.startLocation);
        lbl_totalWaitingTime = (TextView) findViewById(R.id.lbl_totalWaitingTime);
        endLocation = (TextView) findViewById(R.id.endLocation);
        timeTaken = (TextView) findViewById(R.id.timeTaken);
        waitCharge = (TextView) findViewById(R.id.waitingCharge);
        waitTime = (TextView) findViewById(R.id.waitingTime);
        lbl_totalWaitingFee = (TextView) findViewById(R.id.lbl_totalWaitingFee);
        lbl_date = (TextView) findViewById(R.id.lbl_date);
        lbl_method = (TextView) findViewById(R.id.lbl_method);
        lbl_from = (TextView) findViewById(R.id.lbl_from);
        lbl_more = (TextView) findViewById(R.id.lbl_more);
        lbl_totalTime = (TextView) findViewById(R.id.lbl_totalTime);
        lbl_to = (TextView) findViewById(R.id.lbl_to);
        lbl_totalText = (TextView) findViewById(R.id.lbl_totalText);
        vehicleModel = (TextView) findViewById(R.id.lbl_vehicleModel);
        lbl_title = (TextView) findViewById(R.id.lbl_title);
        lbl_totalDistance = (TextView) findViewById(R.id.lbl_totalDistance);

        markerPoints = new ArrayList<>();

        // setFont runs after the lookups above because it sets typefaces on those same views.
        setFont();


        String driverNameS, vehicleNumberS, startTimeS, endTimeS, startLocationS, endLocationS, vehicleModelS, dateStr;
        int hireId;
        double totalFareAmt, distanceValue = 0, timeTakenS, waitChargeS, waitTimeS;

        driverNameS = GetExtraFromBundle(Constants.BUNDLE_DRIVER_NAME);
        vehicleNumberS = GetExtraFromBundle(Constants.BUNDLE_VEHICLE_NUMBER);

        totalFareAmt = GetExtraFromBundleDouble(Constants.BUNDLE_TOTAL_FARE);
        distanceValue = GetExtraFromBundleDouble(Constants.BUNDLE_DISTANCE_TAKEN);
        startLocationS = GetExtraFromBundle(Constants.BUNDLE_START_LOCATION);
        endLocationS = GetExtraFromBundle(Constants.BUNDLE_END_LOCATION);
        timeTakenS = GetExtraFromBundleDouble(Constants.BUNDLE_TIME_TAKEN);
        waitTimeS = GetExtraFromBundleDouble(Constants.BUNDLE_WAIT_TIME);
        waitChargeS = GetExtraFromBundleDouble(Constants.BUNDLE_WAITING_CHARGE);
        startTimeS = GetExtraFromBundle(Constants.BUNDLE_START_TIME);
        endTimeS = GetExtraFromBundle(Constants.BUNDLE_END_TIME);
        hireId = GetExtraFromBundleInt(Constants.BUNDLE_HIRE_ID);
        vehicleModelS = GetExtraFromBundle(Constants.BUNDLE_VEHICLE_MODEL);
        dateStr = GetExtraFromBundle(Constants.BUNDLE_HIRE_DATE);

        // The comparison is with the literal word, so an extra of "NULL" or "null" shows as a
        // single space instead of being printed.
        if (!dateStr.equalsIgnoreCase("null")) {
            lbl_date.setText(dateStr);
        } else {
            lbl_date.setText(" ");
        }

        if (!driverNameS.equalsIgnoreCase("null")) {
            driverName.setText(driverNameS);
        } else {
            driverName.setText(" ");
        }

        // The vehicle number is written into the vehicleModel view.
        if (!vehicleNumberS.equalsIgnoreCase("null")) {
            vehicleModel.setText(vehicleNumberS);
        } else {
            vehicleModel.setText(" ");
        }
        // The comparison with 0 is exact. A fare of 0.0 shows "0.00", while 350.0 shows "350.0"
        // through String.valueOf, with no fixed number of decimals.
        if (totalFareAmt != 0) {
            totalFare.setText(String.valueOf(totalFareAmt));
            totalAmount = totalFareAmt;
        } else {
            totalFare.setText("0.00");
        }

        // A hire id of 0 gives an empty title; 42 gives "Trip ID - 42".
        if (hireId != 0) {
            lbl_title.setText("Trip ID - " + String.valueOf(hireId));
        } else {
            lbl_title.setText("");
        }
        if (distanceValue != 0) {
            distanceTaken.setText(String.valueOf(distanceValue) + " Km");
        } else {
            distanceTaken.setText("0.00 Km");
        }
        // An address must also be non-empty. Only an address that is shown here is passed to the
        // geocoder.
        if (!startLocationS.equalsIgnoreCase("null") && !startLocationS.equalsIgnoreCase("")) {
            startLocation.setText(startLocationS);
            // Geocoding is synchronous, so uiInit, and with it onCreate, waits for the lookup to
            // finish before returning.
            getFromLocation(startLocationS,"pickup");
        } else {
            startLocation.setText("Currently Not Available");
        }
        if (!endLocationS.equalsIgnoreCase("null") && !endLocationS.equalsIgnoreCase("")) {
            endLocation.setText(endLocationS);
            getFromLocation(endLocationS,"destination");
        } else {
            endLocation.setText("Currently Not Available");
        }
        // Zero shows as "00:00 Min", while any other value uses the raw double; 12.5 gives "12.5
        // Min".
        if (timeTakenS != 0) {
            timeTaken.setText(String.valueOf(timeTakenS) + " Min");
        } else {
            timeTaken.setText("00:00 Min");
        }

        if (waitChargeS != 0) {
            // The wait charge is labelled in LKR; 40.0 becomes "40.0 LKR".
            waitCharge.setText(String.valueOf(waitChargeS) + " LKR");
        } else {
            waitCharge.setText("00 LKR");
        }
        if (waitTimeS != 0) {
            waitTime.setText(String.valueOf(waitTimeS) + " Min");
        } else {
            waitTime.setText("00:00 Min");
        }


    }

    /**
     * Uses three weights from FontStyles. Every view set here must already have been found by
     * uiInit, or setTypeface fails on null.
     */
    public void setFont() {

        FontStyles fontStyles = new FontStyles(getApplicationContext());


        lbl_title.setTypeface(fontStyles.montserrat_bold);
        lbl_more.setTypeface(fontStyles.montserrat_bold);
        driverName.setTypeface(fontStyles.montserrat_semiBold);
        lbl_date.setTypeface(fontStyles.montserrat_semiBold);
        vehicleModel.setTypeface(fontStyles.montserrat_reg);
        lbl_method.setTypeface(fontStyles.montserrat_reg);
        lbl_totalDistance.setTypeface(fontStyles.montserrat_reg);
        distanceTaken.setTypeface(fontStyles.montserrat_semiBold);
        lbl_totalText.setTypeface(fontStyles.montserrat_semiBold);
        totalFare.setTypeface(fontStyles.montserrat_semiBold);
        totalFare.setTypeface(fontStyles.montserrat_semiBold);
        lbl_from.setTypeface(fontStyles.montserrat_semiBold);
        lbl_to.setTypeface(fontStyles.montserrat_semiBold);
        endLocation.setTypeface(fontStyles.montserrat_semiBold);
        timeTaken.setTypeface(fontStyles.montserrat_semiBold);
        waitTime.setTypeface(fontStyles.montserrat_semiBold);
        waitCharge.setTypeface(fontStyles.montserrat_semiBold);
        lbl_totalTime.setTypeface(fontStyles.montserrat_reg);
        lbl_totalWaitingTime.setTypeface(fontStyles.montserrat_reg);
        lbl_totalWaitingFee.setTypeface(fontStyles.montserrat_reg);
        startLocation.setTypeface(fontStyles.montserrat_semiBold);


    }

    /**
     * type decides which coordinate pair is written: "pickup" in any case sets the pickup fields,
     * and every other value, such as "destination", sets the destination fields.
     */
    private void getFromLocation(String locationName, String type) {
        Log.d(TAG, "Executing getFromLocation");
        Geocoder coder = new Geocoder(this);
        List<Address> address;

        try {
            // The best match alone is requested and sets the fields. An empty result or an
            // IOException leaves the fields unchanged, at 0.0 if never set.
            address = coder.getFromLocationName(locationName, 1);
            // The raw Iterator needs the cast below. With a limit of 1 the loop runs at most once.
            Iterator locationiterator = address.iterator();
            Address location = null;
            while (locationiterator.hasNext()) {
                location = (Address) locationiterator.next();
                if (type.equalsIgnoreCase("pickup")) {
                    pickUpLatitude = location.getLatitude();
                    pickUpLongitude = location.getLongitude();
                } else {
                    destinationLatitude = location.getLatitude();
                    destinationLongitude = location.getLongitude();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
