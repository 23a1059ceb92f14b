package com.mivodor.android.passenger.dilangocustomerapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.VehicleClassAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.databaseHandler.DatabaseHandler;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.JSONParserDirections;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.SupportErrorDialogFragment;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the callback target for location updates, Play services connection events, map readiness
 * and map interaction, while the booking flow itself runs through OnServiceRequestListner
 * callbacks passed to RequestService.
 */
public class ConfirmationLoadingActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener, NavigationView.OnNavigationItemSelectedListener, GoogleMap.OnMarkerDragListener,
    GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, OnMapReadyCallback
{
    /**
     * Location request timing in milliseconds, used by locationRequestConfig: updates are
     * requested every 5000 ms and accepted no faster than every 3000 ms.
     */
    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_UPDATE_INTERVAL = 3000;
    /**
     * Request code sent with the fine-location permission prompt in requestLocation, so that a
     * permission result can be matched to that prompt.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    private GoogleMap mMap;
    public String promoCode;
    /**
     * Refers to the request built by the most recent network call; each request method replaces it
     * with a new one.
     */
    RequestService webServiceRequest;
    private LocationManager mLocationManager;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Last known device fix, null until onConnected or onLocationChanged sets it; while it is null
     * updateDefaultMap frames the pickup point instead.
     */
    private Location mCurrentLocation;
    /**
     * Driver coordinates written by getDriverCoordinatedAndStatuses from each GetRideLocation
     * reply.
     */
    private double mLatitude, mLongitude;
    private Toolbar mToolbar;
    private SupportMapFragment mMapFragment;
    private preferenceReader sharedPreference;
    private DatabaseHandler db;
    private utilities util;
    private BottomSheetBehavior<View> behavior;
    /**
     * Form field names sent in the BookMyCab and FindTaxi POST bodies; changing a value changes
     * the field name the server receives.
     */
    private String KEY_LATITUDE = "Latitude";
    private String KEY_LONGITUDE = "Longitude";
    private String KEY_DESTINATION_LATITUDE = "DestinationLat";
    private String KEY_DESTINATION_LONGITUDE = "DestinationLong";
    private String KEY_USER_LATITUDE = "KEY_USER_LATITUDE";
    private String KEY_USER_LONGITUDE = "KEY_USER_LONGITUDE";
    /**
     * KEY_PICKUP_ADDRESS is a POST field name, while KEY_PICKUP_LOCATION on the next line is the
     * preference key the pickup address is read from.
     */
    private String KEY_PICKUP_ADDRESS = "PickupAddress";
    private String KEY_PICKUP_LOCATION = "KEY_PICKUP_ADDRESS";
    private String KEY_DESTINATION_LOCATION = "KEY_DESTINATION_ADDRESS";
    /**
     * Preference key under which checkTaxiStatus stores the accepted driver and vehicle details as
     * one JSON string.
     */
    private String KEY_DRIVER_DETAILS = "KEY_DRIVER_DETAILS";
    private String KEY_PROMO_CODE = "PromoCode";
    private String KEY_VEHICLE_TYPE = "VehicleType";
    private String KEY_VEHICLE_MODEL = "Model";
    /**
     * Preference keys for the SELECTED/UNSELECTED flags that onCreate reads to choose between
     * direct booking and the nearby-vehicle search.
     */
    private String KEY_VEHICLE_CLASS_IS_SELECTED = "KEY_VEHICLE_CLASS_IS_SELECTED";
    private String NO_VEHICLES = "NO_VEHICLES";
    private String KEY_VEHICLE_IS_SELECTED = "KEY_VEHICLE_IS_SELECTED";
    private String KEY_SELECTED_VEHICLE_MODEL = "KEY_SELECTED_VEHICLE_MODEL";
    private String KEY_DEFAULT_VEHICLE_CLASS = "KEY_DEFAULT_VEHICLE_CLASS";
    /**
     * Header name and preference key used to build the Bearer token header on every service call.
     */
    private String KEY_AUTHORIZATION = "Authorization";
    private String PREF_TOKEN = "PREF_TOKEN";
    /**
     * Preference key under which the hire id from a booking reply is stored, for use after this
     * screen closes.
     */
    private String KEY_HIRE_ID = "KEY_HIRE_ID";
    private String TAG = "APPDEV-ConfirmTrip";
    private LinearLayout ll_destination;
    /**
     * Emptied at the start of each updateDefaultMap redraw.
     */
    private ArrayList<LatLng> markerPoints;
    public VehicleClassAdapter adapterClass;
    private String token;
    /**
     * Class code from the DefaultClass reply with its surrounding quotes removed, passed straight
     * to getVehicleNearBy.
     */
    private String defaultVehicleClassCode;
    /**
     * Pickup coordinates, taken from preferences or from geocoding; while both are exactly 0.0 the
     * pickup is treated as unknown and uiInit geocodes the stored address.
     */
    private double pickUpLatitude;
    private double pickUpLongitude;
    private CameraUpdate newCamera;
    private boolean isMapTouched = true;
    /**
     * 0.0 means no destination; updateDefaultMap frames a destination only when both values are
     * non-zero.
     */
    private double destinationLatitude = 0.0d;
    private double destinationLongitude = 0.0d;
    /**
     * Stays 0 until a booking reply sets it; the cancel, status and driver-location URLs all embed
     * its current value.
     */
    private int hireId = 0;
    private String pickUpAddress;
    private String destinationAddress = "";
    private String dNumber = "";
    private String vModel = "";
    private String postalCode;
    private String city;
    private String street;
    private String country;
    /**
     * Model of the first vehicle in the last FindTaxi reply, null until one arrives;
     * bookDefaultTaxi sends it as the model.
     */
    private String minVehicleModel;
    /**
     * Flag values that are compared without regard to case against the stored selection flags.
     */
    private String selected = "SELECTED";
    private String unSelected = "UNSELECTED";
    private String isVehicleModelSelected;
    /**
     * The chained assignment starts both flags as UNSELECTED; onCreate then replaces them with the
     * stored values, which may be null.
     */
    private String isVehicleClassSelected = isVehicleModelSelected = unSelected;
    private boolean isQuickBooking = false;
    /**
     * Driver-location polling: the runnable posted on this handler runs again every delay
     * milliseconds (5000) while isStoppedHandler is 0, and setting it to 1 stops the chain.
     */
    final Handler handler = new Handler();
    final int delay = 5000; //milliseconds
    private int isStoppedHandler = 0;
    private Runnable myRunnable;
    /**
     * True while the booking may still wait; the timeout sets it to false, which ends the PENDING
     * re-poll loop in checkTaxiStatus.
     */
    private boolean isPending = true;
    /**
     * Booking timeout; started by onCreate through startTimer and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;

    //TextView views
    private TextView lbl_cancel;


    /**
     * URL_GETDEFAULTCLASSES is built once in uiInit; the other request methods build their own URL
     * on each call from util.getApiBaseUri().
     */
    private String URL_GETDEFAULTCLASSES;
    private String URL_FIND_VEHICLE;
    private String URL_BOOK_TAXI;
    private String URL_CHECK_BOOKING_STATUS;
    private String URL_GET_COORDINATED_AND_STATUSES;
    private String URL_GET_HIRE_INFO;
    private String URL_CANCEL_BOOKING;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before uiInit, which runs next and looks up the progress bar
        // and cancel label. uiInit also creates sharedPreference, util and URL_GETDEFAULTCLASSES,
        // and the rest of onCreate depends on all of them.
        setContentView(R.layout.activity_confirmation_loading);

        //initialize ui elements
        uiInit();

        //map fragments
        mMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, and mMap stays null until then; map code here and
        // in onConnected checks for that.
        mMapFragment.getMapAsync(this);

        //get the location service
        mLocationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

        //initialize google play services
        verifyPlayServiceUpdate();

        //initialize google api client
        buildGoogleApiClient();

        //create location request objects
        locationRequestConfig();

        //request for user location
        requestLocation();

        //get pickup lat and lng coordinates
        String pickStrLat = sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
        String pickStrLng = sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");

        // Both strings must be present before either value is parsed; a stored value that is not a
        // number makes parseDouble throw NumberFormatException out of onCreate.
        if((pickStrLat != null)&&(pickStrLng != null) )
        {
            pickUpLatitude = Double.parseDouble(pickStrLat);
            pickUpLongitude = Double.parseDouble(pickStrLng);
        }

        //get the selected and default vehicle class code


        String strClass = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
        // KEY_VEHICLE_CLASS holds the class the user picked and DEFAULT_VEHICLE_CLASS_CODE holds a
        // fallback; either may be null when nothing was stored.
        String strDefaultClassCode = sharedPreference.getVehicleClass("DEFAULT_VEHICLE_CLASS_CODE");

        // Either flag may come back null; every branch below handles null the same way as
        // UNSELECTED.
        isVehicleModelSelected = sharedPreference.getVehicleModelSelected(KEY_VEHICLE_IS_SELECTED);
        isVehicleClassSelected = sharedPreference.getVehicleClassSelected(KEY_VEHICLE_CLASS_IS_SELECTED);

        //check for booking type, if quick book then call the getVehicleNearBy method,
        //else if booking from the select class, then call the bookTaxi method, else do the getVehicleNearBy method
        Bundle extras = getIntent().getExtras();
        // getExtras returns null when the intent carries no extras, and isQuickBooking then stays
        // false.
        if (extras != null) {
            isQuickBooking = extras.getBoolean("QUICK_BOOK");
        }

        // A quick booking never books a stored model. It searches near the pickup with the
        // selected class when the class flag reads SELECTED, and otherwise with the default class
        // code, which may itself be null.
        if(isQuickBooking)
        {
            if(sharedPreference != null)
            {
                // Records for other screens that this booking was a quick booking.
                sharedPreference.setConfiguration("IS_QUICK_BOOK","true");
            }

            if(isVehicleClassSelected != null)
            {
                if(isVehicleClassSelected.equalsIgnoreCase(selected))
                {
                    getVehicleNearBy(strClass);
                }
                else
                {
                    getVehicleNearBy(strDefaultClassCode);
                }
            }
            else
            {
                getVehicleNearBy(strDefaultClassCode);
            }

        }
        else
        {
            //check if the 'vehicle model' is selected, then book the taxi else get the vehiclenearby
            if(isVehicleModelSelected != null)
            {
                // A selected model is booked as it is through bookTaxi. Otherwise the class search
                // runs with the first non-null code, and a default class is requested from the
                // server only when both codes are null.
                if(isVehicleModelSelected.equalsIgnoreCase(selected))
                {
                    //call the bookTaxi method
                    bookTaxi();
                }
                else
                {
                    //first try 'class' then if empty, then try 'default class code'
                    if(strClass != null)
                    {
                        getVehicleNearBy(strClass);
                    }
                    else if(strDefaultClassCode != null)
                    {
                        getVehicleNearBy(strDefaultClassCode);
                    }
                    else
                    {
                        // When both class codes are null, the server's default class is used.
                        getDefaultVehicleClasses();
                    }
                }
            }
            else
            {
                // A missing flag is set to UNSELECTED, so the check right after it is always false
                // and this branch repeats the class-search fallback above.
                isVehicleModelSelected = unSelected;
                if(isVehicleModelSelected.equalsIgnoreCase(selected))
                {
                    //call the bookTaxi method
                    bookTaxi();
                }
                else
                {
                    //first try 'class' then if empty, then try 'default class code'
                    if(strClass != null)
                    {
                        getVehicleNearBy(strClass);
                    }
                    else if(strDefaultClassCode != null)
                    {
                        getVehicleNearBy(strDefaultClassCode);
                    }
                    else
                    {
                        getDefaultVehicleClasses();
                    }
                }
            }

        }

        //start the timer (35 seconds)
        startTimer(35);


        // Tapping the cancel label only sends the cancel request; the activity finishes later,
        // from that request's callback.
        lbl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //cancel this booking
                cancelBooking();

            }
        });





        // The listener is registered only if the map is already assigned at this point; its body
        // is empty, so tapping an info window changes no state here.
        if(mMap != null)
        {
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {

                }
            });
        }


    }

    /**
     * Counts down duration seconds, checking every 500 ms; onCreate passes 35, which gives 35 ×
     * 1000 = 35000 ms. The ticks do nothing, and only the finish has an effect: it ends the
     * booking wait, stores NOTAXIFOUND under KEY_BOOK_STATUS for the calling screen, and closes
     * the activity.
     */
    private void startTimer(int duration)
    {
        Log.d(TAG, "Executing startTimer");
        // start the booking timeout timer
       countDownTimer = new CountDownTimer(duration*1000, 500) {

            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {

                // isPending is cleared first, so a status reply still in flight stores NOTAXIFOUND
                // instead of sending another poll.
                isPending = false;
                sharedPreference.setConfiguration("KEY_BOOK_STATUS", "NOTAXIFOUND");
                finish();
            }
        }.start();


    }

    /**
     * Binds the views, creates the helper objects and loads the pickup, destination and promo data
     * from preferences into fields, geocoding an address when its coordinates are missing. Every
     * request method reads these fields, so this has to run before any of them.
     */
    public void uiInit()
    {
        //initialize loading ui elements
        ProgressBar progressBar = (ProgressBar)findViewById(R.id.progressBar);
        // Tints the spinner with the accent colour; MULTIPLY blends the colour into the drawable
        // instead of painting over it.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);

        //locate text view views
        lbl_cancel = (TextView) findViewById(R.id.lbl_cancel);

        //set custom fonts
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lbl_cancel.setTypeface(fontStyles.montserrat_semiBold);

        //utilities instance
        util = new utilities(getApplicationContext());

        //create a preference reader instance
        sharedPreference = new preferenceReader(getApplicationContext());

        //create a database handler instance
        db = new DatabaseHandler(getApplicationContext());

        //initialize the markerPoints
        markerPoints = new ArrayList<>();

        //set the api call for getdefaultclasses
        URL_GETDEFAULTCLASSES = util.getApiBaseUri() + "api/hire/DefaultClass";

        //get arguments
        Bundle bundle = getIntent().getExtras();

        // Destination coordinates are used as stored when both exist. Otherwise the stored
        // destination address is geocoded, and with neither the destination stays at 0.0, 0.0,
        // which updateDefaultMap treats as unset.
        if(sharedPreference != null)
        {
            //destination information
            String strDestLatitude = sharedPreference.getDestinationLocation("KEY_DESTINATION_LATITUDE");
            String strDestLongitude = sharedPreference.getDestinationLocation("KEY_DESTINATION_LONGITUDE");

            //get destination information
            destinationAddress = sharedPreference.getDestinationLocation("KEY_DESTINATION_ADDRESS");

            //destination coordinates
            if((strDestLatitude != null)&&(strDestLongitude != null) ) {
                // parseDouble throws NumberFormatException on a stored value that is not a number,
                // and that exception would end onCreate.
                destinationLatitude = Double.parseDouble(strDestLatitude);
                destinationLongitude = Double.parseDouble(strDestLongitude);
            }
            else
            {
                //get the location coordinate from address
                if(destinationAddress != null)
                {
                    getFromLocation(destinationAddress, "destination");
                }
            }

            //get pickup lat and lng coordinates
            String pickStrLat = sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
            String pickStrLng = sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");

            if((pickStrLat != null)&&(pickStrLng != null) )
            {
                pickUpLatitude = Double.parseDouble(pickStrLat);
                pickUpLongitude = Double.parseDouble(pickStrLng);
            }

            //get pickup address
            pickUpAddress = sharedPreference.getPickupLocation(KEY_PICKUP_LOCATION);

            //get pickup lat and lng coordinates from address
            if((pickUpLatitude == 0.0)&&(pickUpLongitude == 0.0))
            {
                // The address is geocoded only when both pickup values are still exactly 0.0,
                // which is also their starting value; stored coordinates of, say, 6.9 and 79.8
                // skip the lookup. The promo code read after this block is sent by both booking
                // methods only when it is non-empty.
                if(pickUpAddress != null)
                {
                    getFromLocation(pickUpAddress, "pickup");
                }
            }

            //check for promo code
            promoCode = sharedPreference.getConfiguration("KEY_PROMO_CODE");
        }

    }

    /**
     * Before API 23 location permission is granted at install time, so the fix is fetched
     * directly. From API 23 on, a missing fine-location grant shows the runtime prompt with
     * request code 30, and no fetch is started from here.
     */
    public void requestLocation()
    {
        if (Build.VERSION.SDK_INT < 23)
        {
            fetchLocation();
        }
        else
        {
            if (ContextCompat.checkSelfPermission(ConfirmationLoadingActivity.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(ConfirmationLoadingActivity.this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOC);
            }
            else{
                fetchLocation();
            }
        }
    }

    /**
     * Builds a fresh client, which replaces the one made in onCreate, and connects it; a
     * successful connection calls onConnected, which reads the last fix and redraws the map.
     */
    public void fetchLocation()
    {
        buildGoogleApiClient();

        if (mGoogleApiClient != null ) {
            mGoogleApiClient.connect();
        }
    }

    /**
     * Applies the raw JSON style to the map, then turns on the my-location layer only when fine or
     * coarse permission is granted. Without either permission it stops after styling, because
     * enabling the layer without permission throws SecurityException.
     */
    private void initMap()
    {
        Log.d(TAG, "Executing initMap");

        if(mMap != null )
        {
            //'customized_map' is the name of the JSON file that stores your
            //map style
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(
                    getApplicationContext(), R.raw.customized_map);


            mMap.setMapStyle(style);

            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            {
                return;
            }

            mMap.setMyLocationEnabled(true);
        }

    }

    /**
     * Removes the pending poll and sets the stop flag, so a run that has already started will not
     * post itself again; onResume leaves the flag at 1.
     */
    @Override
    protected void onPause()
    {
        super.onPause();

        if(handler != null)
        {
            handler.removeCallbacks(myRunnable);
        }

        //stop the runnable  handler
        isStoppedHandler = 1;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

    }

    /**
     * Cancelling the timer stops its onFinish from writing NOTAXIFOUND and calling finish after
     * the screen is already gone.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        //stop the booking timer and the location client with the screen
        countDownTimer.cancel();
        mGoogleApiClient.disconnect();
    }

    /**
     * The first poll comes after delay (5000 ms); each run calls getDriverCoordinatedAndStatuses
     * and then schedules itself again while isStoppedHandler is 0. If this is called twice,
     * removeCallbacks only cancels the runnable held in myRunnable, while the stop flag halts both
     * chains at their next run.
     */
    public void updateGetDriverCoordinatesHandler()
    {
        myRunnable = new Runnable() {
            public void run() {
                if(isStoppedHandler==0){
                    getDriverCoordinatedAndStatuses();
                    handler.postDelayed(this, delay);
                }
            }
        };

        handler.postDelayed(myRunnable, delay);
    }


    /**
     * GETs the ride location for the current hireId, stores the driver's Latitude and Longitude,
     * and stops the polling chain once Status reads COMPLETE in any case. A reply missing one of
     * these keys throws JSONException, which is only logged, and the COMPLETE check is then
     * skipped for that reply; error responses change nothing.
     */
    public void getDriverCoordinatedAndStatuses()
    {
        Log.d(TAG, "Executing getDriverCoordinatedAndStatuses");

        //set the api call, hire status
        URL_GET_COORDINATED_AND_STATUSES = util.getApiBaseUri() + "api/hire/GetRideLocation?hireId=" + hireId;

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        // Every service call here sends this header, Authorization: Bearer followed by the stored
        // token; a null token produces the text Bearer null.
        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //'null' params
        final Map<String,String> get_params = new HashMap<>();

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,
                URL_GET_COORDINATED_AND_STATUSES, get_headers, get_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                if(s != null)
                {
                    Log.d(TAG, s);

                    try
                    {
                        //get the json content
                        JSONObject jObject = new JSONObject(s);

                        //read the ride status and driver location
                        String status = jObject.getString("Status");
                        mLatitude = jObject.getDouble("Latitude");
                        mLongitude = jObject.getDouble("Longitude");


                        if(status.equalsIgnoreCase("COMPLETE"))
                        {
                            //stop running the runnable
                            if(handler != null)
                            {
                                handler.removeCallbacks(myRunnable);
                            }

                            //stop the runnable  handler
                            isStoppedHandler = 1;
                        }

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });
    }


    /**
     * Opens cls and finishes this screen, so that back navigation from the new screen skips this
     * one.
     */
    private void startActivity(Context context, Class<?> cls)
    {
        Intent intent = new Intent(context, cls);
        startActivity(intent);
        finish();
    }

    /**
     * Each call builds a new client bound to this activity's connection callbacks, with only the
     * location API added, and replaces whatever client the field held before.
     */
    protected synchronized void buildGoogleApiClient()
    {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Any status other than SUCCESS shows Play services' resolution dialog. onCreate continues
     * either way, since nothing here stops it.
     */
    private void verifyPlayServiceUpdate()
    {
        Log.d(TAG, "Executing verifyPlayServices");

        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (statusCode != ConnectionResult.SUCCESS)
        {
            showPlayServicesError(statusCode);
        }
        else
        {
            Log.d("Google Client Connected", "Google Play Services is ready to go!");

        }
    }

    /**
     * Builds a high-accuracy request: updates every 5 s, no more often than every 3 s, and only
     * after the device has moved at least 1 metre.
     */
    private void locationRequestConfig()
    {
        Log.d(TAG, "Executing locationRequestConfig");

        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    /**
     * When getErrorDialog returns null nothing is shown. Otherwise the dialog is wrapped in a
     * SupportErrorDialogFragment under the tag Google Maps, and 1000 is the request code for any
     * resolution activity it opens.
     */
    private void showPlayServicesError(int status)
    {
        Log.d(TAG, "Executing showPlayServicesError");

        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 1000);
        if (errorDialog != null)
        {
            SupportErrorDialogFragment errFrag = SupportErrorDialogFragment.newInstance(errorDialog);
            errFrag.show(getSupportFragmentManager(), "Google Maps");
        }
    }

    /**
     * Redraws the map from scratch on every location fix. Requires mMap to be set. The camera fits
     * the device position, or the pickup while no fix is known, and the destination, while the
     * pickup marker uses the stored pickup coordinates.
     */
    public void updateDefaultMap()
    {
        Log.d(TAG, "Executing updateDefaultMap");

        // Clearing removes every marker and polyline first, so markers do not pile up over
        // repeated location updates.
        mMap.clear();

        //clear the marker points
        markerPoints.clear();

        //pick up latitude and longitude
        LatLng pickUpLatlng = new LatLng(pickUpLatitude, pickUpLongitude);

        //destination latitude and longitude
        LatLng destinationLatlng = new LatLng(destinationLatitude, destinationLongitude);

        //check if the origin and destination coordinates are set
        if ((destinationLatitude != 0.0d) && (destinationLongitude != 0.0d)) {

            // This branch needs both destination values to be non-zero; a destination with a
            // latitude or longitude of exactly 0.0 goes to the pickup-only view below.
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            LatLng currentLatlng = mCurrentLocation != null ? new LatLng(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude()) : pickUpLatlng;

            builder.include(currentLatlng);
            builder.include(new LatLng(destinationLatitude, destinationLongitude));
            LatLngBounds bounds = builder.build();

            // The bounds cover the device fix (or the pickup) and the destination, with 50 pixels
            // of padding; when the fix and the pickup differ, the pickup marker can fall outside
            // the view.
            CameraUpdate mCameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
            mMap.moveCamera(mCameraUpdate);

            //place the pickup marker
            Marker pickUpMarker = mMap.addMarker(new MarkerOptions().position(pickUpLatlng)
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("current", 50, 50)))
                    .alpha(1.0f));

            // Quick bookings show only the pickup marker, even when a destination is known.
            if (!isQuickBooking) {
                //place the destination marker
                Marker destinationMarker = mMap.addMarker(new MarkerOptions().position(destinationLatlng)
                        .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("destination", 50, 50)))
                        .alpha(1.0f));

                destinationMarker.showInfoWindow();
            }

            //show the info window
            pickUpMarker.showInfoWindow();

        } else {
            //add current location marker in the map

            newCamera = CameraUpdateFactory.newLatLngZoom(pickUpLatlng, 15f);
            // Without a destination the camera centres on the pickup at zoom 15, and the pickup
            // marker carries the address as its title and PICKUP as its snippet.
            mMap.moveCamera(newCamera);

            //place the pickup marker
            Marker pickUpMarker = mMap.addMarker(new MarkerOptions().position(pickUpLatlng)
                    .title(pickUpAddress)
                    .snippet("PICKUP")
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("current", 50, 50)))
                    .alpha(1.0f));

            pickUpMarker.showInfoWindow();
        }

    }

    /**
     * Back sends the cancel request and still passes the key on to the default handling, so the
     * usual back behaviour follows while the cancel request is in flight.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            cancelBooking();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * POSTs a cancel for the current hireId, which is still 0 if no booking reply has arrived yet.
     * The screen finishes whatever the outcome: a non-null reply also removes the stored hire id,
     * while a null reply or an error shows Booking Cancelled and leaves the stored hire id in
     * place.
     */
    public void cancelBooking()
    {
        Log.d(TAG, "Executing cancelBooking");

        //set the api call, cancel hire
        URL_CANCEL_BOOKING = util.getApiBaseUri() + "api/hire/Cancel?hireId="+ hireId;

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //'null' params
        final Map<String,String> get_params = new HashMap<>();

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,
                URL_CANCEL_BOOKING, get_headers, get_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                if(s != null)
                {
                    Log.d(TAG, s);

                    //remove the hire id
                    sharedPreference.removeHireId();

                }
                else
                {
                    Toast.makeText(getApplicationContext(), "Booking Cancelled", Toast.LENGTH_LONG).show();
                }

                //stop the activity
                finish();

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //stop the activity
                finish();
                Toast.makeText(getApplicationContext(), "Booking Cancelled", Toast.LENGTH_LONG).show();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });
    }

    /**
     * Books the stored class and model directly with BookMyCab, skipping the nearby search; a
     * usable reply gives the hire id, which is stored and passed to checkTaxiStatus.
     */
    public void bookTaxi()
    {
        Log.d(TAG, "Executing bookTaxi");

        // The flag is reset first, so the next start of this screen runs the vehicle search unless
        // another screen marks a model as selected again.
        if(sharedPreference != null)
        {
            //set the default is 'model not selected'
            sharedPreference.setVehicleModelSelected(KEY_VEHICLE_IS_SELECTED, unSelected);
        }

        //set the api call
        URL_BOOK_TAXI = util.getApiBaseUri() + "api/hire/BookMyCab";

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        //vehicle class and model
        final String strVehicleCode;
        final String strVehicleModel;

        //get vehicle class and model
        strVehicleCode = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
        strVehicleModel = sharedPreference.getVehicleModel(KEY_SELECTED_VEHICLE_MODEL);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //post params
        final Map<String,String> post_params = new HashMap<>();
        // Null values, such as a missing pickup address or model, go into the map as they are;
        // coordinates are sent as Java's decimal text, for example 0.0 when unknown.
        post_params.put(KEY_PICKUP_ADDRESS, pickUpAddress);
        post_params.put(KEY_LATITUDE, String.valueOf(pickUpLatitude));
        post_params.put(KEY_LONGITUDE, String.valueOf(pickUpLongitude));
        post_params.put(KEY_VEHICLE_TYPE, strVehicleCode);
        post_params.put(KEY_VEHICLE_MODEL,strVehicleModel);
        post_params.put(KEY_DESTINATION_LATITUDE, String.valueOf(destinationLatitude));
        post_params.put(KEY_DESTINATION_LONGITUDE, String.valueOf(destinationLongitude));


        //add the promo code if any
        if((promoCode != null)&&(!promoCode.equalsIgnoreCase("")))
        {
            post_params.put(KEY_PROMO_CODE,promoCode);
        }

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,
                URL_BOOK_TAXI, get_headers, post_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                if(s != null)
                {
                    Log.d(TAG, s);

                    // DriverId is read before HireId, so a reply without DriverId throws before
                    // hireId changes. A missing key is only logged, no status poll is started, and
                    // the 35-second timer then ends the screen.
                    try
                    {
                        //get the json content
                        JSONObject jObject = new JSONObject(s);

                        //read the booking details
                        int driverId =jObject.getInt("DriverId");
                        hireId = jObject.getInt("HireId");

                        double latitude = jObject.getDouble("Latitude");
                        double longitude = jObject.getDouble("Longitude");
                        String driverName = jObject.getString("DriverName");
                        String driverPhone = jObject.getString("DriverPhone");
                        String vehicleNumer = jObject.getString("VehicleNumber");
                        String vehicleModel = jObject.getString("Model");

                        //store the hireid for future references
                        sharedPreference.setHireId(KEY_HIRE_ID, hireId);

                        //check the taxi status
                        checkTaxiStatus(hireId);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
                else
                {
                    // A null reply only shows a toast; the screen stays open until the timer or a
                    // cancel ends it.
                    Toast.makeText(getApplicationContext(), "Vehicles Not Available", Toast.LENGTH_LONG).show();
                }

            }

            // On an error the screen closes first; the toast still appears because it uses the
            // application context, which outlives the activity.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //stop this activity
                finish();
                Toast.makeText(getApplicationContext(), "Vehicles Not Available", Toast.LENGTH_LONG).show();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });

    }

    /**
     * Sends the same BookMyCab request as bookTaxi, but the class comes from the argument and the
     * model from minVehicleModel, which getVehicleNearBy sets from the first vehicle found just
     * before calling this.
     */
    public void bookDefaultTaxi(final String vehicleClassCode)
    {
        Log.d(TAG, "Executing bookDefaultTaxi");

        //set the default is 'model not selected'
        sharedPreference.setVehicleModelSelected(KEY_VEHICLE_IS_SELECTED, unSelected);

        //set the api call
        URL_BOOK_TAXI = util.getApiBaseUri() + "api/hire/BookMyCab";

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //post params
        final Map<String,String> post_params = new HashMap<>();
        // pickUpAddress must be non-null here, since calling toString on null throws
        // NullPointerException before any request is sent.
        post_params.put(KEY_PICKUP_ADDRESS, pickUpAddress.toString());
        post_params.put(KEY_LATITUDE, String.valueOf(pickUpLatitude));
        post_params.put(KEY_LONGITUDE, String.valueOf(pickUpLongitude));
        post_params.put(KEY_VEHICLE_TYPE, vehicleClassCode);
        post_params.put(KEY_VEHICLE_MODEL,minVehicleModel);
        post_params.put(KEY_DESTINATION_LATITUDE, String.valueOf(destinationLatitude));
        post_params.put(KEY_DESTINATION_LONGITUDE, String.valueOf(destinationLongitude));


        //add the promo code if any
        if((promoCode != null)&&(!promoCode.equalsIgnoreCase("")))
        {
            post_params.put(KEY_PROMO_CODE,promoCode);
        }

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,
                URL_BOOK_TAXI, get_headers, post_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                //strip the surrounding quotes of the response
                String strResponse = (s != null) ? s.substring(1,s.length()-1) : null;



                // A quoted NOTAXIFOUND books nothing, like a missing reply; the timer then ends
                // the screen.
                if((s != null)&&(!strResponse.equalsIgnoreCase("NOTAXIFOUND")))
                {
                    // For example, a reply of NOTAXIFOUND wrapped in double quotes strips to
                    // NOTAXIFOUND and is turned away above. A JSON object reply strips to its text
                    // without the braces, which never equals that word, so the full, unstripped
                    // reply is parsed here.
                    Log.d(TAG, s);

                    try
                    {
                        //get the json content
                        JSONObject jObject = new JSONObject(s);

                        //read the booking details
                        int driverId =jObject.getInt("DriverId");
                        hireId = jObject.getInt("HireId");

                        double latitude = jObject.getDouble("Latitude");
                        double longitude = jObject.getDouble("Longitude");
                        String driverName = jObject.getString("DriverName");
                        String driverPhone = jObject.getString("DriverPhone");
                        String vehicleNumer = jObject.getString("VehicleNumber");
                        String vehicleModel = jObject.getString("Model");

                        //store the hireid for future references
                        sharedPreference.setHireId(KEY_HIRE_ID, hireId);

                        //check the taxi status
                        checkTaxiStatus(hireId);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
                else
                {
                    //inform the user there is a problem
                    Toast.makeText(getApplicationContext(), "No Taxi Found, Please try it again.", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //stop this activity and report no taxi found
                finish();
                // Unlike bookTaxi, an error here also stores NOTAXIFOUND under KEY_BOOK_STATUS, so
                // the calling screen sees the same result as after a timeout.
                sharedPreference.setConfiguration("KEY_BOOK_STATUS", "NOTAXIFOUND");
                Toast.makeText(getApplicationContext(), "No Taxi Found, Please try it again.", Toast.LENGTH_LONG).show();

            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });

    }

    /**
     * Asks the server for the status of one hire. The reply is either a quoted status word or a
     * JSON object: PENDING polls again at once while isPending holds, REJECTED stores the status
     * and closes, and anything else is parsed as the accepted booking's details. Re-polls use the
     * hireId field rather than requestHireId; both callers pass that field, so the two are equal.
     */
    public void checkTaxiStatus(int requestHireId)
    {
        Log.d(TAG, "Executing checkTaxiStatus");

        //set the api call, hire status
        URL_CHECK_BOOKING_STATUS = util.getApiBaseUri() + "api/hire/CheckStatus?hireId="+ requestHireId;

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //'null' params
        final Map<String,String> get_params = new HashMap<>();

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,
                URL_CHECK_BOOKING_STATUS, get_headers, get_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                if(s != null)
                {
                    Log.d(TAG, s);

                    // For example, a reply of PENDING wrapped in double quotes becomes PENDING. A
                    // JSON reply also loses its first and last characters here, but the stripped
                    // text only chooses the branch; the accepted branch parses the full reply.
                    String strStatus = s.substring(1,s.length()-1);

                    //check for the return status
                    if(strStatus.equalsIgnoreCase("PENDING"))
                    {
                        // Each PENDING reply sends the next request at once with no delay, so
                        // polling runs as fast as replies arrive until the timer clears isPending.
                        // After that the next PENDING reply only stores NOTAXIFOUND, because the
                        // timer has already finished the screen.
                        if(isPending == true)
                        {
                            //check the taxi status again
                            checkTaxiStatus(hireId);
                        }
                        else
                        {
                            sharedPreference.setConfiguration("KEY_BOOK_STATUS", "NOTAXIFOUND");
                        }

                    }
                    else if(strStatus.equalsIgnoreCase("REJECTED"))
                    {
                        //set hire status to rejected
                        sharedPreference.setConfiguration("KEY_HIRE_STATUS", strStatus);
                        // The status is stored exactly as the server sent it, in its own letter
                        // case, because strStatus is stored and not a constant.
                        finish();
                    }
                    else //finally if the booking was accepted
                    {

                        // A quoted status other than PENDING or REJECTED also comes here; it fails
                        // to parse as a JSON object, and the catch below closes the screen.
                        try
                        {
                            //get the json content
                            JSONObject jObject = new JSONObject();

                            jObject = new JSONObject(s);

                            //read the driver and vehicle details
                            int driverId =jObject.getInt("DriverId");
                            int vehicleId = jObject.getInt("VehicleId");
                            double latitude = jObject.getDouble("Latitude");
                            double longitude = jObject.getDouble("Longitude");
                            String driverName = jObject.getString("DriverName");
                            String driverPhone = jObject.getString("DriverPhone");
                            String vehicleNumer = jObject.getString("VehicleNumber");
                            String vehicleModel = jObject.getString("Model");

                            //show toast to the user
                            Toast.makeText(getApplicationContext(), "Booking Accepted", Toast.LENGTH_LONG).show();

                            //start the activity
                            Intent intent = new Intent(getApplicationContext(), OnGoingHireActivity.class);
                            // OnGoingHireActivity is started before the driver details are stored
                            // under KEY_DRIVER_DETAILS. The promo code is then removed, so uiInit
                            // will not read it for a later booking.
                            startActivity(intent);

                            JSONObject jObjectDetails = new JSONObject();
                            jObjectDetails.put("KEY_DRIVER_NAME",driverName);
                            jObjectDetails.put("KEY_DRIVER_NUMBER", driverPhone);
                            jObjectDetails.put("KEY_VEHICLE_MODEL", vehicleModel);
                            jObjectDetails.put("KEY_VEHICLE_NUMBER", vehicleNumer);
                            jObjectDetails.put("KEY_HIRE_ID", hireId);
                            jObjectDetails.put("KEY_DRIVER_LATITUDE", latitude);
                            jObjectDetails.put("KEY_DRIVER_LONGITUDE", longitude);

                            sharedPreference.setDriverDetails(KEY_DRIVER_DETAILS, jObjectDetails.toString());

                            //remove promo code
                            sharedPreference.removeConfiguration("KEY_PROMO_CODE");

                            //finish this activity
                            finish();

                        }
                        catch (Exception ex)
                        {
                            //destroy this activity
                            finish();

                            ex.printStackTrace();
                        }


                    }

                }
                else
                {
                    //destroy the current
                    finish();

                    //no vehicle found
                    Toast.makeText(getApplicationContext(), "Vehicles Not Available", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A 400 reply whose Message is "INVALID" is polled again while the screen is
                // open. Other error bodies close the screen; a missing response shows the dialog,
                // and the timer then closes the screen.
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null)
                {
                    if(networkResponse.statusCode == 400)
                    {
                        try
                        {
                            //get response body
                            String body = new String(networkResponse.data);

                            //json array holder
                            JSONArray messageArray = new JSONArray();
                            // The body is decoded with the platform's default charset and must be
                            // a JSON object with a Message field; a body that is not JSON, or one
                            // without Message, is logged and falls through to finish.
                            JSONObject jObject = new JSONObject(body);


                            String errorResponeMessage = jObject.getString("Message");
                            if(errorResponeMessage.equalsIgnoreCase("INVALID") && !isFinishing())
                            {
                                checkTaxiStatus(hireId);
                                return;
                            }

                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }
                    }

                    //stop this activity
                    finish();
                }
                else
                {
                    //show error to the user
                    showErrorDialog("Booking Failed", "Can't connect to server.");
                }

            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });


    }

    /**
     * Runs only when no class code is stored. It GETs the server's default class, expected as a
     * quoted string, and passes it on to getVehicleNearBy, and it depends on uiInit having set
     * URL_GETDEFAULTCLASSES.
     */
    public void getDefaultVehicleClasses()
    {

        Log.d(TAG, "Executing getDefaultVehicleClasses");

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //'null' params
        final Map<String,String> get_params = new HashMap<>();

        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,
                URL_GETDEFAULTCLASSES, get_headers, get_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                if(s != null)
                {
                    Log.d(TAG, s);

                    //strip the surrounding quotes
                    String strCode = s.substring(1,s.length()-1);
                    // A code wrapped in double quotes is reduced to the bare code; a reply shorter
                    // than two characters makes substring throw.
                    defaultVehicleClassCode = strCode;

                    //call the getVehicleNearBy method
                    getVehicleNearBy(defaultVehicleClassCode);

                }
                else
                {
                    Toast.makeText(ConfirmationLoadingActivity.this, "Classes Not Available", Toast.LENGTH_LONG).show();
                }

            }

            // Errors only show a toast, and the booking timer then ends the screen after 35
            // seconds.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //show error to the user
                Toast.makeText(ConfirmationLoadingActivity.this, "Can't connect to server", Toast.LENGTH_LONG).show();

            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });



    }

    /**
     * POSTs the pickup coordinates and a class code to FindTaxi, with a single space as the model,
     * and expects a JSON array of vehicles. The first vehicle's Model becomes minVehicleModel, and
     * bookDefaultTaxi is then called with the same class code.
     */
    public void getVehicleNearBy(final String strVCode)
    {
        Log.d(TAG, "Executing getVehicleNearBy");

        //set the api call
        URL_FIND_VEHICLE = util.getApiBaseUri() + "api/hire/FindTaxi";

        //get the authentication token
        token = sharedPreference.getConfiguration(PREF_TOKEN);

        final Map<String,String> get_headers = new HashMap<>();
        get_headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        //post params
        final Map<String,String> post_params = new HashMap<>();
        post_params.put(KEY_LATITUDE, String.valueOf(pickUpLatitude));
        post_params.put(KEY_LONGITUDE, String.valueOf(pickUpLongitude));
        post_params.put(KEY_VEHICLE_TYPE, strVCode);
        post_params.put(KEY_VEHICLE_MODEL," ");


        //send request
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,
                URL_FIND_VEHICLE, get_headers, post_params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String s) {

                // A null reply, or the literal text null, books nothing and shows no message; the
                // timer then closes the screen.
                if((s != null)&&(!s.equalsIgnoreCase("null")))
                {
                    Log.d(TAG, s);

                    try
                    {

                        //json array
                        JSONArray jsonResponse = new JSONArray(s);

                        JSONObject jsonObjectSeek = new JSONObject();

                        JSONArray jArraySeek = new JSONArray(s);

                        JSONObject jObjectData = new JSONObject();

                        //loop through the json collection
                        for(int i = 0; i < jsonResponse.length(); i++) {
                            // Only index 0 is kept: for a three-vehicle array the loop visits all
                            // three but stores only the first Model. An empty array leaves
                            // minVehicleModel at its previous value, null on first use, and the
                            // booking is still sent.
                            jObjectData = jsonResponse.getJSONObject(i);

                            if(i==0)
                            {
                                //keep the model of the first vehicle
                                minVehicleModel = jObjectData.getString("Model");
                            }



                        }

                        //book with the minimum model
                        bookDefaultTaxi(strVCode);

                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                }
            }

            // Errors show a toast only, and no booking is attempted.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //show error to the user
                Toast.makeText(getApplicationContext(), "Vehicles Not Available", Toast.LENGTH_LONG).show();

            }

            @Override
            public String parseNetworkResponse(NetworkResponse networkResponse) {
                return null;
            }
        });



    }


    /**
     * Shows a dialog that can only be closed with OK, because setCancelable(false) blocks back and
     * outside taps; the OK handler is empty and relies on the button closing the dialog by
     * default.
     */
    private void showStatusDialog(String title, String msg)
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(ConfirmationLoadingActivity.this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });


        builder.show();

    }

    /**
     * Loads a drawable by its resource name and scales it to exactly width by height with
     * filtering off, ignoring its aspect ratio; both markers use 50 by 50. The name has to match a
     * drawable in this package.
     */
    public Bitmap resizeMapIcons(String iconName,int width, int height){
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(iconName, "drawable", getPackageName()));
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }

    /**
     * Writes the first geocoding match into the pickup coordinates when action is pickup, in any
     * letter case, and into the destination coordinates for any other action text. uiInit calls it
     * on the UI thread.
     */
    private void getFromLocation(String address, String action)
    {
        Log.d(TAG, "Executing getFromLocation");

        Geocoder coder = new Geocoder(this);
        List<Address> list;

        try {
            // Blocking lookup of the best match only. No match leaves the coordinates unchanged.
            list = coder.getFromLocationName(address, 1);

            for(Address add : list)
            {
                //get the action type
                if(action.equalsIgnoreCase("pickup"))
                {
                    pickUpLatitude = add.getLatitude();
                    pickUpLongitude = add.getLongitude();
                }
                else
                {
                    destinationLatitude = add.getLatitude();
                    destinationLongitude = add.getLongitude();
                }

            }

        } catch (IOException e) {
            // A failed lookup, for example with no network, is logged and leaves the coordinates
            // as they were.
            e.printStackTrace();
        }

    }

    private String getDirectionsUrl(LatLng origin,LatLng dest){
        // For example, origin 6.5,3.4 and destination 7.0,3.9 give GOOGLE_WEB_BASE followed by
        // /maps/api/directions/json?origin=6.5,3.4&destination=7.0,3.9&sensor=false; the
        // coordinates use Java's default double text and are not rounded.
        Log.d(TAG, "Executing getDirectionUrl");

        // Origin of route
        String str_origin = "origin="+origin.latitude+","+origin.longitude;

        // Destination of route
        String str_dest = "destination="+dest.latitude+","+dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";


        // Building the parameters to the web service
        String parameters = str_origin+"&"+str_dest+"&"+sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ApiUtils.GOOGLE_WEB_BASE + "/maps/api/directions/"+output+"?"+parameters;


        return url;
    }

    /** A method to download json data from url */
    private String downloadUrl(String strUrl) throws IOException{
        // Reads the whole body of a GET and joins the lines without their line breaks, so the
        // result is a single line of text. Exceptions while connecting or reading are logged
        // instead of thrown, and data then stays empty. Android refuses network access on the UI
        // thread, so DownloadTask calls this from its background step.
        Log.d(TAG, "Executing downloadUrl");

        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);

            // Creating an http connection to communcate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while( ( line = br.readLine()) != null){
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            Log.d("Exception while url", e.toString());
        }finally{
            iStream.close();
            urlConnection.disconnect();
        }

        return data;
    }

    // Fetches data from url passed
    private class DownloadTask extends AsyncTask<String, Void, String>{

        // Downloading data in non-ui thread
        @Override
        protected String doInBackground(String... url) {

            // For storing data from web service
            String data = "";

            // The URL is the first argument passed to execute; if the download fails, data stays
            // empty, and that empty string is still handed on to ParserTask.
            try{
                // Fetching the data from web service
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }

        // Executes in UI thread, after the execution of
        // doInBackground()
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // Parsing runs as a second background task, so the JSON work also stays off the UI
            // thread; this callback itself runs on the UI thread.
            ParserTask parserTask = new ParserTask();

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);

        }
    }

    /**
     * Turns the Directions JSON into routes with JSONParserDirections on a background thread, then
     * draws them as a polyline on the UI thread, which needs mMap to be assigned. A parse failure
     * gives null, and nothing is drawn.
     */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>> >{

        // Parsing the data in non-ui thread
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            Log.d(TAG, "Executing ParserTask");

            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try{
                jObject = new JSONObject(jsonData[0]);
                JSONParserDirections parserDir = new JSONParserDirections();

                // Starts parsing data
                routes = parserDir.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        // Executes in UI thread, after the parsing process
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            Log.d(TAG, "Executing onPostExecute");

            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();
            String distance = "";
            String duration = "";

            // An empty route list returns early without drawing anything.
            if(result!=null)
            {
                if(result.size()<1)
                {
                    return;
                }

                // Traversing through all the routes
                for(int i=0;i<result.size();i++){
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for(int j=0;j<path.size();j++)
                    {
                        HashMap<String,String> point = path.get(j);

                        // In each path the first two maps hold the distance and the duration, and
                        // only the later maps hold lat and lng; for example, a path of 5 maps
                        // yields 3 points.
                        if(j==0){    // Get distance from the list
                            distance = point.get("distance");
                            continue;
                        }else if(j==1){ // Get duration from the list
                            duration = point.get("duration");
                            continue;
                        }

                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    // Each route gets fresh options, so after the loop lineOptions holds only the
                    // last route, drawn 6 pixels wide in black.
                    lineOptions.width(6);
                    lineOptions.color(Color.BLACK);
                    lineOptions.color(Color.BLACK);

                }

                // Drawing polyline in the Google Map for the last route
                mMap.addPolyline(lineOptions);
            }
        }
    }

    /**
     * Unlike showStatusDialog, this dialog can be closed with back or an outside tap, and the OK
     * button also closes it. checkTaxiStatus shows it when a status check gets no response at all.
     */
    private void showErrorDialog(String title, String msg)
    {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(ConfirmationLoadingActivity.this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                    }
                });


        builder.show();

    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Without either location permission this returns quietly and mCurrentLocation stays null;
        // the SecurityException catch covers a permission revoked between the check and
        // getLastLocation.
        try
        {
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            mGoogleApiClient.connect();
            // getLastLocation can return null when no fix is known yet; updateDefaultMap then
            // frames the pickup instead. The client can connect before the map is handed over.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if(mMap != null)
            {
                updateDefaultMap();
            }

        }
        catch(SecurityException ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Returning false lets the map run its default marker-click behaviour, which moves the camera
     * to the marker and opens its info window.
     */
    @Override
    public boolean onMarkerClick(Marker marker)
    {
        return false;
    }

    /**
     * Keeps the map for updateDefaultMap and ParserTask and styles it through initMap. Without
     * location permission it returns before registering the marker, camera and click listeners.
     * Both click listeners set isMapTouched, which already starts out true.
     */
    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        mMap = googleMap;
        initMap();

        //check for location permissions
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        mMap.setMyLocationEnabled(true);

        mMap.setOnMarkerDragListener(this);
        mMap.setOnMarkerClickListener(this);

        // Sets an event handler for camera change events
        mMap.setOnCameraChangeListener(this);

        // Sets the MapClick Event Listener.
        // If 'isMapTouched' is true, it means the map was touched
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                isMapTouched = true;
            }
        });

        //check if map was long clicked (or touched)
        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
                //if user longed clicked the map, set to true
                isMapTouched = true;
            }
        });
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // Stores each new fix and redraws; updateDefaultMap uses mMap without a null check, so the
        // map has to be ready before updates arrive.
        mCurrentLocation = location;

        updateDefaultMap();
    }

    /**
     * Returning false leaves the navigation item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        return false;
    }

    /**
     * onMapReady registers this activity for marker drags; all three drag callbacks have empty
     * bodies, so dragging a marker changes no state here.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }


}
