/*
 * Reads and writes saved places in the "favorite" table of whatever database the given helper
 * opens; no table is created here, so that helper must already have made it. Inserts and deletes
 * go through the writable database and lookups through the readable one, and every query lists its
 * columns in COLUMNS order so that read can fetch them by position.
 */
package com.mivodor.android.passenger.dilangocustomerapp.database.favorite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favourites are kept by name: saving a name again replaces that place.
 */
public class FavoriteDao {
    public static final String TABLE_FAVORITE = "favorite";
    public static final String KEY_NAME = "name";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";

    /**
     * read takes name, latitude and longitude by index 0, 1 and 2, so this order must stay in step
     * with it.
     */
    private static final String[] COLUMNS = {KEY_NAME, KEY_LATITUDE, KEY_LONGITUDE};

    private SQLiteOpenHelper helper;

    public FavoriteDao(SQLiteOpenHelper helper) {
        this.helper = helper;
    }

    public void insertFavorite(Favorite favorite) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, favorite.getName());
        values.put(KEY_LATITUDE, favorite.getLatitude());
        values.put(KEY_LONGITUDE, favorite.getLongitude());
        // With CONFLICT_REPLACE, a clash on a unique column deletes the old row and inserts this
        // one, so it gets a new rowid and moves to the end of getList.
        helper.getWritableDatabase().insertWithOnConflict(TABLE_FAVORITE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The name itself when a favourite has it, otherwise null.
     */
    public String getName(String name) {
        Favorite favorite = getLatLon(name);
        return favorite == null ? null : favorite.getName();
    }

    /**
     * The favourite with that name, or null.
     */
    public Favorite getLatLon(String name) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE_FAVORITE, COLUMNS, KEY_NAME + " = ?", new String[]{name}, null, null, null);
        try {
            // If more than one row had the name, only the first the cursor returns is used.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Every favourite, oldest first; empty when there are none.
     */
    public List<Favorite> getList() {
        List<Favorite> favorites = new ArrayList<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE_FAVORITE, COLUMNS, null, null, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                favorites.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return favorites;
    }

    public void deleteFavorite(String name) {
        helper.getWritableDatabase().delete(TABLE_FAVORITE, KEY_NAME + " = ?", new String[]{name});
    }

    public void deleteAllFavorite() {
        helper.getWritableDatabase().delete(TABLE_FAVORITE, null, null);
    }

    private Favorite read(Cursor cursor) {
        return new Favorite(cursor.getString(0), cursor.getDouble(1), cursor.getDouble(2));
    }
}
