/*
 * Thin string and boolean accessors over one private preferences file. Missing keys read as null
 * or false, so an unset flag cannot be told apart from false.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The same "CODEZYNC" file as preferenceReader, so a value written by one is read by the other.
 */
public class PreferenceManager {
    private static final String PREF_NAME = "CODEZYNC";
    private SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setPreference(String key, String value) {
        // commit writes to disk before returning and blocks the calling thread; a read that
        // follows sees the value at once.
        preferences.edit().putString(key, value).commit();
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void setBoolPreference(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void removePreference(String key) {
        preferences.edit().remove(key).commit();
    }
}
