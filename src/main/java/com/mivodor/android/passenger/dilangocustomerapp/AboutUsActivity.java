/*
 * Fills a static about screen: the title gets the app label in bold, the description a fixed
 * version line in regular weight, and the back image closes the screen. Nothing is loaded from the
 * network or stored.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

/**
 * Plain about screen: the app's name and version.
 */
public class AboutUsActivity extends BaseActivity {
    ImageView imgBack;
    TextView lblTitle;
    TextView lblDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        imgBack = findViewById(R.id.img_back);
        lblTitle = findViewById(R.id.lbl_title);
        lblDescription = findViewById(R.id.lbl_description);
        // FontStyles is built here only to supply the two typefaces used below.
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        lblDescription.setTypeface(fontStyles.montserrat_reg);

        // The name is the app's label from the manifest.
        lblTitle.setText(getApplicationInfo().loadLabel(getPackageManager()));
        lblDescription.setText("Version 3.1.2");

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to whichever screen opened this one; no result is set.
                finish();
            }
        });
    }
}
