/*
 * Shows the customer support screen, where the back arrow closes the activity. One button opens a
 * dialog that offers a phone call, and another opens a chooser to email support. initUi must run
 * before the listeners are attached, because it fills the view fields they use.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

/**
 * SupportActivity affiche la présentation d'un support client
 * Méthode onCreate
 * initUI
 * Affiche une page de contact si besoin
 * **/

public class SupportActivity extends AppCompatActivity {
    Button btn_callSupport, btn_emailUs;
    ImageView img_back;
    TextView lbl_description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);

        initUi();

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_callSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCustomerSuppport();
            }
        });

        btn_emailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with a text/plain type and an EXTRA_EMAIL array pre-fills the
                // recipient, and the chooser lets the user pick the app that sends it.
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@taxi-service.example"});
                i.setType("text/plain");
                startActivity(Intent.createChooser(i, "Send your email in:"));
            }
        });
    }
    /**
     *Initialisation UI Contact
     * **/
    public void initUi() {
        img_back = findViewById(R.id.img_back);
        btn_callSupport = findViewById(R.id.btn_callSupport);
        btn_emailUs = findViewById(R.id.btn_emailUs);
        lbl_description = findViewById(R.id.lbl_description);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        // Only the description gets a custom font here; the buttons keep their layout styling.
        lbl_description.setTypeface(fontStyles.montserrat_reg);

    }
    /**
     * Initialisation du pop up pour le temps d'une demande d'assistance
     * R.layout.support_popup
     * **/

    public void showCustomerSuppport() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SupportActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent because the AlertDialog supplies the container through setView.
        View dialogView = inflater.inflate(R.layout.support_popup, null);
        dialogBuilder.setView(dialogView);
        TextView call = (TextView) dialogView.findViewById(R.id.call);
        TextView cancel = (TextView) dialogView.findViewById(R.id.cancel);
        TextView supportNumber = (TextView) dialogView.findViewById(R.id.supportNumber);
        TextView supportTitle = (TextView) dialogView.findViewById(R.id.supportTitle);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        call.setTypeface(fontStyles.montserrat_semiBold);
        cancel.setTypeface(fontStyles.montserrat_semiBold);
        supportTitle.setTypeface(fontStyles.montserrat_bold);
        supportNumber.setTypeface(fontStyles.montserrat_reg);

        // The dialog is shown before its listeners are set, which works because the views are
        // looked up on dialogView, which the dialog already holds.
        final AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with a tel: URI hands the number to a dialer app instead of placing
                // the call itself, and the support dialog stays open behind it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:+15550100000"));
                startActivity(intent);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog; the call button leaves it open.
                alertDialog.dismiss();
            }
        }) ;
    }
}
