/*
 * Keeps a local list of Vehicle rows in one SQLite table. addVehicleModel writes a vehicle column
 * by column and removeVehicles empties the table. The three read methods all go through query,
 * which turns each row back into a Vehicle. Rows carry an autoincrement id that gives insertion
 * order, and getAllVehiclesByModels also sorts on time. The database file is opened on the first
 * getReadableDatabase or getWritableDatabase call, not in the constructor.
 */
package com.mivodor.android.passenger.dilangocustomerapp.databaseHandler;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The vehicles of the class last searched, as the booking screens list and map them.
 */
public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "vehicles.db";
    /**
     * onUpgrade is empty, so raising this number changes no existing table.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_VEHICLES = "vehicles";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_VEHICLE_CLASS = "vehicleClass";
    private static final String KEY_IMAGE_URL = "imageUrl";
    private static final String KEY_TIME = "time";
    private static final String KEY_DRIVER_NAME = "driverName";
    private static final String KEY_VEHICLE_MODEL = "vehicleModel";
    private static final String KEY_VEHICLE_NUMBER = "vehicleNumber";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    private static final String KEY_IMAGE_URL_RED = "imageUrlRed";
    private static final String KEY_IMAGE_URL_WHITE = "imageUrlWhite";

    /**
     * id is left out. query reads these columns by index in exactly the order the Vehicle
     * constructor takes its arguments, so reordering either one breaks every read.
     */
    private static final String[] COLUMNS = {KEY_NAME, KEY_VEHICLE_CLASS, KEY_IMAGE_URL, KEY_TIME,
            KEY_DRIVER_NAME, KEY_VEHICLE_MODEL, KEY_VEHICLE_NUMBER, KEY_LATITUDE, KEY_LONGITUDE,
            KEY_IMAGE_URL_RED, KEY_IMAGE_URL_WHITE};

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file is first created. AUTOINCREMENT keeps ids rising even after rows
        // are deleted, which is what makes ordering by id mean the order added.
        db.execSQL("CREATE TABLE " + TABLE_VEHICLES + " ("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_NAME + " TEXT, "
                + KEY_VEHICLE_CLASS + " TEXT, "
                + KEY_IMAGE_URL + " TEXT, "
                + KEY_TIME + " REAL, "
                + KEY_DRIVER_NAME + " TEXT, "
                + KEY_VEHICLE_MODEL + " TEXT, "
                + KEY_VEHICLE_NUMBER + " TEXT, "
                + KEY_LATITUDE + " REAL, "
                + KEY_LONGITUDE + " REAL, "
                + KEY_IMAGE_URL_RED + " TEXT, "
                + KEY_IMAGE_URL_WHITE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addVehicleModel(Vehicle vehicle) {
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, vehicle.getName());
        values.put(KEY_VEHICLE_CLASS, vehicle.getVehicleClass());
        values.put(KEY_IMAGE_URL, vehicle.getImageUrl());
        values.put(KEY_TIME, vehicle.getTime());
        values.put(KEY_DRIVER_NAME, vehicle.getDriverName());
        values.put(KEY_VEHICLE_MODEL, vehicle.getVehicleModel());
        values.put(KEY_VEHICLE_NUMBER, vehicle.getVehicleNumber());
        values.put(KEY_LATITUDE, vehicle.getLatitude());
        values.put(KEY_LONGITUDE, vehicle.getLongitude());
        values.put(KEY_IMAGE_URL_RED, vehicle.getImageUrlRed());
        values.put(KEY_IMAGE_URL_WHITE, vehicle.getImageUrlWhite());
        // No duplicate check: adding the same vehicle twice stores two rows.
        getWritableDatabase().insert(TABLE_VEHICLES, null, values);
    }

    public void removeVehicles() {
        // Empties the table but keeps the AUTOINCREMENT counter, so ids after a clear carry on
        // from the highest one used before.
        getWritableDatabase().delete(TABLE_VEHICLES, null, null);
    }

    public int getVehiclesCount() {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_VEHICLES, null);
        try {
            // COUNT(*) always yields exactly one row, so moveToFirst cannot find the cursor empty.
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    /**
     * Every stored vehicle, in the order added.
     */
    public List<Vehicle> getAllVehicles() {
        return query(null, null, KEY_ID);
    }

    /**
     * One vehicle per model, the one arriving soonest; models ordered by that time.
     */
    public List<Vehicle> getAllVehiclesByModels() {
        List<Vehicle> vehicles = new ArrayList<>();
        Set<String> models = new HashSet<>();
        // Sorting by time and then id puts each model's soonest vehicle first, or the earliest
        // added on a tie. HashSet.add returns false for a model already seen, so later vehicles of
        // that model are dropped. Example: rows A(X, 5), B(Y, 3) and C(X, 2) sort as C, B, A and
        // yield [C, B]. Vehicles with a null model share one entry, since the set holds a single
        // null.
        for (Vehicle vehicle : query(null, null, KEY_TIME + ", " + KEY_ID)) {
            if (models.add(vehicle.getVehicleModel())) {
                vehicles.add(vehicle);
            }
        }
        return vehicles;
    }

    /**
     * The stored vehicles of one model, in the order added.
     */
    public List<Vehicle> getSelectedVehicleModels(String model) {
        return query(KEY_VEHICLE_MODEL + " = ?", new String[]{model}, KEY_ID);
    }

    private List<Vehicle> query(String selection, String[] selectionArgs, String orderBy) {
        List<Vehicle> vehicles = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(TABLE_VEHICLES, COLUMNS, selection, selectionArgs, null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                // Index i reads COLUMNS[i], which matches the constructor order: name, class,
                // image, time, driver, model, number, latitude, longitude, red, white.
                vehicles.add(new Vehicle(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getDouble(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getDouble(7), cursor.getDouble(8), cursor.getString(9), cursor.getString(10)));
            }
        } finally {
            cursor.close();
        }
        return vehicles;
    }
}
