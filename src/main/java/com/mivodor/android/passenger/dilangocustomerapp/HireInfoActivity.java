/*
 * Shows the summary of one hire on a map screen. onCreate binds the views, reads the hire id and
 * token from preferences, sets up a Play Services location client, then sends a GET request for
 * the hire's details. The response fills the fare, distance, time and waiting labels and turns the
 * start and end coordinates into addresses. Those coordinates are kept in fields that updateMap
 * reads to position the camera. The same response text is kept in resultRoutes, and ParserMapTask
 * reads its RouteInfo points from there to draw the route line. The next button clears the hire's
 * saved preferences and returns to HomeActivity.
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
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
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
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.PolylineOptions;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the listener for the location client, the map, its markers and its camera. Most of
 * these callbacks have empty bodies, so only connection, map-ready and the hire request change any
 * state.
 */
public class HireInfoActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener,OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener,GoogleMap.OnMarkerClickListener,
        GoogleMap.OnCameraChangeListener   {
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30; //Location permission request code
    /**
     * Built in buildGoogleApiClient. fetchLocation builds it again, replacing the earlier
     * instance, before it connects.
     */
    private GoogleApiClient mGoogleApiClient;
    private static final int UPDATE_INTERVAL = 5000; //5 sec update interval
    private static final int FASTEST_UPDATE_INTERVAL = 3000; //3 sec fastest update interval
    /**
     * Obtained in onCreate but never read anywhere in this class.
     */
    private LocationManager mLocationManager;
    /**
     * Last known fix from the fused provider, set in onConnected. It stays null when no fix is
     * known.
     */
    private Location mCurrentLocation;
    private LocationRequest mLocationRequest;
    private preferenceReader sharedPreference;
    private utilities util;
    private Toolbar mToolbar;
    private ImageView img_close;
    private TextView btnNext;
    /**
     * Set from the last known location in onConnected. updateMap does not use it to place the
     * camera.
     */
    private LatLng centerOfMap;
    private TextView driverName,vehicleNumber,vehicleModel,distance,timeTaken,
                     startLocation,endLocation,waitingTime,waitingFee,discount,totalFare,totalFareLabel;
    private GoogleMap mMap;
    /**
     * Cleared and refilled by updateMap with exactly two points, source then destination.
     */
    private ArrayList<LatLng> markerPoints;
    private TextView lblTotalFare,lblDistance,lblTotalTime,lbl_discount,
            lbl_totalTime,lbl_totalDistance,lbl_discounttitle,lblWaitingFee,lblWaitingTime,lbl_totWaitingTime,
            lbl_totalWaitingTime,lbl_title;
    RequestService webServiceRequest;
    private String KEY_AUTHORIZATION = "Authorization";
    /**
     * Rebuilt on every getHireInfo call from the base URI and the hire id.
     */
    private String URL_GET_HIRE_INFO;
    private String PREF_TOKEN = "PREF_TOKEN";
    private String token;
    /**
     * Read from preferences in initConfig, then used as the query parameter for the hire request.
     */
    private int hireId;
    private String KEY_HIRE_ID = "KEY_HIRE_ID";
    /**
     * Holds the camera update used when no destination is known, a zoom of 14 on the pickup point.
     */
    private CameraUpdate newCamera;
    private LinearLayout ll_discount;
    /**
     * Written from the response's StartLocation and then overwritten by the first RouteInfo point
     * in ParserMapTask. updateMap reads both pickup fields as the source point.
     */
    private double pickUpLatitude;
    private double pickUpLongitude;
    /**
     * A value of 0.0 in either destination field makes updateMap centre on the pickup point
     * instead of fitting both points.
     */
    private double destinationLatitude;
    private double destinationLongitude;
    private String pickUpAddress;
    private String destinationAddress;
    private String TAG = "APPTEAM-HIRE-INFO";
    /**
     * Starts at 0.0 and changes only when the response has a non-null Discount. A zero value hides
     * the discount row.
     */
    private  double discountValue = 0.0;
    private String KEY_PICKUP_LOCATION = "KEY_PICKUP_ADDRESS";
    private String KEY_DESTINATION_LOCATION = "KEY_DESTINATION_ADDRESS";
    /**
     * Shared between the response handler, which stores the raw JSON here, and ParserMapTask,
     * which parses it again for the route points.
     */
    String resultRoutes = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering the map callback before any other setup means onMapReady may run before or
        // after the hire response arrives. updateMap is called from both places, so whichever runs
        // later sets the final camera.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hire_info);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        // Views must be bound and preferences loaded before getHireInfo runs, because it reads
        // util, sharedPreference and the label fields.
        uiInit();
        initConfig();
        mLocationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);
        // Any Play Services problem only shows a dialog here. The steps below still run.
        verifyPlayServiceUpdate();
        buildGoogleApiClient();
        locationRequestConfig();
        // On devices where the permission is already granted, this builds a fresh client through
        // fetchLocation and connects it.
        requestLocation();
        // Passes the id that initConfig read from preferences.
        getHireInfo(hireId);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // remove all preference
                sharedPreference.removeHireId();
                sharedPreference.removeDestinationAddress();
                sharedPreference.removeDestinationLatitude();
                sharedPreference.removeDestinationLongitude();
                sharedPreference.removePickupAddress();
                sharedPreference.removeIsQuickBook();
                sharedPreference.removeConfiguration("KEY_PROMO_CODE");
                // start activity
                startActivity(getApplicationContext(),HomeActivity.class);
            }
        });

    }


    /**
     * This will initialize the UI elements and set necessary font
     * style for UI elements
     */
    public void uiInit()
    {
        Log.d(TAG,"Executing uiInit");
        // Binds the views this screen writes to. Each id must exist in activity_hire_info, or
        // setFontStyle will fail on a null view.
        btnNext = (TextView) findViewById(R.id.btn_next);
        vehicleNumber = (TextView) findViewById(R.id.vehicleNumber);

        startLocation = (TextView) findViewById(R.id.lbl_pickup);
        endLocation = (TextView) findViewById(R.id.lbl_destination);

        timeTaken = (TextView) findViewById(R.id.timeTaken);
        timeTaken = (TextView) findViewById(R.id.timeTaken);
        waitingTime = (TextView) findViewById(R.id.waitingTime);
        lbl_discount = (TextView) findViewById(R.id.lbl_discount);
        totalFare = (TextView) findViewById(R.id.lbl_totalFareValue);
        totalFareLabel = (TextView) findViewById(R.id.lbl_totalFare);
        lbl_totWaitingTime = (TextView) findViewById(R.id.lbl_totWaitingTime);
        waitingFee = (TextView) findViewById(R.id.waitingCharge);
        lblTotalFare = (TextView) findViewById(R.id.totalFare);
        lbl_totalWaitingTime = (TextView) findViewById(R.id.lbl_totalWaitingTime);
        lbl_totalTime = (TextView) findViewById(R.id.lbl_totalTime);

        lblDistance = (TextView)findViewById(R.id.lbl_totalDistanceValue);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        lbl_totalDistance = (TextView)findViewById(R.id.lbl_totalDistance);
        lbl_discounttitle = (TextView)findViewById(R.id.lbl_discounttitle);
        lblTotalTime = (TextView)findViewById(R.id.lbl_totalTimeValue);
        lblWaitingFee = (TextView)findViewById(R.id.lbl_totalWaitingValue);
        lblWaitingTime = (TextView)findViewById(R.id.lbl_totWaitingTimeValue);
        lbl_title = (TextView)findViewById(R.id.lbl_title);

        // Runs after the lookups because it sets typefaces on the fields bound above.
        setFontStyle();
        // route markers
        markerPoints = new ArrayList<LatLng>();
    }


    /**
     * Set font style for Ui elements
     **/
    public void setFontStyle()
    {
        // Built from the application context, so the typefaces are not tied to this activity
        // instance.
        FontStyles fontStyle = new FontStyles(this.getApplicationContext());
        lbl_title.setTypeface(fontStyle.montserrat_bold);
        totalFare.setTypeface(fontStyle.montserrat_bold);

        startLocation.setTypeface(fontStyle.montserrat_semiBold);
        endLocation.setTypeface(fontStyle.montserrat_semiBold);

        lbl_discount.setTypeface(fontStyle.montserrat_semiBold);
        totalFareLabel.setTypeface(fontStyle.montserrat_semiBold);

        lbl_totalDistance.setTypeface(fontStyle.montserrat_reg);
        lblDistance.setTypeface(fontStyle.montserrat_semiBold);

        lblTotalTime.setTypeface(fontStyle.montserrat_semiBold);
        lbl_totalTime.setTypeface(fontStyle.montserrat_reg);

        lbl_discounttitle.setTypeface(fontStyle.montserrat_reg);

        lblWaitingTime.setTypeface(fontStyle.montserrat_semiBold);
        lblWaitingFee.setTypeface(fontStyle.montserrat_semiBold);

        lbl_totalWaitingTime.setTypeface(fontStyle.montserrat_reg);
        lbl_totWaitingTime.setTypeface(fontStyle.montserrat_reg);
    }

    /**
     * This will initialize all the local variables
     * and other services
     **/
    public void initConfig()
    {
        Log.d(TAG,"Executing initConfig");
        sharedPreference = new preferenceReader(getApplicationContext());
        util = new utilities(getApplicationContext());
        // The hire to display comes only from preferences. No intent extra is read.
        hireId = sharedPreference.getHireId(KEY_HIRE_ID);
        // The promo code is cleared when the screen opens, and again when the next button is
        // pressed.
        sharedPreference.removeConfiguration("KEY_PROMO_CODE");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        final int densityDpi = displayMetrics.densityDpi;
    }


    /**
     * Start new activity and finish the current activity
     *
     * @param context
     *            - activity context
     * @param destActivity
     *            - destination activity
     **/
    private void startActivity(Context context, Class<?> destActivity) {
        Intent intent = new Intent(context, destActivity);
        // CLEAR_TOP removes any activities above an existing instance of the target in the task.
        // Calling finish then also removes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * This method will display error dialog
     *
     * @param title
     *            - error title
     * @param message
     *            - error message
     **/
    private void showErrorDialog(String title, String message) {
        // The dialog is cancelable, and its OK button only closes it. Nothing is retried.
        AlertDialog.Builder builder = new AlertDialog.Builder(HireInfoActivity.this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
        builder.show();
    }



    /**
     * Request and fetch current location of the user and assign values to
     * necessary fields
     **/
    public void requestLocation()
    {
        // Below API 23, location permission is granted at install time, so the client is connected
        // without asking.
        if (Build.VERSION.SDK_INT < 23)
        {
            fetchLocation();
        }
        else
        {
            // The else branch covers the fetchLocation call after the blank line, so the client
            // connects here only when fine location is already granted.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)
            {
                // The user's answer arrives with request code 30. No handler for that result is
                // defined in this class.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_LOC);
            } else

            fetchLocation();
        }
    }



    /**
     * Register on google play service client to fetch user current location
     **/
    public void fetchLocation()
    {
        // Creates a new client each call, so a client built earlier in onCreate is replaced before
        // connect.
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            // A successful connect leads to onConnected, which reads the last known location.
            mGoogleApiClient.connect();
        }
    }


    // GET HIRE INFO

    /**
     * This method will get hire info
     *
     * @param hireId
     *            - reference number of existing hire
     *
     **/
    public void getHireInfo(int hireId)
    {
        Log.d(TAG,"Executing getHireInfo");
        // The hire id goes into the query string, for example hireId=42 gives
        // api/hire/HireInfo?hireId=42.
        URL_GET_HIRE_INFO = util.getApiBaseUri() + "api/hire/HireInfo?hireId="+hireId;
        token = sharedPreference.getConfiguration(PREF_TOKEN);
        Map<String, String> headerData = new HashMap<String, String>();
        // The stored token is sent as a bearer Authorization header.
        headerData.put(KEY_AUTHORIZATION, "Bearer " + token);
        Map<String, String> requestParameters = new HashMap<String, String>();
        // A GET request with an empty parameter map, so all input travels in the URL and the
        // headers.
        webServiceRequest = new webRequestService(this.getApplicationContext(),Request.Method.GET,URL_GET_HIRE_INFO,
                headerData,requestParameters);
        webServiceRequest.sendRequest(new OnServiceRequestListner()
        {


            @Override
            public void onResponse(String response)
            {


           // A null body shows only a toast, and the labels keep their layout defaults.
           if (response != null)
           {
               Log.d(TAG,response);
               resultRoutes = response;
               // Starts the route task before the fields below are parsed. Its onPostExecute reads
               // resultRoutes, so the field must be assigned first.
               new ParserMapTask().execute(resultRoutes);

               try
               {
                   JSONObject jsonObject = new JSONObject(response);
                   JSONObject jsonObject1 = new JSONObject();
                   JSONObject jsonObject2 = new JSONObject();

                   // getInt, getDouble and getString throw when a key is missing. The catch at the
                   // end then skips every later step, including updateMap.
                   final int hireId = jsonObject.getInt("HireId");
                   final int driverId = jsonObject.getInt("DriverId");
                   final double distance = jsonObject.getDouble("Distance");
                   final double travelTime = jsonObject.getDouble("TravelTime");
                   final double waitTime = jsonObject.getDouble("WaitTime");
                   final double fare = jsonObject.getDouble("TotalFare");
                   final double totalWaitFare = jsonObject.getDouble("TotalWaitFare");
                   final String driverName = jsonObject.getString("DriverName");
                   final String vehicleNumber = jsonObject.getString("VehicleNumber");
                   final String vehicleModel = jsonObject.getString("VehicleModel");
                   // A missing or JSON-null Discount leaves discountValue at its previous value,
                   // which is 0.0 on first load.
                   if (!jsonObject.isNull("Discount"))
                   {
                      discountValue = jsonObject.getDouble("Discount");
                   }

                   if (discountValue != 0.0)
                   {
                       ll_discount.setVisibility(View.VISIBLE);
                       lbl_discount.setText(String.valueOf(discountValue));
                       // For example, a discount of 50 and a fare of 400 show "Total - 450.0"
                       // here. This text is replaced further down by the plain fare.
                       totalFare.setText("Total - "+String.valueOf(discountValue+fare));

                   }
                   else
                   {
                       ll_discount.setVisibility(View.GONE);
                   }

                   // Only StartLocation is checked for null. When it is present, EndLocation is
                   // read directly, and a missing EndLocation throws into the catch.
                   if (jsonObject.isNull("StartLocation"))
                   {
                       startLocation.setText("Currently Not Available");
                       endLocation.setText("Currently Not Available");
                   }
                   else
                   {
                       jsonObject1 = jsonObject.getJSONObject("StartLocation");
                       jsonObject2 = jsonObject.getJSONObject("EndLocation");

                       if (jsonObject1 != null && jsonObject2 != null)
                       {
                           final double startLatitude = jsonObject1.getDouble("Latitude");
                           final double startLongitude = jsonObject1.getDouble("Longitude");

                           // Stored even when zero, so updateMap always has a source point.
                           pickUpLatitude = startLatitude;
                           pickUpLongitude = startLongitude;

                           // A coordinate of exactly 0.0 in either axis is treated as unknown, and
                           // no geocoding is tried.
                           if (startLatitude != 0.0 && startLongitude != 0.0)
                           {
                              // Returns null when the geocoder fails or finds nothing, which shows
                              // the fallback text.
                              String startAddress = getCompleteAddressString(startLatitude, startLongitude);
                              if (startAddress != null)
                              {
                                  startLocation.setText(startAddress);
                              }
                              else
                              {
                                  startLocation.setText("Currently Not Available");
                              }
                           }
                           else
                           {
                               startLocation.setText("Currently Not Available");
                           }


                           final double endLatitude = jsonObject2.getDouble("Latitude");
                           final double endLongitude = jsonObject2.getDouble("Longitude");

                           // Zeros stored here make updateMap zoom on the pickup point alone.
                           destinationLatitude = endLatitude;
                           destinationLongitude = endLongitude;

                           if (endLatitude != 0.0 && endLongitude != 0.0)
                           {
                              String endAddress = getCompleteAddressString(endLatitude,endLongitude);
                              if (endAddress != null) {
                                  endLocation.setText(endAddress);
                              }
                              else
                              {
                                  endLocation.setText("Currently Not Available");
                              }
                           }
                           else
                           {
                               endLocation.setText("Currently Not Available");
                           }

                       }
                   }

                   // display values in UI
                   DecimalFormat df = new DecimalFormat("#.##");
                   // CEILING rounds upward to two decimals, so 12.341 minutes shows as "12.35" and
                   // 12.0 as "12".
                   df.setRoundingMode(RoundingMode.CEILING);

                   if (String.valueOf(fare) != null)
                   {
                       // Runs after the discount branch, so the total label ends up showing the
                       // fare value without the "Total - " text.
                       totalFare.setText(String.valueOf(fare));
                   }
                   if (String.valueOf(distance) != null)
                   {
                       // Shows the raw double with no formatting, so 5 becomes "5.0Km".
                       lblDistance.setText(String.valueOf(distance) + "Km");
                   }
                   if (String.valueOf(travelTime) != null)
                   {

                       lblTotalTime.setText(df.format(travelTime) + "Min");
                   }
                   if (String.valueOf(waitTime) != null)
                   {
                       lblWaitingTime.setText(String.valueOf(waitTime) +"Min");
                   }
                   if (String.valueOf(totalWaitFare) != null)
                   {
                       // The waiting fee also uses the raw double, so 120 becomes "120.0LKR".
                       lblWaitingFee.setText(String.valueOf(totalWaitFare) + "LKR");
                   }

                   // Moves the camera using the pickup and destination fields filled above.
                   updateMap();

               }catch(Exception ex)
               {
                   // Any parse failure is only printed. The labels set before the failure keep
                   // their new values.
                   ex.printStackTrace();
               }

           }
           else
           {
               // Shown when the listener is handed a null body.
               Toast.makeText(getApplicationContext(),
                       "Currently Vehicles Not Available", Toast.LENGTH_LONG).show();
           }

            }

            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A missing response or missing body is treated as a connection failure.
                NetworkResponse networkResponse = error.networkResponse;
                if (((networkResponse == null) || (networkResponse.data == null))) {
                    showErrorDialog("Booking Failed",
                            "Can't connect to server.");
                } else {
                    // Only a 400 status shows the server's Message text. Other error statuses show
                    // nothing.
                    if (networkResponse.statusCode == 400) {
                        try {
                            // Decodes the bytes with the platform's default charset before parsing
                            // them as JSON.
                            String errorResponse = new String(
                                    networkResponse.data);
                            JSONArray jsonArray = null;
                            JSONObject json = new JSONObject(errorResponse);
                            String errorMessage = json.getString("Message");
                            // A 400 body without a Message key throws, and the catch below only
                            // prints the error.
                            showErrorDialog("Hire Not Found", errorMessage);
                        } catch (Exception ex) {
                           ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }
        });
    }


    /**
     * Draws the route line on the map. The work happens on the UI thread in onPostExecute, because
     * doInBackground does nothing.
     */
    private class ParserMapTask extends AsyncTask<String, Integer, List<List<HashMap<String, String>>>>
    {
        @Override
        protected List<List<HashMap<String, String>>> doInBackground(String... jsonData) {
            Log.d(TAG, "Executing ParserTask");
            // Returns null. onPostExecute ignores its argument and uses the resultRoutes field
            // instead.
            return null;
        }



        @Override
        protected void onPostExecute(List<List<HashMap<String, String>>> result) {
            Log.d(TAG, "Executing onPostExecute");

            ArrayList<LatLng> points = null;
            PolylineOptions lineOptions = null;
            double latitude = 0;
            double longitude = 0;
            JSONObject docObject = new JSONObject();
            JSONArray jsonArray=null;

            try {
                // Parses the whole response again. A missing RouteInfo array throws here, so no
                // line is drawn and updateMap is not called from this task.
                docObject = new JSONObject(resultRoutes);
                jsonArray = docObject.getJSONArray("RouteInfo");
                JSONObject routeObj=new JSONObject();

                points = new ArrayList<>();
                lineOptions = new PolylineOptions();

                // Traversing through all the route points
                if(jsonArray!=null) {
                    for (int index = 0; index < jsonArray.length(); index++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(index);
                        latitude = jsonObject.getDouble("Latitude");
                        longitude = jsonObject.getDouble("Longitude");

                        points.add(new LatLng(latitude, longitude));
                        // The first route point replaces the pickup coordinates from
                        // StartLocation, so the camera source becomes where the recorded route
                        // begins.
                        if(index==0)
                        {
                            pickUpLatitude=latitude;
                            pickUpLongitude=longitude;
                        }

                    }
                }
                lineOptions.addAll(points);
                lineOptions.width(10);
                lineOptions.color(Color.BLACK);

                lineOptions.color(Color.BLACK);
                // updateMap clears the map first, so the line has to be added after it, or it
                // would be erased.
                updateMap();
                // Needs mMap to have been set by onMapReady.
                mMap.addPolyline(lineOptions);

            }
            catch(Exception ex)
            {
               ex.printStackTrace();
            }

    }
}

    // Returns the entire address from the coordinates, or null when none is found
    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        // Stays null unless an address is found and formatted.
        String strAdd = null;
        Log.d(TAG,"Executing getCompleteAddressString");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            // Asks for at most one result for the given coordinates.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw, and the catch then returns null.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // Takes at most the first two address lines, each followed by a comma. For
                // example, a maximum index of 3 gives "line0,line1,".
                for (int i = 0; i <= Math.min(1, returnedAddress.getMaxAddressLineIndex()); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("Current location", "" + strReturnedAddress.toString());
            } else {
                Log.w("Current location", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Current location", "Cannot get Address!");
        }
        return strAdd;
    }

    // MAP IMPLEMENATATION


    /**
     * Initialize map configuration
     **/
    private void initMap()
    {
       Log.d(TAG,"Executing initMap");

        // Does nothing until onMapReady has stored the map.
        if (mMap != null)
        {
            // Read resource file to change the map style
            MapStyleOptions mapStyleOptions = MapStyleOptions
                    .loadRawResourceStyle(getApplicationContext(),
                            R.raw.customized_map);
            // The style comes from the raw resource customized_map.
            mMap.setMapStyle(mapStyleOptions);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
        }
    }


    /**
     * Handle google play service update
     **/
    private void verifyPlayServiceUpdate()
    {
        Log.d(TAG,"Executing verifyPlayServices");
        // Any status other than SUCCESS shows the Play Services error dialog.
        int statusCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (statusCode != ConnectionResult.SUCCESS)
            showPlayServicesError(statusCode);
        else
            Log.d("Google Client Connected", "Google Play Services is ready to go!");
    }


    /**
     * Resize image to be used as marker image
     **/
    public Bitmap resizeMapIcons(String iconName, int width, int height)
    {
        // Looks up the drawable by its resource name in this package, then decodes it at full
        // size.
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(),
                getResources().getIdentifier(iconName, "drawable", getPackageName()));
        // Scales to exactly width by height without filtering, so the aspect ratio is not kept.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width,
                height, false);
        return resizedBitmap;
    }



    /**
     * Error dialog to be displayed if Google Play Services is not available
     *
     * @param errorCode Status code
     **/
    private void showPlayServicesError(int errorCode)
    {
        Log.d(TAG,"Executing showPlayServicesError");
        // A dialog is offered only for errors that Play Services can resolve. Request code 1000
        // tags any result that comes back.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(errorCode,
                this, 1000);
        if (errorDialog != null)
        {
            SupportErrorDialogFragment errorFragment = SupportErrorDialogFragment
                    .newInstance(errorDialog);
            // Wrapping the dialog in a fragment lets the fragment manager show it again after a
            // configuration change.
            errorFragment.show(getSupportFragmentManager(), "Google Maps");
        }
    }



    /**
     * Build google play service client
     **/
    private void buildGoogleApiClient()
    {
        Log.d(TAG,"Executing buildGoogleApiClient");
        // The client uses only the location API, and this activity receives its connection
        // callbacks.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API)
                .build();
    }



    /**
     * Connection failures are ignored, so centerOfMap simply stays unset.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * A suspension is ignored, and nothing reconnects the client here.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }


    /**
     * configuration of location request to be used by google play service
     * client
     **/
    private void locationRequestConfig()
    {
        Log.d(TAG,"Executing locationRequestConfig");
        // High accuracy, an update every 5 s at most and every 3 s at fastest, and only after a
        // move of at least 1 metre. No updates are ever requested with it in this class.
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1.0f);


        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "Connected to Play Services");
        // Either fine or coarse location is enough to read the last known location.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat
                .checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            if (mGoogleApiClient == null) {
                mGoogleApiClient.connect();
            }
            // Returns the provider's cached fix without waiting for a new one.
            mCurrentLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);

            // last location may be unknown
            if (mCurrentLocation != null) {
                // Only the coordinates are kept. The camera is not moved here.
                centerOfMap = new LatLng(mCurrentLocation.getLatitude(),
                        mCurrentLocation.getLongitude());
            }

        }
    }




    /**
     * Move map camera to show the pickup and destination locations
     **/
    private void updateMap()
    {
        Log.d(TAG,"Executing updateMap");
        // Removes every overlay, including an earlier route line, before the camera is moved.
        mMap.clear();
        markerPoints.clear();
        LatLng source = new LatLng(pickUpLatitude,pickUpLongitude );
        LatLng destination = new LatLng(destinationLatitude, destinationLongitude);

         // Only the destination is checked. A known destination fits both points, for example a
         // pickup of 6.90,79.85 and a destination of 6.93,79.86 produce a box covering both.
         if (destinationLatitude != 0.00 && destinationLongitude != 0.00)
         {
             LatLngBounds.Builder builder = new LatLngBounds.Builder();
             //the include method will calculate the min and max bound.
             builder.include(source);
             builder.include(destination);

             LatLngBounds bounds = builder.build();

             // Keeps both points at least 100 pixels inside the map edges.
             int padding = 100; // offset from edges of the map in pixels

             CameraUpdate centerLocation = CameraUpdateFactory.newLatLngBounds(bounds, padding);
             //moving the camera
             mMap.moveCamera(centerLocation);
         }
         else
         {
             // With no destination, a pickup still at 0,0 puts the camera at 0,0 on zoom level 14.
             newCamera = CameraUpdateFactory.newLatLngZoom(source, 14);
             mMap.moveCamera(newCamera);
         }

         // Both points are added, even when the destination is 0,0.
         markerPoints.add(source);
         markerPoints.add(destination);
    }


    /**
     * Location updates are not used. The screen works only from the last known location.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onDestroy() {
        // Disconnecting ends the location client's work together with the screen.
        super.onDestroy();
        // the location client ends with the screen
        mGoogleApiClient.disconnect();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false without calling the superclass, so this activity consumes no key itself.
        return false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        // Stored before the permission check, so the route task and updateMap can use the map even
        // when the check below returns early.
        mMap = googleMap;
        // Without fine or coarse location, the map is kept for the route but not set up here.
        if (ActivityCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat
                .checkSelfPermission(
                        this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        // Applies the style before the listeners are set. updateMap then positions the camera with
        // whatever coordinates have arrived so far.
        initMap();
        mMap.setOnMarkerDragListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnCameraChangeListener(this);
        // If the hire response has not arrived yet, both points are 0,0, and the response handler
        // calls updateMap again later.
        updateMap();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    /**
     * Returning false keeps the map's default marker-click behaviour.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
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
}
