/*
 * Lets a user set a new password once an email value and a verification code have been passed in
 * through the intent extras. The reset button first runs validatePassword, then checks network
 * availability through the inherited permission manager. Only then does it call
 * UserService.resetPassword, with a listener whose callbacks all report through dialogs. A
 * successful reset leads to LoginActivity after the user confirms the dialog. A refused reset, a
 * server error and a network error each show their own dialog, and having no network at all shows
 * a toast.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.WindowManager;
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

public class ForgetPasswordActivity extends BaseActivity {

    @BindView(R.id.img_back)
    ImageView imgBack;
    @BindView(R.id.lbl_title)
    TextView lblTitle;
    @BindView(R.id.lbl_description)
    TextView lblDescription;
    @BindView(R.id.input_newPassword)
    TextInputLayout inputNewPassword;
    @BindView(R.id.txt_newPassword)
    EditText txtNewPassword;
    @BindView(R.id.input_confirmPassword)
    TextInputLayout inputConfirmPassword;
    @BindView(R.id.txt_confirmPassword)
    EditText txtConfirmPassword;
    @BindView(R.id.ll_bottomLayout)
    LinearLayout llBottomLayout;
    @BindView(R.id.btn_reset)
    Button btnReset;
    /**
     * Created in onCreate and used only by the reset button's click handler.
     */
    private UserService mUserService;
    /**
     * email and verificationCode are set only when the starting intent carries extras; otherwise
     * both stay null.
     */
    private String email;
    private String verificationCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        ButterKnife.bind(this);

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reset callbacks use activity as the dialog owner, so it is set before any click can
        // reach them.
        activity = this;

        mUserService = new UserService(getApplicationContext(), this);
        if (getIntent().getExtras() != null) {
            email = GetExtraFromBundle(Constants.BUNDLE_EMAIL);
            verificationCode = GetExtraFromBundle(Constants.BUNDLE_VERIFY_CODE);
        }

        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validatePassword has already shown an error on the failing field, so the click
                // just stops here.
                if (!validatePassword()) {
                    return;
                }
                if (permissionManager.isNetworkAvailable()) {
                    String newPassword = txtNewPassword.getText().toString();
                    String confirmPassword = txtConfirmPassword.getText().toString();
                    // The server receives "+94" joined to the stored email value, plus the code
                    // and both raw password strings.
                    mUserService.resetPassword("+94"+email, verificationCode, newPassword,confirmPassword, new OnNetworkResponseListener<Boolean, String>() {
                        @Override
                        public void onSuccessResponse(Boolean success) {
                            // A false result is the server answering but refusing the reset, which
                            // is kept apart from onErrorResponse.
                            if (success) {
                                dialogManager.prepareDialog(activity,"Success","Password changed successfully" ,new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The login screen opens only when the user presses the
                                        // dialog's button.
                                        startActivityFinish(getApplicationContext(), LoginActivity.class);
                                    }
                                });
                            } else {
                                dialogManager.show(activity, "Failed", "Can't reset your password");
                            }
                        }

                        @Override
                        public void onErrorResponse(String errorMessage) {
                            // The server's own errorMessage is not shown; the dialog text is
                            // fixed.
                            dialogManager.show(activity, "Server Error", "Can't reset your password");
                        }

                        @Override
                        public void onNetworkErrorResponse(String message) {
                            // Network failures show the service's message, unlike the server-error
                            // branch.
                            dialogManager.show(activity, "Network Error", message);
                        }
                    });
                } else {
                    Toast.makeText(ForgetPasswordActivity.this, "Internet Connection Error", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Checks the new password, then the confirmation, and returns at the first failure, so only
     * one field shows an error and takes focus. Length is measured on the untrimmed text. Six
     * spaces fail the trim check, but " abcde" passes. The confirmation must match exactly, so
     * "secret1" and "secret1 " fail.
     */
    private boolean validatePassword() {
        if (txtNewPassword.getText().toString().trim().isEmpty() || txtNewPassword.getText().toString().length() < 6) {
            inputNewPassword.setError(getString(R.string.err_msg_password));
            requestFocus(txtNewPassword);
            return false;
        } else {
            // Clears an error left on this field by an earlier failed attempt.
            inputNewPassword.setErrorEnabled(false);
        }

        if (txtConfirmPassword.getText().toString().trim().isEmpty() || txtConfirmPassword.getText().toString().length() < 6 ||
                !txtConfirmPassword.getText().toString().equals(txtNewPassword.getText().toString())) {
            inputConfirmPassword.setError(getString(R.string.err_msg_confirmPassword));
            requestFocus(txtConfirmPassword);
            return false;
        } else {
            inputConfirmPassword.setErrorEnabled(false);
        }

        return true;
    }

    private void requestFocus(View view) {
        // The soft keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
