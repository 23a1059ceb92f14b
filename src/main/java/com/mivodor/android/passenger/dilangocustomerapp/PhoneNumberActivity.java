/*
 * Runs two-step phone verification on one screen. The first button builds the full number from the
 * country picker and the typed digits, stores it in phoneNumber and asks UserService to send a
 * code; on success the code row is shown and focused. The second button sends the typed code with
 * that stored number and, on success, opens RegisterActvity with the number and closes this
 * screen. Both steps check connectivity first and show server or network errors in a dialog.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.hbb20.CountryCodePicker;

/**
 * First step of sign up: sends an SMS code to the entered phone number, checks the code and moves
 * on to RegisterActvity with the verified number.
 */
public class PhoneNumberActivity extends BaseActivity {

    private static final String TAG = "PhoneNumberActivity";
    ImageView imgBack;
    TextView lblTitle;
    TextView lblDescription;
    CountryCodePicker ccp;
    EditText txtPhone;
    Button btnSubmit;
    LinearLayout llCode;
    EditText txtCode;
    Button btnVerify;
    private UserService mUserService;
    /**
     * Written only by the send step and read by the verify step, so verification uses the number
     * from the last send press, even if the phone field has been edited since; null before the
     * first press.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        initUi();
        activity = this;
        mUserService = new UserService(getApplicationContext(), this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Built like Login's user name, e.g. "+94771234567".
                phoneNumber = "+" + ccp.getSelectedCountryCode() + txtPhone.getText().toString();
                // phoneNumber is updated before the connectivity check, so it changes even when no
                // request is sent.
                if (permissionManager.isNetworkAvailable()) {
                    // The hash key is sent empty.
                    mUserService.phoneNumberVerifcation(phoneNumber, "", new OnNetworkResponseListener<String, String>() {
                        @Override
                        public void onSuccessResponse(String s) {
                            // The code is on its way: show the code entry.
                            llCode.setVisibility(View.VISIBLE);
                            // Focus moves to the code field so the user can type the code straight
                            // away.
                            txtCode.requestFocus();
                        }

                        @Override
                        public void onErrorResponse(String s) {
                            dialogManager.show(activity, "Oops", s);
                        }

                        @Override
                        public void onNetworkErrorResponse(String s) {
                            dialogManager.show(activity, "Network Error", s);
                        }
                    });
                } else {
                    Toast.makeText(PhoneNumberActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (permissionManager.isNetworkAvailable()) {
                    // The empty second argument matches the one in the send request; the code is
                    // sent untrimmed.
                    mUserService.verifyOtpToken(phoneNumber, "", txtCode.getText().toString(), new OnNetworkResponseListener<String, String>() {
                        @Override
                        public void onSuccessResponse(String s) {
                            Intent intent = new Intent(getApplicationContext(), RegisterActvity.class);
                            // The number passed on is the full international form, e.g.
                            // "+94771234567", the same one the code was verified for.
                            intent.putExtra(Constants.BUNDLE_PHONE_NUMBER, phoneNumber);
                            // Closing this screen means Back from registration does not return to
                            // verification.
                            startActivityFinish(intent);
                        }

                        @Override
                        public void onErrorResponse(String s) {
                            dialogManager.show(activity, "Oops", s);
                        }

                        @Override
                        public void onNetworkErrorResponse(String s) {
                            dialogManager.show(activity, "Network Error", s);
                        }
                    });
                } else {
                    Toast.makeText(PhoneNumberActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initUi() {
        imgBack = findViewById(R.id.img_back);
        lblTitle = findViewById(R.id.lbl_title);
        lblDescription = findViewById(R.id.lbl_description);
        ccp = findViewById(R.id.ccp);
        txtPhone = findViewById(R.id.txt_phone);
        btnSubmit = findViewById(R.id.btn_submit);
        llCode = findViewById(R.id.ll_code);
        txtCode = findViewById(R.id.txt_code);
        btnVerify = findViewById(R.id.btn_verify);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        lblDescription.setTypeface(fontStyles.montserrat_reg);
        txtPhone.setTypeface(fontStyles.montserrat_reg);
        txtCode.setTypeface(fontStyles.montserrat_reg);
        btnSubmit.setTypeface(fontStyles.montserrat_semiBold);
        btnVerify.setTypeface(fontStyles.montserrat_semiBold);
    }
}
