/*
 * Runs the screen where the rider sets a pickup and a destination before booking, by typing with
 * Google Places autocomplete, tapping a saved Home or Work favorite, or panning a map under a
 * fixed centre. Typing in either field starts a one-second debounced prediction request whose JSON
 * fills that field's suggestion list. Picking a row fetches the place details, writes the address
 * into the field and stores its coordinates in shared preferences. The touch flags set by the two
 * fields decide which side a favorite, map pan or list pick is written to. A location client fills
 * the pickup with the device's position once it connects, unless a pickup was already chosen. The
 * confirm button and submitForm both require more than two characters in each field before
 * starting ConfirmBookingActivity with the addresses and the vehicle class.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.AutoCompleteAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.FavoriteAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.databaseHandler.DatabaseHandler;
import com.mivodor.android.passenger.dilangocustomerapp.models.PlaceAutoComplete;
import com.mivodor.android.passenger.dilangocustomerapp.models.PlacePredictions;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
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
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for the map, the location client and the camera. onMapReady
 * registers the map listeners and buildGoogleApiClient registers the client callbacks, so several
 * of the interface methods below are empty.
 */
public class SelectDestinyActivity extends BaseActivity implements GoogleMap.OnCameraIdleListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, NavigationView.OnNavigationItemSelectedListener, GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener, GoogleMap.OnCameraChangeListener, OnMapReadyCallback {

    /**
     * Static handle to the screen, assigned in uiInit each time an instance is created.
     */
    public static SelectDestinyActivity selectDestinyActivity;
    /**
     * Request code that onRequestPermissionsResult matches to find the answer to the fine location
     * request made in requestLocation.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOC = 30;
    @BindView(R.id.img_back) ImageView imgBack;
    @BindView(R.id.lbl_from) TextView lblFrom;
    @BindView(R.id.img_RemoveDesti) ImageView imgPemoveDesti;
    @BindView(R.id.img_RemovePickup) ImageView img_RemovePickup;
    @BindView(R.id.lbl_to) TextView lblTo;
    @BindView(R.id.lbl_home) TextView lbl_home;
    @BindView(R.id.lbl_homeTitle) TextView lbl_homeTitle;
    @BindView(R.id.lbl_workTitle) TextView lbl_workTitle;
    @BindView(R.id.lbl_work) TextView lbl_work;

    @BindView(R.id.lbl_title) TextView lblTitle;
    @BindView(R.id.ll_mainWrapper) LinearLayout llMainWrapper;
    @BindView(R.id.ll_setLocation) LinearLayout llSetLocation;
    @BindView(R.id.ll_subWrapper) LinearLayout ll_subWrapper;
    @BindView(R.id.search_bar_view) LinearLayout searchBarView;
    @BindView(R.id.ll_favorite) LinearLayout ll_favorite;
    @BindView(R.id.ll_work) LinearLayout ll_work;
    @BindView(R.id.ll_home) LinearLayout ll_home;
    @BindView(R.id.txt_destination) EditText txtDestination;
    @BindView(R.id.txt_pickUpLocation) EditText txtPickUpLocation;
    @BindView(R.id.rl_map) RelativeLayout rlMap;
    @BindView(R.id.img_addFavorite) ImageView imgAddFavorite;
    @BindView(R.id.searchResultLV) ListView mAutoCompleteList;
    @BindView(R.id.searchResultPickupLocation) ListView mAutoCompleteListPickupLocation;
    @BindView(R.id.btn_confirm) Button fab;
    private ImageView img_close;
    /**
     * Gates the pickup text watcher: while false, edits to the pickup field neither show nor fetch
     * suggestions. Handlers clear it before writing the field in code, as in onMarkerDragEnd, so a
     * programmatic setText does not open the list. It is also the pickup switch in submitForm.
     */
    private boolean isPickupLocationTouched =false;
    /**
     * Destination counterpart of isPickupLocationTouched. It starts true because the destination
     * field takes focus in onCreate.
     */
    private boolean isDestinationTouched =true;
    private String TAG = "Acme-ConfirmTrip";
    /**
     * Set to true when place details fill the destination, and back to false when a destination
     * prediction response is empty.
     */
    private boolean isDestinationSelected = false;
    private boolean isMapTouched = true;
    /**
     * Camera target used by updateDefaultMap. It is set from the last known location in
     * onConnected, from pickup place details, and from the camera itself in getPickUpAddress.
     */
    private LatLng centerOfMap;
    private GoogleMap mMap;
    private ImageView backArrowIcon;
    private preferenceReader sharedPreference;
    private utilities util;
    private double pickUpLatitude;
    private double pickUpLongitude;
    private String token;
    private String street;
    private String city;
    private String country;
    private String postalCode;
    /**
     * Comma-split parts of a geocoded address. Only index 0, the street, and index 1, the city,
     * are read.
     */
    private  String[] address;
    private String vehicleModel;
    private String placeId;
    private String vehicleNumber;
    private CameraUpdate newCamera;
    private SupportMapFragment mMapFragment;
    /**
     * Parsed pickup predictions. Their order has to match the "predictions" array in
     * predictionString, because a tapped row's index is used to read place_id from that raw JSON.
     */
    private PlacePredictions predictions;
    private PlacePredictions predictionsDestination;
    private AutoCompleteAdapter mAutoCompleteAdapter;
    private AutoCompleteAdapter mAutoCompleteAdapterDestination;
    FavoriteAdapter favoriteAdapter;
    RequestService webServiceRequest;
    /**
     * Raw JSON of the last pickup prediction response. The item click listener reads place_id from
     * it, since the parsed model is not used for that.
     */
    private String predictionString;
    private String minVehicleModel;
    private String predictionStringDestination;

