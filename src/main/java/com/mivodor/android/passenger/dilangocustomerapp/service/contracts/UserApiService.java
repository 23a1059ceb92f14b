/*
 * Retrofit contract for account endpoints: token login, token check, phone and OTP checks,
 * password reset and registration. Most calls send form-encoded fields. Only login, validateToken
 * and registerUser take caller headers.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.contracts;

import com.mivodor.android.passenger.dilangocustomerapp.models.UserToken;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface UserApiService {

        /**
         * Token request: grant_type names the flow, and the three fields travel form-encoded
         * alongside the given headers.
         */
        @POST("token")
        @FormUrlEncoded
        Call<UserToken> login(
                @Field("username") String userName,
                @Field("password") String password,
                @Field("grant_type") String grantType,
                @HeaderMap Map<String, String> headers
        );

        /**
         * The leading slash makes Retrofit resolve this path from the host root, dropping any path
         * segment of the base URL. With the default base URL the result is the same.
         */
        @POST("/api/Account/ValidateUser")
        Call<String> validateToken(
                @HeaderMap Map<String, String> headers
        );

        @POST("api/Account/ValidatePhoneNumber")
        @FormUrlEncoded
        Call<String> verfiyPhoneNumber(@Field("phoneNumber") String phoneNumber, @Field("HashKey") String stringToken);

        @POST("api/Account/GetPhoneNumberToken")
        @FormUrlEncoded
        Call<String> verfiyOtpToken(@Field("PhoneNumber") String phoneNumber, @Field("Token") String Token);

        @POST("api/Account/ForgotPassword")
        @FormUrlEncoded
        Call<String> sendEmailReset(@Field("Email") String email);

        @POST("api/Account/ValidateToken")
        @FormUrlEncoded
        Call<String> verifyCode(@Field("Email") String email, @Field("Token") String code);

        @POST("api/Account/ResetPassword")
        @FormUrlEncoded
        Call<String> resetPassword(
                @Field("Email") String email, @Field("Token") String token,
                @Field("NewPassword") String newPassword, @Field("ConfirmPassword") String confirmPassword
        );

        /**
         * Registration posts six form fields. The username value is chosen by the caller, and
         * UserService passes the phone number there.
         */
        @FormUrlEncoded
        @POST("api/Account/Register")
        Call<String> registerUser(
                @HeaderMap Map<String, String> headers, @Field("Email") String email, @Field("username") String username,
                @Field("FirstName") String firstName, @Field("LastName") String lastName,
                @Field("password") String password, @Field("PhoneNumber") String phoneNumber
        );
}
