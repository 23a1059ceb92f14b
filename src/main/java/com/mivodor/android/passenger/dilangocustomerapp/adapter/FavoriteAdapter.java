/*
 * Lists saved favourite places as rows, each with a name and an address found by reverse geocoding
 * the stored coordinates. Tapping a row opens SelectDestinyActivity with the latitude, longitude
 * and touch flag. The delete icon removes the favourite from the database by name, drops it from
 * the list and updates the RecyclerView. The list is kept by reference, so removals here also
 * change the caller's list.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.SelectDestinyActivity;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

import java.util.List;
import java.util.Locale;

/**class qui    permet d'effectuer le changement au niveau de la page favoris
 * Mise en place d'une nouvelle class avec comme parametre favoriteList , mContext, mActivity, isTouched
 *
 * **/

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.FavoriteViewHolder> {

    private Context mContext;
    private List<Favorite> favoriteList;
    private int lastSelectedPosition = -1;
    private String last4Digit;
    /**
     * Shared instance from Database.getInstance; its favorite DAO performs the deletes.
     */
    private Database database;
    /**
     * Passed unchanged to SelectDestinyActivity on every row tap.
     */
    private boolean isTouched;

    public FavoriteAdapter(List<Favorite> favoriteList, Context mContext, Activity mActivity, boolean isTouched) {
        this.favoriteList = favoriteList;
        this.mContext = mContext;
        this.isTouched = isTouched;
        database = Database.getInstance(mContext);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView adds the row to its parent itself.
     */
    @NonNull
    @Override

    /**
     * Création d'une View au chargement de l'écran en se basant sur le model FavoriteViewHolder
     * **/

    public FavoriteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.location_layout, parent, false);
        FavoriteViewHolder fvh = new FavoriteViewHolder(v);
        return fvh;
    }

    /**
     * Bind notre donné  des favoris dans le view holder
     * **/

    @Override
    public void onBindViewHolder(@NonNull FavoriteViewHolder holder, final int position) {
        setFontStyle(holder);
        final String name = favoriteList.get(position).getName();
        final double lat = favoriteList.get(position).getLatitude();
        final double lon = favoriteList.get(position).getLongitude();

        // Reverse geocoding runs on every bind through Geocoder.getFromLocation, which blocks
        // until it answers, and yields an empty string when no address is found.
        String address = getCompleteAddressString(lat, lon);
        holder.lblName.setText(name);
        holder.lbladdress.setText(address);
        holder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The favourite's name is the key for the database delete.
                database.favoriteDao().deleteFavorite(name);
                // Uses the position captured at bind time, which stays right because the range
                // change below rebinds every later row with its new index.
                favoriteList.remove(position);
                notifyItemRemoved(position);
                // For example, deleting index 1 of four favourites leaves three, and rows from
                // index 1 on are rebound so their handlers capture the shifted positions.
                notifyItemRangeChanged(position, favoriteList.size());
            }
        });
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(mContext, SelectDestinyActivity.class);
                // sending data to new activity
                i.putExtra(Constants.BUNDLE_LATITUDE_FAV, lat);
                i.putExtra(Constants.BUNDLE_LONGITUDE_FAV, lon);
                i.putExtra(Constants.BUNDLE_ISTOUCHED, isTouched);
                // NEW_TASK is needed because mContext may not be an activity, and starting an
                // activity from a non-activity context requires it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        });

    }

    /**
     * Retourne le nombre d'item dans la liste favoris
     * **/

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        TextView lbladdress, lblName;
        ImageView  img_delete;
        LinearLayout ll_main;
        public FavoriteViewHolder(View v) {
            super(v);
            lbladdress = (TextView) v.findViewById(R.id.lbl_address);
            lblName = (TextView) v.findViewById(R.id.lbl_name);
            img_delete = (ImageView) v.findViewById(R.id.img_delete);
            ll_main = (LinearLayout) v.findViewById(R.id.ll_main);

        }
    }

    public int getImage(String imageName) {
        // getIdentifier returns 0 when no drawable has that name.
        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        return drawableResourceId;
    }
    /**
     * Personnalise la police d'écriture
     * Montserrat_bold et montserrat_reg
     * **/

    public void setFontStyle(FavoriteViewHolder viewHolder) {
        FontStyles fontStyles = new FontStyles(mContext);
        viewHolder.lblName.setTypeface(fontStyles.montserrat_bold);
        viewHolder.lbladdress.setTypeface(fontStyles.montserrat_reg);
    }
    /**
     * Retourne une chaîne de caractères pour remplir le la position de latitude et longitude a l'adresse qu'on cherche
     * **/

    public String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        try {
            // Asks for at most one result; a null list only logs a warning, while an empty list
            // makes get(0) throw and ends in the catch.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                String state = "";
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    // Every address line gets a trailing comma, so the lines "1 Main St" and
                    // "Springfield" give "1 Main St,Springfield," with the final comma kept.
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");
                    returnedAddress.getAddressLine(0);
                    String secondLine = returnedAddress.getAddressLine(1);
                    if (secondLine != null) {
                        String[] words = secondLine.split(" ");
                        for (int j = 0; j < words.length; j++) {
                            if (j == 1) {
                                state = words[j];
                            }
                        }
                    }
                    if (state == null) {
                        state = "";
                    }
                }
                strAdd = strReturnedAddress.toString();
                Log.w("Current location", "" + strReturnedAddress.toString());
            } else {
                Log.w("Current location", "No Address returned!");
            }
        } catch (Exception e) {
            // Any failure, such as a geocoder I/O error with no network, is logged and leaves the
            // empty string as the result.
            e.printStackTrace();
            Log.w("Current location", "Cannot get Address!");
        }
        return strAdd;
    }

}
