/*
 * Gson fills the three fields from the JSON keys named in the annotations, and the getters only
 * read them; a missing key leaves its field null.
 */
package com.mivodor.android.passenger.dilangocustomerapp.models;

import com.google.gson.annotations.SerializedName;

/**
 * The password-grant token reply.
 */
public class UserToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("userName")
    private String userName;

    @SerializedName("firstName")
    private String firstName;

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserName() {
        return userName;
    }

    public String getFirstName() {
        return firstName;
    }
}
