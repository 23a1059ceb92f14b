/*
 * Waits five seconds, then decides where to send the user. If the network or GPS is off, it shows
 * a toast and tries again. A first-time user goes to the location request screen. A returning user
 * has the stored token checked by the user service, and then the trip service reports the status
 * of any stored hire. Each outcome ends in startActivityFinish with the next screen. One Runnable
 * drives the whole check and re-posts itself on the shared Handler: onResume arms it, and onPause
 * and onDestroy remove it.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.TripService;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

/*Splash Screen Activity*/

public class SplashActivity extends BaseActivity {

    /**
     * Read again from preferences on every run; 0 means no hire is stored, so a user with a valid
     * token goes straight to the home screen.
     */
    private int hireId = 0;
    private UserService mUserService;
    private TripService mTripService;
    private preferenceReader sharedPreference;
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, the main
     * thread, and the runnable's toasts and screen changes run there.
     */
    final Handler handler = new Handler();
    /**
     * Milliseconds, as postDelayed expects, so each check waits five seconds.
     */
    final int delay = 5000;
    private Runnable myRunnable;

    /**
     * Methode onCreate
     * Initialise l'activite d'autre part vérifie si l'utilisateur revient ou pas
     */



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUserService = new UserService(getApplicationContext(), SplashActivity.this);
        mTripService = new TripService(getApplicationContext(), SplashActivity.this);
        sharedPreference = new preferenceReader(getApplicationContext());
        setContentView(R.layout.activity_splash);
        myRunnable = new Runnable() {
            public void run() {

                // Network is checked before GPS, so with both off only the internet toast appears
                // on that pass.
                if (permissionManager.isNetworkAvailable()) {
                    if (permissionManager.isGpsEnabled()) {

                        boolean isReturningUser = preferenceManager.getBoolean(Constants.PREF_IS_RETURNING_USER);
                        hireId = sharedPreference.getHireId(Constants.KEY_HIRE_ID);

                        if (isReturningUser) {
                            //validating user token
                            final String token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
                            // The reply comes through one of three callbacks: a Boolean validity,
                            // a server error message or a network error message.
                            mUserService.validateUserToken
                                    (token, new OnNetworkResponseListener<Boolean, String>() {

                                        @Override
                                        public void onSuccessResponse(Boolean isValid) {

                                            if (isValid) {
                                                if (hireId != 0) {
                                                    // The stored token and hire id both go to
                                                    // checkHireStatus, and its reply picks the next
                                                    // screen.
                                                    mTripService.checkHireStatus(token, hireId, new OnNetworkResponseListener<String, String>() {
                                                        @Override
                                                        public void onSuccessResponse(String status) {
                                                            // Drops the first and last characters, so a status
                                                            // wrapped in quotes, such as the ten characters
                                                            // "COMPLETE", becomes the eight characters COMPLETE;
                                                            // a reply shorter than two characters makes
                                                            // substring throw.
                                                            String hire_status = status.substring(1, status.length() - 1);
                                                            // Matching ignores case: REJECTED and PENDING lead
                                                            // home, COMPLETE leads to the hire info screen, and
                                                            // every other status, even an empty one, opens the
                                                            // ongoing hire screen.
                                                            if (hire_status.equalsIgnoreCase("REJECTED")) {
                                                                startActivityFinish(getApplicationContext(), HomeActivity.class);
                                                            } else if (hire_status.equalsIgnoreCase("COMPLETE")) {
                                                                startActivityFinish(getApplicationContext(), HireInfoActivity.class);
                                                            } else if (hire_status.equalsIgnoreCase("PENDING")) {
                                                                startActivityFinish(getApplicationContext(), HomeActivity.class);
                                                            } else {
                                                                startActivityFinish(getApplicationContext(), OnGoingHireActivity.class);
                                                            }
                                                        }

                                                        @Override
                                                        public void onErrorResponse(String Error) {
                                                            // A server error on the status lookup falls back to
                                                            // the home screen.
                                                            startActivityFinish(getApplicationContext(), HomeActivity.class);
                                                        }

                                                        // Nothing happens here, so the screen stays until
                                                        // the next timed run asks again.
                                                        @Override
                                                        public void onNetworkErrorResponse(String error) {

                                                        }
                                                    });
                                                } else {
                                                    startActivityFinish(getApplicationContext(), HomeActivity.class);
                                                }
                                            } else {

                                                startActivityFinish(getApplicationContext(), LoginActivity.class);

                                            }
                                        }

                                        @Override
                                        public void onErrorResponse(String loginError) {
                                            Log.d(TAG, "loginError: " + loginError);
                                            Toast.makeText(getApplicationContext(), loginError, Toast.LENGTH_SHORT).show();
                                            // The server's message is shown as a toast before the
                                            // user is sent back to log in.
                                            startActivityFinish(getApplicationContext(), LoginActivity.class);
                                        }

                                        // Only logs; the next timed run repeats the token check.
                                        @Override
                                        public void onNetworkErrorResponse(String s) {
                                            Log.d(TAG, "loginError: " + s);
                                        }
                                    });

                        } else {

                            startActivityFinish(getApplicationContext(), LocationRequestActivtiy.class);

                        }
                    } else {
                        Toast.makeText(SplashActivity.this, "Can't connect to GPS, Please enable the GPS.", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(SplashActivity.this, "Can't connect to internet", Toast.LENGTH_SHORT).show();


                }
                // Re-posts after every branch, so the check repeats every five seconds until a
                // lifecycle hook removes it; with network or GPS off this is the retry loop.
                handler.postDelayed(this, delay);
            }
        };
        // Schedules the first run; onResume, which always follows onCreate, clears and re-posts
        // it.
        handler.postDelayed(myRunnable, delay);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
        }
    }

    /**
     * Removing the callback stops the polling loop as soon as this screen leaves the foreground;
     * onResume starts it again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            handler.removeCallbacks(myRunnable);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing first keeps a single pending copy, since onCreate has already posted one before
        // the first onResume.
        handler.removeCallbacks(myRunnable);
        handler.postDelayed(myRunnable, delay);
    }


}
