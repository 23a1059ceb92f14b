/*
 * Keeps one SQLiteOpenHelper for favourites per application context, with a single table keyed by
 * name that holds latitude and longitude. FavoriteDao is built around the helper and reached
 * through favoriteDao(). The helper opens the file lazily, and onCreate builds the table the first
 * time the file is created.
 */
package com.mivodor.android.passenger.dilangocustomerapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivodor.android.passenger.dilangocustomerapp.database.favorite.FavoriteDao;

/**
 * The app's favourites store, one per application. Calls run on the caller's thread.
 */
public class Database extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "favorite.db";
    /**
     * SQLiteOpenHelper compares this with the number stored in the file to decide whether
     * onUpgrade runs.
     */
    private static final int DATABASE_VERSION = 1;

    private static Database instance;

    private Context mContext;
    private FavoriteDao favoriteDao;

    private Database(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        mContext = context;
        favoriteDao = new FavoriteDao(this);
    }

    public static synchronized Database getInstance(Context context) {
        // A new application (as each test run under Robolectric makes) gets its own store.
        if (instance == null || instance.mContext != context.getApplicationContext()) {
            instance = new Database(context.getApplicationContext());
        }
        return instance;
    }

    public FavoriteDao favoriteDao() {
        return favoriteDao;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // name as the primary key allows at most one row per name.
        db.execSQL("CREATE TABLE " + FavoriteDao.TABLE_FAVORITE + " ("
                + FavoriteDao.KEY_NAME + " TEXT PRIMARY KEY, "
                + FavoriteDao.KEY_LATITUDE + " REAL NOT NULL, "
                + FavoriteDao.KEY_LONGITUDE + " REAL NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