    /**
     * Once true, onConnected no longer overwrites the pickup with the device location, and the
     * pickup watcher does not reopen the suggestion list.
     */
    public boolean isPickUpLocationSelected = false;
    double mLatitude = 0.0;
    double mLongitude = 0.0;
    public boolean isCategoriClicked = false;
    public boolean isScheduleActivityVisible = false;

    /**
     * One Handler is shared by both text watchers. A keystroke in either field removes any pending
     * prediction request, including one scheduled by the other field.
     */
    private Handler handler;
    private List<String> placeList;
    private String defaultVehicleClassCode;
    private String selected = "SELECTED";
    private String unSelected = "UNSELECTED";
    private String isVehicleModelSelected = unSelected;
    private String isVehicleClassSelected = isVehicleModelSelected;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Milliseconds: one update every 5 s, and never more often than every 3 s.
     */
    private static final int UPDATE_INTERVAL = 5000;
    private static final int FASTEST_UPDATE_INTERVAL = 3000;
    private LocationManager mLocationManager;
    private LocationRequest mLocationRequest;
    /**
     * isDesTouched chooses the side the map picker edits, and isTouched, true for the pickup, is
     * passed to the favorites screen. Both follow the last field touched.
     */
    private boolean isTouched = false;
    private boolean isDesTouched = true;

    private Database database;
    private DatabaseHandler db;
    private Location mCurrentLocation;
    private String driverName, URL_GET_PLACE_PREDICTION, URL_GET_ADDREESS_BY_PLACE_ID,
            URL_FIND_VEHICLE,
            URL_GETVEHICLECLASSES;

