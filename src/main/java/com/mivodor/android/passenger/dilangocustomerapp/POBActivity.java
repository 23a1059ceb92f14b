/*
 * Runs the on-board screen of a hire. It fills the driver and vehicle labels from a JSON string
 * stored in preferences, then polls the ride status every five seconds through a Handler on the UI
 * thread. Each poll is an authorised GET for the stored hire id: a COMPLETE status stops polling
 * and replaces this screen with HireInfoActivity, and any other status shows the in-hire text.
 * isStoppedHandler and removeCallbacks together end polling, either on completion or when the
 * screen is destroyed, and replies that arrive after that are ignored.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.utilities;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Passenger on board. Shows the driver stored by ConfirmationLoadingActivity and keeps polling the
 * ride until the hire is COMPLETE, then opens HireInfoActivity.
 */
public class POBActivity extends BaseActivity {

    private static final String TAG = "POBActivity";
    private static final String KEY_DRIVER_DETAILS = "KEY_DRIVER_DETAILS";
    TextView lblTitle;
    TextView driverStatus;
    TextView driverName;
    TextView vehicleModel;
    TextView vehicleNumber;
    private preferenceReader sharedPreference;
    private utilities util;
    private RequestService webServiceRequest;
    /**
     * Read once in onCreate; every poll uses this value.
     */
    private int hireId;

    private Runnable myRunnable;
    /**
     * Created on the UI thread, so the runnable and its label updates run there.
     */
    final Handler handler = new Handler();
    /**
     * Poll interval in milliseconds, as in OnGoingHireActivity.
     */
    final int delay = 5000;
    /**
     * Set once polling has to end; a run already in progress then does not post again.
     */
    private boolean isStoppedHandler = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pob);
        initUi();
        sharedPreference = new preferenceReader(getApplicationContext());
        util = new utilities(getApplicationContext());
        hireId = sharedPreference.getHireId(Constants.KEY_HIRE_ID);

        // A missing entry leaves the labels as the layout sets them. A missing key or bad JSON
        // stops at the first failure: with no KEY_VEHICLE_MODEL, the driver name is set but the
        // model and number are not.
        String driverDetails = sharedPreference.getDriverDetails(KEY_DRIVER_DETAILS);
        if (driverDetails != null) {
            try {
                JSONObject jsonObject = new JSONObject(driverDetails);
                driverName.setText(jsonObject.getString("KEY_DRIVER_NAME"));
                vehicleModel.setText(jsonObject.getString("KEY_VEHICLE_MODEL"));
                vehicleNumber.setText(jsonObject.getString("KEY_VEHICLE_NUMBER"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Each run sends one request and reschedules itself, so requests go out every 5000 ms
        // whether or not the previous reply has come; the reschedule is skipped once stopPolling
        // has run.
        myRunnable = new Runnable() {
            public void run() {
                if (!isStoppedHandler) {
                    getRideStatus();
                    handler.postDelayed(this, delay);
                }
            }
        };
        // The first poll happens 5 seconds after creation, not at once.
        handler.postDelayed(myRunnable, delay);
    }

    public void initUi() {
        lblTitle = findViewById(R.id.lbl_title);
        driverStatus = findViewById(R.id.lbl_updateStatus);
        driverName = findViewById(R.id.driverName);
        vehicleModel = findViewById(R.id.vehicleModel);
        vehicleNumber = findViewById(R.id.vehicleNumber);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        driverStatus.setTypeface(fontStyles.montserrat_bold);
        driverName.setTypeface(fontStyles.montserrat_bold);
        vehicleModel.setTypeface(fontStyles.montserrat_semiBold);
        vehicleNumber.setTypeface(fontStyles.montserrat_reg);
    }

    public void getRideStatus() {
        String url = util.getApiBaseUri() + "api/hire/GetRideLocation?hireId=" + hireId;
        Map<String, String> params = new HashMap<String, String>();
        // The token is read on every poll, so a token changed in preferences is used by the next
        // request.
        params.put(Constants.KEY_AUTHORIZATION, "Bearer " + sharedPreference.getConfiguration(Constants.PREF_TOKEN));

        webServiceRequest = new webRequestService(getApplicationContext(), Request.Method.GET, url, params, new HashMap<String, String>());
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                // The flag check drops replies that arrive after completion or destruction, so a
                // second COMPLETE reply cannot open HireInfoActivity twice.
                if (response != null && !isStoppedHandler) {
                    try {
                        // A reply without Status throws and is only printed; polling carries on.
                        String status = new JSONObject(response).getString("Status");
                        // Case is ignored, so "Complete" also ends the ride; any other value, an
                        // unknown one included, counts as still in hire.
                        if (status.equalsIgnoreCase("COMPLETE")) {
                            stopPolling();
                            Intent intent = new Intent(getApplicationContext(), HireInfoActivity.class);
                            // CLEAR_TOP removes any screens above an existing HireInfoActivity in
                            // the task, if one is there.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            driverStatus.setText("Passenger in Hire");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The next poll tries again.
                Log.d(TAG, "GetRideLocation failed: " + error);
            }
        });
    }

    private void stopPolling() {
        // The flag is set first so that a run already executing does not post again after
        // removeCallbacks.
        isStoppedHandler = true;
        handler.removeCallbacks(myRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops polling so the handler no longer calls into the destroyed screen.
        stopPolling();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // As in OnGoingHireActivity: keys, the back key included, are not handled, so the ride
        // screen cannot be left by going back.
        return false;
    }
}
