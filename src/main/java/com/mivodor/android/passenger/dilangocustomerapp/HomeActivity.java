/*
 * Main screen after login, showing a map of nearby vehicles, a drawer with the stored names and
 * navigation links, a horizontal favourites list and a destination field. onCreate binds the
 * views, builds the services and fills the drawer from preferences. It then loads favourites from
 * the local database and starts a handler loop that asks TripService for vehicles near
 * mLatitude/mLongitude and redraws their markers. The loop and the lifecycle share
 * isRequestVehicleAllowed: onPause clears it and stops location updates, and onResume sets it
 * again after requesting updates. Logging out clears the preferences, the token and all favourites
 * before going to LoginActivity.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.FavoriteAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.adapter.FavoriteHorizontalAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicles;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.TripService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Utilities1;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

public class HomeActivity extends BaseMapActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawer;
    @BindView(R.id.txt_destiny)
    TextView lblDestiny;
    @BindView(R.id.lbl_firstName)
    TextView lbl_firstName;
    @BindView(R.id.lbl_userName)
    TextView lbl_userName;
    @BindView(R.id.ll_destiny)
    LinearLayout llDestiny;
    @BindView(R.id.ll_destination)
    LinearLayout llDestination;
    @BindView(R.id.header)
    LinearLayout header;
    @BindView(R.id.ll_bottom)
    RelativeLayout llBottom;
    @BindView(R.id.content_frame)
    FrameLayout contentFrame;
    @BindView(R.id.rv_favorite)
    RecyclerView rvFavorite;
    @BindView(R.id.ll_support)
    LinearLayout ll_support;
    @BindView(R.id.ll_about)
    LinearLayout ll_about;
    @BindView(R.id.ll_logout)
    LinearLayout ll_logout;
    @BindView(R.id.lbl_logout)
    TextView lbl_logout;
    @BindView(R.id.lbl_greeting)
    TextView lblGreeting;
    /**
     * Not set in the code shown; setFavorite builds its own local adapter instead.
     */
    private FavoriteAdapter favoriteAdapter;

    private Utilities1 utilities1;
    private String token;
    private preferenceReader sharedPreference;
    /**
     * Static, so it outlives recreate(). The first onCreate in the process recreates the activity
     * once, and later creations skip it.
     */
    private static boolean alreadyRecreated = false;
    private TripService tripService;
    /**
     * Points at the most recently created instance; it is set in onCreate.
     */
    public static HomeActivity homeActivity;
    private Runnable myRunnable;
    final Handler handler = new Handler();
    /**
     * Poll delay in milliseconds: 1000 until a non-null vehicle response arrives, then 30000.
     */
    int delay = 1 * 1000;
    /**
     * Read by the poll loop, cleared in onPause, and set again in onResume only when location
     * permission is held.
     */
    public boolean isRequestVehicleAllowed = true;
    public boolean isPickUpLocationSelected = false;
    public boolean isCategoriClicked = false;
    public boolean isHomeVisible = false;
    Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        activity = this;
        database = Database.getInstance(this);
        homeActivity = this;
        // recreate() only schedules the rebuild, so the rest of onCreate still runs for this
        // instance.
        if (!alreadyRecreated) {
            HomeActivity.this.recreate();
            alreadyRecreated = true;
        }

        // Subscribes to the "testing" messaging topic on every creation of the activity.
        FirebaseMessaging.getInstance().subscribeToTopic("testing");

        tripService = new TripService(getApplicationContext(), this);
        utilities1 = new Utilities1(getApplicationContext(), this);
        sharedPreference = new preferenceReader(getApplicationContext());

        initUI();
        setFontStyle();
        String username = preferenceManager.getString(Constants.PREF_USERNAME);
        String firstName = preferenceManager.getString(Constants.PREF_FIRST_NAME);
        lbl_userName.setText(username);
        lbl_firstName.setText(firstName);
        // The stored username is also sent to crash reports as the user id and under the
        // "PhoneNumber" key.
        Crashlytics.setUserIdentifier(username);
        Crashlytics.setString("PhoneNumber", username);
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), AboutUsActivity.class);
            }
        });

        ll_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), SupportActivity.class);
            }
        });

        // ll_myTrip is not a bound field, so it is found here. If the layout lacks it, the null
        // result makes the next line throw.
        LinearLayout llMyTrip = (LinearLayout) findViewById(R.id.ll_myTrip);
        llMyTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer != null) {
                    drawer.closeDrawer(Gravity.LEFT);
                }

                startActivity(getApplicationContext(), MyTripsActivity.class);
            }
        });

        // The token is read once here, and every poll sends this same value.
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        List<Favorite> favoriteList = database.favoriteDao().getList();
        // An empty list leaves rvFavorite with no adapter or layout manager.
        if (favoriteList.size() > 0) {
            setFavorite(favoriteList);
        }

        // Polls for nearby vehicles. The first run comes after 1 s. After the first non-null
        // response the delay becomes 30 s and stays there. The runnable reposts itself whether or
        // not a request was sent, so the flag only pauses requests; onDestroy stops the loop.
        myRunnable = new Runnable() {
            @Override
            public void run() {
                if (isRequestVehicleAllowed) {
                    tripService.getVehicleNearBy(token,
                            mLatitude, mLongitude, new OnNetworkResponseListener<List<Vehicles>, String>() {
                                @Override
                                public void onSuccessResponse(List<Vehicles> response) {
                                    // A null response clears all markers but keeps the 1 s delay,
                                    // so polling stays fast until vehicles arrive.
                                    if (response != null) {
                                        updateDefaultMap(response);
                                        delay = 30 * 1000;
                                    } else {
                                        mMap.clear();
                                    }
                                }

                                @Override
                                public void onErrorResponse(String errorMessage) {

                                }

                                @Override
                                public void onNetworkErrorResponse(String message) {

                                }
                            });
                }
                // Reposts with the delay current at this moment. Because the request is
                // asynchronous, a response changes only later waits. For example, with a response
                // at 1.5 s, the runnable posted at 1 s for 2 s still runs, and only the one after
                // waits 30 s.
                handler.postDelayed(this, delay);
            }
        };
        handler.postDelayed(myRunnable, delay);

        lblDestiny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectDestinyActivity.class);
                // Passes the current map coordinates so the destination screen starts from the
                // user's position.
                intent.putExtra(Constants.BUNDLE_LATITUDE, mLatitude);
                intent.putExtra(Constants.BUNDLE_LONGITUDE, mLongitude);
                startActivity(intent);
            }
        });

        ll_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logOut();
            }
        });
    }

    /**
     * Clears both preference stores and every saved favourite, then goes to LoginActivity through
     * startActivityFinish.
     */
    public void logOut() {
        sharedPreference.clearPreferences();
        removeSharedPreferences();
        database.favoriteDao().deleteAllFavorite();
        startActivityFinish(getApplicationContext(), LoginActivity.class);
    }

    /**
     * Removes the vehicle-selection keys, the pickup coordinates and the token from both
     * preference stores. It does nothing while sharedPreference is still null, before onCreate has
     * set it.
     */
    public void removeSharedPreferences() {
        if (sharedPreference != null) {
            sharedPreference.removeVehicleClassIsSelected();
            sharedPreference.removeVehicleClass();
            sharedPreference.removeVehicleModel();
            sharedPreference.removeVehicleModelIsSelected();
            sharedPreference.removePickUpLatitude();
            sharedPreference.removePickUpLongitude();
            preferenceManager.removePreference(Constants.PREF_TOKEN);
            sharedPreference.removeConfiguration(Constants.PREF_TOKEN);
        }
    }

    /**
     * Installs a new horizontal adapter and layout manager on every call, replacing any earlier
     * ones.
     */
    public void setFavorite(List<Favorite> favorites) {
        FavoriteHorizontalAdapter favoriteAdapter = new FavoriteHorizontalAdapter(favorites, getApplicationContext(), this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFavorite.setLayoutManager(linearLayoutManager);
        rvFavorite.setAdapter(favoriteAdapter);
        rvFavorite.setNestedScrollingEnabled(false);
        rvFavorite.setHasFixedSize(false);
    }

    /**
     * Clears every marker, then adds one per vehicle at its position, rotated by its bearing, with
     * a 120×120 icon at 0.9 alpha. An exception stops adding markers for the rest of the list, but
     * the camera still moves. The camera is always re-centred on the user at zoom 15, so each poll
     * pulls the view back there.
     */
    public void updateDefaultMap(List<Vehicles> vehicles) {
        mMap.clear();

        if (vehicles != null) {
            try {
                for (int i = 0; i < vehicles.size(); i++) {
                    double latitude = vehicles.get(i).getLatitude();
                    double longitude = vehicles.get(i).getLongitude();
                    float bearing = vehicles.get(i).getBearing();
                    LatLng latLng = new LatLng(latitude, longitude);
                    mMap.addMarker(new MarkerOptions()
                            .position(latLng)
                            .rotation(bearing)
                            .icon(BitmapDescriptorFactory.fromBitmap(utilities1.resizeMapIcons("ic_map_icon_white", 120, 120))).alpha(0.9f));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(mLatitude, mLongitude), 15);
        mMap.moveCamera(center);
    }

    public void initUI() {
        mMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Registers this activity as the callback that receives the map once it is ready.
        mMapFragment.getMapAsync(this);

        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The ids are parsed from the strings "1" and "2". The first view's parent is searched for
        // the second, whose layout params must be RelativeLayout's or the cast throws.
        View locationButton = ((View) findViewById(Integer.parseInt("1")).
                getParent()).findViewById(Integer.parseInt("2"));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) locationButton.getLayoutParams();
        // position on right bottom
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Margins are in pixels: 30 on the right and 30 on the bottom.
        layoutParams.setMargins(0, 0, 30, 30);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle follows the drawer's open and close events, and syncState draws the icon to
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.getDrawerArrowDrawable().setColor(getResources().getColor(R.color.colorPrimary));
        toggle.syncState();
    }

    public void setFontStyle() {
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblGreeting.setTypeface(fontStyles.montserrat_bold);
        lblDestiny.setTypeface(fontStyles.montserrat_semiBold);
        lbl_logout.setTypeface(fontStyles.montserrat_semiBold);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // New vehicle requests stop, but the handler keeps firing every delay until onDestroy.
        isRequestVehicleAllowed = false;
        mFusedLocationClient.removeLocationUpdates(locationCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFusedLocationClient.removeLocationUpdates(locationCallback);
        // Removing the callbacks ends the poll loop. Without this the runnable would keep
        // reposting after the activity is gone.
        handler.removeCallbacks(myRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without fine or coarse location permission, no updates are requested.
        // isRequestVehicleAllowed is also not set back to true, so after a pause the poll sends
        // nothing.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                locationCallback,
                null /* Looper */);
        // Set only after updates are requested, so requests resume only while permission is held.
        isRequestVehicleAllowed = true;
    }
}
