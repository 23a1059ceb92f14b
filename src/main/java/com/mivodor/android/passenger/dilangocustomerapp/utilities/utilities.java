package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.content.Context;

import com.mivodor.android.passenger.dilangocustomerapp.models.Vehicle;
import com.mivodor.android.passenger.dilangocustomerapp.service.ApiUtils;

import java.util.List;

public class utilities {

    /**
     * One list for the whole app: screens and adapters each make their own instance.
     */
    private static List<Vehicle> vehicleList;

    public utilities(Context context) {
    }

    /**
     * The REST base, ending in "/".
     */
    public String getApiBaseUri() {
        return ApiUtils.BASE_URL;
    }

    /**
     * Null until a list is set.
     */
    public List<Vehicle> getVehicleList() {
        return vehicleList;
    }

    public void setVehicleList(List<Vehicle> vehicles) {
        vehicleList = vehicles;
    }
}
