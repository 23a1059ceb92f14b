/*
 * Shows a passenger's accepted hire while the driver is on the way. It reads the hire id, driver
 * details and saved pickup and destination addresses from preferences, geocodes the addresses, and
 * polls the backend every 5 seconds for the driver's position, bearing and status. Each poll
 * response redraws the driver marker and requests a driver-to-pickup route, which passes through
 * DownloadTask and then ParserTask to become a polyline. Status "POB" hands off to POBActivity and
 * "COMPLETE" to HireInfoActivity, and both stop the poll. The user can also phone the driver or
 * cancel the booking. The poll is started in onCreate and again in onResume, and is stopped in
 * onPause by the isStoppedHandler flag together with removeCallbacks.
 */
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
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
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
 * Receives Play Services connection callbacks, fused location callbacks and the asynchronously
 * loaded map. All screen state lives in fields shared by these callbacks, the Handler runnable and
 * the Volley response listeners, all of which touch the views directly.
 */
public class OnGoingHireActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        OnMapReadyCallback  {

    // Map Initialization Variables
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built by locationRequestConfig with high accuracy, a 5 s interval, a 3 s fastest interval
     * and a 1 m smallest displacement.
     */
    private LocationRequest mLocationRequest;
    /**
     * Used in onResume and onPause only to check whether both the GPS and the network providers
     * are enabled.
     */
    private LocationManager mLocationManager;
    /**
     * Written by onConnected from the fused last location and by onLocationChanged.
     */
    private Location mCurrentLocation;
    /**
     * Tapping it either opens the call confirmation or asks for the call permission. A listener is
     * set in initUi and set again in onCreate with the same behaviour, so the later one is the one
     * in effect.
     */
    private LinearLayout call;

    // Service and preferences
    private utilities util;
    /**
     * Source of the hire id, the driver details JSON, both saved addresses and the bearer token.
     */
    private preferenceReader sharedPreference;
    /**
     * Replaced by a new webRequestService on every poll and every cancel request.
     */
    private RequestService webServiceRequest;

    // Service URLs
    private String
            URL_CANCEL_BOOKING,
            URL_GET_COORDINATED_AND_STATUSES;

    // Map
    private SupportMapFragment mMapFragment;
    /**
     * Null until onMapReady runs; updateDefaultMap, updateMap and ParserTask draw on it.
     */
    private GoogleMap mMap;
    private CameraUpdate newCamera;
    /**
     * Cleared and refilled on each redraw. In updateDefaultMap index 0 is the driver and index 1
     * the pickup; updateMap adds them in the reverse order.
     */
    private ArrayList<LatLng> markerPoints;

    // Updated Current Location
    private double mLatitude = 0, mLongitude = 0, mBearing;
    /**
     * Read from preferences in initUi and geocoded there into the coordinate fields below.
     */
    private String pickUpAddress, destinationAddress;
    /**
     * Stay 0 until getFromLocation finds a match for the pickup address.
     */
    private double pickUpLatitude, pickUpLongitude;
    private double destinationLatitude, destinationLongitude;
    /**
     * Filled from the driver details JSON. dNumber stays null if the details are missing, or if
     * parsing fails before the number is read.
     */
    private String vModel, dNumber;

    // Permissions
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;

    /**
     * Driver panel labels bound in initUi; driverStatus is rewritten on every poll response.
     */
    TextView
            driverName,
            vehicleModel,
            driverStatus,
            vehicleNumber;
    Button cancelBooking;
    private AlertDialog alertDialog;

    // Address
    private String
            street,
            city,
            postalCode,
            country,
            token;
    /**
     * Appended as the hireId query value to both the poll URL and the cancel URL.
     */
    private int hireId;

    /**
     * In milliseconds, as LocationRequest expects.
     */
    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_UPDATE_INTERVAL = 3000;

    /**
     * Counts camera fits so that only the first two redraws move the camera. Later polls leave the
     * view where the user panned it.
     */
    private int isUpdateOnce = 0;
    private String
            TAG = "RIDE-HIRE-STATUS";

    // Shared Preferences KEYS
    private String KEY_AUTHORIZATION = "Authorization",
            PREF_TOKEN = "PREF_TOKEN",
            KEY_HIRE_ID = "KEY_HIRE_ID",
            KEY_DRIVER_DETAILS = "KEY_DRIVER_DETAILS",
            KEY_PICKUP_ADDRESS = "PickupAddress",
            KEY_LATITUDE = "Latitude",
            KEY_LONGITUDE = "Longitude",
            KEY_VEHICLE_TYPE = "VehicleType",
            KEY_VEHICLE_MODEL = "Model",
            KEY_VEHICLE_CLASS_IS_SELECTED = "KEY_VEHICLE_CLASS_IS_SELECTED",
            KEY_VEHICLE_IS_SELECTED = "KEY_VEHICLE_IS_SELECTED",
            KEY_PICKUP_LOCATION = "KEY_PICKUP_ADDRESS",
            KEY_DESTINATION_LOCATION = "KEY_DESTINATION_ADDRESS";

