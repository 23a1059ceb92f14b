/*
 * Shows vehicle classes as RecyclerView rows with a name and an image, highlights the class stored
 * in preferences, and asks the FindTaxi endpoint for nearby vehicles of a class. onBindViewHolder
 * finds the row to highlight and, on the first such bind, starts a lookup. Tapping a row restores
 * the rows highlighted before, stores the choice in preferences, and calls getVehicleNearBy when
 * the home screen or the trip confirmation screen is showing. getVehicleNearBy replaces the
 * database's vehicle rows with the response, hands the full list to the utilities object and
 * writes the selection flags. getSelectedVehicleNearBy sends the same request but only updates the
 * row's time label.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.mivodor.android.passenger.dilangocustomerapp.ConfirmBookingActivity;
import com.mivodor.android.passenger.dilangocustomerapp.HomeActivity;
import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.databaseHandler.DatabaseHandler;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicle;
import com.mivodor.android.passenger.dilangocustomerapp.models.VehicleClass;
import com.mivodor.android.passenger.dilangocustomerapp.server.OnServiceRequestListner;
import com.mivodor.android.passenger.dilangocustomerapp.server.RequestService;
import com.mivodor.android.passenger.dilangocustomerapp.server.webRequestService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.utilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleClassAdapter extends RecyclerView.Adapter<VehicleClassAdapter.VehicleViewHolder> {

    /**
     * Used for Glide loads, colour lookups, the fresh preferenceReader built before each request,
     * and the web request itself.
     */
    public Context mContext;
    /**
     * Backing list: adapter positions index it directly, getItemCount returns its size, and
     * response parsing searches it by code to find image URLs.
     */
    List<VehicleClass> vehicleClasses;
    public VehicleAdapter vehicleAdapter;
    /**
     * Both lists are rebuilt from the database after each successful getVehicleNearBy response.
     * allVehicles is also what gets passed to util.setVehicleList.
     */
    private List<Vehicle> vehicles,allVehicles;
    private DatabaseHandler mDb;
    private RecyclerView mVehicleRV,mVehicleClassRV,mVehicleModelRV;
    private utilities util;
    private preferenceReader sharedPreference;
    /**
     * Static, and overwritten by every VehicleViewHolder constructor, so it holds whichever row
     * view was created most recently, across all adapter instances.
     */
    private static View vehicleViews;
    private BottomSheetBehavior<View> bookBehavior;
    private LinearLayout lastChecked=null,defaultChecked=null;
    /**
     * The "default" views belong to the row that binding marked as the stored class. The "last"
     * views belong to the row tapped most recently. A tap puts the plain image back on both and
     * clears their time text.
     */
    private ImageView imageLastChecked=null,imageDefaultChecked=null;
    private TextView textLastChecked=null,textDefaultChecked=null;
    /**
     * Static, so every instance of this adapter shares them, and both start at 0. They index
     * vehicleClasses to reload a row's plain image, so they must stay below the list size whenever
     * the matching view field is non-null.
     */
    private static int lastCheckedPos,defaultCheckedPos;
    /**
     * Overwritten for every element of a response, so after a loop it holds the last element's
     * time. Only the first element's time is shown.
     */
    private double estimatedTime=0;
    /**
     * The last five values are the header and form field names of the FindTaxi request.
     */
    private String URL_FIND_VEHICLE,token,KEY_AUTHORIZATION="Authorization",KEY_LATITUDE="Latitude",KEY_LONGITUDE="Longitude",KEY_VEHICLE_TYPE="VehicleType", KEY_VEHICLE_MODEL="Model";
    private String KEY_VEHICLE_COORDINATES="KEY_VEHICLE_COORDINATES";
    private String KEY_VEHICLE_CLASS_IMAGE="KEY_VEHICLE_CLASS_IMAGE";
    private String KEY_VEHICLE_CLASS_IS_SELECTED="KEY_VEHICLE_CLASS_IS_SELECTED";
    private String KEY_VEHICLE_CLASS_NO_VEHICLES="KEY_VEHICLE_CLASS_NO_VEHICLES";
    private String selected="SELECTED",NO_VEHICLES="NO_VEHICLES";
    private RequestService webServiceRequest;
    /**
     * Starts as "BUDGET", but each bind replaces it with the DEFAULT_VEHICLE_CLASS_CODE
     * preference, which can be null.
     */
    private String TAG="NORTHWIND-CLASS-ADAPTER",defaultVehicleClass="BUDGET";
    /**
     * One-shot guard. The stored-class branch of onBindViewHolder uses it to send only one
     * getSelectedVehicleNearBy request, and any tap clears it so that later binds start no
     * request.
     */
    private boolean isFirstTime=true;

    /**
     * Leaves every field unset, so the list, context, preferences and utilities must be supplied
     * some other way before the RecyclerView binds rows.
     */
    public VehicleClassAdapter(){

    }

    /**
     * Differs from the next constructor only in also keeping mVehicleRV.
     */
    public VehicleClassAdapter(Context mContext,List<VehicleClass> vehicleClasses, RecyclerView mVehicleRV, RecyclerView mVehicleClassRV, DatabaseHandler db, utilities util, preferenceReader sharedPreference) {
        this.vehicleClasses = vehicleClasses;
        this.mContext = mContext;
        this.mVehicleRV = mVehicleRV;
        this.mVehicleClassRV=mVehicleClassRV;
        mDb = db;
        this.util=util;
        this.sharedPreference=sharedPreference;
    }
    public VehicleClassAdapter(Context mContext,List<VehicleClass> vehicleClasses, RecyclerView mVehicleClassRV, DatabaseHandler db, utilities util, preferenceReader sharedPreference) {
        this.vehicleClasses = vehicleClasses;
        this.mContext = mContext;
        this.mVehicleClassRV=mVehicleClassRV;
        mDb = db;
        this.util=util;
        this.sharedPreference=sharedPreference;
    }

    /**
     * Passes false for attachToRoot because the RecyclerView attaches the row itself. The parent
     * is still needed so the layout params get resolved.
     */
    @Override
    public VehicleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"Executing onCreateViewHolder");
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.vehicle_class_home,parent,false);
        return new VehicleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VehicleViewHolder holder, final int position) {
        Log.d(TAG,"Executing onBindViewHolder");
        holder.vehicleName.setText(vehicleClasses.get(position).getName());
        Glide.with(mContext).load(vehicleClasses.get(position).getImageUrl()).into(holder.vehicleImage);
        // Read on every bind, so a change to the preference takes effect the next time a row is
        // bound.
        defaultVehicleClass=sharedPreference.getVehicleClass("DEFAULT_VEHICLE_CLASS_CODE");
        Log.d("Jordan:",vehicleClasses.get(position).getImageUrl());
        // When a class code is stored, it decides which row is highlighted. When it is null, the
        // default class code decides instead.
        String vehicle_class=sharedPreference.getVehicleClass("KEY_VEHICLE_CLASS");
        if (vehicle_class != null) {
            if(vehicleClasses.get(position).getCode().equalsIgnoreCase(vehicle_class)){
                // Before this row becomes the default, the previous default row gets its plain
                // image and black text back. For example, if the stored class is at position 2 and
                // defaultCheckedPos is 0, row 0 is reset and row 2 turns red.
                if (defaultCheckedPos != position){
                    if (defaultChecked != null)
                        defaultChecked.setBackgroundResource(R.color.colorWhite);

                    if (imageDefaultChecked != null)
                        Glide.with(mContext).load(vehicleClasses.get(defaultCheckedPos).getImageUrl()).into(imageDefaultChecked);

                    if (textDefaultChecked != null)
                        textDefaultChecked.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
                }

                // The red image variant marks the selected class. Other rows keep the plain image
                // loaded above.
                Glide.with(mContext).load(vehicleClasses.get(position).getImageUrlRed()).into(holder.vehicleImage);
                defaultCheckedPos = position;
                imageDefaultChecked = holder.vehicleImage;
                textDefaultChecked = holder.time;
                // Only the first match after construction asks for vehicles, so scrolling the row
                // back into view does not send the request again.
                if(isFirstTime) {
                    getSelectedVehicleNearBy(vehicle_class, holder);
                    isFirstTime=false;
                }

            }

        }else {
            // This branch does not clear isFirstTime. It can run again until a getVehicleNearBy
            // response writes KEY_VEHICLE_CLASS, which sends later binds into the stored-class
            // branch.
            if(defaultVehicleClass!=null && isFirstTime && vehicleClasses.get(position).getCode().equalsIgnoreCase(defaultVehicleClass)) {
                defaultCheckedPos = position;
                imageDefaultChecked = holder.vehicleImage;
                textDefaultChecked = holder.time;
                getVehicleNearBy(defaultVehicleClass, holder);
            }

        }
        FontStyles fontStyles=new FontStyles(mContext);
        holder.vehicleName.setTypeface(fontStyles.montserrat_reg);
        // The listener captures the position from bind time, and each rebind replaces it with a
        // new listener.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                sharedPreference.removeNoVehicles();
                isFirstTime=false;
                // The old default row is only reset when a different row is tapped, so tapping the
                // default row itself keeps its time label.
                if (defaultCheckedPos != position){
                    if (imageDefaultChecked != null)
                    {
                        String model=vehicleClasses.get(defaultCheckedPos).getImageUrl();
                        Glide.with(mContext).load(vehicleClasses.get(defaultCheckedPos).getImageUrl()).into(imageDefaultChecked);
                    }
                    if (textDefaultChecked != null)
                        textDefaultChecked.setText("");
                }

                // Resets the previously tapped row. If the same row is tapped again, it gets the
                // plain image here and then the red one below, so it ends up red.
                if (imageLastChecked != null)
                    Glide.with(mContext).load(vehicleClasses.get(lastCheckedPos).getImageUrl()).into(imageLastChecked);

                if (textLastChecked != null)
                    textLastChecked.setText("");

                Glide.with(mContext).load(vehicleClasses.get(position).getImageUrlRed()).into(holder.vehicleImage);
                String imageUrl=vehicleClasses.get(position).getImageUrlWhite();
                String codeitem = vehicleClasses.get(position).getCode();
                String nameitem = vehicleClasses.get(position).getName();
                // Reads state straight from the static HomeActivity instance, so that instance
                // must exist before any tap.
                if (HomeActivity.homeActivity.isHomeVisible)
                {
                    HomeActivity.homeActivity.isRequestVehicleAllowed = false;
                    HomeActivity.homeActivity.isCategoriClicked = true;
                    sharedPreference.setVehicleClassSelected(KEY_VEHICLE_CLASS_IMAGE, vehicleClasses.get(position).getImageUrlWhite());
                }

                // The confirmation screen may not exist. It is asked for a new trip estimate only
                // while its confirmation view is visible.
                if (ConfirmBookingActivity.confirmBookingActivity != null)
                {
                    if(ConfirmBookingActivity.confirmBookingActivity.isTripConfirmationVisible) {
                        ConfirmBookingActivity.confirmBookingActivity.updateDefaultMap();
                        ConfirmBookingActivity.confirmBookingActivity.getTripEstimate(codeitem);
                    }
                }
                Log.d(TAG,codeitem);
                if(sharedPreference!=null && !sharedPreference.equals(null))
                {
                    // Clears the stored class image and the model selection before storing the new
                    // class image. A model chosen under the previous class is therefore not kept.
                    sharedPreference.removeVehicleClassImage();
                    sharedPreference.removeVehicleModelIsSelected();
                    sharedPreference.removeVehicleModel();
                }

                sharedPreference.setVehicleClassSelectedImage(KEY_VEHICLE_CLASS_IMAGE,vehicleClasses.get(position).getImageUrlWhite());
                // Records the tapped row so the next tap can restore its image and clear its
                // label.
                textLastChecked = holder.time;
                imageLastChecked=holder.vehicleImage;
                lastCheckedPos = position;
                // Both this block and the next can run on one tap when both screens report
                // visible, and then two FindTaxi requests go out.
                if (HomeActivity.homeActivity.isHomeVisible)
                {
                    setVehicleClassName(codeitem,nameitem);
                    getVehicleNearBy(codeitem,holder);
                }

                if (ConfirmBookingActivity.confirmBookingActivity != null) {
                    if (ConfirmBookingActivity.confirmBookingActivity.isTripConfirmationVisible) {
                        setVehicleClassName(codeitem, nameitem);
                        getVehicleNearBy(codeitem,holder);
                    }
                }
            }

        });
    }

    /**
     * Stores the class code and display name under the keys the rest of the app reads.
     */
    public void setVehicleClassName(String vehicleClassCode,String vehicleClassName){
        sharedPreference.setVehicleClass("KEY_VEHICLE_CLASS",vehicleClassCode);
        sharedPreference.setVehicleClass("KEY_VEHICLE_NAME",vehicleClassName);
    }

    /**
     * Sends a POST to the FindTaxi endpoint with the stored pickup point and the class code. On
     * success it refills the vehicle table and the shared list and writes the selection flags. It
     * also updates the time label of the given row.
     */
    public void getVehicleNearBy(final String vehicleClassCode, final VehicleViewHolder vehicleViewHolder){
        Log.d(TAG,"Executing getVehicleNearBy");
        // Replaces the preference field itself, so every later use in this adapter reads through
        // this new reader.
        sharedPreference=new preferenceReader(mContext);
        sharedPreference.removeVehicleClass();
        URL_FIND_VEHICLE=util.getApiBaseUri()+ "api/hire/FindTaxi";
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        String latitude=sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
        String longitude=sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");
        // If either coordinate is missing, both stay at 0, so the request is sent for 0,0. A
        // malformed stored value such as "12,5" makes Double.parseDouble throw before any request
        // is sent.
        double lat=0,lng=0;
        if(latitude!=null && longitude!=null) {
             lat = Double.parseDouble(latitude);
             lng=Double.parseDouble(longitude);
        }
        Map map = new HashMap<String,String>();
        map.put(KEY_AUTHORIZATION,"Bearer "+token);
        Map postMap = new HashMap<String,String>();
        postMap.put(KEY_LATITUDE,String.valueOf(lat));
        postMap.put(KEY_LONGITUDE,String.valueOf(lng));
        postMap.put(KEY_VEHICLE_TYPE,vehicleClassCode);
        // The model field is sent empty, so the request is filtered only by position and class.
        postMap.put(KEY_VEHICLE_MODEL,"");
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_FIND_VEHICLE,map,postMap);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {

                // A null result skips to the last else branch, which only writes preferences and
                // leaves the table and the label unchanged.
                if (result!=null) {
                    Log.d(TAG,result);
                    // The literal body "null", in any case, means the server found no vehicles and
                    // is handled in the else branch below.
                    if(!result.equalsIgnoreCase("null")) {
                        try {
                            // Old rows are cleared first so the table holds only this response's
                            // vehicles.
                            if (mDb != null && mDb.getVehiclesCount() !=0) {
                                mDb.removeVehicles();
                            }
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject=new JSONObject();
                            JSONArray vehiclesArray = new JSONArray();
                            JSONObject vehiclesObject=new JSONObject();
                            vehicles = new ArrayList<Vehicle>();
                            allVehicles=new ArrayList<Vehicle>();
                            for(int i=0;i<jsonArray.length();i++) {
                                jsonObject=jsonArray.getJSONObject(i);
                                estimatedTime=jsonObject.getDouble("EstimatedTime");
                                // Only the first element sets the label. For example, an
                                // EstimatedTime of 4.6 becomes Math.round 5 and shows as "5 Min".
                                // The strike-through left by an earlier error is also removed.
                                if(i==0) {
                                    if (vehicleViewHolder!=null && vehicleViewHolder.time!=null) {
                                        vehicleViewHolder.time.setText(String.valueOf(Math.round(estimatedTime))+ " Min");
                                        vehicleViewHolder.time.setPaintFlags(vehicleViewHolder.time.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                }
                                String VehicleModel = jsonObject.getString("Model");
                                double latitude = jsonObject.getDouble("Latitude");
                                double longitude = jsonObject.getDouble("Longitude");
                                String driverName = jsonObject.getString("DriverName");
                                String vehicleNumber = jsonObject.getString("VehicleNumber");
                                String imageUrl="";
                                String imageUrlRed="";
                                String imageUrlWhite="";

                                // Finds the class images by comparing codes without regard to
                                // case. If several classes match, the last one wins, and if none
                                // matches the URLs stay empty strings.
                                if(vehicleClasses.size()>0)
                                {
                                    for(int k=0;k<vehicleClasses.size();k++)
                                    {
                                        String vehicleCode = vehicleClasses.get(k).getCode();
                                        if(vehicleClassCode.equalsIgnoreCase(vehicleCode))
                                        {
                                            imageUrl=vehicleClasses.get(k).getImageUrl();
                                            imageUrlRed=vehicleClasses.get(k).getImageUrlRed();
                                            imageUrlWhite=vehicleClasses.get(k).getImageUrlWhite();
                                        }
                                    }
                                }

                                Vehicle vehicle = new Vehicle(VehicleModel, vehicleClassCode, imageUrl, estimatedTime, driverName,VehicleModel,vehicleNumber,latitude,longitude,imageUrlRed,imageUrlWhite);
                                mDb.addVehicleModel(vehicle);
                            }
                            // The lists are read back from the database rather than built from the
                            // loop, so they reflect whatever the table contains after the inserts.
                            if (mDb != null){
                                vehicles=mDb.getAllVehiclesByModels();
                                allVehicles=mDb.getAllVehicles();
                                if (vehicles != null) {
                                    if (ConfirmBookingActivity.confirmBookingActivity != null) {

                                        ConfirmBookingActivity.confirmBookingActivity.updateDefaultMap();
                                        if (ConfirmBookingActivity.confirmBookingActivity.isTripConfirmationVisible)
                                            ConfirmBookingActivity.confirmBookingActivity.updateDefaultMap();
                                    }
                                }
                                if(allVehicles!=null) {
                                    util.setVehicleList(allVehicles);
                                }
                            }
                            // Runs only after every element has parsed. If parsing throws, the
                            // catch skips these writes, and the rows inserted before the failure
                            // stay in the table.
                            sharedPreference.setVehicleClass("KEY_VEHICLE_CLASS",vehicleClassCode);
                            sharedPreference.setVehicleClassSelected(KEY_VEHICLE_CLASS_IS_SELECTED, selected);
                            mVehicleClassRV.setVisibility(View.VISIBLE);
                            if (HomeActivity.homeActivity.isHomeVisible)
                                mVehicleClassRV.setVisibility(View.VISIBLE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        // No vehicles: the table and the shared list are emptied, and the row
                        // shows "No Vehicles". The class is still stored as selected, with the
                        // no-vehicles flag set.
                        mDb.removeVehicles();
                        util.setVehicleList(new ArrayList<Vehicle>());
                        vehicleViewHolder.time.setText("No Vehicles");
                        sharedPreference.setNoVehiclesAvailable(KEY_VEHICLE_CLASS_NO_VEHICLES, NO_VEHICLES);
                        sharedPreference.setVehicleClass("KEY_VEHICLE_CLASS",vehicleClassCode);
                        sharedPreference.setVehicleClassSelected(KEY_VEHICLE_CLASS_IS_SELECTED, selected);
                    }
                }
                else {
                    sharedPreference.setNoVehiclesAvailable(KEY_VEHICLE_CLASS_NO_VEHICLES, NO_VEHICLES);
                    sharedPreference.setVehicleClass("KEY_VEHICLE_CLASS",vehicleClassCode);
                    sharedPreference.setVehicleClassSelected(KEY_VEHICLE_CLASS_IS_SELECTED, selected);
                }

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError result) {
                mDb.removeVehicles();
                util.setVehicleList(new ArrayList<Vehicle>());
                if (HomeActivity.homeActivity.isHomeVisible)
                {
                    if (vehicleViewHolder!=null)
                    {
                        if (vehicleViewHolder.time!=null)
                            vehicleViewHolder.time.setText("No Vehicles");
                    }
                }

            }
        });
    }

    /**
     * Sends the same FindTaxi request as getVehicleNearBy, but only touches the given row's time
     * label. It leaves the database, the shared vehicle list and the class preferences alone.
     * Binding uses it to show the time for a class that was already stored.
     */
    public void getSelectedVehicleNearBy(final String vehicleClassCode, final VehicleViewHolder vehicleViewHolder){
        Log.d(TAG,"Executing getVehicleNearBy");
        sharedPreference=new preferenceReader(mContext);
        URL_FIND_VEHICLE=util.getApiBaseUri()+"api/hire/FindTaxi";
        token = sharedPreference.getConfiguration(Constants.PREF_TOKEN);
        String latitude=sharedPreference.getPickUpLatitude("KEY_PICK_UP_LATITUDE");
        String longitude=sharedPreference.getPickUpLongitude("KEY_PICK_UP_LONGITUDE");
        double lat=0,lng=0;
        if(latitude!=null && longitude!=null) {
            lat = Double.parseDouble(latitude);
            lng=Double.parseDouble(longitude);
        }
        Map map = new HashMap<String,String>();
        map.put(KEY_AUTHORIZATION,"Bearer "+token);
        Map postMap = new HashMap<String,String>();
        postMap.put(KEY_LATITUDE,String.valueOf(lat));
        postMap.put(KEY_LONGITUDE,String.valueOf(lng));
        postMap.put(KEY_VEHICLE_TYPE,vehicleClassCode);
        postMap.put(KEY_VEHICLE_MODEL,"");
        webServiceRequest = new webRequestService(mContext, Request.Method.POST, URL_FIND_VEHICLE,map,postMap);
        webServiceRequest.sendRequest(new OnServiceRequestListner() {
            @Override
            public void onResponse(String result) {

                if (result!=null) {
                    Log.d(TAG,result);
                    if(!result.equalsIgnoreCase("null")) {
                        try {
                            JSONArray jsonArray = new JSONArray(result);
                            JSONObject jsonObject=new JSONObject();
                            JSONArray vehiclesArray = new JSONArray();
                            JSONObject vehiclesObject=new JSONObject();
                            // Loops over every element, but only the first one updates the label,
                            // so the row shows the first vehicle's time.
                            for(int i=0;i<jsonArray.length();i++) {
                                jsonObject=jsonArray.getJSONObject(i);
                                estimatedTime=jsonObject.getDouble("EstimatedTime");
                                if(i==0) {
                                    if (vehicleViewHolder!=null && vehicleViewHolder.time!=null) {
                                        vehicleViewHolder.time.setText(String.valueOf(Math.round(estimatedTime))+ " Min");
                                        vehicleViewHolder.time.setPaintFlags(vehicleViewHolder.time.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        if (vehicleViewHolder!=null && vehicleViewHolder.time!=null)
                            vehicleViewHolder.time.setText("No Vehicles");
                    }
                }

            }

            @Override
            public String parseNetworkResponse(NetworkResponse response) {
                return null;
            }

            @Override
            public void onErrorResponse(VolleyError result) {
                if (HomeActivity.homeActivity.isHomeVisible)
                {
                    if (vehicleViewHolder!=null)
                    {
                        if (vehicleViewHolder.time!=null)
                            vehicleViewHolder.time.setText("No Vehicles");
                        // The strike-through is OR-ed into the existing paint flags, so the flags
                        // already set on the label are kept. A later time takes it off.
                        vehicleViewHolder.time.setPaintFlags(vehicleViewHolder.time.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                }

            }
        });
    }

    /**
     * Scans the array and keeps the smallest value. For example, {3.0, 1.5, 2.0} gives 1.5. An
     * empty array throws ArrayIndexOutOfBoundsException when reading numbers[0]. A NaN after the
     * first element is skipped, because comparisons with NaN are false.
     */
    public static double findMin(double[] numbers){
        double min=numbers[0];
        double max=numbers[0];
        for (int index=0;index<numbers.length;index++){
            if (numbers[index]<min){
                min=numbers[index];
            }
        }
        return min;
    }

    /**
     * Wraps notifyDataSetChanged so every row gets rebound, which reruns the highlight logic in
     * onBindViewHolder. The annotation marks it for the main thread.
     */
    @UiThread
    protected void dataSetChanged(){
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return vehicleClasses.size();
    }

    /**
     * Holds the row's views so binding does not look them up again. Binding reads all four view
     * fields, so the layout must contain all four ids.
     */
    public static class VehicleViewHolder extends RecyclerView.ViewHolder{
        public TextView vehicleName,time;
        public ImageView vehicleImage;
        public LinearLayout linearLayout;
        public Boolean isFav=false;

        /**
         * Besides finding the child views, it overwrites the adapter's static vehicleViews with
         * this row.
         */
        VehicleViewHolder(View view){
            super(view);
            vehicleViews=view;
            vehicleName=view.findViewById(R.id.name);
            vehicleImage=view.findViewById(R.id.vehicleImage);
            time=view.findViewById(R.id.time);
            linearLayout=view.findViewById(R.id.ll_vehicle_class2);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
