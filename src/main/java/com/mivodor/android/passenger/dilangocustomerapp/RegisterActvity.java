/*
 * Signup screen that checks a full name, email, password and phone number, then chains three
 * service calls: registerUser, then loginUser with the same phone and password, then
 * validateUserToken on the returned access token. Each call starts only from the previous call's
 * success callback, so the order is fixed and a failure at any step stops the chain with a dialog.
 * The login step stores the first name, user name and access token before the token is checked. A
 * true check opens HomeActivity and a false one opens LoginActivity. A phone number passed in the
 * intent extras is shown read-only.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivodor.android.passenger.dilangocustomerapp.models.UserToken;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.UserService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Register Activity Class
 */
public class RegisterActvity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.lbl_title)
    TextView lblTitle;
    @BindView(R.id.lbl_welcome)
    TextView lblWelcome;
    @BindView(R.id.lbl_description)
    TextView lblDescription;
    @BindView(R.id.input_fullName)
    TextInputLayout inputFullName;
    @BindView(R.id.txt_fullName)
    EditText txtFullName;
    @BindView(R.id.input_phone)
    TextInputLayout inputPhone;
    @BindView(R.id.txt_phone)
    EditText txtPhone;
    @BindView(R.id.input_password)
    TextInputLayout inputPassword;
    @BindView(R.id.txt_password)
    EditText txtPassword;
    @BindView(R.id.txt_email)
    EditText txtEmail;
    @BindView(R.id.ll_bottomLayout)
    LinearLayout llBottomLayout;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.lbl_signIn)
    TextView lblSignIn;
    /**
     * Accepts one or more characters from the listed set, then an '@', then letter, digit or
     * hyphen labels joined by dots. No dot is required, so "a@b" matches, while "a@b." fails
     * because each dot must be followed by at least one label character.
     */
    private static final String EMAIL_PATTERN =  "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    private UserService mUserService;
    /**
     * Compiled once per activity instance and reused by every validateEmailPattern call.
     */
    private Pattern pattern = Pattern.compile(EMAIL_PATTERN);
    /**
     * Overwritten on every validateEmailPattern call, so it holds only the last email tested.
     */
    private Matcher matcher;
    /**
     * Filled on submit just before registerUser, and read later inside the registration success
     * callback to log in with the same password.
     */
    private String password;
    /**
     * Filled with the phone field text on submit and passed to loginUser once registration
     * succeeds.
     */
    private String phone;
    /**
     * Created in onCreate and used only to store the access token after login; first name and user
     * name go to preferenceManager instead.
     */
    private preferenceReader preferenceReader;
    /**
     * Wraps txtEmail and shows the error set by validateEmail.
     */
    @BindView(R.id.input_email)
    TextInputLayout input_email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_actvity);
        // Must run after setContentView so the bound views exist; every @BindView field is null
        // until then.
        ButterKnife.bind(this);
        // Set before any listener can run because every error dialog in the callbacks is shown on
        // this reference.
        activity = this;

        // Reader for stored configuration values
        preferenceReader = new preferenceReader(getApplicationContext());

        // Assigning values from bundle to views
        Bundle bundle = getIntent().getExtras();
        // With extras present, the phone field is prefilled from BUNDLE_PHONE_NUMBER and disabled,
        // so submit sends the number passed in; without extras the user types it.
        if (bundle != null) {
            txtPhone.setText(bundle.getString(Constants.BUNDLE_PHONE_NUMBER));
            txtPhone.setEnabled(false);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        lblSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityFinishAll(getApplicationContext(), LoginActivity.class);
            }
        });

        // Created with both the application context and this activity; it exists before any click
        // can arrive, because clicks are dispatched only after onCreate returns.
        mUserService = new UserService(getApplicationContext(), this);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The && chain stops at the first failing check, so only that field gets an error
                // and focus. Fields after it are not checked and keep whatever error state they
                // already had.
                if (validateFullName() && validateEmail() && validatePassword() && validatePhone()) {
                    String email = txtEmail.getText().toString();
                    String fullName = txtFullName.getText().toString();
                    // Stored in fields rather than locals so the nested login callback can read
                    // them.
                    password = txtPassword.getText().toString();
                    phone = txtPhone.getText().toString();
                    mUserService.registerUser(email,
                            fullName, password,
                            phone, new OnNetworkResponseListener<String, String>() {
                                @Override
                                public void onSuccessResponse(String response) {
                                    // Runs only after registration succeeds, passing the phone
                                    // number and password that were just registered.
                                    mUserService.loginUser(phone,password,
                                            new OnNetworkResponseListener<UserToken, String>() {
                                                @Override
                                                public void onSuccessResponse(UserToken userToken) {
                                                    String firstName = userToken.getFirstName();
                                                    // Profile values go to preferenceManager while the
                                                    // token goes through preferenceReader; both are
                                                    // written before validateUserToken, so they exist
                                                    // whichever screen follows.
                                                    preferenceManager.setPreference(Constants.PREF_FIRST_NAME,firstName);
                                                    String accessToken = userToken.getAccessToken();
                                                    String userName = userToken.getUserName();
                                                    preferenceManager.setPreference(Constants.PREF_USERNAME,userName);
                                                    preferenceReader.setConfiguration(Constants.PREF_TOKEN,accessToken);
                                                    mUserService.validateUserToken(accessToken,
                                                            new OnNetworkResponseListener<Boolean, String>() {
                                                                @Override
                                                                public void onSuccessResponse(Boolean mBoolean) {
                                                                    // On true, PREF_USERNAME is overwritten with the
                                                                    // phone field text, replacing the user name stored
                                                                    // from the token a moment earlier, and HomeActivity
                                                                    // opens; on false the login screen opens.
                                                                    if (mBoolean) {
                                                                        preferenceManager.setPreference(Constants.PREF_USERNAME, txtPhone.getText().toString());
                                                                        startActivityFinishAll(getApplicationContext(),HomeActivity.class);
                                                                    } else {
                                                                        // Launches LoginScreen
                                                                        startActivityFinishAll(getApplicationContext(), LoginActivity.class);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onErrorResponse(String s) {
                                                                    dialogManager.show(activity, "Oops", s);
                                                                }

                                                                @Override
                                                                public void onNetworkErrorResponse(String s) {
                                                                    dialogManager.show(activity, "Oops", s);
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onErrorResponse(String s) {
                                                    dialogManager.show(activity, "Oops", s);
                                                }

                                                @Override
                                                public void onNetworkErrorResponse(String s) {

                                                    dialogManager.show(activity, "Server Error", s);
                                                }
                                            }
                                    );
                                }

                                // Any error from registerUser is shown as the same taken-email
                                // message; the server's text in response is not displayed.
                                @Override
                                public void onErrorResponse(String response) {
                                    dialogManager.show(activity, "Server Error", "Email is already taken");
                                }

                                @Override
                                public void onNetworkErrorResponse(String s) {

                                    dialogManager.show(activity, "Server Error", s);
                                }
                            }
                    );
                }
            }
        });
    }

    /**
     * Validating form fields
     * @return true if the field is valid
     */
    private boolean validateFullName() {
        // Trimming makes a name of only spaces count as empty, so it fails.
        if (txtFullName.getText().toString().trim().isEmpty()) {
            inputFullName.setError(getString(R.string.err_msg_fullName));
            requestFocus(txtFullName);
            return false;
        } else {
            inputFullName.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        // The empty check uses the trimmed text but the pattern is matched against the untrimmed
        // text, so "a@b " with a trailing space fails the pattern.
        if (txtEmail.getText().toString().trim().isEmpty() || !validateEmailPattern(txtEmail.getText().toString())){
            input_email.setError(getString(R.string.err_msg_email));
            requestFocus(txtEmail);
            return false;
        } else {
            input_email.setErrorEnabled(false);
        }
        return true;
    }

    public boolean validateEmailPattern(String email) {
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    private boolean validatePhone() {
        // Counts every character as entered, untrimmed, including any '+' or spaces. Exactly 12
        // characters passes, while 11 or 13 fails.
        if (txtPhone.getText().toString().trim().isEmpty() || !(txtPhone.getText().toString().length() == 12)) {
            inputPhone.setError(getString(R.string.err_msg_phone_number));
            requestFocus(txtPhone);
            return false;
        } else {
            inputPhone.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePassword() {
        // A password of only spaces fails the trimmed empty check. Otherwise the untrimmed length
        // must be at least 6, so "abc" followed by three spaces passes while "abcde" fails.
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
     * The window's soft input mode is set to always visible only when the view actually takes
     * focus, so the keyboard opens on the field showing the error.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
