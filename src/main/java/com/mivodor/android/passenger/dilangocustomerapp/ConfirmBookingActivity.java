package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.VehicleAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.VehicleClassAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.databaseHandler.DatabaseHandler;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicle;
import com.mivodor.android.passenger.dilangocustomerapp.models.VehicleClass;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.AuthenticationService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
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
 * Serves as its own callback for the location client, map readiness and the map's marker, camera
 * and click events; of these, onConnected, onLocationChanged and onMapReady are the ones whose
 * bodies redraw the map or start requests.
 */
public class ConfirmBookingActivity extends  AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener,
        NavigationView.OnNavigationItemSelectedListener,GoogleMap.OnMarkerDragListener,
        GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener,OnMapReadyCallback {

    /**
     * Enabled, relabelled and recoloured by getVehicleNearBy from the availability flags stored in
     * preferences; a click opens ConfirmationLoadingActivity.
     */
    @BindView(R.id.btn_confirm)
    Button btnConfirm ;
    /**
     * Horizontal list of vehicle classes; uiInit gives it its layout manager and adapterClass is
     * attached once the classes load.
     */
    @BindView(R.id.rv_vehicles)
    RecyclerView rvVehicles;

    /**
     * Shown after a promo code is accepted; tapping it removes the stored code and restores the
     * add-promo label and plus icon.
     */
    @BindView(R.id.img_close)
    ImageView img_close;

    /**
     * Icon next to the promo label, swapped between drawables looked up by name through getImage.
     */
    @BindView(R.id.img_plus)
    ImageView img_plus;

    private AlertDialog alertDialog;
    private FontStyles fontStyles;
    /**
     * Scratch store for nearby vehicles: getVehicleNearBy clears it, fills it from the response,
     * reads the list back and clears it again after drawing.
     */
    private DatabaseHandler db;
    private TextView title;

    /**
     * Assigned this in uiInit, so the static field refers to the most recently created instance of
     * the screen.
     */
    public static ConfirmBookingActivity confirmBookingActivity;
    private String TAG = "APPDEV-ConfirmTrip";
    private   GoogleMap mMap;
    private AuthenticationService authenticationService;

    /* Location */

    private preferenceReader sharedPreference;

    private utilities util;

    /**
     * Holds pickup then destination; rebuilt on each updateDefaultMap call, and entries 0 and 1
     * become the directions URL's origin and destination.
     */
    private ArrayList<LatLng> markerPoints;
    private String URL_VALIDATE_PROMO_CODE;
    private String pickUpAddress;
    /**
     * A value of 0.0 means unknown: uiInit geocodes pickUpAddress only when both pickup
     * coordinates are still 0.0.
     */
    private double pickUpLongitude;
    private double pickUpLatitude;
    private LinearLayoutManager layoutManagerVehicleClass;
    private List<VehicleClass> vehicleClasses;
    /**
     * Promo and payment row; ll_call is hidden while the promo bottom sheet is open and shown
     * again when it is closed or a code is accepted.
     */
    @BindView(R.id.ll_bottom) RelativeLayout llBottom;
    @BindView(R.id.vehicle_layout) LinearLayout ll_call;
    @BindView(R.id.ll_addPromo) LinearLayout ll_addPromo;
    @BindView(R.id.lbl_choose) TextView lblChoose;
    @BindView(R.id.lbl_promo) TextView lblPromo;
    @BindView(R.id.lbl_cash) TextView lblCash;
    @BindView(R.id.ll_cash) LinearLayout ll_cash;

    /**
     * Shows the fare returned by getTripEstimate, formatted to two decimals with LKR appended.
     */
    @BindView(R.id.estimatedFare)
    TextView estimatedFare;
    @BindView(R.id.btn_submit)
    Button btn_submit;

    /**
     * Promo code input; btn_submit forwards only text of exactly six characters.
     */
    @BindView(R.id.txt_code)
    EditText txt_code;

    @BindView(R.id.img_back)
    ImageView imgBack;

    @BindView(R.id.imgClose)
    ImageView imgClose;

    private Location mCurrentLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private LocationManager mLocationManager;
    /**
     * Intervals are in milliseconds: updates every 5 s, never more often than every 3 s.
     */
    private final static int UPDATE_INTERVAL = 5000;
    private final static int FASTEST_UPDATE_INTERVAL = 3000;
    /**
     * Request code passed with the permission prompt and matched in onRequestPermissionsResult.
     */
    private final static int MY_PERMISSIONS_REQUEST_LOC = 30;
    /**
     * Promo bottom sheet: hidden at start, expanded by ll_addPromo, hidden again by imgClose or
     * after a code is accepted.
     */
    private android.support.design.widget.BottomSheetBehavior<View> behavior;
    /**
     * Last known device position, set from the last location in onConnected and from
     * onLocationChanged.
     */
    private LatLng centerOfMap;
    private VehicleAdapter vehicleAdapter;
    /* ************************************ */

    static {
        // Runs once when the class loads, before any layout is inflated, so AppCompat can load
        // vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    Map<String,Integer> mMarkers = new HashMap<>();
    private boolean isMapTouched = true;
    public VehicleClassAdapter adapterClass;
    /**
     * Set true by any map click or long click.
     */
    public boolean isCategoriClicked = false;
    /**
     * True between onResume and onPause, i.e. while this screen is in the foreground.
     */
    public boolean isTripConfirmationVisible = false;

    /* Hire */

    private double destinationLatitude;
    private double destinationLongitude;
    /**
     * Compared case-insensitively with the stored class-selected flag in getVehicleNearBy.
     */
    private String selected                       = "SELECTED";
    private String unSelected                     = "UNSELECTED";
    private String isVehicleModelSelected         = unSelected;
    private String isVehicleClassSelected         = isVehicleModelSelected;

    /**
     * Bearer token, re-read from preferences before each API request.
     */
    private String token ;
    /**
     * Vehicle class sent with promo validation; onConnected sets it from preferences and
     * getTripEstimate overwrites it with the class it prices.
     */
    private String classCodeValue;
    RequestService webServiceRequest;
    private String defaultVehicleClassCode;

    // Vehicles
    private List<Vehicle> vehiclesList;


    private String URL_FIND_VEHICLE;
    private String URL_BOOK_TAXI;
    private String URL_CANCEL_BOOKING;
    private String destinationAddress = "";
    private String URL_CHECK_BOOKING_STATUS;
    private String URL_GETVEHICLECLASSES;
    private String street, country, postalCode, city;

    /**
     * Becomes true once any no-vehicles flag has been read, after which a missing class-selected
     * flag no longer re-enables the confirm button.
     */
    private boolean isNoVehicleUpdated = false;
    private CameraUpdate newCamera;
    private String URL_TRIP_ESTIMATE;
    /**
     * Route length in kilometres parsed by ParserTask; getTripEstimate sends no request while it
     * is 0.
     */
    private double estimatedDistance = 0.0;
    private CountDownTimer countDownTimer;

    /**
     * Reassigned for each vehicle inside the loops, so they end up holding the last vehicle's
     * values; minVehicleModel keeps the first vehicle's model.
     */
    private String vehicleModel,driverName,vehicleNumber,minVehicleModel;
    private int hireId;
    private boolean isPending = true;
    private SupportMapFragment mMapFragment;
    @BindView(R.id.drawer_layout)LinearLayout drawerLayout;
    @BindView(R.id.content_frame)
    FrameLayout contentFrame;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout must be set before ButterKnife.bind, which looks the annotated views up in
        // it, and uiInit then uses those bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_booking);
        ButterKnife.bind(this);
        uiInit();

        authenticationService      = new AuthenticationService(getApplicationContext(),this);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The map fragment comes from the layout; getMapAsync later calls onMapReady on this
        // activity.
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);

        /* Locations  */
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Shows a Play services error dialog if needed, then builds an unconnected client and the
        // location request settings.
        verifyPlayServiceUpdate();
        buildGoogleApiClient();
        locationRequestConfig();

        // Made hideable and hidden so the promo sheet is not visible until ll_addPromo is tapped.
        behavior = android.support.design.widget.BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));

        behavior.setHideable(true);
        behavior.setState(android.support.design.widget.BottomSheetBehavior.STATE_HIDDEN);

        ll_addPromo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(android.support.design.widget.BottomSheetBehavior.STATE_EXPANDED);
                ll_call.setVisibility(View.GONE);
            }
        });

        // Clearing the stored KEY_PROMO_CODE undoes promoActivated: yellow "Add Promo Code" label
        // and the plus icon.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharedPreference.removeConfiguration("KEY_PROMO_CODE");
                img_close.setVisibility(View.GONE);
                lblPromo.setText("Add Promo Code");
                lblPromo.setTextColor(getResources().getColor(R.color.colorYellow));
                Glide.with(getApplicationContext())
                        .load(getImage("plus_yellow"))
                        .into( img_plus);
            }
        });

        // Length is checked first: e.g. "ABC12" (5 characters) shows "Invalid Promo Code" without
        // a request; a six-character code goes to validatePromoCode with the current
        // classCodeValue.
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(txt_code.length() == 6){
                    String code = txt_code.getText().toString();
                    if((code!=null) && (!code.equalsIgnoreCase(""))){
                        validatePromoCode(code,classCodeValue);
                    }else {
                        showErrorDialog("Promo Code", "Promo code is already applied");
                    }

                } else {
                    showErrorDialog("Promo Code", "Invalid Promo Code");
                }
            }
        });

        // Closes the promo sheet without validating and brings the payment row back.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                behavior.setState(android.support.design.widget.BottomSheetBehavior.STATE_HIDDEN);
                ll_call.setVisibility(View.VISIBLE);
            }
        });

        // Either connects the location client now or prompts for permission; both paths end in
        // fetchLocation, whose connection triggers onConnected.
        requestLocation();

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // getVehicleClasses is asynchronous, so setVehicleClass attaches the still empty adapter
        // now and the response reattaches it after filling vehicleClasses.
        getVehicleClasses();
        setVehicleClass(vehicleClasses);

        // The booking itself continues in ConfirmationLoadingActivity.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(),ConfirmationLoadingActivity.class);
            }
        });
    }

    /**
     * Attaches adapterClass; the parameter is not read because the adapter already wraps the
     * vehicleClasses field.
     */
    public void setVehicleClass( List<VehicleClass> vehicleList){
        rvVehicles.setAdapter(adapterClass);
        rvVehicles.setNestedScrollingEnabled(false);
        rvVehicles.setHasFixedSize(false);
    }

    /**
     * Must run after ButterKnife.bind since it styles bound views; it also creates the preference,
     * utility and database helpers every later request relies on.
     */
    public void uiInit(){

        fontStyles = new FontStyles(getApplicationContext());
        lblChoose.setTypeface(fontStyles.montserrat_bold);
        lblCash.setTypeface(fontStyles.montserrat_semiBold);
        lblPromo.setTypeface(fontStyles.montserrat_semiBold);
        estimatedFare.setTypeface(fontStyles.montserrat_semiBold);

        sharedPreference           = new preferenceReader(getApplicationContext());
        util                       = new utilities(getApplicationContext());
        db                         = new DatabaseHandler(getApplicationContext());
        confirmBookingActivity     = this;

        if (rvVehicles != null) {
            rvVehicles.setVisibility(View.VISIBLE);
        }


        // Horizontal layout so the classes scroll sideways.
        layoutManagerVehicleClass  = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
        rvVehicles.setLayoutManager(layoutManagerVehicleClass);

        vehicleClasses             = new ArrayList<>();
        vehiclesList               = new ArrayList<>();

        /* Hire */

        markerPoints               = new ArrayList<>();
        Bundle bundle              = getIntent().getExtras();



        // Set Address from Settings

        if (sharedPreference != null) {


            // Dest Address

            String destinationLatitude         = sharedPreference.getDestinationLocation("KEY_DESTINATION_LATITUDE");
            String destinationLongitude        = sharedPreference.getDestinationLocation("KEY_DESTINATION_LONGITUDE");
            destinationAddress                 = sharedPreference.getDestinationLocation("KEY_DESTINATION_ADDRESS");

            if((destinationLatitude != null) && (destinationLongitude != null)){
                this.destinationLatitude = Double.parseDouble(destinationLatitude);
                this.destinationLongitude = Double.parseDouble(destinationLongitude);
            } else {
                if(destinationAddress!=null){
                    getFromLocation(destinationAddress,"destination");
                }
            }

            //Pick Up Address


            String pickUpLatitude               = sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
            String pickUpLongitude              = sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");
             // Pickup coordinates from preferences; if either is missing the fields keep their
             // defaults of 0.0.
             if((pickUpLatitude != null) && (pickUpLongitude != null)){
                 this.pickUpLatitude = Double.parseDouble(pickUpLatitude);
                 this.pickUpLongitude = Double.parseDouble(pickUpLongitude);
             }

            pickUpAddress = sharedPreference.getPickupLocation(Constants.KEY_PICKUP_LOCATION);
            // Example: with no stored pickup coordinates both stay 0.0, so pickUpAddress is
            // geocoded synchronously; a geocoding failure leaves them at 0.0.
            if((this.pickUpLatitude == 0.0) && (this.pickUpLongitude == 0.0)){
                if(pickUpAddress!=null){
                    getFromLocation(pickUpAddress,"pickup");
                }
            }
        }

        // Built over the same vehicleClasses list that getVehicleClasses appends to, so
        // reattaching the adapter shows the loaded classes.
        adapterClass               = new VehicleClassAdapter(getApplicationContext(),vehicleClasses,rvVehicles,db,util,sharedPreference);
        // Has to be set here, before onCreate calls getVehicleClasses, which reads it.
        URL_GETVEHICLECLASSES      = util.getApiBaseUri() + "api/hire/Classes";

    }


    /**
     *  Validates the promo code for the selected vehicle class.
     */
    public void validatePromoCode(final String code, final String vehicleClassCode){
        Log.d(TAG,"Executing validatePromoCode");
        // The code is URL-encoded but the class code is appended as is; if no class has been
        // chosen yet, Java string concatenation puts the text null into the query.
        URL_VALIDATE_PROMO_CODE = util.getApiBaseUri() + "api/hire/VerifyPromoCode?promoCode=" + Uri.encode(code) + "&vehicleClassCode=" +vehicleClassCode;
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        Map<String, String> headers = new HashMap<>();
        headers.put(Constants.KEY_AUTHORIZATION,"Bearer "+ token);
        Map<String, String> parameters = new HashMap<>();
        // POST with an empty body; the code and class travel only in the query string.
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,URL_VALIDATE_PROMO_CODE,headers, parameters);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    // Boolean.parseBoolean is true only for the text "true" in any letter case, so
                    // a body such as "false" or any JSON is treated as rejection.
                    boolean isSuccess = Boolean.parseBoolean(response);
                    if(isSuccess){
                        showErrorDialog("Success","Promo code has applied");

                        // On success the code is stored, the label turns green, the sheet closes,
                        // the input is cleared, the soft keyboard is toggled away and the remove
                        // icon appears.
                        sharedPreference.setConfiguration("KEY_PROMO_CODE",code);
                        promoActivated();
                        behavior.setState(android.support.design.widget.BottomSheetBehavior.STATE_HIDDEN);
                        txt_code.setText("");
                        ll_call.setVisibility(View.VISIBLE);
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
                        img_close.setVisibility(View.VISIBLE);

                    } else {
                        showErrorDialog("","Promo Code Invalid");
                    }
                }else {
                    showErrorDialog("","Promo Code Invalid");
                }

            }

            @Override

            public void onErrorResponse(VolleyError error) {
                NetworkResponse response = error.networkResponse;
                if ((response != null) && (response.data != null)){
                    // Only 400 responses have their body parsed, and it must be a JSON object with
                    // a "Message" field to be shown. Any other body shows the invalid code, and
                    // any other status the same dialog as no response.
                    if(response.statusCode == 400){
                        try {
                            // Example: a 400 body {"Message":"Code expired"} shows "Code expired";
                            // a body that is not a JSON object or lacks Message falls to the
                            // catch.
                            String s = new String(response.data);
                            JSONArray jsonResponse = new JSONArray();
                            JSONObject json = new JSONObject(s);
                            String errorMessage = json.getString("Message");
                            showErrorDialog("",errorMessage);

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorDialog("","Promo Code Invalid");
                        }
                    } else {
                        showErrorDialog("Promo Code Invalid","Can't connect to server.");
                    }
                }else {
                    showErrorDialog("Promo Code Invalid","Can't connect to server.");
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });


    }

    /**
     * Switches the promo row to its applied look: green label and the tick drawable in place of
     * the plus.
     */
    public void promoActivated(){
        lblPromo.setText("Promo Code applied");
        lblPromo.setTextColor(getResources().getColor(R.color.colorGreen));
        Glide.with(getApplicationContext())
                .load(getImage("tik_green"))
                .into( img_plus);
    }

    /**
     * Resolves a drawable by name at run time; Resources.getIdentifier returns 0 when no drawable
     * has that name.
     */
    public int getImage(String imageName) {


        int drawableResourceId = getApplication().getResources().getIdentifier(imageName, "drawable", getApplication().getPackageName());

        return drawableResourceId;
    }


    /**
     * Each time the screen comes to the front, a hire status of REJECTED or a booking status of
     * NOTAXIFOUND (compared ignoring case) is removed from preferences; any other value stays.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isTripConfirmationVisible = true;
        if (sharedPreference != null) {
            String hireStatus = sharedPreference.getConfiguration("KEY_HIRE_STATUS");
            String bookingStatus = sharedPreference.getConfiguration("KEY_BOOK_STATUS");
            if((hireStatus != null) && (hireStatus.equalsIgnoreCase("REJECTED"))){
                sharedPreference.removeHireStatus();
            }

            if((bookingStatus != null) && (bookingStatus.equalsIgnoreCase("NOTAXIFOUND"))){
                sharedPreference.removeBookingStatus();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so isTripConfirmationVisible is true only while the screen is in the foreground.
        isTripConfirmationVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client connected by fetchLocation is held until the screen goes.
        mGoogleApiClient.disconnect();
    }

    /**
     *  Init Map
     *  Method to initialize the map view
     */
    private void initMap() {
        // Styles the map from the raw JSON resource and turns on the my-location layer when a
        // location permission is held.
        Log.d(TAG,"Executing initMap");
        if (mMap!= null) {
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.customized_map);  // Customize map view
            mMap.setMapStyle(style);
            /*Turn on my location */

            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            mMap.setMyLocationEnabled(true);
        }

    }

    /* **************************************  Location Methods ********************************************************/


    /**
     * Builds a GoogleApiClient. Uses the addApi() method to request the LocationServices API.
     */
    protected synchronized void buildGoogleApiClient() {
        // Called from onCreate and again from fetchLocation, each time replacing mGoogleApiClient
        // with a new unconnected client whose callbacks come back to this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     *  Verify that Google Play services is available
     */
    private void verifyPlayServiceUpdate() {
        Log.d(TAG,"Executing verifyPlayServices");
        // Any status other than SUCCESS leads to the Play services error dialog; the rest of
        // onCreate still runs.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            showPlayServicesError(status);
        } else {
            Log.d("Google Client Connected", "Google Play Services is ready to go!");
        }
    }

    /**
     *  Location request settings
     */
    private void locationRequestConfig() {
        Log.d(TAG,"Executing locationRequestConfig");
        // High accuracy, a 5 s interval, a 3 s fastest interval and a 1 m minimum displacement
        // between updates.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
    }

    /**
     *  Shows the Google Play services error dialog for the given status code.
     */
    private void showPlayServicesError(int code) {
        Log.d(TAG,"Executing showPlayServicesError");
        // getErrorDialog returns null when the status has no resolution dialog, in which case
        // nothing is shown.
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(code, this, 1000);
        if (dialog != null) {
            SupportErrorDialogFragment errorFragment = SupportErrorDialogFragment.newInstance(dialog);
            FragmentManager fragmentManager = getSupportFragmentManager();
            errorFragment.show(fragmentManager, "Google Maps");
        }
    }
    // end location methods...



    /**
     * *****************************************************************************************
     * *                                  load vehicle classes
     * *
     * ******************************************************************************************
     */

    public void getVehicleClasses(){
        // GET of all vehicle classes with the bearer token; the results are appended to
        // vehicleClasses.
        Log.d(TAG,"Executing getVehicleClasses");
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        Map<String, String> headers = new HashMap<>();
        headers.put(Constants.KEY_AUTHORIZATION,"Bearer "+ token);
        Map<String, String> parameters = new HashMap<>();
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,URL_GETVEHICLECLASSES, headers, parameters);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    Log.d(TAG, response);
                    try {
                        // Each array entry must have Id, Code, Name, ImageUrl, ImageUrlSecondary
                        // and ImageUrlTertiary; a missing field throws, keeps the classes added so
                        // far and skips reattaching the adapter.
                        JSONArray classArray    = new JSONArray(response);
                        JSONObject classData    = new JSONObject();
                        for (int i = 0; i < classArray.length(); i++) {
                            classData       = classArray.getJSONObject(i);
                            int vehicleClassId       = classData.getInt  ("Id");
                            String code              = classData.getString("Code");
                            String name              = classData.getString("Name");
                            String imageUrl          = classData.getString("ImageUrl");
                            String imageUrlRed       = classData.getString("ImageUrlSecondary");
                            String imageUrlWhite     = classData.getString("ImageUrlTertiary");

                            VehicleClass vehicleClass = new VehicleClass(vehicleClassId, code, name, imageUrl,imageUrlRed,imageUrlWhite);
                            vehicleClasses.add(vehicleClass);
                        }
                        setVehicleClassRecycleView(vehicleClasses);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    Toast.makeText(ConfirmBookingActivity.this, "Classes Not Available", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ConfirmBookingActivity.this, "Can't connect to server", Toast.LENGTH_LONG).show();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }

    /**
     * Prices the trip for a class: an empty code falls back to the stored KEY_VEHICLE_CLASS, and
     * the result is shown in the estimatedFare label.
     */
    public void getTripEstimate(String code){
        Log.d(TAG,"Executing getVehicleClasses");
        String vehicleClass ;
        if(code.equalsIgnoreCase("")){
            vehicleClass     = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
        } else {
            vehicleClass = code;
        }
        // The class tapped on this screen is the one promo codes are checked against.
        classCodeValue = vehicleClass;
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        // Example: a 5.2 km route and class code X give
        // "api/hire/Estimate?distance=5.2&vehicleClass=X".
        URL_TRIP_ESTIMATE  = util.getApiBaseUri()  + "api/hire/Estimate?distance="+ estimatedDistance + "&vehicleClass=" + vehicleClass;
        Map<String, String> headers  = new HashMap<>();
        headers.put(Constants.KEY_AUTHORIZATION,"Bearer "+ token);
        Map<String, String> parameters = new HashMap<>();
        // No request is sent until ParserTask has set a distance; until then the fare label keeps
        // its previous text.
        if(estimatedDistance != 0){
            webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET, URL_TRIP_ESTIMATE, headers, parameters);
            webServiceRequest.sendRequest(new OnServiceRequestListner() {

                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        // The body is a bare number; e.g. 1234.5 is shown as "1234.50 LKR", with
                        // the decimal separator of the default locale.
                        double estimatedFare = Double.parseDouble(response);
                        ConfirmBookingActivity.this.estimatedFare.setText(String.format("%.2f", estimatedFare) + " LKR");
                    } else {
                        Toast.makeText(ConfirmBookingActivity.this, "Can't connect to server", Toast.LENGTH_LONG).show();
                    }
                }

                @Override

                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ConfirmBookingActivity.this, "Can't connect to server", Toast.LENGTH_LONG).show();
                }

                @Override
                public String parseNetworkResponse(NetworkResponse response) {
                    return null;
                }
            });
        }

    }
    /**
     *  Default map
     *  Show near drivers , pickup location and destination
     */

    public void updateDefaultMap(){
        // Redraws the whole map: nearby vehicles from utilities, then either pickup, destination
        // and route, or pickup alone.
        Log.d(TAG,"Executing updateDefaultMap");
        // The location client can connect before the map is ready; onMapReady draws it then.
        if (mMap == null) {
            return;
        }
        // Clearing removes every marker and polyline, and resetting markerPoints ensures the route
        // uses only this call's two points.
        mMap.clear();
        markerPoints.clear();
        LatLng currentLatLng = new LatLng(pickUpLatitude, pickUpLongitude);
        LatLng destinationLatLng = new LatLng(destinationLatitude, destinationLongitude);
        // The list getVehicleNearBy handed to utilities; the database is already empty again by
        // then.
        vehiclesList = util.getVehicleList();
        // The permission check guards setMyLocationEnabled further down; without fine or coarse
        // permission nothing past the clear is drawn.
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return;
        }
        if(vehiclesList != null) {
            double lng   = 0;
            double lati  = 0;
            try {
                for (int m = 0; m < vehiclesList.size(); m++) {
                    lati            = vehiclesList.get(m).getLatitude();
                    lng             = vehiclesList.get(m).getLongitude();
                    driverName      = vehiclesList.get(m).getDriverName();
                    vehicleModel    = vehiclesList.get(m).getVehicleModel();
                    vehicleNumber   = vehiclesList.get(m).getVehicleNumber();
                    LatLng ls       = new LatLng(lati, lng);
                    // One marker per vehicle: the white map icon scaled to 120 by 120 at 0.9
                    // opacity.
                    mMap.addMarker(new MarkerOptions()
                            .position(ls)
                            .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("ic_map_icon_white", 120, 120))).alpha(0.9f));
                }
            } catch (Exception e){
                // An exception here stops the remaining vehicle markers, but pickup, destination
                // and route are still drawn.
                e.printStackTrace();
            }
        }
        // The route view needs both destination coordinates nonzero; a destination with latitude
        // or longitude exactly 0 takes the pickup-only branch.
        if ((destinationLatitude != 0) && (destinationLongitude != 0)) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(new LatLng(pickUpLatitude,pickUpLongitude));
            builder.include(new LatLng(destinationLatitude,destinationLongitude));
            LatLngBounds bounds = builder.build();
            // Fits pickup and destination in view with 130 pixels of padding, and hides the
            // my-location dot so only the two trip markers mark the ends.
            int padding = 130;
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
            mMap.animateCamera(cu);
            mMap.setMyLocationEnabled(false);
            Marker pickupMarker = mMap.addMarker(new MarkerOptions().position(currentLatLng).icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("current", 60, 60))).alpha(1.0f));
            mMap.addMarker(new MarkerOptions().position(destinationLatLng).icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("destination",60, 80))).alpha(1.0f)).showInfoWindow();
            pickupMarker.showInfoWindow();
            markerPoints.add(currentLatLng);
            markerPoints.add(destinationLatLng);
            if (markerPoints.size() >= 2) {
                String url = getDirectionsUrl(markerPoints.get(0), markerPoints.get(1));
                // DownloadTask fetches the directions JSON off the main thread and then starts
                // ParserTask, whose result draws the polyline and sets estimatedDistance.
                DownloadTask downloadTask = new DownloadTask();
                downloadTask.execute(url);
            }
        }else {

            // Without a destination the camera jumps to pickup at zoom 12 with a smaller pickup
            // marker.
            newCamera = CameraUpdateFactory.newLatLngZoom(currentLatLng, 12.0f);
            mMap.moveCamera(newCamera);
            mMap.addMarker(new MarkerOptions().position(currentLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons("current", 50, 50))).alpha(1.0f)).showInfoWindow();
        }
    }

    /**
     *  Scales a drawable map icon to the given size.
     */
    public  Bitmap resizeMapIcons(String iconName,int width, int height){
        // Loads a drawable by name and scales it to the exact size without filtering, so the
        // aspect ratio follows the arguments (e.g. the destination pin at 60 by 80).
        Bitmap iconMap = null;
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(iconName, "drawable", getPackageName()));
        iconMap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return iconMap;
    }


    /**
     * *****************************************************************************************
     * *                          get Lat,Lng from Location String
     * *
     * ******************************************************************************************
     */
    private void getFromLocation(String location, String addressType) {
        Log.d(TAG,"Executing getFromLocation");
        // Geocoder.getFromLocationName blocks while it looks up the address, and it runs on
        // whichever thread calls this method.
        Geocoder geocoder = new Geocoder(this);
        ArrayList<Address> addresses;
        try {
            // The best match alone is requested and sets the fields. With no matches, or on
            // IOException, the coordinates keep their previous values.
            addresses = (ArrayList<Address>) geocoder.getFromLocationName(location, 1);
            for(Address address : addresses) {

                /* Pickup loaction */
                if(addressType.equalsIgnoreCase("pickup")){
                    pickUpLatitude = address.getLatitude();
                    pickUpLongitude = address.getLongitude();
                } else {
                    destinationLatitude = address.getLatitude();
                    destinationLongitude = address.getLongitude();
                }

            }
        } catch (IOException ex) {

            ex.printStackTrace();
        }
    }



    /* *****************************************************************************************/


    /**
     *  Attaches the vehicle class adapter to the recycler view.
     *
     * @param vehicleModelList
     */
    public void setVehicleClassRecycleView(final List<VehicleClass> vehicleModelList){
        // Same steps as setVehicleClass: attaches adapterClass, and the list parameter is not
        // read.
        rvVehicles.setAdapter(adapterClass);
        rvVehicles.setNestedScrollingEnabled(false);
        rvVehicles.setHasFixedSize(false);
    }


    /**
     *  getVehicleNearBy
     *
     *   Loads the vehicles of the given class near the pickup location
     */

    public void getVehicleNearBy(String classCode){
        // POST to FindTaxi with the pickup coordinates, the class code and a single space as
        // model; the response is a JSON array of nearby vehicles.
        Log.d(TAG,"Executing getVehicleNearBy");
        URL_FIND_VEHICLE = util.getApiBaseUri() + "api/hire/FindTaxi";
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        Map<String, String> headers = new HashMap<>();
        headers.put(Constants.KEY_AUTHORIZATION,"Bearer "+ token);
        Map<String, String> parameters = new HashMap<>();
        parameters.put(Constants.KEY_LATITUDE ,String.valueOf(pickUpLatitude));
        parameters.put(Constants.KEY_LONGITUDE,String.valueOf(pickUpLongitude));
        parameters.put(Constants.KEY_VEHICLE_TYPE, classCode);
        parameters.put(Constants.KEY_VEHICLE_MODEL," ");
        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.POST,URL_FIND_VEHICLE,headers, parameters);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {

            @Override
            public void onResponse(String response) {
                // The literal text null (any letter case) as body means no vehicles; the list is
                // simply shown.
                if (!response.equalsIgnoreCase("null")) {
                    Log.d(TAG, response);
                    try {
                        // Emptied first so the stored vehicles are exactly those in this response.
                        db.removeVehicles();
                        JSONArray vehicleArray = new JSONArray(response);
                        JSONObject vehicleData = new JSONObject();
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonData = new JSONObject();

                        // Each entry needs Model, EstimatedTime, DriverName, VehicleNumber,
                        // Latitude and Longitude; a missing one throws to the catch below, leaving
                        // the map and button unchanged.
                        for (int i = 0; i < vehicleArray.length(); i++) {
                            vehicleData = vehicleArray.getJSONObject(i);
                            if (i == 0){
                                minVehicleModel = vehicleData.getString("Model");
                            }

                            double estimatedTime     = vehicleData.getDouble("EstimatedTime");
                            driverName               = vehicleData.getString("DriverName");
                            vehicleNumber            = vehicleData.getString("VehicleNumber");
                            vehicleModel             = vehicleData.getString("Model");
                            double latitude          = vehicleData.getDouble("Latitude");
                            double longitude         = vehicleData.getDouble("Longitude");

                            String imageUrl = "";
                            String imageUrlRed = "";
                            String imageUrlWhite = "";

                            // Image URLs come from the loaded class whose code equals classCode
                            // ignoring case; with no match they stay empty, and if several match
                            // the last one wins.
                            if (vehicleClasses.size() > 0) {
                                for (int k = 0; k < vehicleClasses.size(); k++) {
                                    String vehicleClassCode = vehicleClasses.get(k).getCode();
                                    if (classCode.equalsIgnoreCase(vehicleClassCode)) {
                                        imageUrl = vehicleClasses.get(k).getImageUrl();
                                        imageUrlRed = vehicleClasses.get(k).getImageUrlRed();
                                        imageUrlWhite = vehicleClasses.get(k).getImageUrlWhite();
                                    }

                                }
                            }

                            Vehicle vehicle = new Vehicle(vehicleModel, classCode, imageUrl, estimatedTime, driverName, vehicleModel, vehicleNumber, latitude, longitude,imageUrlRed,imageUrlWhite);
                            db.addVehicleModel(vehicle);
                        }

                        if (db != null) {
                            // Read back from the database and handed to utilities, where
                            // updateDefaultMap picks it up.
                            vehiclesList = db.getAllVehicles();
                            if (vehiclesList != null) {
                                util.setVehicleList(vehiclesList);
                                rvVehicles.setVisibility(View.VISIBLE);
                            } else {
                                if (vehiclesList.isEmpty()) {
                                    rvVehicles.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Button state comes from two stored flags, applied in order: a
                        // no-vehicles value disables the button, and any non-null class-selected
                        // value then re-enables it as CONFIRM TRIP.
                        if(sharedPreference != null){
                            String isVehicleClassSelected = sharedPreference.getVehicleClassSelected(Constants.KEY_VEHICLE_CLASS_IS_SELECTED);
                            String isAnyVahicleAvailable = sharedPreference.getNoVehiclesAvailable(Constants.KEY_VEHICLE_CLASS_NO_VEHICLES);


                            if(isAnyVahicleAvailable != null){
                                isNoVehicleUpdated = true;
                                if(isAnyVahicleAvailable.equalsIgnoreCase(Constants.NO_VEHICLES)){
                                    btnConfirm.setEnabled(false);
                                    btnConfirm.setText("NO VEHICLES AVAILABLE...");
                                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                                }
                            }

                            if(isVehicleClassSelected != null){
                                if(isVehicleClassSelected.equalsIgnoreCase(selected)){
                                    String vehicleClassImage  = sharedPreference.getVehicleClassSelected(Constants.KEY_VEHICLE_CLASS_IMAGE);
                                    btnConfirm.setEnabled(true);
                                    btnConfirm.setText("CONFIRM TRIP");
                                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                } else {
                                    btnConfirm.setEnabled(true);
                                    btnConfirm.setText("CONFIRM TRIP");
                                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                }
                            } else {
                                // With no class-selected flag, the button is re-enabled only if no
                                // no-vehicles flag has ever been read on this screen.
                                if(!isNoVehicleUpdated){
                                    btnConfirm.setEnabled(true);
                                    btnConfirm.setText("CONFIRM TRIP");
                                    btnConfirm.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                                }
                            }
                        }
                        // Drawn before the database is cleared again; the list stays in utilities,
                        // so later redraws still show these vehicles.
                        updateDefaultMap();
                        db.removeVehicles();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    rvVehicles.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error only shows a toast; the map and button keep their
                // state.
                Toast.makeText(getApplicationContext(), "Vehicles Not Available", Toast.LENGTH_LONG).show();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }
    /************************ HIRE ***********************/
    /* Method for Map Direction */

    private String getDirectionsUrl(LatLng origin,LatLng dest){
        Log.d(TAG,"Executing getDirectionUrl");
        // Example: origin 1.5,2.5 and destination 3.5,4.5 give
        // "origin=1.5,2.5&destination=3.5,4.5&sensor=false" plus the key from the google_maps_key
        // string resource.
        String str_origin = "origin="+origin.latitude+","+origin.longitude;
        String str_dest = "destination="+dest.latitude+","+dest.longitude;
        String sensor = "sensor=false";
        String parameters = str_origin+"&"+str_dest+"&"+sensor;
        String output = "json";
        String url = ApiUtils.GOOGLE_WEB_BASE + "/maps/api/directions/"+output+"?"+parameters+"&key="+getResources().getString(R.string.google_maps_key);
        return url;
    }

    /** A method to download json data from url */
    private String downloadUrl(String strUrl) throws IOException {
        // Reads the whole response into one string, dropping line breaks, which is harmless for
        // JSON.
        Log.d(TAG,"Executing downloadUrl");
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try{
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();
            iStream = urlConnection.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
            StringBuffer sb  = new StringBuffer();
            String line = "";
            while( ( line = br.readLine())  != null){
                sb.append(line);
            }
            data = sb.toString();
            br.close();
        }catch(Exception e){
            Log.d("Exception while url",e.toString());
        }finally{
            if (iStream != null) {
                iStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return data;
    }


    /** A class to download data from Google Directions URL */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Runs the download on a worker thread; onPostExecute then runs on the main thread and
         * starts the parser.
         */
        @Override
        protected String doInBackground(String... url) {
            String data = "";
            try{
                // An empty result still reaches ParserTask, where the JSON parse fails and nothing
                // is drawn.
                data = downloadUrl(url[0]);
            }catch(Exception e){
                Log.d("Background Task",e.toString());
            }
            return data;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            ParserTask parserTask = new ParserTask();
            parserTask.execute(result);
        }
    }

    /** A class to parse the Google Directions in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>> {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            Log.d(TAG,"Executing ParserTask");
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;
            try{
                jObject = new JSONObject(jsonData[0]);
                JSONParserDirections parser = new JSONParserDirections();
                routes = parser.parse(jObject);
            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }
        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            Log.d(TAG,"Executing onPostExecute");
            ArrayList<LatLng> points         = null;
            PolylineOptions lineOptions      = null;
            MarkerOptions markerOptions = new MarkerOptions();
            String distance = "";
            String duration = "";
            // A null result (parse failure) or an empty route list draws nothing and leaves
            // estimatedDistance unchanged.
            if(result!=null){
                if(result.size()<1){
                    return;
                }
                // Each route builds its own options; only the last route's options are drawn,
                // after the loop.
                for(int i=0;i<result.size();i++){
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();
                    List<HashMap<String, String>> path = result.get(i);
                    for(int j=0;j<path.size();j++){
                        HashMap<String,String> point = path.get(j);
                        if(j==0){
                            distance = point.get("distance");
                            if(distance != null){
                                // The text is a number and its unit, e.g. "5.2 km", "850 m" or
                                // "1,234 km": the separator is dropped and metres become km. If
                                // no number was present, the distance is set to 0.1 instead.
                                String[] parts = distance.replace(",", "").split(" ");
                                distance = parts[0];
                                if(distance.equalsIgnoreCase("")){
                                    estimatedDistance = 0.1;
                                } else {
                                    // Example: "850 m" gives 850 / 1000 = 0.85 and "5.2 km" gives
                                    // 5.2 / 1 = 5.2.
                                    estimatedDistance = Double.parseDouble(distance) / (parts[parts.length - 1].equals("m") ? 1000 : 1);
                                }
                            }
                            continue;
                        }else if(j==1){
                            duration = point.get("duration");
                            continue;
                        }
                        // Entries from index 2 onward are route points; both values are parsed
                        // from text.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }
                    lineOptions.addAll(points);
                    // Six pixels wide and black.
                    lineOptions.width(6);
                    lineOptions.color(Color.BLACK);

                    lineOptions.color(Color.BLACK);
                }
                mMap.addPolyline(lineOptions);
            }
        }
    }


    public void requestLocation()
    {
        // Below API 23 permissions are granted at install time, so the location is fetched at
        // once; from 23 on, a missing fine-location grant triggers the prompt answered in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < 23)
            fetchLocation();
        else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_LOC);
        else {

            fetchLocation();
        }
    }

    /**
     * Rebuilds the client and connects it; a successful connection calls onConnected, a failure
     * the empty onConnectionFailed.
     */
    public void fetchLocation() {
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The answer to requestLocation's prompt: once granted, the location is fetched.
        if (requestCode == MY_PERMISSIONS_REQUEST_LOC && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            fetchLocation();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        // Permission is checked before using the fused location API, and a SecurityException from
        // it is caught and logged.
        try {
            if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                return;
            }
            mGoogleApiClient.connect();
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
            // No last location may be known yet
            if (mCurrentLocation != null) {
                centerOfMap = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
            }

            // Stored pickup coordinates are re-read here and replace any values geocoded in uiInit
            // when both exist.
            String pickUpLatitude      =  sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
            String pickUpLongitude     =  sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");

            if((pickUpLatitude != null) && (pickUpLongitude != null)){
                this.pickUpLatitude      = Double.parseDouble(pickUpLatitude);
                this.pickUpLongitude     = Double.parseDouble(pickUpLongitude);
            }


            String vehicleClass          = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
            String defaultVehicleClass   = sharedPreference.getVehicleClass("DEFAULT_VEHICLE_CLASS_CODE");
            // The map is drawn now with what is already known; getVehicleNearBy redraws it once
            // vehicles arrive.
            updateDefaultMap();

            // The class stored in KEY_VEHICLE_CLASS takes precedence, then
            // DEFAULT_VEHICLE_CLASS_CODE. classCodeValue is the class sent with promo validation
            // until a class is tapped (getTripEstimate); no vehicles are fetched when neither is stored.
            if (vehicleClass != null ) {
                classCodeValue = vehicleClass;
                getVehicleNearBy(vehicleClass);
            } else {
              if (defaultVehicleClass != null) {
                  classCodeValue = defaultVehicleClass;
                  getVehicleNearBy(defaultVehicleClass);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * No menu items are handled; returning false leaves the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return false;
    }


    /**
     * Builds an explicit Intent; the context passed in only supplies the package for the target
     * class.
     */
    public void startActivity(Context context, final Class<?> clazz ) {
        startActivity(new Intent(context, clazz));
    }

    /**
     * Cancellable dialog; the OK button only closes it.
     */
    private void showErrorDialog(String title, String message){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder1.show();
    }


    /**
     * Non-cancellable dialog: back or an outside tap does not close it, only OK does.
     */
    private void showStatusDialog(String title, String message){
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(false);
        builder1.setTitle(title);
        builder1.setMessage(message);
        builder1.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {


            }
        });

        builder1.show();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        centerOfMap = new LatLng(location.getLatitude(), location.getLongitude());
        updateDefaultMap();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }



    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMap must be set before initMap and updateDefaultMap, which skip their work while it is
        // null.
        mMap = googleMap;
        initMap();
        // If the client connected first, onConnected's redraw was skipped, so the map is drawn
        // now; otherwise onConnected will draw it.
        if (mGoogleApiClient.isConnected()) {
            updateDefaultMap();
        }

        // Check permission
        if ((ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            // Without fine or coarse location permission the marker, camera and click listeners
            // are not registered.
            return;
        }
        mMap.setMyLocationEnabled(true);
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                isMapTouched = true;
            }
        });

        mMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng point) {
                isMapTouched = true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen; other items go to the default handling.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }



}
