/*
 * Central factory for the app's Retrofit service proxies. Base URLs come from JVM system
 * properties when those are set, and otherwise from the built-in defaults. Each getter asks
 * RetrofitClient for a client bound to BASE_URL and creates the requested interface from it.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service;

import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.PlaceApiService;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.TripApiService;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.UserApiService;

public class ApiUtils {

    public final static String URL_PLACE_PREDICTION = "https://api.taxi-service.example/";
    public final static String BASE_URL = System.getProperty("api.base.url", "https://api.taxi-service.example/");
    public final static String GOOGLE_WEB_BASE = System.getProperty("google.web.base", "https://maps.googleapis.com");
    /**
     * The class has only static members and is never instantiated.
     */
    private ApiUtils() {
    }

    public static UserApiService getUserApiService() {
        return RetrofitClient.getClient(BASE_URL).create(UserApiService.class);
    }

    public static TripApiService getTripApiService() {
        return RetrofitClient.getClient(BASE_URL).create(TripApiService.class);
    }

    public static PlaceApiService getPlaceApiService() {
        return RetrofitClient.getClient(BASE_URL).create(PlaceApiService.class);
    }
}
