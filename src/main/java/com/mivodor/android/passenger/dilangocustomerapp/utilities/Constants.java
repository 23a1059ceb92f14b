/*
 * Holds string keys grouped by use (stored preferences, request headers, form fields and intent
 * extras) plus two location timings; nothing here reads or writes them.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

/**
 * Keys shared across the app. Where other code uses the same key as a literal, the value here is
 * that literal.
 */
public class Constants {

    // Preference keys
    public static final String PREF_TOKEN = "PREF_TOKEN";
    public static final String PREF_USERNAME = "PREF_USERNAME";
    public static final String PREF_FIRST_NAME = "PREF_FIRST_NAME";
    public static final String PREF_PHONE_NUMBER = "PREF_PHONE_NUMBER";
    public static final String PREF_IS_RETURNING_USER = "PREF_IS_RETURNING_USER";
    /**
     * AccountsTest stores a hire id under the literal "KEY_HIRE_ID", which is the same text.
     */
    public static final String KEY_HIRE_ID = "KEY_HIRE_ID";
    /**
     * The constant's name and its text differ. Only the text is seen where the key is used, so
     * changing it detaches values already stored under the old text.
     */
    public static final String KEY_PICKUP_LOCATION = "KEY_PICKUP_ADDRESS";
    public static final String KEY_VEHICLE_CLASS_IS_SELECTED = "KEY_VEHICLE_CLASS_IS_SELECTED";
    public static final String KEY_VEHICLE_CLASS_NO_VEHICLES = "KEY_VEHICLE_CLASS_NO_VEHICLES";
    public static final String KEY_VEHICLE_CLASS_IMAGE = "KEY_VEHICLE_CLASS_IMAGE";
    public static final String NO_VEHICLES = "NO_VEHICLES";

    // Request headers
    public static final String KEY_AUTHORIZATION = "Authorization";
    public static final String KEY_APP_VERSION = "AppVersion";
    public static final String KEY_DEVICE_TYPE = "DeviceType";

    // FindTaxi form fields
    public static final String KEY_LATITUDE = "Latitude";
    public static final String KEY_LONGITUDE = "Longitude";
    public static final String KEY_VEHICLE_TYPE = "VehicleType";
    /**
     * The field is sent as "Model", not "VehicleModel".
     */
    public static final String KEY_VEHICLE_MODEL = "Model";

    // Location updates, in seconds
    public static final long LOCATION_INTERVAL = 5;
    /**
     * These are seconds, per the section above: the fast interval of 3 and the normal one of 5
     * become 3000 and 5000 where an API expects milliseconds.
     */
    public static final long LOCATION_FAST_INTERVAL = 3;

    // Intent extras
    public static final String BUNDLE_PHONE_NUMBER = "BUNDLE_PHONE_NUMBER";
    /**
     * AccountsTest puts a phone number such as "771234567" under this key when it opens the reset
     * screens, so the key carries whatever was typed in the phone-or-email field, not only an
     * email.
     */
    public static final String BUNDLE_EMAIL = "BUNDLE_EMAIL";
    /**
     * Passed together with BUNDLE_EMAIL to ForgetPasswordActivity, as AccountsTest does when it
     * opens that screen directly.
     */
    public static final String BUNDLE_VERIFY_CODE = "BUNDLE_VERIFY_CODE";
    public static final String BUNDLE_HIRE_ID = "BUNDLE_HIRE_ID";
    public static final String BUNDLE_DRIVER_ID = "BUNDLE_DRIVER_ID";
    public static final String BUNDLE_DRIVER_NAME = "BUNDLE_DRIVER_NAME";
    public static final String BUNDLE_VEHICLE_MODEL = "BUNDLE_VEHICLE_MODEL";
    public static final String BUNDLE_VEHICLE_NUMBER = "BUNDLE_VEHICLE_NUMBER";
    public static final String BUNDLE_HIRE_DATE = "BUNDLE_HIRE_DATE";
    public static final String BUNDLE_START_LOCATION = "BUNDLE_START_LOCATION";
    public static final String BUNDLE_END_LOCATION = "BUNDLE_END_LOCATION";
    public static final String BUNDLE_START_TIME = "BUNDLE_START_TIME";
    public static final String BUNDLE_END_TIME = "BUNDLE_END_TIME";
    public static final String BUNDLE_TIME_TAKEN = "BUNDLE_TIME_TAKEN";
    public static final String BUNDLE_TOTAL_FARE = "BUNDLE_TOTAL_FARE";
    public static final String BUNDLE_DISTANCE_TAKEN = "BUNDLE_DISTANCE_TAKEN";
    public static final String BUNDLE_WAIT_TIME = "BUNDLE_WAIT_TIME";
    public static final String BUNDLE_WAITING_CHARGE = "BUNDLE_WAITING_CHARGE";
    public static final String BUNDLE_LATITUDE = "BUNDLE_LATITUDE";
    public static final String BUNDLE_LONGITUDE = "BUNDLE_LONGITUDE";
    /**
     * Kept separate from BUNDLE_LATITUDE and BUNDLE_LONGITUDE, so a favourite's coordinates and
     * other coordinates can sit in the same bundle without overwriting each other.
     */
    public static final String BUNDLE_LATITUDE_FAV = "BUNDLE_LATITUDE_FAV";
    public static final String BUNDLE_LONGITUDE_FAV = "BUNDLE_LONGITUDE_FAV";
    public static final String BUNDLE_ISTOUCHED = "BUNDLE_ISTOUCHED";
    public static final String BUNDLE_LOCATION_NAME = "BUNDLE_LOCATION_NAME";
}
