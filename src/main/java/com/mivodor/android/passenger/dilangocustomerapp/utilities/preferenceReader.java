/*
 * Reads and writes app settings in one private SharedPreferences file named by PREF_NAME. Get/set
 * pairs take their key from the caller and store strings, except the hire id and page count, which
 * are ints. String getters return null and int getters return 0 when the key is absent. Most
 * remove methods clear fixed names held in the fields below, so callers must save under those
 * names for removal to reach the value. Every write goes through the editor made in the
 * constructor and is committed within the same call.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class preferenceReader {
    /**
     * Backs every getter; the platform caches preferences per file name, so all instances share
     * the same stored values.
     */
    SharedPreferences preferences;
    /**
     * One editor is reused for every put and remove, and each method commits right after its own
     * change.
     */
    SharedPreferences.Editor editor;
    Context _context;
    // Sharedpref file name
    private static final String PREF_NAME = "CODEZYNC";
    /**
     * These names are read only by the remove methods, so a value saved under any other key
     * survives the matching remove call.
     */
    private String KEY_USER_LATITUDE = "KEY_USER_LATITUDE";
    private String KEY_USER_LONGITUDE = "KEY_USER_LONGITUDE";
    private String KEY_VEHICLE_IS_SELECTED="KEY_VEHICLE_IS_SELECTED";
    private String KEY_VEHICLE_CLASS_IS_SELECTED="KEY_VEHICLE_CLASS_IS_SELECTED";
    private String KEY_VEHICLE_CLASS_IMAGE="KEY_VEHICLE_CLASS_IMAGE";
    private String KEY_DEFAULT_VEHICLE_COORDINATES="KEY_DEFAULT_VEHICLE_COORDINATES";
    private String KEY_VEHICLE_COORDINATES="KEY_VEHICLE_COORDINATES";
    private String KEY_VEHICLE_MODEL="KEY_VEHICLE_MODEL";
    private String KEY_VEHICLE_CLASS="KEY_VEHICLE_CLASS";
    private String KEY_HIRE_ID="KEY_HIRE_ID";
    private String KEY_DEFAULT_VEHICLE_CLASS="KEY_DEFAULT_VEHICLE_CLASS";
    private String KEY_PICK_UP_LATITUDE="KEY_PICK_UP_LATITUDE";
    private String KEY_PICK_UP_LONGITUDE="KEY_PICK_UP_LONGITUDE";
    private String KEY_DESTINATION_ADDRESS="KEY_DESTINATION_ADDRESS";
    private String KEY_DESTINATION_LATITUDE="KEY_DESTINATION_LATITUDE";
    private String KEY_DESTINATION_LONGITUDE="KEY_DESTINATION_LONGITUDE";
    private String KEY_PICKUP_ADDRESS="KEY_PICKUP_ADDRESS";
    private String KEY_IS_WAITING_STARTED="KEY_IS_WAITING_STARTED";
    private String KEY_VEHICLE_CLASS_NO_VEHICLES="KEY_VEHICLE_CLASS_NO_VEHICLES";
    /**
     * 0 equals Context.MODE_PRIVATE, so only this app can open the file.
     */
    int PRIVATE_MODE = 0;
    public preferenceReader(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = preferences.edit();
        this._context = context;
    }
    ////////////////////////////// Hire Id details //////////////////////////////
    public void setHireId(String key, int value){
        editor.putInt(key,value);
        // commit writes synchronously on the calling thread, and its boolean result is ignored.
        editor.commit();
    }
    public int getHireId(String key){
        // A missing hire id reads as 0, the same as a stored 0; a key holding a string throws
        // ClassCastException here.
        return preferences.getInt(key,0);
    }


    ////////////////////////////// save configuration of  app //////////////////////
    public String getConfiguration(String key) {
        // null means the key was never set or has been removed, so callers must check before use.
        return preferences.getString(key, null);
    }
    public void setConfiguration(String key, String value) {
        editor.putString(key, value);
        // Replaces any earlier value under the key, even one of another type, because the store
        // keeps one value per key.
        editor.commit();
    }
    ////////////////////////////// save name in preference //////////////////////
    public String getUserName(String key) {
        return preferences.getString(key, null);
    }
    public void setUserName(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    ////////////////////////////// vehicle model selected //////////////////////
    public String getVehicleModel(String key){
        return  preferences.getString(key,null);
    }
    public void setVehicleModel(String key, String value){
        editor.putString(key,value);
        editor.commit();
    }
    ////////////////////////////// vehicle class selected //////////////////////
    public String getVehicleClass(String key){
        return  preferences.getString(key,null);
    }
    public void setVehicleClass(String key, String value){
        editor.putString(key,value);
        editor.commit();
    }

    ////////////////////////////// save latitude in preference //////////////////////
    public void setUserLatitude(String key, String value) {
        // Coordinates are stored as strings, so callers parse them back to numbers themselves.
        editor.putString(key, value);
        editor.commit();
    }
    public String getUserLatitude(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// save pick up latitude in preference //////////////////////
    public void setPickUpLatitude(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getPickUpLatitude(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// destination location //////////////////////
    public void setDestinationLocation(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getDestinationLocation(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// pickup location //////////////////////
    public void setPickupLocation(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getPickupLocation(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// save pick up longitude in preference //////////////////////
    public void setPickUpLongitude(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getPickUpLongitude(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// save longitude in preference //////////////////////
    public void setUserLongitude(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getUserLongitude(String key) {
        return preferences.getString(key, null);
    }
    ////////////////////////////// driver details //////////////////////
    public void setDriverDetails(String key, String value) {
        // Driver details go in as a single string under the caller's key, and any structure inside
        // it is left to the caller.
        editor.putString(key, value);
        editor.commit();
    }
    public String getDriverDetails(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  vehicle model selected //////////////////////
    public void setVehicleModelSelected(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getVehicleModelSelected(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  vehicle class selected //////////////////////
    public void setVehicleClassSelected(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getVehicleClassSelected(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  no vehicles //////////////////////
    public void setNoVehiclesAvailable(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getNoVehiclesAvailable(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  vehicle class selected image //////////////////////
    public void setVehicleClassSelectedImage(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getVehicleClassSelectedImage(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  default vehicle class selected //////////////////////
    public void setDefaultVehicleClassSelected(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }
    public String getDefaultVehicleClassSelected(String key) {
        return preferences.getString(key, null);
    }
    //////////////////////////////  Total page count //////////////////////
    public int getTotalPageCount(String key) {
        // Returns 0 both when no count is stored and when 0 was stored.
        return preferences.getInt(key, 0);
    }
    public void setTotalPageCount(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    //////////////////////////////  REMOVE //////////////////////
    public void removeVehicleClassIsSelected(){
        // Clears the fixed KEY_VEHICLE_CLASS_IS_SELECTED name, not whatever key
        // setVehicleClassSelected was given.
        editor.remove(KEY_VEHICLE_CLASS_IS_SELECTED);
        editor.commit();
    }
    public void removeIsQuickBook(){
        // Uses a literal key with no matching field or setter in this class, so the value must be
        // written under this exact name.
        editor.remove("IS_QUICK_BOOK");
        editor.commit();
    }
    public void removeConfiguration(String key) {
        // Here the key comes from the caller, so this can clear any entry, not just configuration
        // values.
        editor.remove(key);
        editor.commit();
    }
    public void removeVehicleClassImage(){
        editor.remove(KEY_VEHICLE_CLASS_IMAGE);
        editor.commit();
    }
    public void removeVehicleModelIsSelected(){
        editor.remove(KEY_VEHICLE_IS_SELECTED);
        editor.commit();
    }
    public void removeVehicleModel(){
        editor.remove(KEY_VEHICLE_MODEL);
        editor.commit();
    }
    public void removeVehicleClass(){
        editor.remove(KEY_VEHICLE_CLASS);
        editor.commit();
    }
    public void removeHireStatus(){
        // "KEY_HIRE_STATUS" here and "KEY_BOOK_STATUS" below are literals with no field or setter
        // in this class.
        editor.remove("KEY_HIRE_STATUS");
        editor.commit();
    }
    public void removeBookingStatus(){
        editor.remove("KEY_BOOK_STATUS");
        editor.commit();
    }
    public void removeDefaultVehicleClass(){
        editor.remove(KEY_DEFAULT_VEHICLE_CLASS);
        editor.commit();
    }
    public void removeHireId(){
        // After this, getHireId with the same name returns 0.
        editor.remove(KEY_HIRE_ID);
        editor.commit();
    }
    public void removeLatitude(){
        editor.remove(KEY_USER_LATITUDE);
        editor.commit();
    }
    public void removeLongitude(){
        editor.remove(KEY_USER_LONGITUDE);
        editor.commit();
    }
    public void removePickUpLatitude(){
        editor.remove(KEY_PICK_UP_LATITUDE);
        editor.commit();
    }
    public void removePickupAddress(){
        editor.remove(KEY_PICKUP_ADDRESS);
        editor.commit();
    }
    public void removeDestinationAddress(){
        editor.remove(KEY_DESTINATION_ADDRESS);
        editor.commit();
    }
    public void removeDestinationLatitude(){
        editor.remove(KEY_DESTINATION_LATITUDE);
        editor.commit();
    }
    public void removeDestinationLongitude(){
        editor.remove(KEY_DESTINATION_LONGITUDE);
        editor.commit();
    }
    public void removePickUpLongitude(){
        editor.remove(KEY_PICK_UP_LONGITUDE);
        editor.commit();
    }
    public void removeNoVehicles(){
        editor.remove(KEY_VEHICLE_CLASS_NO_VEHICLES);
        editor.commit();
    }
    public void clearPreferences(){
        // Deletes only the "token" entry, and every other key in the file stays.
        editor.remove("token");
        editor.commit();
    }
}
