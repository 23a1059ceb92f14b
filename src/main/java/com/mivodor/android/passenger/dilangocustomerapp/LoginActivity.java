/*
 * Collects a phone number and password, checks both locally, and logs the user in through
 * UserService. The login response is handled in nested callbacks. On success the token is stored,
 * followed by the user and first names, and then the token is checked with a second call. Only if
 * that call returns true is the home screen opened, otherwise this login screen starts again.
 * Views are filled by ButterKnife, so every use of a bound field must come after bind() in
 * onCreate.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivodor.android.passenger.dilangocustomerapp.models.UserToken;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.FontStyles;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;
import com.hbb20.CountryCodePicker;

public class LoginActivity extends BaseActivity {
    private static final String TAG = "LoginActivity";

    @BindView(R.id.lbl_title)
    TextView lblTitle;
    @BindView(R.id.lbl_greeting)
    TextView lblGreeting;
    @BindView(R.id.lbl_description)
    TextView lblDescription;
    @BindView(R.id.input_userName)
    TextInputLayout inputUserName;
    @BindView(R.id.txt_userName)
    EditText txtUserName;
    @BindView(R.id.input_password)
    TextInputLayout inputPassword;
    @BindView(R.id.txt_password)
    EditText txtPassword;
    @BindView(R.id.ll_bottomLayout)
    LinearLayout llBottomLayout;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.lbl_signUp)
    TextView lblSignUp;
    @BindView(R.id.lbl_forgotPassword)
    TextView lblForgotPassword;
    @BindView(R.id.ccp)
    CountryCodePicker ccp;
    /**
     * The access token is saved through this reader, while user name, first name and phone number
     * go through the inherited preferenceManager.
     */
    private preferenceReader preferenceReader;
    private UserService mUserService;
    /**
     * Full international number built on each login tap and sent as the login name.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mUserService = new UserService(getApplicationContext(), this);

        // Must come before setFontStyle() and the listeners below, which all use bound fields and
        // would hit null without it.
        ButterKnife.bind(this);

        setFontStyle();

        //Creating preference reader.
        preferenceReader = new preferenceReader(getApplicationContext());

        // Dialogs raised inside the network callbacks use this inherited field as their host.
        activity = this;

        lblSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(getApplicationContext(), PhoneNumberActivity.class);
            }
        });

        // Set each time this screen is created, before any login attempt succeeds.
        preferenceManager.setBoolPreference(Constants.PREF_IS_RETURNING_USER, true);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the network check and the permission check must pass; if either fails, the
                // tap does nothing and shows no message.
                if (permissionManager.isNetworkAvailable() && permissionManager.checkPermission(requiredPermissions)) {
                    // Because of short-circuit evaluation, the password is not checked while the
                    // user name is invalid, so only one field error shows at a time.
                    if (!validateUserName() || !validatePassword()) {
                        return;
                    }

                    // Example: code "49" and input "1512345" give "+491512345"; the typed text is
                    // used untrimmed.
                    phoneNumber = "+" + ccp.getSelectedCountryCode() + txtUserName.getText().toString();
                    String password = txtPassword.getText().toString();

                    mUserService.loginUser(phoneNumber, password, new OnNetworkResponseListener<UserToken, String>() {
                        @Override
                        public void onSuccessResponse(UserToken responseObj) {
                            // A null response ends the flow silently, with no dialog and no
                            // navigation.
                            if (responseObj != null) {
                                //set token in preference.
                                String token = responseObj.getAccessToken();
                                preferenceReader.setConfiguration(Constants.PREF_TOKEN, token);

                                //Setting username in preference file
                                String userName = responseObj.getUserName();
                                preferenceManager.setPreference(Constants.PREF_USERNAME, userName);

                                //Setting firstName in preference file
                                String firstName = responseObj.getFirstName();
                                preferenceManager.setPreference(Constants.PREF_FIRST_NAME, firstName);

                                //validating token
                                mUserService.validateUserToken(token, new OnNetworkResponseListener<Boolean, String>() {
                                    @Override
                                    public void onSuccessResponse(Boolean responseObj) {
                                        if (responseObj) {
                                            //set phone number in preference.
                                            preferenceManager.setPreference(Constants.PREF_PHONE_NUMBER, txtUserName.getText().toString());
                                            startActivityFinish(getApplicationContext(), HomeActivity.class);
                                        } else {
                                            // A false result reopens this screen as a fresh
                                            // activity and finishes the current one.
                                            startActivityFinish(getApplicationContext(), LoginActivity.class);
                                        }
                                    }

                                    @Override
                                    public void onErrorResponse(String errorObj) {
                                        dialogManager.show(activity, "Ops", errorObj);
                                    }

                                    @Override
                                    public void onNetworkErrorResponse(String errorObj) {
                                        dialogManager.show(activity, "Ops", errorObj);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onErrorResponse(String errorObj) {
                            dialogManager.show(activity, "Oops!", errorObj);
                        }

                        @Override
                        public void onNetworkErrorResponse(String errorObj) {
                            dialogManager.show(activity, "Network Error", errorObj);
                        }
                    });
                }
            }
        });

        lblForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(getApplicationContext(), ResetPasswordActivity.class);
            }
        });
    }

    /**
     * Relies on bound views, so it only works after ButterKnife.bind(this).
     */
    public void setFontStyle() {
        FontStyles fontStyles = new FontStyles(getApplicationContext());
        lblTitle.setTypeface(fontStyles.montserrat_bold);
        lblGreeting.setTypeface(fontStyles.montserrat_thin);
        lblDescription.setTypeface(fontStyles.montserrat_reg);
        lblForgotPassword.setTypeface(fontStyles.montserrat_bold);
        lblSignUp.setTypeface(fontStyles.montserrat_reg);
        inputUserName.setTypeface(fontStyles.montserrat_reg);
        inputPassword.setTypeface(fontStyles.montserrat_reg);
        txtUserName.setTypeface(fontStyles.montserrat_reg);
        txtPassword.setTypeface(fontStyles.montserrat_reg);
        btnLogin.setTypeface(fontStyles.montserrat_semiBold);
    }

    private boolean validateUserName() {
        if (txtUserName.getText().toString().trim().isEmpty()) {
            // Sets the error on the wrapping TextInputLayout, while focus goes to the inner
            // EditText.
            inputUserName.setError(getString(R.string.err_msg_userName));
            requestFocus(txtUserName);
            return false;
        } else {
            // Clears any error left from an earlier failed attempt.
            inputUserName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        // Rejects blank input after trimming, and any raw length under six. Example: "abc" fails
        // on length, six spaces fail as blank, " abcde" (six characters) passes.
        if (txtPassword.getText().toString().trim().isEmpty() || !(txtPassword.getText().toString().length() >= 6)) {
            inputPassword.setError(getString(R.string.err_msg_password));
            requestFocus(txtPassword);
            return false;
        } else {
            inputPassword.setErrorEnabled(false);
        }

        return true;
    }

    /**
     * The soft keyboard is forced visible only when the view actually accepted focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

}
