/*
 * Shows vehicle choices in a RecyclerView and, when one is tapped, highlights it, stores the
 * chosen model name in preferences and, if a vehicle class is already stored, asks the server for
 * nearby taxis of that class. The response is parsed into Vehicle objects, each given the images
 * of the matching VehicleClass, saved through DatabaseHandler and read back to replace the
 * adapter's list and the selected-model list in utilities, after which the whole list is redrawn.
 * The highlight state lives in imageLastChecked and the static lastCheckedPos, which the click
 * handler and the request callback both update.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.databaseHandler.DatabaseHandler;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicle;
import com.mivodor.android.passenger.dilangocustomerapp.models.VehicleClass;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleAdapter extends RecyclerView.Adapter<VehicleAdapter.VehicleViewHolder> {
    /**
     * Backing list for counting and binding; a nearby-vehicle response replaces it with a new list
     * rather than changing the old one.
     */
    List<Vehicle> vehicles;
    private Context mContext;
    private RecyclerView mVehicleModelRV;

    private String URL_FIND_VEHICLE;
    private String KEY_AUTHORIZATION = "Authorization";

    private String KEY_LATITUDE = "Latitude";
    private String KEY_LONGITUDE = "Longitude";

    private String KEY_VEHICLE_TYPE = "VehicleType";
    private String KEY_VEHICLE_MODEL = "Model";
    private String token;
    private String KEY_VEHICLE_COORDINATES = "KEY_VEHICLE_COORDINATES";
    private String KEY_VEHICLE_CLASS_IS_SELECTED = "KEY_VEHICLE_CLASS_IS_SELECTED";

    private preferenceReader sharedPreferences;

    private String TAG = "CODEZYNC-VEHICLE-AD";

    private utilities util;
    private DatabaseHandler mDb;
    List<VehicleClass> vehicleClasses;
    private List<Vehicle> allVehicles;
    private List<Vehicle> selectedVehicles;
    private RequestService webServiceRequest;
    private LinearLayout lastChecked = null;
    private ImageView imageLastChecked = null;
    /**
     * Static, so the last tapped position is shared by every VehicleAdapter instance; it indexes
     * vehicles and is read only while imageLastChecked is non-null.
     */
    private static int lastCheckedPos;
    private String KEY_VEHICLE_IS_SELECTED = "KEY_VEHICLE_IS_SELECTED";
    private String KEY_SELECTED_VEHICLE_MODEL = "KEY_SELECTED_VEHICLE_MODEL";
    private String SELECTED = "SELECTED";
    /**
     * Set to true by a tap that finds a stored vehicle class.
     */
    public boolean isSelected = false;

    private View view;
    private int selectedPosition;

    public static  class VehicleViewHolder extends RecyclerView.ViewHolder {
        public TextView vehicleName;
        public ImageView vehicleImage;
        public TextView vehicleTime;
        public LinearLayout linearLayout;

        VehicleViewHolder(View v) {
            super(v);
            vehicleName =  v.findViewById(R.id.name);
            vehicleImage = v.findViewById(R.id.vehicleImage);
            vehicleTime = v.findViewById(R.id.time);
            linearLayout = v.findViewById(R.id.ll_vehicle_type_one);
        }
    }

    /**
     * Leaves every field unset, including vehicles and mContext, which binding, counting and
     * requesting all read.
     */
    public VehicleAdapter() {

    }

    /**
     * Keeps the caller's lists, preferences, utilities and database handler by reference;
     * vehicleClasses is searched later to give each returned vehicle its images.
     */
    public VehicleAdapter(Context context, preferenceReader sharedPreferences, List<Vehicle> vehicles, RecyclerView mVehicleModelRV, utilities util, DatabaseHandler mDb, List<VehicleClass> vehicleClass) {
        this.vehicles = vehicles;
        this.mContext = context;
        this.mVehicleModelRV = mVehicleModelRV;
        this.sharedPreferences = sharedPreferences;
        this.util = util;
        this.mDb = mDb;
        this.vehicleClasses = vehicleClass;
    }


    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.vehicle_type, parent, false);

        VehicleViewHolder vp = new VehicleViewHolder(v);

        return vp;
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder holder, final int position) {
        Log.d(TAG, "Executing onBindViewHolder");
        holder.vehicleName.setText(vehicles.get(position).getName());
        Glide.with(mContext).load(vehicles.get(position).getImageUrl()).into(holder.vehicleImage);
        // Formats the time with one decimal, so 3.46 shows as 3.5 Min; the decimal separator
        // follows the default locale.
        holder.vehicleTime.setText(String.format("%.1f", vehicles.get(position).getTime()) + " Min");
        holder.linearLayout.setSelected(false);

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stays empty when vehicles is empty, and that empty name is then stored and used
                // to pick the selected vehicles.
                String name = "";

                if(vehicles.size() != 0){
                    name = vehicles.get(position).getName();
                    Log.d(TAG,name);
                }

                // Restore the default image of the previously selected vehicle
                if(imageLastChecked != null){
                    String url = vehicles.get(lastCheckedPos).getImageUrl();
                    Glide.with(mContext).load(vehicles.get(lastCheckedPos).getImageUrl()).into(imageLastChecked);
                }

                // Recorded only after the previous image is restored, so the restore above uses
                // the old position and this tap becomes the one restored next time.
                lastCheckedPos = position;

                String urlRed = vehicles.get(position).getImageUrlRed();
                // The tapped row shows its red image, and its ImageView is remembered so the next
                // tap can put the normal image back.
                Glide.with(mContext).load(vehicles.get(position).getImageUrlRed()).into(holder.vehicleImage);
                imageLastChecked = holder.vehicleImage;

                String previousModel = sharedPreferences.getVehicleModel(KEY_SELECTED_VEHICLE_MODEL);

                // Any earlier model is removed before the new one is written.
                if(previousModel != null){
                    sharedPreferences.removeVehicleModel();
                }

                sharedPreferences.setVehicleModelSelected(KEY_VEHICLE_IS_SELECTED,SELECTED);
                sharedPreferences.setVehicleModel(KEY_SELECTED_VEHICLE_MODEL, name);

                // Only when a vehicle class was stored earlier does the tap query the server;
                // otherwise the model choice is saved but the list stays as it is.
                String selectedClass = sharedPreferences.getVehicleClass("KEY_VEHICLE_CLASS");

                if(selectedClass != null){
                    isSelected = true;
                    getVehicleModelsNearBy(selectedClass,name,util,sharedPreferences,mDb);
                }
            }
        });


    }

    /**
     * Scans every element and keeps the smallest seen, starting from the first; for {3.0, 1.5,
     * 2.0} it returns 1.5. The array must hold at least one element or arr[0] throws.
     */
    public static double findMin(double arr[]) {
        double minVal = arr[0];
        double minIndex = arr[0];

        for (int i = 0; i < arr.length; i++) {
            if (arr[i] < minVal) {
                minVal = arr[i];
            }

        }
        return minVal;
    }

    /**
     * Sends a POST to FindTaxi with a bearer token header, the stored pick-up coordinates and the
     * class code; the Model parameter is always sent empty, so vehicleModel only filters the
     * stored results afterwards.
     */
    public void getVehicleModelsNearBy(final String vehicleClass, final String vehicleModel, final utilities util, final preferenceReader sharedPreferences, final DatabaseHandler mDB){
        URL_FIND_VEHICLE = util.getApiBaseUri() + "api/hire/FindTaxi";

        token = sharedPreferences.getConfiguration(Constants.PREF_TOKEN);


        String sLatitude = sharedPreferences.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
        String sLongitude = sharedPreferences.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");

        double latitude = 0.0;
        double longitude = 0.0;

        // If either coordinate is missing, both stay 0.0; a stored value that is not a number
        // makes parseDouble throw before any request is sent.
        if(sLatitude != null && sLongitude != null){
            latitude = Double.parseDouble(sLatitude);
            longitude = Double.parseDouble(sLongitude);
        }


        Map<String, String> headers = new HashMap<>();
        headers.put(KEY_AUTHORIZATION, "Bearer " + token);

        Map<String, String> params = new HashMap<>();
        params.put(KEY_LATITUDE, String.valueOf(latitude));
        params.put(KEY_LONGITUDE, String.valueOf(longitude));
        params.put(KEY_VEHICLE_TYPE, vehicleClass);
        params.put(KEY_VEHICLE_MODEL, "");

        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_FIND_VEHICLE, headers, params);

        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String response) {
                // A null response shows the error toast, while the text null in any letter case is
                // ignored with no toast and no redraw.
                if (response != null) {
                    Log.d(TAG, response);
                    if(!response.equalsIgnoreCase("null")) {

                        try {
                            // removeVehicles runs before parsing, so it runs even when this
                            // response then fails to parse.
                            if (mDB != null && mDB.getVehiclesCount() != 0) {
                                mDB.removeVehicles();
                            }

                            JSONArray categories = new JSONArray(response);

                            JSONObject categoryObject = new JSONObject();
                            JSONArray subItemsArray = new JSONArray();
                            JSONObject subItemObject = new JSONObject();


                            // vehicles is swapped for an empty list before the loop; if parsing
                            // throws part way, that empty list is what the redraw below shows.
                            vehicles = new ArrayList<Vehicle>();
                            allVehicles = new ArrayList<Vehicle>();
                            selectedVehicles = new ArrayList<Vehicle>();
                            for (int i = 0; i < categories.length(); i++) {

                                JSONObject vehicle = categories.getJSONObject(i);

                                // An entry missing any of these keys, or with EstimatedTime,
                                // Latitude or Longitude not readable as numbers, throws and ends
                                // the whole loop in the catch.
                                double eta = vehicle.getDouble("EstimatedTime");
                                String vhModel = vehicle.getString("Model");
                                double vehLatitude = vehicle.getDouble("Latitude");
                                double vehLongitude = vehicle.getDouble("Longitude");
                                String driverName = vehicle.getString("DriverName");
                                String vehicleNumber = vehicle.getString("VehicleNumber");
                                String imageUrl = "";
                                String imageUrlRed = "";
                                String imageUrlWhite = "";


                                // Matches the class by case-insensitive code; if several share the
                                // code the last one wins, and with no match the three image URLs
                                // stay empty.
                                if(vehicleClasses.size() > 0){
                                    for(int j=0; j < vehicleClasses.size(); j++){
                                        String vclassCode = vehicleClasses.get(j).getCode();
                                        if(vehicleClass.equalsIgnoreCase(vclassCode)){
                                            imageUrl = vehicleClasses.get(j).getImageUrl();
                                            imageUrlRed= vehicleClasses.get(j).getImageUrlRed();
                                            imageUrlWhite = vehicleClasses.get(j).getImageUrlWhite();
                                        }
                                    }
                                }

                                // Every entry is tagged with the requested vehicleClass, not a
                                // class read from the response.
                                Vehicle v = new Vehicle(vhModel,vehicleClass,imageUrl,eta,driverName,vhModel,vehicleNumber,vehLatitude,vehLongitude, imageUrlRed, imageUrlWhite);
                                mDB.addVehicleModel(v);
                            }

                            if(mDB != null){
                                // Reads back from the database rather than the parsed list:
                                // vehicles gets all stored models, and selectedVehicles gets those
                                // matching the tapped model name, which is handed to utilities.
                                selectedVehicles = mDB.getSelectedVehicleModels(vehicleModel);
                                vehicles = mDB.getAllVehiclesByModels();

                                if(!isSelected){
                                    List<Vehicle> vehicleList = vehicles;
                                }

                                if(selectedVehicles != null){
                                    util.setVehicleList(selectedVehicles);
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Vehicles Not Available", Toast.LENGTH_LONG).show();
                        }
                        // vehicles was replaced above, in full or in part: the list shows it,
                        // each row with its normal image again, so none is left to restore.
                        imageLastChecked = null;
                        notifyDataSetChanged();
                    }
                }else{
                    Toast.makeText(mContext, "Vehicles Not Available", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error leaves vehicles and the highlight unchanged.
                Toast.makeText(mContext, "Vehicles Not Available", Toast.LENGTH_LONG).show();
            }

            @Override
            public String parseNetworkResponse(NetworkResponse parsedResponse) {
                return null;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Throws if vehicles was never set, as after the no-argument constructor.
        return vehicles.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }





}
