/*
 * Shows favourite places as compact boxes, each with an icon and a name. The icon is chosen from
 * the favourite's name and loaded by Glide from a drawable id. Tapping a box opens
 * SelectDestinyActivity with that place's coordinates. Unlike FavoriteAdapter, it has no delete
 * and does no geocoding, even though it takes the same favourite list.
 */
package com.mivodor.android.passenger.dilangocustomerapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivodor.android.passenger.dilangocustomerapp.R;
import com.mivodor.android.passenger.dilangocustomerapp.SelectDestinyActivity;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Utilities1;

import java.util.List;

/**
 *
 * Adapter qui permet de  definir le Favorite horizontal et on lui assigne une liste favoriteList
 *
 * ***/


public class FavoriteHorizontalAdapter extends RecyclerView.Adapter<FavoriteHorizontalAdapter.FavoriteHViewHolder> {

    private Context mContext;
    private List<Favorite> favoriteList;
    private int lastSelectedPosition = -1;
    private String last4Digit;
    private Database database;
    /**
     * Never assigned in this class, so it stays false and every tap sends false as the touch flag.
     */
    private boolean isTouched;
    private Utilities1 utilities1;


    public FavoriteHorizontalAdapter(List<Favorite> favoriteList, Context mContext, Activity mActivity) {
        this.favoriteList = favoriteList;
        this.mContext = mContext;
        database = Database.getInstance(mContext);
        utilities1 = new Utilities1(mContext, mActivity);

    }

    @NonNull
    @Override

    public FavoriteHViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_box, parent, false);
        FavoriteHViewHolder fvh = new FavoriteHViewHolder(v);
        return fvh;
    }

    @Override

    public void onBindViewHolder(@NonNull FavoriteHViewHolder holder, int position) {
        setFontStyle(holder);
        final String name = favoriteList.get(position).getName();
        final double lat = favoriteList.get(position).getLatitude();
        final double lon = favoriteList.get(position).getLongitude();

        holder.lblFavorite.setText(name);
        // The String switch is case-sensitive: only an exact "Home" or "Work" gets its own icon,
        // so "home" or any other name falls to the generic location icon, and a null name throws
        // here.
        switch (name) {
            case "Home":
                // getImage turns the drawable name into a resource id, which Glide then loads into
                // the box's image.
                Glide.with(mContext)
                        .load(getImage("home")).into(holder.imgFavorite);

                break;
            case "Work":
                Glide.with(mContext)
                        .load(getImage("work")).into(holder.imgFavorite);

                break;
            default:
                Glide.with(mContext)
                        .load(getImage("location_black")).into(holder.imgFavorite);


        }
        holder.ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(mContext, SelectDestinyActivity.class);
                // sending data to new activity
                i.putExtra(Constants.BUNDLE_LATITUDE_FAV, lat);
                i.putExtra(Constants.BUNDLE_LONGITUDE_FAV, lon);
                i.putExtra(Constants.BUNDLE_ISTOUCHED, isTouched);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // NEW_TASK lets the start succeed when mContext is not an activity.
                mContext.startActivity(i);
            }
        });


    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    public class FavoriteHViewHolder extends RecyclerView.ViewHolder {
        ImageView imgFavorite;
        TextView lblFavorite;
        LinearLayout ll_main;

        public FavoriteHViewHolder(@NonNull View itemView) {
            super(itemView);
            imgFavorite = itemView.findViewById(R.id.img_favorite);
            lblFavorite = itemView.findViewById(R.id.lbl_favorite);
            ll_main = itemView.findViewById(R.id.ll_main);
        }

    }

    public int getImage(String imageName) {
        // Returns 0 if the package has no drawable by that name.
        int drawableResourceId = mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
        return drawableResourceId;
    }

    public void setFontStyle(FavoriteHViewHolder viewHolder) {
        FontStyles fontStyles = new FontStyles(mContext);
        // Only the label needs a font, since the box holds no other text view.
        viewHolder.lblFavorite.setTypeface(fontStyles.montserrat_bold);

    }
}
