/*
 * Wraps the TripApiService calls for trips, favorites, hire status and nearby vehicles. Each
 * method builds a header map with a bearer token, enqueues the Retrofit call and reports through
 * the raw OnNetworkResponseListener. A 2xx body goes to onSuccessResponse, a non-2xx body is
 * reduced to its "Message" text for onErrorResponse, and a transport failure goes to
 * onNetworkErrorResponse. All methods return at once, and results arrive later in Retrofit's
 * callbacks. The paged trip call also records the server's total page count through
 * preferenceReader.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.implementation;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mivodor.android.passenger.dilangocustomerapp.models.Favorite;
import com.mivodor.android.passenger.dilangocustomerapp.models.Trip;
import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicles;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.OnNetworkResponseListener;
import com.mivodor.android.passenger.dilangocustomerapp.service.contracts.TripApiService;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.Constants;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TripService extends BaseService {

    /**
     * Proxy created once per TripService from ApiUtils and reused by every method.
     */
    TripApiService tripApiService;

    public TripService(Context mContext,Activity activity) {
        super(mContext,activity);
        tripApiService =  ApiUtils.getTripApiService();
    }

    /**
     * The listener is a raw type, so the List<Trip> success payload arrives as Object and the
     * receiver must cast it.
     */
    public void getTripsByPage(String accesToken, int pageNumber, OnNetworkResponseListener responder){
        Map<String,String> mapString =  new HashMap<>();
        // The header name comes from Constants, and the value is "Bearer " followed by the raw
        // token, e.g. "Bearer abc123".
        mapString.put(Constants.KEY_AUTHORIZATION, "Bearer " + accesToken);
        tripApiService.tripsBypage(mapString,pageNumber).enqueue(new Callback<List<Trip>>() {
            @Override
            public void onResponse(Call<List<Trip>> call, Response<List<Trip>> response) {
                if(response.isSuccessful()){
                    List<Trip> trips = response.body();
                    // The page count is stored before the success callback fires, so a receiver
                    // reading KEY_TOTAL_PAGE_COUNT in onSuccessResponse sees this response's
                    // value; a header of "4" stores 4. A missing header leaves the stored count as
                    // it was.
                    String totalPages = response.headers().get("X-Total-Pages");
                    if (totalPages != null) {
                        // Integer.parseInt needs a plain decimal string; any other header text
                        // throws NumberFormatException inside this callback.
                        new preferenceReader(mContext).setTotalPageCount("KEY_TOTAL_PAGE_COUNT", Integer.parseInt(totalPages));
                    }
                    responder.onSuccessResponse(trips);
                }
                else {
                    // The error body can be read only once. An IOException here, or an absent
                    // error body, lands in the catch, which forwards the exception's message
                    // instead.
                    try {
                        String errorString = response.errorBody().string();
                        // getError yields "" when the body is not JSON or has no Message key, so
                        // the receiver may get an empty string.
                        String errorMessage = getError(errorString,"Message");
                        responder.onErrorResponse(errorMessage);
                    } catch (Exception e) {
                        responder.onErrorResponse(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Trip>> call, Throwable t) {
                // t.toString() includes the exception class name, e.g.
                // "java.net.SocketTimeoutException: timeout", whereas UserService passes only
                // getMessage().
                responder.onNetworkErrorResponse(t.toString());
            }
        });
    }

    /**
     * The success payload is the List<Favorite> body, passed as Object.
     */
    public void getFavorites(String accesToken, OnNetworkResponseListener responder){
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_AUTHORIZATION, "Bearer " + accesToken);
        tripApiService.favorites(mapString).enqueue(new Callback<List<Favorite>>() {
            @Override
            public void onResponse(Call<List<Favorite>> call, Response<List<Favorite>> response) {
                if(response.isSuccessful()){
                   List<Favorite> favorites = response.body();
                   responder.onSuccessResponse(favorites);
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
            public void onFailure(Call<List<Favorite>> call, Throwable t) {
                // Besides the callback, the failure is printed and also logged at error level
                // under the tag "onFailure => ".
                t.printStackTrace();
                responder.onNetworkErrorResponse(t.toString());
                Log.e("onFailure => ",t.toString());
            }
        });
    }

    /**
     * The hire id goes in the query string of a POST. The success payload is the response body,
     * converted to String by the client's converter.
     */
    public void checkHireStatus(String accesToken,int hireId, OnNetworkResponseListener responder){
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_AUTHORIZATION, "Bearer " + accesToken);
        tripApiService.hireStatus(mapString,hireId).enqueue(new Callback<String>() {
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
                responder.onNetworkErrorResponse(t.toString());
            }
        });
    }

    /**
     * Latitude and longitude travel as form fields, and the success payload is the List<Vehicles>
     * body.
     */
    public void getVehicleNearBy(String accesToken,Double latitude, Double longitude, OnNetworkResponseListener responder){
        Map<String,String> mapString =  new HashMap<>();
        mapString.put(Constants.KEY_AUTHORIZATION, "Bearer " + accesToken);
        tripApiService.driverCloseBy(mapString,latitude,longitude).enqueue(new Callback<List<Vehicles>>() {
            @Override
            public void onResponse(Call<List<Vehicles>> call, Response<List<Vehicles>> response) {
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
            public void onFailure(Call<List<Vehicles>> call, Throwable t) {
                responder.onNetworkErrorResponse(t.toString());
            }
        });
    }
}
