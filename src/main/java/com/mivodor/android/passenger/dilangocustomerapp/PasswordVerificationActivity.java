/*
 * Takes the reset code the user typed and asks UserService to verify it for the phone number
 * passed in by the previous screen. A true result opens ForgetPasswordActivity with the same
 * digits and the code and closes this screen. Server and network errors appear in a dialog; with
 * no connection nothing is sent and a toast is shown.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;

/**
 * Checks the reset code sent by ResetPasswordActivity and moves on to ForgetPasswordActivity with
 * the phone digits and the code.
 */
public class PasswordVerificationActivity extends BaseActivity {

    private static final String TAG = "PasswordVerificationActivity";
    ImageView imgBack;
    TextView lblTitle;
    TextView lblDescription;
    EditText txtCode;
    Button btnSubmit;
    private UserService mUserService;
    /**
     * The typed digits without the country code, as ResetPasswordActivity passes them.
     */
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_verification);
        initUi();
        activity = this;
        mUserService = new UserService(getApplicationContext(), this);
        // GetExtraFromBundle returns the text "null" when the extra is missing, so the number
        // would then be sent as "+94null".
        email = GetExtraFromBundle(Constants.BUNDLE_EMAIL);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sent as typed, without trimming; final so the listener can pass the same code
                // on.
                final String code = txtCode.getText().toString();
                if (permissionManager.isNetworkAvailable()) {
                    // "+94" as ForgetPasswordActivity adds it, so both send the same number.
                    mUserService.verifyResetCode("+94" + email, code, new OnNetworkResponseListener<Boolean, String>() {
                        @Override
                        public void onSuccessResponse(Boolean mBoolean) {
                            // Only true moves on; false gives no dialog and leaves the screen
                            // open.
                            if (mBoolean) {
                                Intent intent = new Intent(getApplicationContext(), ForgetPasswordActivity.class);
                                // The extras carry the bare digits and the verified code, the
                                // inputs the next screen needs.
                                intent.putExtra(Constants.BUNDLE_EMAIL, email);
                                intent.putExtra(Constants.BUNDLE_VERIFY_CODE, code);
                                // startActivityFinish closes this screen, so Back from the next
                                // one goes past it.
                                startActivityFinish(intent);
                            }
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
                    Toast.makeText(PasswordVerificationActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void initUi() {
        imgBack = findViewById(R.id.img_back);
        lblTitle = findViewById(R.id.lbl_title);
        lblDescription = findViewById(R.id.lbl_description);
        txtCode = findViewById(R.id.txt_code);
        btnSubmit = findViewById(R.id.btn_submit);
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        lblDescription.setTypeface(fontStyles.montserrat_reg);
        txtCode.setTypeface(fontStyles.montserrat_reg);
        btnSubmit.setTypeface(fontStyles.montserrat_semiBold);
    }
}