    String homAddress,workAddress;
    /**
     * Coordinates of the Home and Work favorites, loaded in onCreate. They stay 0.0 when no
     * favorite of that name is stored and are read by the row click listeners.
     */
    double homLat=0.0,homLon=0.0,
           workLat=0.0,workLon=0.0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        // Binding has to come before uiInit, which sets text and fonts on the bound views.
        ButterKnife.bind(this);
        activity = this;
        // uiInit also creates sharedPreference, which the favorite handling below writes to.
        uiInit();
        database = Database.getInstance(this);
        mMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later through onMapReady, which leaves mMap unset while no location
        // permission is held.
        mMapFragment.getMapAsync(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityFinishAll(getApplicationContext(), HomeActivity.class);
            }
        });
        // Starting focus on the destination agrees with isDestinationTouched and isDesTouched both
        // starting true.
        txtDestination.requestFocus();
        DisplayMetrics displayMetrics= new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int densityInDpi= displayMetrics.densityDpi;
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        verifyPlayServiceUpdate();
        // A client is built here so that mGoogleApiClient is never null in onMapReady or
        // onDestroy. fetchLocation builds a new client before it connects.
        buildGoogleApiClient();
        locationRequestConfig();

        imgAddFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), AddFavoriteActivity.class);

            }
        });

        ll_favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent newInt = new Intent(getApplicationContext(),FavoriteActivity.class);
                // The flag tells the favorites screen which side it was opened for. It comes back
                // in this activity's extras under the same key, read as isTouchedFav below.
                newInt.putExtra(Constants.BUNDLE_ISTOUCHED,isTouched);
                startActivity(newInt);
            }
        });

        // Switches to map picking: the field panel is hidden and the map shown. The touch flag is
        // cleared before the field is emptied, so the clear does not open suggestions. From then
        // on onCameraIdle fills the field from the map centre.
        llSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMainWrapper.setVisibility(View.GONE);
                rlMap.setVisibility(View.VISIBLE);
                mAutoCompleteList.setVisibility(View.INVISIBLE);
                if(isDesTouched) {
                    isDestinationTouched = false;
                    txtDestination.setText("");
                    }
                else{
                    isPickupLocationTouched = false;
                    txtPickUpLocation.setText("");
                }
                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);

            }
        });

        // A null name counts as no saved favorite, and the row then becomes a shortcut to
        // AddFavoriteActivity.
        String homName = database.favoriteDao().getName("Home");// get Home

        String workName = database.favoriteDao().getName("Work");

        if(homName != null){
            Favorite homFavorite = database.favoriteDao().getLatLon(homName);
            homLat = homFavorite.getLatitude();
            homLon = homFavorite.getLongitude();
            // The label shows the reverse-geocoded address, which is the line-joined form from
            // getCompleteAddressString, such as "12 Main St,Town 10100,".
            homAddress = getCompleteAddressString(homLat,homLon);
            lbl_home.setVisibility(View.VISIBLE);
            lbl_home.setText(homAddress);

            ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the row goes through submitForm, so the side filled follows the
                    // touch flags at tap time and the booking starts at once if both fields pass
                    // validation.
                    submitForm(homLat,homLon,homAddress);
                }
            });

        }else{
            lbl_home.setVisibility(View.GONE);
            lbl_homeTitle.setText("Add Home");

            ll_home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),AddFavoriteActivity.class);
                    intent.putExtra(Constants.BUNDLE_LOCATION_NAME,"Home");
                    startActivity(intent);
                }
            });
        }

        double favLat  = GetExtraFromBundleDouble(Constants.BUNDLE_LATITUDE_FAV);
        double favLon  = GetExtraFromBundleDouble(Constants.BUNDLE_LONGITUDE_FAV);
        boolean isTouchedFav= GetExtraFromBundleBool(Constants.BUNDLE_ISTOUCHED);

        // A coordinate of exactly 0.0 on either axis is read as no favorite passed in.
        if(favLat !=0.0 && favLon !=0.0) {
            // Example: a geocoded "12 Main St,Town 10100," splits to ["12 Main St", "Town 10100"],
            // so the field gets "12 Main StTown 10100". If geocoding gives "", the split yields
            // one empty part and city keeps whatever value it held before.
            address = getCompleteAddressString(favLat, favLon).split(",");
            for (int i = 0; i < address.length; i++) {
                if (i == 0) {
                    street = address[0];
                }
                if (i == 1) {
                    city = address[1];
                }
            }

            // The key decides where the value goes: the pickup keys when the favorites screen was
            // opened for the pickup, else the destination keys, both through the pickup setter.
            isPickUpLocationSelected = isTouchedFav;
            sharedPreference.setPickUpLatitude(isTouchedFav ? "KEY_PICK_UP_LATITUDE" : "KEY_DESTINATION_LATITUDE", String.valueOf(favLat));
            sharedPreference.setPickUpLongitude(isTouchedFav ? "KEY_PICK_UP_LONGITUDE" : "KEY_DESTINATION_LONGITUDE", String.valueOf(favLon));
            (isTouchedFav ? txtPickUpLocation : txtDestination).setText(street + city);
        }
        // Same handling as Home, using the favorite stored under "Work".
        if(workName != null){
            Favorite workFavorite = database.favoriteDao().getLatLon(workName);
            workLat = workFavorite.getLatitude();
            workLon = workFavorite.getLongitude();
            workAddress = getCompleteAddressString(workLat,workLon);
            lbl_work.setVisibility(View.VISIBLE);
            lbl_work.setText(workAddress);


            ll_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitForm(workLat,workLon,workAddress);
                }
            });
        }else{
            lbl_work.setVisibility(View.GONE);
            lbl_workTitle.setText("Add Work");

            ll_work.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getApplicationContext(),AddFavoriteActivity.class);
                    intent.putExtra(Constants.BUNDLE_LOCATION_NAME,"Work");
                    startActivity(intent);
                }
            });
        }


        // Leaves map picking and shows the panel again. The touch flag is set back to true before
        // the field is cleared, so new typing fetches suggestions. The cleared field, being under
        // two characters, also shows the favorites panel through the watcher.
        img_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llMainWrapper.setVisibility(View.VISIBLE);
                rlMap.setVisibility(View.GONE);
                ll_subWrapper.setVisibility(View.VISIBLE);
                if(isDesTouched) {
                    isDestinationTouched = true;
                    txtDestination.setText("");
                }
                else{
                    isPickupLocationTouched = true;
                    txtPickUpLocation.setText("");
                }
            }
        });

        // Called after the listeners are set up, because the location result writes the pickup
        // field and depends on isPickUpLocationSelected from the favorite handling above.
        requestLocation();



        txtDestination.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Returning false lets the EditText still handle the touch, so it still takes focus and
        // places the cursor. The four flags are set as a group so that every later map pick,
        // favorite or suggestion targets the pickup.
        txtPickUpLocation.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isPickupLocationTouched = true;
                isDestinationTouched = false;
                isTouched = true;
                isDesTouched = false;
                return false;
            }
        });
        txtDestination.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isPickupLocationTouched = false;
                isDestinationTouched = true;
                isTouched = false;
                isDesTouched = true;
                return false;
            }
        });

        // Leaving a field hides its suggestion list, so only the focused field's list can stay
        // open.
        txtPickUpLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                }
            }
        });
        txtDestination.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    mAutoCompleteList.setVisibility(View.INVISIBLE);
                }
            }
        });
        img_RemovePickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtPickUpLocation.setText("");
            }
        });
        imgPemoveDesti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtDestination.setText("");
            }
        });
        txtPickUpLocation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit hides the list first, and onTextChanged decides whether it comes back.
                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters this edit inserted, so the clear icon shows
                // after typing or setText and hides after a deletion.
                if (count > 0){
                    img_RemovePickup.setVisibility(View.VISIBLE);

                }else{
                    img_RemovePickup.setVisibility(View.INVISIBLE);
                }

                // Without the touch flag nothing else happens, which keeps programmatic fills from
                // opening the list or sending a request.
                if( isPickupLocationTouched) {


                    // At least two characters are needed: "C" sends no request, while "Co"
                    // schedules one.
                    if(txtPickUpLocation.getText().length() >1 ){
                        if ( mAutoCompleteListPickupLocation.getAdapter() != null){
                            // The list reopens only with more than one row from the previous
                            // response. With one row or none, the favorites panel stays in view.
                            if (mAutoCompleteListPickupLocation.getAdapter().getCount() > 1) {
                                if (!isPickUpLocationSelected) {
                                    ll_subWrapper.setVisibility(View.GONE);
                                    mAutoCompleteListPickupLocation.setVisibility(View.VISIBLE);
                                }
                            }
                            else{
                                ll_subWrapper.setVisibility(View.VISIBLE);
                                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                            }
                        }


                        // Debounce: only request predictions after typing pauses for a second
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                sendPlacesPredictionRequest("pickup");
                            }
                        };
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        } else {
                            handler = new Handler();
                        }
                        // Example: typing "Col" within a second of "Co" cancels the request for
                        // "Co", so only "Col" is sent, one second after the last keystroke.
                        handler.postDelayed(runnable, 1 * 1000);
                    }
                    else{
                        // Below two characters the favorites panel returns in place of
                        // suggestions.
                        ll_subWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        txtDestination.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                mAutoCompleteList.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (count > 0){
                    imgPemoveDesti.setVisibility(View.VISIBLE);

                }else{
                    imgPemoveDesti.setVisibility(View.INVISIBLE);
                }
                // Same gating as the pickup watcher, except that isPickUpLocationSelected is not
                // checked here.
                if( isDestinationTouched) {
                    if (txtDestination.getText().length() >1 ){
                        if ( mAutoCompleteList.getAdapter() != null){
                            if (mAutoCompleteList.getAdapter().getCount() > 1) {
                                mAutoCompleteList.setVisibility(View.VISIBLE);
                                ll_subWrapper.setVisibility(View.GONE);
                            }
                            else{
                                mAutoCompleteList.setVisibility(View.INVISIBLE);
                                ll_subWrapper.setVisibility(View.VISIBLE);
                            }
                        }
                        // These lines run for every input of two or more characters and override
                        // the count check above. The list is hidden again only when the next
                        // response leaves the destination adapter empty.
                        mAutoCompleteList.setVisibility(View.VISIBLE);
                        ll_subWrapper.setVisibility(View.GONE);

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                sendPlacesPredictionRequest("destination");
                            }
                        };
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        } else {
                            handler = new Handler();
                        }
                        handler.postDelayed(runnable, 1 * 1000);
                    }
                    else{
                        ll_subWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // A destination restored with the activity's views shows its clear icon, since no text
        // change fires for it.
        if(txtDestination.getText().length()>0){
            imgPemoveDesti.setVisibility(View.VISIBLE);
        }

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Prefilling from the extras goes through the destination watcher.
            // isDestinationTouched is still true at this point, so an address of two or more
            // characters also schedules a prediction request.
            String address = extras.getString("KEY_DESTINATION_ADDRESS");
            if(address != null){
                txtDestination.setText(address);
            }
        }
        mAutoCompleteListPickupLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Every parsed place equal to the tapped one triggers a details lookup. The
                // place_id is read at the same index i from the raw JSON, so the parsed list and
                // the JSON array must line up.
                for(int i =0;i<predictions.getPlaces().size();i++) {
                    PlaceAutoComplete in = predictions.getPlaces().get(i);
                    if (in.equals(predictions.getPlaces().get(position))) {
                        try{
                            JSONObject json = new JSONObject(predictionString);
                            JSONArray predictionArray = json.getJSONArray("predictions");
                            placeId = predictionArray.getJSONObject(i).getString("place_id");
                            getAddressByPlaceId(placeId,"pickup");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The list is hidden and the keyboard closed right away, without waiting for the
                // details response.
                mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtPickUpLocation.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                ll_subWrapper.setVisibility(View.VISIBLE);

            }
        });
        mAutoCompleteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Destination version of the lookup, reading from predictionsDestination and
                // predictionStringDestination.
                for(int i =0;i<predictionsDestination.getPlaces().size();i++) {
                    PlaceAutoComplete in = predictionsDestination.getPlaces().get(i);
                    if (in.equals(predictionsDestination.getPlaces().get(position))) {
                        try{
                            JSONObject json = new JSONObject(predictionStringDestination);
                            JSONArray predictionArray = json.getJSONArray("predictions");
                            placeId = predictionArray.getJSONObject(i).getString("place_id");
                            getAddressByPlaceId(placeId,"destination");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtDestination.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mAutoCompleteList.setVisibility(View.INVISIBLE);
                ll_subWrapper.setVisibility(View.VISIBLE);

            }
        });



        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both addresses are saved before validation, so the text is stored even when the
                // checks below reject it.
                if (sharedPreference != null) {
                    sharedPreference.setDestinationLocation("KEY_DESTINATION_ADDRESS", txtDestination.getText().toString());
                    sharedPreference.setPickupLocation("KEY_PICKUP_ADDRESS", txtPickUpLocation.getText().toString());

                }
                // Each field needs more than two characters: "AB" is rejected, "ABC" is accepted.
                // The destination is checked first, so its dialog wins when both are short.
                if(txtDestination.getText().toString().length() > 2 ){
                    if (txtPickUpLocation.getText().toString().length() >2 ) {

                        String pick_address = txtPickUpLocation.getText().toString();
                        String des_address = txtDestination.getText().toString();

                        String vehicle_class = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
                        String vehicle_code = sharedPreference.getVehicleClass("KEY_VEHICLE_NAME");
                        String DEFAULT_VEHICLE_CLASS_NAME = sharedPreference.getVehicleClass("DEFAULT_VEHICLE_CLASS_NAME");
                        // With no class stored under KEY_VEHICLE_CLASS, the default class name is
                        // sent. KEY_VEHICLE_NAME is passed on as read, which may be null.
                        if (vehicle_class == null) {
                            vehicle_class = DEFAULT_VEHICLE_CLASS_NAME;
                        }

                        Intent intent = new Intent(getApplicationContext(), ConfirmBookingActivity.class);
                        intent.putExtra("KEY_PICKUP_ADDRESS", pick_address);
                        intent.putExtra("KEY_DESTINATION_ADDRESS", des_address);

                        intent.putExtra("KEY_VEHICLE_CLASS", vehicle_class);
                        intent.putExtra("KEY_VEHICLE_NAME", vehicle_code);

                        startActivity(intent);
                    } else {
                        dialogManager.show(activity,"Pickup Location", "Please select a Pickup Location to book vehicle.");

                    }
                }  else{
                    dialogManager.show(activity,"Invalid Destination","Please select a proper destination to book vehicle.");
                }

            }
        });


    }

    /**
     * Below API 23 location permission is granted at install, so the location is fetched directly.
     * Otherwise the result comes back in onRequestPermissionsResult when the permission is not yet
     * held.
     */
    public void requestLocation() {

        if (Build.VERSION.SDK_INT < 23) {
            fetchLocation();

        } else {

            if (ContextCompat.checkSelfPermission(SelectDestinyActivity.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(SelectDestinyActivity.this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSIONS_REQUEST_LOC);

            } else {
                fetchLocation();
            }
        }
    }

    /**
     * Fills a favorite's coordinates and address into the side chosen by the touch flags. If both
     * flags are true both sides get it, and if neither is true no field is written and only the
     * checks below run. Coordinates are stored as strings through the pickup setters, under pickup
     * or destination keys.
     */
    public void submitForm(double lat, double lon,String address) {


        if( isPickupLocationTouched) {
            sharedPreference.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(lat));
            sharedPreference.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(lon));
            txtPickUpLocation.setText(address);

        }
        if( isDestinationTouched) {
            sharedPreference.setPickUpLatitude("KEY_DESTINATION_LATITUDE", String.valueOf(lat));
            sharedPreference.setPickUpLongitude("KEY_DESTINATION_LONGITUDE", String.valueOf(lon));
            txtDestination.setText(address);
        }

        // Same checks and booking hand-off as the confirm button. The missing-pickup dialog here
        // reads "Invalid Pickup".
        if(txtDestination.getText().toString().length() > 2 ){

            if (txtPickUpLocation.getText().toString().length() >2 ) {

                String pick_address = txtPickUpLocation.getText().toString();
                String des_address = txtDestination.getText().toString();

                String vehicle_class = sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
                String vehicle_code = sharedPreference.getVehicleClass("KEY_VEHICLE_NAME");
                String DEFAULT_VEHICLE_CLASS_NAME = sharedPreference.getVehicleClass("DEFAULT_VEHICLE_CLASS_NAME");
                if (vehicle_class == null) {
                    vehicle_class = DEFAULT_VEHICLE_CLASS_NAME;
                }

                Intent intent = new Intent(getApplicationContext(), ConfirmBookingActivity.class);
                intent.putExtra("KEY_PICKUP_ADDRESS", pick_address);
                intent.putExtra("KEY_DESTINATION_ADDRESS", des_address);

                intent.putExtra("KEY_VEHICLE_CLASS", vehicle_class);
                intent.putExtra("KEY_VEHICLE_NAME", vehicle_code);

                startActivity(intent);
            } else {
                dialogManager.show(activity,"Invalid Pickup", "Please select a proper Pickup location to book vehicle.");
            }
        } else{
            dialogManager.show(activity,"Invalid Destination", "Please select a proper destination to book vehicle.");
        }

    }

    /**
     * Builds the helpers the rest of the screen uses and styles the bound views. It runs before
     * anything that reads sharedPreference, util or db.
     */
    public void uiInit() {
        util = new utilities(getApplicationContext());
        db = new DatabaseHandler(getApplicationContext());
        sharedPreference = new preferenceReader(getApplicationContext());
        img_close = (ImageView) findViewById(R.id.img_close);
        selectDestinyActivity = this;
        mAutoCompleteList = (ListView) findViewById(R.id.searchResultLV);
        mAutoCompleteListPickupLocation = (ListView) findViewById(R.id.searchResultPickupLocation);
        lblTitle.setText(R.string.select_destiny);

        FontStyles fontStyles = new FontStyles(getApplicationContext());
        txtPickUpLocation.setTypeface(fontStyles.montserrat_semiBold);
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        txtDestination.setTypeface(fontStyles.montserrat_semiBold);
        lblTo.setTypeface(fontStyles.montserrat_semiBold);
        lblFrom.setTypeface(fontStyles.montserrat_semiBold);
        lbl_homeTitle.setTypeface(fontStyles.montserrat_semiBold);
        lbl_workTitle.setTypeface(fontStyles.montserrat_semiBold);
        fab.setTypeface(fontStyles.montserrat_semiBold);

        URL_GETVEHICLECLASSES = util.getApiBaseUri() + "api/hire/Classes";

        SimpleDateFormat dateYYYYmmdd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar cal= (Calendar) Calendar.getInstance().clone();
        cal.add(Calendar.MINUTE, 50);
        dateYYYYmmdd.format(cal.getTime());
    }

    /**
     * Applies the raw map style. It is called from onMapReady only after mMap has been assigned.
     */
    private void initMap() {
        Log.d(TAG, "Executing initMap");
        if (mMap != null) {
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(
                    getApplicationContext(), R.raw.customized_map);
            mMap.setMapStyle(style);
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
    }

    /**
     * When Play services report anything other than SUCCESS, the platform's error dialog is shown.
     * The map and the location client depend on those services.
     */
    private void verifyPlayServiceUpdate() {
        int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (isAvailable != ConnectionResult.SUCCESS) {
            showPlayServicesError(isAvailable);
        }else {
            Log.d("Google Client Connected", "Google Play Services is ready to go!");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        isScheduleActivityVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isScheduleActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client connected by fetchLocation is held until the screen goes.
        mGoogleApiClient.disconnect();
    }

    /**
     * High-accuracy requests every 5 s, at most every 3 s, reported only after at least 1 m of
     * movement.
     */
    private void locationRequestConfig() {
        Log.d(TAG, "Executing locationRequestConfig");
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL)
                .setSmallestDisplacement(1);

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        }
    }

    private void showPlayServicesError(int isAvailable) {
        Log.d(TAG, "Executing showPlayServicesError");
        // 1000 is the request code the dialog reports its result with. When no dialog exists for
        // the error code, nothing is shown.
        Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(isAvailable, this, 1000);
        if (errorDialog!=null) {
            // Create a new DialogFragment to display the error dialog
            SupportErrorDialogFragment errorFragment = SupportErrorDialogFragment.newInstance(errorDialog);
            // Show the dialog using FragmentManager

            errorFragment.show(getSupportFragmentManager(), "Google Maps");
        }
    }

    /**
     * Builds the Places autocomplete GET URL for the typed text, with a country restriction and a
     * key parameter appended.
     */
    public String getPlaceAutoCompleteUrl(String input)
    {
        StringBuilder urlString = new StringBuilder();
        urlString.append(ApiUtils.GOOGLE_WEB_BASE + "/maps/api/place/autocomplete/json");
        urlString.append("?input=");
        try {
            // URLEncoder encodes the text as form data, so "Main St" becomes "Main+St". If the
            // encoding were rejected, the input would be left empty and the exception printed.
            urlString.append(URLEncoder.encode(input, "utf8"));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        // The components parameter limits predictions to the country code given.
        urlString.append("&components=country:lk");
        urlString.append("&key=YOUR_GOOGLE_API_KEY");

        // Log the URL without the API key
        String finalUrl = urlString.toString();
        // Only the part before "&key=" is logged. That marker is always present because it is
        // appended just above.
        Log.d("FINAL URL:::   ", finalUrl.substring(0, finalUrl.indexOf("&key=")));

        return urlString.toString();
    }

    /**
     * "pickup", compared without case, uses the pickup text and fills the pickup list. Any other
     * value uses the destination. A new request object replaces webServiceRequest on each call.
     */
    public void sendPlacesPredictionRequest(final String locationType) {
        if(locationType.equalsIgnoreCase("pickup")){
            URL_GET_PLACE_PREDICTION = getPlaceAutoCompleteUrl(txtPickUpLocation.getText().toString());
        }
        else {
            URL_GET_PLACE_PREDICTION = getPlaceAutoCompleteUrl(txtDestination.getText().toString());
        }

        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET,
                URL_GET_PLACE_PREDICTION, new HashMap<String, String>(), new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {


                if (response != null) {
                    Log.d("PLACES RESULT:::", response);
                    Gson gson = new Gson();

                    if(locationType.equalsIgnoreCase("pickup")) {
                        // The raw JSON is kept next to the parsed model because the item click
                        // listener reads place_id from it by index.
                        predictionString = response;
                        predictions = gson.fromJson(response, PlacePredictions.class);

                        // The adapter is created on the first response and refilled in place after
                        // that, so the ListView keeps the same adapter instance.
                        if(mAutoCompleteAdapter == null ){
                            mAutoCompleteAdapter = new AutoCompleteAdapter(getApplicationContext(), predictions.getPlaces(),SelectDestinyActivity.this);
                            mAutoCompleteListPickupLocation.setAdapter(mAutoCompleteAdapter);

                        }else{
                            mAutoCompleteAdapter.clear();
                            mAutoCompleteAdapter.addAll(predictions.getPlaces());
                            mAutoCompleteAdapter.notifyDataSetChanged();
                            mAutoCompleteListPickupLocation.invalidate();
                        }
                    }
                    else{
                        predictionStringDestination= response;
                        predictionsDestination= gson.fromJson(response, PlacePredictions.class);
                        if(mAutoCompleteAdapterDestination == null ) {
                            mAutoCompleteAdapterDestination = new AutoCompleteAdapter(getApplicationContext(), predictionsDestination.getPlaces(), SelectDestinyActivity.this);
                            mAutoCompleteList.setAdapter(mAutoCompleteAdapterDestination);

                        }else{
                            mAutoCompleteAdapterDestination.clear();
                            mAutoCompleteAdapterDestination.addAll(predictionsDestination.getPlaces());
                            mAutoCompleteAdapterDestination.notifyDataSetChanged();
                            mAutoCompleteList.invalidate();
                        }
                    }

                    // Both adapters are checked after either response, so an empty result hides
                    // that side's list. For the destination it also clears isDestinationSelected.
                    if(mAutoCompleteAdapterDestination != null && mAutoCompleteAdapterDestination.isEmpty()){
                        mAutoCompleteList.setVisibility(View.INVISIBLE);
                        isDestinationSelected = false;
                    }
                    if(mAutoCompleteAdapter != null && mAutoCompleteAdapter.isEmpty()){
                        mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);
                    }

                }
            }

            @Override
            public String parseNetworkResponse(final NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Without a network response, or with any status other than 400, the toast says
                // "Server Error". A 400 body's "Message" field is used when it parses. A parse
                // failure keeps the default text.
                NetworkResponse r = error.networkResponse;
                String msg = "Server Error";
                if(r != null) {
                    if (r.data != null) {

                        switch (r.statusCode) {
                            case 400:
                                try {
                                    String jsonString = new String(r.data);
                                    JSONObject result = new JSONObject(jsonString);
                                    msg = result.getString("Message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }

                    }
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });

    }
    
    /**
     * Resolves a place_id through the Places details endpoint, then fills the chosen side with
     * result.formatted_address and result.geometry.location. A body missing any of these throws
     * JSONException, which is printed, and the field is left as it was.
     */
    public void getAddressByPlaceId(String placeId,final String locationType){

        Log.d(TAG, "Executing getAddressByPlaceId");
        URL_GET_ADDREESS_BY_PLACE_ID = ApiUtils.GOOGLE_WEB_BASE + "/maps/api/place/details/json?placeid="+placeId+"&key=YOUR_GOOGLE_API_KEY";
        webServiceRequest = new webRequestService(getApplicationContext(),
                Request.Method.GET, URL_GET_ADDREESS_BY_PLACE_ID,new HashMap<String, String>(),new HashMap<String, String>());

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                if(response!=null){
                    Log.d("PLACES RESULT:::", response);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    try{
                        JSONObject obj          = new JSONObject(response);
                        JSONObject geometry     = new JSONObject();
                        JSONObject location     = new JSONObject();
                        String address          = "";
                        double latitude         = 0.0;
                        double longitude        = 0.0;

                        address =   obj.getJSONObject("result").getString("formatted_address");
                        location = obj.getJSONObject("result").getJSONObject("geometry").getJSONObject("location");
                        latitude = location.getDouble("lat");
                        longitude = location.getDouble("lng");
                        // This flag is set on the HomeActivity instance held in
                        // HomeActivity.homeActivity for both pickup and destination results.
                        HomeActivity.homeActivity.isPickUpLocationSelected = true;

                        // A pickup result moves the map to the place. Setting
                        // isPickUpLocationSelected afterwards stops later pickup edits from
                        // reopening the list and stops onConnected from replacing the choice.
                        if (locationType.equalsIgnoreCase("pickup")) {
                            txtPickUpLocation.setText(address);
                            imm.hideSoftInputFromWindow(txtDestination.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            sharedPreference.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(latitude));
                            sharedPreference.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(longitude));
                            pickUpLatitude = latitude;
                            pickUpLongitude = longitude;
                            centerOfMap = new LatLng(pickUpLatitude, pickUpLongitude);
                            updateDefaultMap();
                            isPickUpLocationSelected  = true;
                        } else{
                            // Destination coordinates are stored through setDestinationLocation,
                            // the same setter the confirm button uses for the address text.
                            sharedPreference.setDestinationLocation("KEY_DESTINATION_LATITUDE", String.valueOf(latitude));
                            sharedPreference.setDestinationLocation("KEY_DESTINATION_LONGITUDE", String.valueOf(longitude));
                            txtDestination.setText(address);
                            isDestinationSelected = true;

                            imm.hideSoftInputFromWindow(txtDestination.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        }

                         // Both lists are hidden whichever side was filled.
                         mAutoCompleteList.setVisibility(View.INVISIBLE);
                         mAutoCompleteListPickupLocation.setVisibility(View.INVISIBLE);


                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public String parseNetworkResponse(final NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                NetworkResponse r = error.networkResponse;
                String msg = "Server Error";
                if(r != null) {
                    if (r.data != null) {

                        switch (r.statusCode) {
                            case 400:
                                try {
                                    String jsonString = new String(r.data);
                                    JSONObject result = new JSONObject(jsonString);
                                    msg = result.getString("Message");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                        }

                    }
                }
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Removes everything drawn on the map and moves the camera to centerOfMap at zoom 15. It does
     * nothing further without a location permission, or while no location is known. mMap is only
     * assigned in onMapReady when a permission is held, and may come after the client connects.
     */
    public void updateDefaultMap() {
        Log.d(TAG, "Executing updateDefaultMap");
        if (mMap == null) {
            return;
        }
        mMap.clear();

        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (centerOfMap == null) {
            return;
        }

        newCamera = CameraUpdateFactory.newLatLngZoom(centerOfMap, 15);
        mMap.moveCamera(newCamera);
    }


    /**
     * Runs on every camera idle. It takes the map centre as the chosen point and writes its
     * coordinates and geocoded "street"+"city" text to the side picked by isDesTouched.
     * pickUpLatitude and pickUpLongitude are overwritten even when the destination is the side
     * being set. mMap must be assigned before this runs.
     */
    public void getPickUpAddress() {
        centerOfMap = mMap.getCameraPosition().target;
        pickUpLatitude = centerOfMap.latitude;
        pickUpLongitude = centerOfMap.longitude;

        if(isDesTouched) {
            // Destination coordinates go through the pickup setters, under the destination keys.
            sharedPreference.setPickUpLatitude("KEY_DESTINATION_LATITUDE", String.valueOf(pickUpLatitude));
            sharedPreference.setPickUpLongitude("KEY_DESTINATION_LONGITUDE", String.valueOf(pickUpLongitude));
        }
        else{
            sharedPreference.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(pickUpLatitude));
            sharedPreference.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(pickUpLongitude));

        }
        // Same street and city extraction as the favorite handling in onCreate, with the same
        // example and the same carry-over of city when only one part exists.
        address = getCompleteAddressString(centerOfMap.latitude, centerOfMap.longitude).split(",");

        for (int i = 0; i < address.length; i++) {
            if (i == 0) {
                street = address[0];
            }
            if (i == 1) {
                city = address[1];
            }
        }

        // setText triggers the field's watcher. Map mode clears that side's touch flag when it
        // opens, so no suggestions are fetched for this text.
        if(isDesTouched) {
            txtDestination.setText(street + city);
        }
        else {
            txtPickUpLocation.setText(street + city);
        }

    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * getLastLocation may return null. In that case, or when the pickup came from the favorites,
     * the pickup is left as it was, and the map is moved only if centerOfMap is already known.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {


        try {
            // Either fine or coarse permission is enough to continue. With neither, the pickup and
            // the map are left as they are.
            if (ActivityCompat.checkSelfPermission(this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                            PackageManager.PERMISSION_GRANTED) {

                return;
            }

            mGoogleApiClient.connect();
            // Reads the location already cached by the fused provider. No fresh fix is awaited
            // here.
            mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            // A pickup chosen from the favorites is kept.
            if (mCurrentLocation != null && !isPickUpLocationSelected) {
                String address = getCompleteAddressString(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
                txtPickUpLocation.setText(String.valueOf(address));
                pickUpLatitude = mCurrentLocation.getLatitude();
                pickUpLongitude = mCurrentLocation.getLongitude();
                sharedPreference.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(mCurrentLocation.getLatitude()));
                sharedPreference.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(mCurrentLocation.getLongitude()));

                centerOfMap = new LatLng(pickUpLatitude, pickUpLongitude);


            }
            // Runs whether or not a location was found, so a centre set earlier, for example from
            // pickup place details, is still applied.
            updateDefaultMap();

        } catch (SecurityException ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Replaces the client with a new one and connects it, and onConnected then fills the pickup.
     * Both requestLocation and the permission grant call this.
     */
    public void fetchLocation(){
        buildGoogleApiClient();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    /**
     * Only the location services API is added, and the callbacks go to this activity's onConnected
     * and onConnectionFailed.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    @Override
    public void onCameraIdle() {
        getPickUpAddress();
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
    }

    /**
     * Each fix replaces the pickup text with its geocoded address. It does not touch preferences
     * or centerOfMap, so updateDefaultMap recentres on the previous centre.
     */
    @Override
    public void onLocationChanged(Location location) {
        mCurrentLocation = location;
        String address = getCompleteAddressString(mCurrentLocation.getLatitude(),mCurrentLocation.getLongitude());
        txtPickUpLocation.setText(String.valueOf(address));
        updateDefaultMap();
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    /**
     * Whatever isDesTouched says, a dragged marker always sets the pickup. The touch flag is
     * cleared first so that the setText below does not fetch suggestions.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        Log.d(TAG, "Executing onMarkerDragEnd");
        LatLng latLng = marker.getPosition();
        isPickupLocationTouched=false;
        double latitude = latLng.latitude;
        double longitude = latLng.longitude;

        String address = getCompleteAddressString(latitude, longitude);
        pickUpLatitude = latitude;
        pickUpLongitude = longitude;
        sharedPreference.setPickUpLatitude("KEY_PICK_UP_LATITUDE", String.valueOf(pickUpLatitude));
        sharedPreference.setPickUpLongitude("KEY_PICK_UP_LONGITUDE", String.valueOf(pickUpLongitude));

        txtPickUpLocation.setText(String.valueOf(address));
    }


    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Without a location permission, mMap stays unset and no map listeners are registered; the
     * map is asked for again once the permission is granted. The check is also needed because
     * setMyLocationEnabled requires that permission.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mMap = googleMap;

        initMap();

        mMap.setOnMarkerDragListener(SelectDestinyActivity.this);
        mMap.setOnMarkerClickListener(SelectDestinyActivity.this);
        mMap.setOnCameraChangeListener(SelectDestinyActivity.this);
        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraIdleListener(this);
        // When the client connected before the map was ready, onConnected found mMap null and did
        // not move the camera, so the map is centred here instead.
        if (mGoogleApiClient.isConnected()) {
            updateDefaultMap();
        }

    }

    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Log.d(TAG, "Executing getCompleteAddressString");
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    street = returnedAddress.getAddressLine(0);
                    city = returnedAddress.getAddressLine(1);
                    if (city != null) {
                        String[] cityTemp = city.split(" ");
                        for (int j = 0; j < cityTemp.length; j++) {
                            if (j == 0) {
                                city = cityTemp[j];
                            }
                            if (j == 1) {
                                postalCode = cityTemp[j];
                            }
                        }
                    }
                    if(postalCode ==null)postalCode ="";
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


    /**
     * Only the first result is checked, because requestLocation asks for a single permission. An
     * empty array means the request was cancelled and is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOC:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // The map is requested again because onMapReady returned early without the
                    // permission and left mMap unset.
                    mMapFragment.getMapAsync(this);
                    fetchLocation();

                } else {

                    Toast.makeText(this, "Please grant permission for using this app!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()== android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key first starts HomeActivity through startActivityFinishAll and then still passes
     * to the default handling, since the method returns super's result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityFinishAll(getApplicationContext(), HomeActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }

}
