/*
 * Wraps the UserApiService account calls: login, token validation, phone and OTP verification,
 * password reset and registration. Each method enqueues one Retrofit call and answers through the
 * raw OnNetworkResponseListener. On success it passes either true or the response body to
 * onSuccessResponse, and a transport failure passes the throwable's message to
 * onNetworkErrorResponse. Most methods reduce a non-2xx reply to one JSON field of its error body;
 * resetPassword sends fixed text instead. Login, token validation and registration also send
 * app-version and device-type headers.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.implementation;

import android.app.Activity;
import android.content.Context;

import com.mivodor.android.passenger.dilangocustomerapp.models.UserToken;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.UserApiService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserService extends BaseService {

    private static final String TAG = "UserService";
    private static String KEY_USERNAME = "username";
    private static String KEY_PASSWORD = "password";
    private static String KEY_GRANT_TYPE = "grant_type";
    private UserApiService userApiService ;

    public UserService(Context mContext,Activity activity) {
        super(mContext,activity);
        userApiService = ApiUtils.getUserApiService();
    }

    /**
     * Checks a saved token by posting it as a bearer header. Any 2xx reply yields Boolean true,
     * and the body is ignored.
     */
    public void validateUserToken(String userToken, OnNetworkResponseListener responder)
    {
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_AUTHORIZATION, "Bearer " + userToken);
        // The version string "3.1.2" is written in three methods here, so a version change must
        // update each of them.
        mapString.put(Constants.KEY_APP_VERSION, "3.1.2");
        mapString.put(Constants.KEY_DEVICE_TYPE, "ANDROID");
        Call<String> call = userApiService.validateToken(mapString);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    responder.onSuccessResponse(true);
                }
                else{
                    try {
                        String errorString = response.errorBody().string();
                        // Error bodies are expected as JSON with a Message field; otherwise the
                        // receiver gets "".
                        String errorMessage = getError(errorString,"Message");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // getMessage() can be null for some throwables, so the receiver may get null
                // rather than text.
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * Starts a password reset by email through the ForgotPassword endpoint. Success reports true,
     * not the body.
     */
    public void verifyEmail(String email,OnNetworkResponseListener responder){
        userApiService.sendEmailReset(email).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    responder.onSuccessResponse(true);
                }
                else{
                    try {
                        String errorString = response.errorBody().string();
                        String errorMessage = getError(errorString,"Message");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * Sends the email and code as the Email and Token fields; success reports true.
     */
    public void verifyResetCode(String email,String token,OnNetworkResponseListener responder){
        userApiService.verifyCode(email,token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()) {
                    responder.onSuccessResponse(true);
                }
                else {
                    try {
                        String errorString = response.errorBody().string();
                        String errorMessage = getError(errorString,"Message");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * Both passwords are sent as given, and this method does not compare them. A failure reports
     * the fixed text "Something went wrong" without reading the error body.
     */
    public void resetPassword(String email,String token, String newPassword,String confirmPassword,OnNetworkResponseListener responder){
        userApiService.resetPassword(email,token,newPassword,confirmPassword).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                    if(response.isSuccessful())
                    {
                        responder.onSuccessResponse(true);
                    }
                    else{
                        responder.onErrorResponse("Something went wrong");
                    }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * The id argument is sent as the HashKey field beside the phone number. The success payload is
     * the raw response body string.
     */
    public void phoneNumberVerifcation(String phoneNumber,String id, OnNetworkResponseListener responder){
        userApiService.verfiyPhoneNumber(phoneNumber,id).enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    if(response.isSuccessful()){
                        responder.onSuccessResponse(response.body());
                    }
                    else {
                        try {
                            String errorString = response.errorBody().string();
                            String errorMessage = getError(errorString,"Message");
                            responder.onErrorResponse(errorMessage);
                        } catch (Exception e) {
                            responder.onErrorResponse(e.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(Call<String> call, Throwable t) {
                    responder.onNetworkErrorResponse(t.getMessage());
                }
            });
    }

    /**
     * Logs in with the password grant: grant_type is always "password", and no Authorization
     * header is sent. Success passes the parsed UserToken. A failure reads the "error_description"
     * field, e.g. {"error":"invalid_grant","error_description":"The user name or password is
     * incorrect."} gives that description.
     */
    public void loginUser(String userName, String password, OnNetworkResponseListener responder)
    {
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_APP_VERSION, "3.1.2");
        mapString.put(Constants.KEY_DEVICE_TYPE, "ANDROID");
        Call<UserToken> call =  userApiService.login(userName,password,"password",mapString);
        call.enqueue(new Callback<UserToken>() {
            @Override
            public void onResponse(Call<UserToken> call, Response<UserToken> response) {
                if(response.isSuccessful()){
                       responder.onSuccessResponse(response.body());
                }
                else {
                    try {
                        String errorString = response.errorBody().string();
                        String errorMessage = getError(errorString,"error_description");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<UserToken> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * Sends phoneNumber and otpToken as the PhoneNumber and Token fields. Error text is read from
     * "error_description", as in login, rather than from "Message".
     */
    public void verifyOtpToken(String phoneNumber,String tripId,String otpToken,OnNetworkResponseListener responder){
        userApiService.verfiyOtpToken(phoneNumber,otpToken).enqueue(new Callback<String>() {

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    responder.onSuccessResponse(response.body());
                }
                else {
                    try {
                        String errorString = response.errorBody().string();
                        String errorMessage = getError(errorString,"error_description");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }

    /**
     * Splits the display name on single spaces: the first piece becomes FirstName, and the rest,
     * rejoined with spaces, becomes LastName. For example, "Ana Maria Silva" gives "Ana" and
     * "Maria Silva", while "Ana" alone keeps LastName as "-". Two adjacent spaces produce an empty
     * piece, so "Ana  Silva" gives LastName " Silva".
     */
    public void registerUser( String email, String name,
                              String password, String phoneNumber, OnNetworkResponseListener responder){
        String[] array = name.split(" ");
        // Default sent when the name has no second piece.
        String lastName = "-";
        String firstName = array[0];
        for (int i=1;i < array.length; i++) {
              // The first surname piece starts the string, and later pieces are appended after a
              // space.
              if (i==1){
                  lastName = array[i];
              }
              else{
                  lastName += " " + array[i];
              }
        }
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_APP_VERSION, "3.1.2");
        mapString.put(Constants.KEY_DEVICE_TYPE, "ANDROID");
        // phoneNumber is passed twice: once as the username field and once as PhoneNumber.
        userApiService.registerUser(mapString,email,phoneNumber,
                firstName,lastName,password,phoneNumber).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if(response.isSuccessful()){
                    // Success passes the raw body string, and callers parse it if needed.
                    responder.onSuccessResponse(response.body());
                }
                else {
                    try {
                        String errorString = response.errorBody().string();
                        // Registration errors are read from the ModelState field of the error
                        // body; a body without that field gives "".
                        String errorMessage = getError(errorString,"ModelState");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                responder.onNetworkErrorResponse(t.getMessage());
            }
        });
    }
}