    // Local Var
    private String minVehicleModel;

    private int isFirstTime = 0;
    private String
            selected = "SELECTED",
            unSelected = "UNSELECTED";

    // Runnable for Updating the Driver Coordinates and Status
    private Runnable myRunnable;
    /**
     * Constructed with the activity on the main thread, so the posted runnable and the UI updates
     * it triggers run on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Milliseconds before the first poll and between polls.
     */
    final int delay = 5000;
    /**
     * isStoppedHandler 0 lets the runnable poll and repost itself; 1 makes its next run return
     * without reposting. countRetries counts HTTP 400 responses to the poll.
     */
    private int
            isStoppedHandler = 0,
            countRetries = 0;
    /**
     * Decides whether a tap on the call layout opens the confirmation dialog or asks for the
     * permission.
     */
    private boolean isCallEnabled = false;

    /**
     * initUi runs first because it binds the views and reads the preferences that the map, the
     * dialogs and the poll rely on. The Play Services client is built here, and requestLocation
     * may build it again, so the client kept is whichever was built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_going_hire);

        initUi();

        // Instantiate OnGoingHire Map
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady arrives later, so mMap stays null for a while after onCreate.
        mMapFragment.getMapAsync(this);
        // Register the location Manager
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Verify the Service for Google
        verifyPlayServiceUpdate();

        // Build Service for Google
        buildGoogleApiClient();

        // Config Location Request
        locationRequestConfig();

        // Request Current Location
        requestLocation();

        // Replaces the listener initUi set on the same view.
        call.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if( isCallEnabled )
                    showCallConfirmation();
                else
                    requestCallPermissions();
            }
        });

        cancelBooking.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                showCancelConfirmation();
            }
        });

        // Timed Runnable to get Driver Coordinates and Status
        updateGetDriverCoordinatesHandler();
    }

    // Timed Runnable to get Driver Coordinates and Status
    public void updateGetDriverCoordinatesHandler(){
        // Each call builds a new Runnable and overwrites myRunnable, so removeCallbacks elsewhere
        // removes only the most recently built one. The flag checked here is what ends an older
        // chain.
        myRunnable = new Runnable() {
            public void run() {
                if( isStoppedHandler == 0 )
                {
                    getDriverCoordinatedAndStatuses();
                    // Reposting this same instance keeps one self-scheduling chain per call, with
                    // one request every 5000 ms.
                    handler.postDelayed( this, delay );
                }
            }
        };

        handler.postDelayed( myRunnable, delay );
    }

    /**
     * Below API 23 location permission is granted at install, so fetchLocation runs at once. On
     * newer versions the answer to request code 30 reaches onRequestPermissionsResult, which
     * passes it to super, so a grant there does not call fetchLocation; onStart and onResume still
     * connect the client.
     */
    public void requestLocation() {
        if (Build.VERSION.SDK_INT < 23) {
            fetchLocation();
        }
        else{
            //  Validating Location  Permissions
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOC);
            } else {
                fetchLocation();
            }
        }
    }

    /**
     * Opens a custom confirmation layout. "No" only closes it, while "Yes" sends the cancel
     * request and closes it. The outcome is reported by the dialogs that cancelBooking opens.
     */
    public void showCancelConfirmation(){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.cancel_confirmation_dialog, null);
        mBuilder.setView(mView);

        // Button Bindings
        Button btnNo                    = (Button)mView.findViewById(R.id.btnNo);
        TextView lblYes                    = (TextView)mView.findViewById(R.id.lbl_yes);
        TextView cancelMessage          = (TextView)mView.findViewById(R.id.cancelMessage);
        TextView notification          = (TextView)mView.findViewById(R.id.notification);

        // Font Style
        FontStyles fontStyles = new FontStyles( getApplicationContext() );

        // Set Font
        lblYes.setTypeface(fontStyles.montserrat_semiBold);
        btnNo.setTypeface(fontStyles.montserrat_semiBold);
        cancelMessage.setTypeface(fontStyles.montserrat_reg);
        notification.setTypeface(fontStyles.montserrat_bold);

        // Show Dialog
        final AlertDialog dialog = mBuilder.create();
        // Shown before the listeners are attached; each listener captures the final dialog so it
        // can dismiss it.
        dialog.show();

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        lblYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelBooking();
                dialog.dismiss();
            }
        });
    }

    /**
     * For REQUEST_CALL, isCallEnabled becomes true whether or not the permission was granted; the
     * verifyPermissions result is only logged. The next tap then opens the call confirmation.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_CALL) {
            Log.i(TAG, "Received response for call permissions request.");
            isCallEnabled = true;

            if (!verifyPermissions(grantResults)) {
                Log.i(TAG, "Call permissions were NOT granted.");
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    // Request the Call Permission unless a rationale should be shown
    private boolean requestCallPermissions() {
        // When the system says a rationale should be shown, the permission is not requested. The
        // flag turns true, so the next tap goes straight to the confirmation dialog. Otherwise the
        // flag stays false until the permission callback sets it.
        if (ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.CALL_PHONE  )) {
            isCallEnabled = true;
            return true;
        }

        ActivityCompat.requestPermissions(this, PERMISSIONS_CALL,
                REQUEST_CALL);
        isCallEnabled = false;
        return false;
    }

    // Call Permission Declaration
    private static String[] PERMISSIONS_CALL = {
            Manifest.permission.CALL_PHONE
    };
    /**
     * Request code 1 keeps the call request apart from the location request code 30 in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CALL = 1;

    // Check that every requested permission was granted
    public static boolean verifyPermissions(int[] grantResults) {
        // Verify that each required permission has been granted, otherwise return false.
        if (grantResults.length < 1) {
            // Empty results arrive when the permission request was interrupted, and that counts as
            // not granted.
            return false;
        }
        // A single denial fails the whole set: {GRANTED, DENIED} gives false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the driver number in the dialog and, on "Yes", hands a tel: URI to an ACTION_VIEW
     * intent. "No" only closes the dialog.
     */
    public void showCallConfirmation(){
        // PRE-Builder
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.call_support_confirmation, null);
        mBuilder.setView(mView);

        TextView btnYes                    = (TextView)mView.findViewById(R.id.btnYes);
        TextView lblNo                    = (TextView)mView.findViewById(R.id.lbl_no);
        TextView callMessage          = (TextView)mView.findViewById(R.id.callMessage);
        TextView callTitle          = (TextView)mView.findViewById(R.id.callTitle);

        // Typeface
        FontStyles fontStyle = new FontStyles( getApplicationContext() );
        btnYes.setTypeface(fontStyle.montserrat_semiBold);
        lblNo.setTypeface(fontStyle.montserrat_semiBold);
        callMessage.setTypeface(fontStyle.montserrat_reg);
        callTitle.setTypeface(fontStyle.montserrat_reg);

        // With no number the message keeps the layout's own text.
        if( dNumber != null )
        {
            callMessage.setText( dNumber );
        }

        final AlertDialog dialog = mBuilder.create();
        dialog.show();

        lblNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if( dNumber != null )
                {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    String phNumberWithoutZero = "";

                    // A leading zero is dropped before dialing, so "0123" becomes "tel:123", while
                    // "123" is used as it is.
                    if( dNumber.substring(0,1).equalsIgnoreCase("0") )
                    {
                        phNumberWithoutZero = dNumber.substring(1,dNumber.length());
                        intent.setData( Uri.parse("tel:"+ phNumberWithoutZero) );
                    }
                    else
                    {
                        intent.setData( Uri.parse("tel:"+ dNumber) );
                    }
                    startActivity( intent );
                }
                else
                {
                    // Reached when the driver details gave no number.
                    showErrorDialog( "Call Error", "Driver Number is invalid." );
                }
            }
        });
    }

    /**
     * Binds the views, sets fonts, geocodes the saved addresses and fills the driver panel from
     * the stored JSON. It runs inside onCreate, so the Geocoder lookups block the UI thread until
     * they return.
     */
    public void initUi() // Initialize UI
    {
        Log.d( TAG, "Executing initUi" );
        call = (LinearLayout)findViewById(R.id.ll_call);
        cancelBooking = (Button)findViewById(R.id.btn_cancel);

        driverName = (TextView) findViewById(R.id.driverName);
        vehicleModel = (TextView) findViewById(R.id.vehicleModel);
        driverStatus = (TextView) findViewById(R.id.lbl_updateStatus);
        vehicleNumber= (TextView) findViewById(R.id.vehicleNumber);

        // Initialize fonts
        FontStyles fontStyles = new FontStyles( getApplicationContext() );

        driverName.setTypeface(fontStyles.montserrat_bold);
        vehicleModel.setTypeface(fontStyles.montserrat_semiBold);
        vehicleNumber.setTypeface(fontStyles.montserrat_reg);
        driverStatus.setTypeface(fontStyles.montserrat_bold);

        // The cancel button starts visible; a "POB" poll response hides it.
        if( cancelBooking != null )
        {
            cancelBooking.setVisibility(View.VISIBLE);
        }

        call.setOnClickListener( new View.OnClickListener()
        {
            public void onClick( View v )
            {
                if( isCallEnabled ) // In Case Call Permission is Granted
                    showCallConfirmation();
                else // Request for Call Permission
                    requestCallPermissions();
            }
        });

        sharedPreference = new preferenceReader( getApplicationContext() );
        util = new utilities( getApplicationContext() );
        markerPoints = new ArrayList<>();
        getIntent().getExtras();

        if( sharedPreference != null )
        {
            // Getting Destination and Pickup Addresses from Preference
            destinationAddress = sharedPreference.getDestinationLocation(KEY_DESTINATION_LOCATION);
            pickUpAddress = sharedPreference.getPickupLocation( KEY_PICKUP_LOCATION );

            // Destination and pickup are geocoded separately, and each call writes only its own
            // pair of coordinate fields.
            if( destinationAddress != null )
            {
                // Getting Destination Coordinates
                getFromLocation( destinationAddress,"destination" );
            }

            if( pickUpAddress != null )
            {
                // Getting Pickup Coordinates
                getFromLocation( pickUpAddress,"pickup" );
            }
        }

        // The hire id is read once here and reused by every poll and cancel URL.
        hireId = sharedPreference.getHireId( KEY_HIRE_ID );
        String driverDetails = sharedPreference.getDriverDetails( KEY_DRIVER_DETAILS );

        // The stored JSON must hold KEY_DRIVER_NAME, KEY_DRIVER_NUMBER, KEY_VEHICLE_MODEL and
        // KEY_VEHICLE_NUMBER. A missing key throws, and the exception is caught. If only the model
        // is missing, dNumber is already set but no label text is set.
        if( driverDetails != null )
        {
            try{
                // Getting Driver details from Preference
                JSONObject jsonObject = new JSONObject( driverDetails );
                String dName = jsonObject.getString( "KEY_DRIVER_NAME" );
                dNumber = jsonObject.getString( "KEY_DRIVER_NUMBER" );
                vModel = jsonObject.getString( "KEY_VEHICLE_MODEL" );
                String vNumber = jsonObject.getString( "KEY_VEHICLE_NUMBER" );

                driverName.setText( dName );
                vehicleModel.setText( vModel );
                vehicleNumber.setText( vNumber );
            }catch( Exception e ){
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh client, replacing any earlier one, and starts connecting; onConnected follows
     * asynchronously.
     */
    public void fetchLocation() {
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }

    // Start the given Activity on top of a cleared stack and close this one
    private void startActivity( Context appContext, Class<?> cls )
    {
        // The context only builds the Intent; this activity starts it. finish() removes this
        // screen so Back does not return to it.
        Intent intent = new Intent( appContext, cls );
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    /**
     * Asks the Geocoder for its best match and keeps its coordinates. An empty result or an
     * IOException leaves the previous values, which start at 0. Any type other than "pickup"
     * writes the destination.
     */
    private void getFromLocation( String strAddress, String type ) // Get Pickup and Destination Coordinates
    {
        Log.d( TAG, "Executing getFromLocation" );
        Geocoder coder = new Geocoder( this );
        List<Address> address;

        try
        {
            // maxResults of 1 means the loop below runs at most once.
            address = coder.getFromLocationName( strAddress, 1 );
            for (Address location : address)
            {
                // Matched case-insensitively, so "Pickup" also writes the pickup pair.
                if (  type.equalsIgnoreCase("pickup") )
                {
                    pickUpLongitude = location.getLongitude();
                    pickUpLatitude = location.getLatitude();
                }
                else
                {
                    destinationLongitude = location.getLongitude();
                    destinationLatitude = location.getLatitude();
                }
            }

        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    // Initialize OnGoingHire Map
    private void initMap()
    {
        Log.d( TAG, "Executing initMap" );

        // Customize Styling
        MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(
                getApplicationContext(), R.raw.customized_map);
        mMap.setMapStyle(style);

        if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap.setMyLocationEnabled(true);

    }

    /**
     * Redraws the map after each poll with a rotated driver marker, fits the camera on the first
     * two calls, and starts a driver-to-pickup route download. With isUpdateOnce at 0 and then 1
     * the camera moves; from the third call on it stays put.
     */
    private void updateDefaultMap()
    {
        Log.d( TAG, "Executing updateMap" );
        // clear() also removes the previous route polyline, so only the route fetched by this call
        // is drawn once ParserTask finishes.
        mMap.clear();
        markerPoints.clear();
        LatLng latLng =  new LatLng(mLatitude, mLongitude);
        LatLng latLngPickup =  new LatLng(pickUpLatitude, pickUpLongitude);

        if( isUpdateOnce < 2 )
        {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include( new LatLng( mLatitude, mLongitude ) );
            builder.include( new LatLng( pickUpLatitude, pickUpLongitude ) );
            LatLngBounds bounds = builder.build();

            // 50 px of padding keeps both points away from the screen edge.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds( bounds, 50 );
            mMap.moveCamera( cameraUpdate );
            isUpdateOnce++;
        }

        // The marker is rotated by the bearing from the last poll, using a drawable looked up by
        // name and scaled to 120x120 px.
        MarkerOptions markerOptionsDriver   =  new MarkerOptions()
                .position( latLng ).rotation((float) mBearing )
                .icon( BitmapDescriptorFactory.fromBitmap( resizeMapIcons("ic_map_icon_white",120,120) ) )
                .alpha(1.0f);
        Marker driverMarker                 = mMap.addMarker( markerOptionsDriver ); driverMarker.showInfoWindow();

        // Set Markers to List
        markerPoints.add( latLng );
        markerPoints.add( latLngPickup );

        // The list always holds two points here, so a route is requested on every redraw.
        if( markerPoints.size() >= 2 )
        {
            // Get Driver to Pickup
            LatLng origin = markerPoints.get(0);
            LatLng mDestination= markerPoints.get(1);

            String url = getDirectionsUrl( origin, mDestination );
            DownloadTask downloadTask = new DownloadTask();

            // The download runs on a background thread; the polyline is added later in
            // ParserTask.onPostExecute.
            downloadTask.execute( url );
        }
    }

    /**
     * Draws a titled pickup marker and a titled driver marker, with no camera move and no route,
     * and stores the points pickup first.
     */
    private void updateMap() // Update Map
    {
        Log.d( TAG, "Executing updateMap" );
        mMap.clear();
        markerPoints.clear();
        LatLng latLng =  new LatLng(mLatitude, mLongitude);
        LatLng latLngPickup =  new LatLng(pickUpLatitude, pickUpLongitude);

        MarkerOptions markerOptionsPickup   =  new MarkerOptions()
                .position( latLngPickup ).title( pickUpAddress )
                .icon( BitmapDescriptorFactory.fromBitmap( resizeMapIcons("ic_location_point_black",100,100) ) )
                .alpha(1.0f);
        Marker pickUpMarker                 = mMap.addMarker( markerOptionsPickup );

        MarkerOptions markerOptionsDriver   =  new MarkerOptions()
                .position( latLng ).title( "DRIVER" )
                .icon( BitmapDescriptorFactory.fromBitmap( resizeMapIcons("ic_map_icon_white",120,120) ) )
                .alpha(1.0f);
        Marker driverMarker                 = mMap.addMarker( markerOptionsDriver ); driverMarker.showInfoWindow();

        pickUpMarker.showInfoWindow();

        // Set Markers to List
        markerPoints.add( latLngPickup );
        markerPoints.add( latLng );
    }

    /**
     * Builds a Directions request with Double.toString coordinates. Origin (6.9, 79.8) and
     * destination (6.8, 79.9) give base +
     * "/maps/api/directions/json?origin=6.9,79.8&destination=6.8,79.9&sensor=false".
     */
    private String getDirectionsUrl( LatLng origin, LatLng dest )
    {
        Log.d( TAG, "Executing getDirectionUrl" );
        // Origin of route
        String str_origin = "origin=" + origin.latitude + "," + origin.longitude;

        // Destination of route
        String str_dest = "destination=" + dest.latitude + "," + dest.longitude;

        // Sensor enabled
        String sensor = "sensor=false";

        // Building the parameters to the web service
        String parameters = str_origin + "&" + str_dest + "&" + sensor;

        // Output format
        String output = "json";

        // Building the url to the web service
        String url = ApiUtils.GOOGLE_WEB_BASE + "/maps/api/directions/" + output+"?"+parameters;

        return url;
    }

    /**
     * Reads the whole response body and joins lines without separators, which leaves JSON intact.
     * On any exception inside the try it logs and returns "". The finally block closes the stream
     * and disconnects, and an IOException from close() leaves through the throws clause.
     */
    private String downloadUrl(String strUrl) throws IOException
    {
        Log.d( TAG, "Executing downloadUrl" );
        String data = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;

        try
        {
            URL url = new URL(strUrl);

            // Creating an http connection to communicate with url
            urlConnection = (HttpURLConnection) url.openConnection();

            // Connecting to url
            urlConnection.connect();

            // Reading data from url
            iStream = urlConnection.getInputStream();

            BufferedReader br = new BufferedReader(new InputStreamReader(iStream));

            StringBuffer sb = new StringBuffer();

            String line = "";
            while( ( line = br.readLine())  != null )
            {
                sb.append(line);
            }

            data = sb.toString();

            br.close();

        }catch(Exception e){
            Log.d("Exception while url", e.toString());
        }finally{
            if( iStream != null )
            {
                iStream.close();
            }
            if( urlConnection != null )
            {
                urlConnection.disconnect();
            }
        }
        return data;
    }

    /**
     * Downloads on a background thread and passes the text to ParserTask from the UI thread, even
     * when the download gave "".
     */
    private class DownloadTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected String doInBackground( String... url )
        {
            // For storing data from web service
            String data = "";

            try{
                // Fetching the data from web service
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

            // Invokes the thread for parsing the JSON data
            parserTask.execute(result);
        }
    }

    /** A class to parse the Google Maps Direction in JSON format */
    private class ParserTask extends AsyncTask<String, Integer, List<List<HashMap<String,String>>> >
    {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData)
        {
            Log.d( TAG, "Executing ParserTask" );
            JSONObject jObject;
            List<List<HashMap<String, String>>> routes = null;

            try
            {
                jObject = new JSONObject(jsonData[0]);
                JSONParserDirections parser = new JSONParserDirections();

                // Starts parsing data
                routes = parser.parse(jObject);

            }catch(Exception e){
                e.printStackTrace();
            }
            return routes;
        }

        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            Log.d( TAG, "Executing onPostExecute" );
            ArrayList<LatLng> points;
            PolylineOptions lineOptions = null;
            MarkerOptions markerOptions = new MarkerOptions();

            if( result != null )
            {
                // An empty route list leaves the map without a polyline.
                if( result.size() < 1 )
                {
                    return;
                }

                // Traversing through all the routes
                for(int i=0;i < result.size();i++){
                    points = new ArrayList<LatLng>();
                    lineOptions = new PolylineOptions();

                    // Fetching i-th route
                    List<HashMap<String, String>> path = result.get(i);

                    // Fetching all the points in i-th route
                    for(int j=0;j< path.size();j++){
                        HashMap<String,String> point = path.get(j);

                        // Entries 0 and 1 carry no coordinates, so they are skipped. A path of 5
                        // maps yields 3 LatLng points.
                        if(j==0){    // Get distance from the list
                            String distance = point.get("distance");
                            continue;
                        }else if(j==1){ // Get duration from the list
                            String duration = point.get("duration");
                            continue;
                        }

                        // Throws NumberFormatException if a point lacks a parsable "lat" or "lng"
                        // value.
                        double lat = Double.parseDouble(point.get("lat"));
                        double lng = Double.parseDouble(point.get("lng"));
                        LatLng position = new LatLng(lat, lng);

                        points.add(position);
                    }

                    // Adding all the points in the route to LineOptions
                    lineOptions.addAll(points);
                    // 10 px wide, in black.
                    lineOptions.width(10);
                    lineOptions.color(Color.BLACK);

                    lineOptions.color(Color.BLACK);

                }

                // Drawing polyline in the Google Map for the last route
                mMap.addPolyline( lineOptions );
            }
        }
    }

    /**
     * Any code other than SUCCESS goes to showPlayServicesError; success is only logged.
     */
    private void verifyPlayServiceUpdate() // Verify Service Update
    {
        Log.d( TAG, "Executing verifyPlayServices" );
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if( isAvailable != ConnectionResult.SUCCESS )
        {
            showPlayServicesError( isAvailable );
        }
        else
        {
            Log.d( "Google Client Connected", "Google Play Services is ready to go!" );
        }
    }

    /**
     * Finds the drawable id by name at runtime, decodes it and scales it to exactly width by
     * height without filtering, so the aspect ratio is not kept.
     */
    public Bitmap resizeMapIcons( String iconName, int width, int height )
    {
        Bitmap imageBitmap = BitmapFactory.decodeResource( getResources(), getResources()
                .getIdentifier(iconName, "drawable", getPackageName()) );
        Bitmap resizedBitmap = Bitmap.createScaledBitmap( imageBitmap, width, height, false );
        return resizedBitmap;
    }

    /**
     * When getErrorDialog returns a dialog, it is wrapped in SupportErrorDialogFragment and shown
     * through the fragment manager under the tag "Google Maps". Request code 1000 goes with it.
     */
    private void showPlayServicesError( int isAvailable ) // Show Play Services Error
    {
        Log.d( TAG, "Executing showPlayServicesError" );
        Dialog dialog;
        dialog = GooglePlayServicesUtil.getErrorDialog( isAvailable,this,1000 );

        if( dialog != null )
        {
            SupportErrorDialogFragment errFrag = SupportErrorDialogFragment.newInstance( dialog );
            errFrag.show( getSupportFragmentManager(), "Google Maps" );
        }
    }

    /**
     * Registers this activity for connection and failure callbacks on the location API. Connecting
     * happens later in fetchLocation, onStart and onResume.
     */
    private void buildGoogleApiClient() // Build Google API Client
    {
        Log.d( TAG, "Executing buildGoogleApiClient" );
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * With a smallest displacement of 1 m, an update needs at least a metre of movement as well as
     * the interval.
     */
    private void locationRequestConfig() // Location Request Config
    {
        Log.d( TAG, "Executing locationRequestConfig" );
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);

        if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    /**
     * Polls the backend for the driver's position and status. Callers are the runnable,
     * onConnected and onLocationChanged, and each call sends its own request, so responses can
     * interleave. The URL and the bearer token are rebuilt on every call, and the GET carries an
     * empty body.
     */
    public void getDriverCoordinatedAndStatuses()
    {
        Log.d( TAG, "Executing getDriverCoordinatedAndStatuses" );
        URL_GET_COORDINATED_AND_STATUSES = util.getApiBaseUri() + "api/hire/GetRideLocation?hireId=" + hireId;

        token = sharedPreference.getConfiguration( PREF_TOKEN );
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_AUTHORIZATION, "Bearer "+ token);

        Map<String, String> requestBody = new HashMap<String, String>();

        webServiceRequest = new webRequestService( getApplicationContext(), Request.Method.GET, URL_GET_COORDINATED_AND_STATUSES, params, requestBody );
        webServiceRequest.sendRequest( new OnServiceRequestListner()
        {
            public void onResponse( String response )
            {
                if( response != null )
                {
                    Log.d( TAG, response );

                    try{
                        // The response must hold Status, Latitude, Longitude and Bearing. A
                        // missing field throws before the redraw, so that response changes
                        // nothing.
                        JSONObject jsonobject = new JSONObject( response );
                        String status = jsonobject.getString( "Status" );

                        // The driver's position goes into mLatitude and mLongitude, which
                        // updateDefaultMap draws from.
                        mLatitude = jsonobject.getDouble( "Latitude" );
                        mLongitude = jsonobject.getDouble( "Longitude" );
                        mBearing = jsonobject.getDouble( "Bearing" );

                        // The redraw comes before the status handling, so the map updates even on
                        // a response that leaves the screen.
                        updateDefaultMap();

                        if( status != null )
                        {
                            // Matched case-insensitively: "WAIT" shows arrived, "ENROUTE" on the
                            // way, and "ACCEPTED" or any other value shows accepted.
                            if( status.equalsIgnoreCase("POB") )
                            {
                                driverStatus.setText("Passenger in Hire");
                                // From "POB" on, cancelling is no longer offered. Both the
                                // callback removal and the flag are needed to stop polling before
                                // the screen closes.
                                cancelBooking.setVisibility( View.INVISIBLE );

                                if( handler != null )
                                {
                                    handler.removeCallbacks( myRunnable );
                                }
                                isStoppedHandler = 1;
                                startActivity( getApplicationContext(), POBActivity.class );
                            }
                            else if( status.equalsIgnoreCase("WAIT") )
                            {
                                driverStatus.setText("Driver Arrived!");
                            }
                            else if( status.equalsIgnoreCase("ACCEPTED") )
                            {
                                driverStatus.setText("Driver Accepted!");
                            }
                            else if( status.equalsIgnoreCase("ENROUTE") )
                            {
                                driverStatus.setText("Driver is on the way!");
                            }
                            else
                            {
                                driverStatus.setText("Driver Accepted!");
                            }
                        }
                        else
                        {
                            driverStatus.setText("Driver Accepted");
                        }

                        // Checked after the label chain, so "COMPLETE" first shows "Driver
                        // Accepted!" and then opens HireInfoActivity with polling stopped.
                        if( status.equalsIgnoreCase("COMPLETE") )
                        {
                            if( handler != null )
                            {
                                handler.removeCallbacks( myRunnable );
                            }
                            isStoppedHandler = 1;
                            startActivity( getApplicationContext(), HireInfoActivity.class );
                        }

                    }catch( Exception e ){
                        e.printStackTrace();
                    }
                }
            }

            public void onErrorResponse( VolleyError error )
            {
                String responseBody;
                JSONArray modelState        = new JSONArray();
                JSONObject data             = new JSONObject();
                String error_details        = "";

                // No network response means a timeout or no connection. A poll that fails this
                // way opens the error dialog unless it is still showing.
                if (error.networkResponse == null || error.networkResponse.data == null)
                {
                    String errorMessage = "Server Error";
                    if( alertDialog == null || !alertDialog.isShowing() )
                    {
                        alertDialog = showErrorDialog(errorMessage, "Can't connect to server.");
                    }
                }
                else
                {
                    NetworkResponse response = error.networkResponse;

                    // The third 400 is handled; every 400 counts. Every other status code is
                    // ignored.
                    if( response.statusCode == 400 ){
                        try{
                            // Post-increment compares the old value: the first 400 moves 0 to 1,
                            // the second 1 to 2, and the third sees 2 and is handled. Later 400s
                            // see 3 or more and are never handled again.
                            if( countRetries++ == 2 )
                            {
                                // The body bytes are decoded with the platform default charset.
                                responseBody = new String(response.data);
                                modelState    = new JSONArray();
                                data          = new JSONObject();

                                data = new JSONObject(responseBody);
                                data = data.getJSONObject("ModelState");
                                modelState = data.getJSONArray("");

                                if( modelState != null )
                                {
                                    for (int i = 0; i < modelState.length(); i++)
                                        error_details += modelState.getString(i);
                                }
                                startActivity( getApplicationContext(), HomeActivity.class );
                            }
                        }catch( Exception e ){
                            e.printStackTrace();
                        }
                    }
                }
            }

            public String parseNetworkResponse( NetworkResponse response )
            {
                return null;
            }

        } );
    }

    /**
     * Returns the shown dialog so the poll error path can keep one "Can't connect" dialog open
     * instead of stacking them. OK only closes it.
     */
    private AlertDialog showErrorDialog(String title, String error_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(error_message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        return builder.show();
    }

    /**
     * POSTs with an empty body. A non-null response opens a dialog whose OK button returns to
     * HomeActivity; a failed request says that the booking stays.
     */
    public void cancelBooking()
    {
        Log.d( TAG, "Executing cancelBooking" );
        // Same bearer header as the poll. The hire id is sent as a query value and the form body
        // is empty.
        URL_CANCEL_BOOKING = util.getApiBaseUri() + "api/hire/Cancel?hireId=" + hireId;

        token = sharedPreference.getConfiguration( PREF_TOKEN );
        Map<String, String> params = new HashMap<String, String>();
        params.put(KEY_AUTHORIZATION, "Bearer "+ token);

        Map<String, String> requestBody = new HashMap<String, String>();

        webServiceRequest = new webRequestService( getApplicationContext(), Request.Method.POST, URL_CANCEL_BOOKING, params, requestBody );
        webServiceRequest.sendRequest( new OnServiceRequestListner()
        {
            public void onResponse( String response )
            {
                if( response != null )
                {
                    Log.d( TAG, response );
                    showStatusDialog( "Booking Cancelled", "your booking has been cancelled." );
                }
                else
                {
                    // A null response is still treated as cancelled, but it only shows a toast and
                    // leaves this screen, and its polling, running.
                    Toast.makeText( getApplicationContext(), "Booking Cancelled", Toast.LENGTH_LONG ).show();
                }
            }

            public void onErrorResponse( VolleyError error )
            {
                // Any Volley error, including a timeout, reports the booking as not cancelled, and
                // the screen stays.
                showErrorDialog( "Booking Not Cancelled", "your booking has not been cancelled." );
            }

            public String parseNetworkResponse( NetworkResponse response )
            {
                return null;
            }

        } );
    }

    /**
     * OK leaves for HomeActivity through the clear-top helper, which finishes this screen. Because
     * the dialog is cancelable, Back or a tap outside closes it and leaves the user here.
     */
    private void showStatusDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity( getApplicationContext(), HomeActivity.class );
            }
        });

        builder.show();
    }

    /**
     * Builds a non-cancelable, full-screen loading overlay with a transparent background and a
     * spinner tinted in the primary colour. Only the close icon dismisses it.
     */
    public void showProgressLoading()
    {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        LayoutInflater li = getLayoutInflater();

        // Set Dialog
        mBuilder.setCancelable( false );
        View mView = li.inflate( R.layout.show_loading, null );
        mBuilder.setView(mView);

        // Close Button
        ImageView imageView = (ImageView)mView.findViewById( R.id.cancelIcon );

        // Progress Binding
        ProgressBar pgr = (ProgressBar)mView.findViewById( R.id.progressBar );
        pgr.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        final AlertDialog dialog = mBuilder.create();
        // Requested before show(), because a window feature must be set before the dialog creates
        // its content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        // The background and size are set after show(), once the dialog window exists.
        dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
        dialog.getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT );


        imageView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Not cancelable, so OK is the only way out, and it goes to HomeActivity and finishes this
     * screen.
     */
    private void showCompleteDialog(String title, String error_message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(error_message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                startActivity( getApplicationContext(), HomeActivity.class );
            }
        });

        builder.show();
    }

    /**
     * Resets the flag and starts a new poll chain whose first request comes after 5 s. The client
     * connects and the my-location layer turns on only when both GPS and network providers are
     * enabled; otherwise a toast appears.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d( TAG, "Executing onResume State" );
        isStoppedHandler = 0;
        updateGetDriverCoordinatesHandler();

        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            mGoogleApiClient.connect();
            if( mMap != null )
            {
                if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                mMap.setMyLocationEnabled(true);
            }
        }
        else
        {
            Toast.makeText( this, "GPS is Disabled", Toast.LENGTH_SHORT ).show();
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d( TAG, "Executing onStart State" );
        // Connects on every start, whatever the provider state; onResume may call connect again.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop()
    {
        // Polling is stopped in onPause, so nothing more is needed here.
        super.onStop();
        Log.d( TAG, "Executing onStop State" );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Log.d( TAG, "Executing onDestroy State" );
        // Ends the Play Services connection when the activity is destroyed.
        mGoogleApiClient.disconnect();
    }

    @Override
    protected void onPause()
    {
        // The flag is set first, so a runnable already posted returns without polling.
        super.onPause();
        Log.d( TAG, "Executing onPause State" );
        isStoppedHandler = 1;

        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
        {
            mGoogleApiClient.disconnect();
            if( mMap != null )
            {
                if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // This early return skips the removeCallbacks below; the flag set above still
                    // ends the chain at its next run.
                    return;
                }
                mMap.setMyLocationEnabled(false);
            }
        }
        else
        {
            Toast.makeText( this, "GPS is Disabled", Toast.LENGTH_SHORT ).show();
        }

        if( handler != null )
        {
            // Removes only the pending post of the runnable built most recently.
            handler.removeCallbacks( myRunnable );
        }
    }

    @Override
    public void onConnected(Bundle connectionHint)
    {
        Log.d( TAG, "Connected to Play Services" );
        if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if( mGoogleApiClient == null )
        {
            mGoogleApiClient.connect();
        }

        mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        // The client can connect before onMapReady has handed over the map.
        if( mMap != null )
        {
            mMap.setMyLocationEnabled(true);
        }
        getDriverCoordinatedAndStatuses();
    }

    @Override
    public void onConnectionSuspended(int i)
    {
        Log.d( TAG, "Executing onConnectionSuspended" );
    }

    @Override
    public void onLocationChanged(Location mLocation)
    {
        Log.d( TAG, "Executing onLocationChanged" );
        mCurrentLocation = mLocation;
        getDriverCoordinatedAndStatuses();
        updateDefaultMap();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        Log.d( TAG, "Executing onConnectionFailed" );
    }

    @Override
    public void onMapReady( GoogleMap googleMap ) // Override Map Ready
    {
        mMap = googleMap;
        // With neither location permission granted, the map is kept but not styled, and the
        // my-location layer stays off.
        if (ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(OnGoingHireActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        mMap = googleMap;
        initMap();
        mMap.setMyLocationEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }

}
