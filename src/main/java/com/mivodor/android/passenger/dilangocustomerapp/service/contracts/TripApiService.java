/*
 * Retrofit contract for trip endpoints. Each method takes a header map, so callers supply the
 * bearer token per call. Paths resolve against the base URL the client was built with.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.contracts;

import com.mivodor.android.passenger.dilangocustomerapp.models.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.models.Trip;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicles;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface TripApiService {
    @GET("api/trip/MyFavorite")
    Call<List<Favorite>> favorites(@HeaderMap Map<String, String> headers);

    /**
     * A POST that sends hireId in the query string and has no body.
     */
    @POST("api/hire/CheckStatus")
    Call<String> hireStatus(@HeaderMap Map<String, String> headers, @Query("hireId") int hireId);

    @GET("api/hire/MyTrips")
    Call<List<Trip>> tripsBypage(@HeaderMap Map<String, String> headers, @Query("page") int page);

    @POST("api/hire/FindTaxi")
    @FormUrlEncoded
    Call<List<Vehicles>> driverCloseBy(@HeaderMap Map<String, String> headers, @Field("Latitude") Double latitude,@Field("Longitude") Double log);
}
