/*
 * Displays the activity_destination layout and does no further setup.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class DestinationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destination);
    }
}
