/*
 * Gives every screen that extends it shared helpers created in onCreate, shortcuts for starting
 * the next screen with or without closing the current one, and typed readers for the launching
 * intent's extras that fall back to a default when the extras or a key are missing. Subclasses
 * must call super.onCreate before they use activity, permissionManager, dialogManager or
 * preferenceManager.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.DialogManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PermissionManager;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.PreferenceManager;

/**
 * Base of the app's screens. The helpers below are ready as soon as super.onCreate returns.
 */
public class BaseActivity extends AppCompatActivity {

    protected Activity activity;
    protected PermissionManager permissionManager;
    protected DialogManager dialogManager;
    protected PreferenceManager preferenceManager;
    /**
     * Fine and coarse location, available to every subclass.
     */
    protected String[] requiredPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        permissionManager = new PermissionManager(this);
        dialogManager = new DialogManager();
        preferenceManager = new PreferenceManager(this);
    }

    public void startActivity(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Calling finish after startActivity closes this screen, so Back from the new one skips it.
     */
    public void startActivityFinish(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
        finish();
    }

    public void startActivityFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Starts cls as the only screen left: the back stack is cleared.
     */
    public void startActivityFinishAll(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Never null: a missing extra, a null value or no extras at all give the text "null".
     */
    public String GetExtraFromBundle(String key) {
        Bundle extras = getIntent().getExtras();
        return String.valueOf(extras == null ? null : extras.get(key));
    }

    /**
     * Reads any number (trips put floats); 0 when missing.
     */
    public double GetExtraFromBundleDouble(String key) {
        Bundle extras = getIntent().getExtras();
        Object value = extras == null ? null : extras.get(key);
        // An Integer 5 gives 5.0 and a Float 5.5f gives 5.5; a String such as "5" gives 0, like a
        // missing key.
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public int GetExtraFromBundleInt(String key) {
        Bundle extras = getIntent().getExtras();
        // getInt also returns 0 when the key is missing or holds another type.
        return extras == null ? 0 : extras.getInt(key);
    }

    public boolean GetExtraFromBundleBool(String key) {
        Bundle extras = getIntent().getExtras();
        // false when the extras or the key are missing.
        return extras != null && extras.getBoolean(key);
    }
}
