/*
 * Shared base for the service classes: it holds the context and activity given at construction and
 * extracts error text from JSON response bodies.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.implementation;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public class BaseService {

    public Context mContext;
    public Activity mActivity;

    public BaseService(Context mContext,Activity activity) {
        this.mContext =  mContext;
        this.mActivity = activity;
    }

    /**
     * Returns the string under keyName, e.g. {"Message":"Bad token"} with "Message" gives "Bad
     * token". Text that is not JSON, or a missing key, yields "".
     */
    public String getError(String errorString,String keyName){
        String errorMessage = "";
        try {
            JSONObject errorJsonObject = new JSONObject(errorString);
            errorMessage = errorJsonObject.getString(keyName);;
        }
        catch(Exception ex){
            //unable to parse response body
        }
        return errorMessage;
    }
}
