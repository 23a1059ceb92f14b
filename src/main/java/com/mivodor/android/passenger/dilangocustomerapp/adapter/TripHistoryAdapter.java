/*
 * Shows past trips in a RecyclerView, one inflated trips row per Trip, and opens
 * DetailedTripInfoActivity with that trip's details when a row is tapped. The adapter holds the
 * Trip list it was given by reference, so add also changes the caller's list and tells the view
 * which positions are new. Each bind sets fonts, fills the row's text with a placeholder for
 * missing addresses, and attaches a click listener that copies the trip's fields, placeholders
 * included, into Intent extras.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.DetailedTripInfoActivity;
import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.models.Trip;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

import java.util.List;

public class TripHistoryAdapter extends RecyclerView.Adapter<TripHistoryAdapter.TripHistoryViewHolder> {
    private Context mContext;
    private String TAG = "CODEZYNC-TRIPS" ;

    /**
     * Held by reference, not copied, so items appended through add also appear in the list the
     * caller passed in, and outside changes show up here.
     */
    List<Trip> trips;

    /**
     * Caches the row's child views once per inflated row, so binding a recycled row does not
     * repeat the findViewById lookups.
     */
    public static  class TripHistoryViewHolder extends RecyclerView.ViewHolder {
        public TextView date;
        public TextView lbl_price;
        public TextView startLocation;
        public TextView endLocation;
        public TextView startTime;
        public TextView endTime;
        public TextView totalFare;
        public TextView distanceTaken;
        public LinearLayout linearLayout;

        TripHistoryViewHolder(View v) {
            super(v);
            date =  v.findViewById(R.id.date);
            lbl_price =  v.findViewById(R.id.lbl_price);
            startLocation = v.findViewById(R.id.startLocation);
            endLocation =  v.findViewById(R.id.endLocation);
            startTime =  v.findViewById(R.id.startTime);
            totalFare = v.findViewById(R.id.totlalFare);
            distanceTaken = v.findViewById(R.id.distanceTaken);
            linearLayout = v.findViewById(R.id.ll_trip);
        }
    }

    /**
     * The context is used for fonts and for starting the detail screen, so it must stay usable for
     * as long as rows can be bound or tapped.
     */
    public TripHistoryAdapter(Context context, List<Trip> trips) {
        this.trips = trips;
        this.mContext = context;
    }

    @Override
    public TripHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG, "Executing onCreateViewHolder");
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.trips, parent, false);
        TripHistoryViewHolder tp = new TripHistoryViewHolder(v);
        return tp;
    }

    @Override
    public void onBindViewHolder(final TripHistoryViewHolder holder, int position) {
        Log.d(TAG, "Executing onBindViewHolder");
        final Trip trip = trips.get(position);

        setFontStyle(holder);

        String start =  trips.get(position).getStartAddress();
        String end = trips.get(position).getEndAddress();
        // The shown date is the first ten characters of the start time, so getStartTime must
        // return at least ten characters or substring throws.
        final String finalDate = trips.get(position).getStartTime().substring(0,10);



        final String finalStartLocation;
        final String finalEndLocation;

        // Null, empty, or the literal text null in any letter case all become Not Available, and
        // the detail screen receives the same placeholder.
        if(start == null || start.equalsIgnoreCase("") || start.equalsIgnoreCase("null")){
            start = "Not Available";
        }

        if(end == null || end.equalsIgnoreCase("") || end.equalsIgnoreCase("null")){
            end = "Not Available";
        }


        // Copied into final locals because the anonymous click listener can only capture
        // effectively final values, and start and end may have been reassigned above.
        finalStartLocation = start;
        finalEndLocation = end;

        holder.startLocation.setText(start);
        holder.endLocation.setText(end);
        holder.date.setText(finalDate);
        holder.startTime.setText(trips.get(position).getStartTime());
        // Plain concatenation uses Java's default number text, so a double fare of 450.0 shows as
        // 450.0 LKR and a distance of 3.5 as 3.5 Kms.
        holder.totalFare.setText(trips.get(position).getTotalFare() + " LKR");
        holder.distanceTaken.setText(trips.get(position).getDistance() + " Kms");

        // The listener reads trip as captured at bind time, not trips.get(position) at click time,
        // so it opens the trip this row showed when it was bound.
        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int hireId = trip.getHireId();
                final int driverId = trip.getDriverId();

                final String vehicleModel = trip.getVehicleModel();
                final String vehicleNumber = trip.getVehicleNumber();

                final String driverName = trip.getDriverName();

                final String startTime = trip.getStartTime();

                final String endTime = trip.getEndTime();
                final String hireDate = finalDate;

                final double totalFare = trip.getTotalFare();
                final double waitTime = trip.getWaitTime();
                final float timeTaken = trip.getTravelTime();
                final float waitingCharge = trip.getTotalWaitFare();
                final float distanceTaken = trip.getDistance();

                Intent intent = new Intent(mContext, DetailedTripInfoActivity.class);
                intent.putExtra(Constants.BUNDLE_HIRE_ID,hireId);
                intent.putExtra(Constants.BUNDLE_DRIVER_ID,driverId);
                intent.putExtra(Constants.BUNDLE_DRIVER_NAME,driverName);

                intent.putExtra(Constants.BUNDLE_VEHICLE_MODEL,vehicleModel);
                intent.putExtra(Constants.BUNDLE_VEHICLE_NUMBER,vehicleNumber);
                intent.putExtra(Constants.BUNDLE_HIRE_DATE ,hireDate);
                intent.putExtra(Constants.BUNDLE_START_LOCATION,finalStartLocation);
                intent.putExtra(Constants.BUNDLE_END_LOCATION, finalEndLocation);
                intent.putExtra(Constants.BUNDLE_START_TIME,startTime);
                intent.putExtra(Constants.BUNDLE_END_TIME,endTime);
                intent.putExtra(Constants.BUNDLE_TIME_TAKEN,timeTaken);
                intent.putExtra(Constants.BUNDLE_TOTAL_FARE,totalFare);
                intent.putExtra(Constants.BUNDLE_DISTANCE_TAKEN,distanceTaken);
                intent.putExtra(Constants.BUNDLE_WAIT_TIME,waitTime);
                intent.putExtra(Constants.BUNDLE_WAITING_CHARGE,waitingCharge);

                // Android requires this flag to start an activity from a context that is not an
                // Activity, which mContext may be.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Appends the new trips and reports only the new range, so existing rows are not rebound; with
     * 5 trips and 3 added, positions 5 to 7 are announced as inserted, and an empty list announces
     * nothing.
     */
    public void add(List<Trip> trps) {
        int initialSize = trips.size();
        trips.addAll(trps);
        notifyItemRangeInserted(initialSize, trps.size());
    }


    @Override
    public int getItemCount() {
        return trips.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Builds a new FontStyles on every bind and applies bold to the date, regular to both
     * addresses and semi-bold to the price label and fare; the other text views keep the fonts
     * from the layout.
     */
    public void setFontStyle(TripHistoryViewHolder viewHolder){
        // Custom font
        FontStyles fontStyles = new FontStyles(mContext);

        viewHolder.date.setTypeface(fontStyles.montserrat_bold);
        viewHolder.startLocation.setTypeface(fontStyles.montserrat_reg);
        viewHolder.endLocation.setTypeface(fontStyles.montserrat_reg);
        viewHolder.lbl_price.setTypeface(fontStyles.montserrat_semiBold);
        viewHolder.totalFare.setTypeface(fontStyles.montserrat_semiBold);
    }
}
