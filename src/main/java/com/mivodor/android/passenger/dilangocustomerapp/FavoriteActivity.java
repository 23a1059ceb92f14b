/*
 * Lists the saved favourites from the local database and links to the add screen and back to
 * SelectDestinyActivity. onCreate binds the views, loads the favourite list, and builds the
 * adapter only when the list has entries. The back image, the back key and the floating button
 * each start another activity through startActivityFinish.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivodor.android.passenger.dilangocustomerapp.adapter.FavoriteAdapter;
import com.mivodor.android.passenger.dilangocustomerapp.database.Database;
import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

import java.util.List;

public class FavoriteActivity extends BaseActivity {
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.lbl_title)
    TextView lblTitle;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.rv_favorite)
    RecyclerView rvFavorite;
    Database database;
    private FavoriteAdapter favoriteAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        // Binding must follow setContentView so that the @BindView ids resolve in this layout.
        ButterKnife.bind(this);
        database = database.getInstance(this);
        setText();
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityFinish(getApplicationContext(), SelectDestinyActivity.class);
            }
        });
        lblTitle.setText("Favorite");
        // The list is read on the calling thread during onCreate. An empty list leaves rvFavorite
        // without an adapter, so nothing is shown.
        List<Favorite>favorites=database.favoriteDao().getList();
        if(favorites.size()>0){
            setFavorite(favorites);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityFinish(getApplicationContext(), AddFavoriteActivity.class);
            }
        });
    }
    public void setText() {

        FontStyles fontStyles = new FontStyles(getApplicationContext());

        lblTitle.setTypeface(fontStyles.montserrat_bold);


    }
    public void setFavorite(List<Favorite>favorites) {
        // The BUNDLE_ISTOUCHED extra from the intent is passed to the adapter together with this
        // activity.
        boolean isTouched=GetExtraFromBundleBool(Constants.BUNDLE_ISTOUCHED);
        favoriteAdapter=new FavoriteAdapter(favorites,getApplicationContext(),FavoriteActivity.this,isTouched);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvFavorite.setLayoutManager(layoutManager);
        rvFavorite.setAdapter(favoriteAdapter);
        rvFavorite.setNestedScrollingEnabled(false);
        rvFavorite.setHasFixedSize(false);

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Starts SelectDestinyActivity and then still passes the key on to the default handling,
        // which is not skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityFinish(getApplicationContext(), SelectDestinyActivity.class);
        }
        return super.onKeyDown(keyCode, event);
    }
}
