/*
 * Screen that asks for a phone number, adds the country code chosen in the picker, and sends the
 * result to verifyEmail once a network check passes. A true result opens
 * PasswordVerificationActivity and finishes this one, and a false result does nothing. Service
 * errors show a dialog. Without a network, no request is sent and a toast is shown.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.hbb20.CountryCodePicker;

public class ResetPasswordActivity extends BaseActivity {

    //region Variable Declaration
    private static final String TAG = "ResetPasswordActivity";
    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.lbl_title)
    TextView lblTitle;
    @BindView(R.id.lbl_description)
    TextView lblDescription;
    @BindView(R.id.input_phoneOrEmail)
    TextInputLayout inputPhoneOrEmail;
    @BindView(R.id.txt_phoneOrEmail)
    EditText txtPhoneOrEmail;
    @BindView(R.id.ll_bottomLayout)
    LinearLayout llBottomLayout;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Rebuilt on each submit click from the picker and the text field.
     */
    private String phoneNumber;
    private UserService mUserService;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    //endregion

    /**
     * Sets up the password reset request for the entered phone number
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        ButterKnife.bind(this);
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

                // A "+" prefix, the picker's code and the typed text are joined with no separator,
                // so code 44 and text 7000000000 give "+447000000000". The text is not trimmed or
                // checked first, so an empty field sends just "+44".
                phoneNumber = "+" + ccp.getSelectedCountryCode() + txtPhoneOrEmail.getText().toString();
                // The network check runs before each request, so no service call is made while
                // offline.
                if (permissionManager.isNetworkAvailable()) {
                    mUserService.verifyEmail(phoneNumber, new OnNetworkResponseListener<Boolean, String>() {
                        @Override
                        public void onSuccessResponse(Boolean mBoolean) {
                            // Only a true result moves on; false leaves the user on this screen
                            // with no message.
                            if (mBoolean) {
                                // Passing the entered value on for OTP verification
                                Intent intent = new Intent(getApplicationContext(), PasswordVerificationActivity.class);
                                // The extra carries the text as typed, without the country code,
                                // even though the request used the full number.
                                intent.putExtra(Constants.BUNDLE_EMAIL, txtPhoneOrEmail.getText().toString());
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
                    Toast.makeText(ResetPasswordActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
