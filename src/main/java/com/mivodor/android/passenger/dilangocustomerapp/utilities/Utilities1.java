/*
 * Provides map-screen helpers: scaling a drawable found by its resource name to a given pixel
 * size, reverse-geocoding a latitude and longitude into one comma-joined address string, and
 * upper-casing a string's first character. The constructor hands both context and activity to
 * BaseService and keeps them. resizeMapIcons reads resources through the stored context, while
 * getCompleteAddressString uses the context passed to it. No method relies on another's result.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.util.Log;

import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.BaseService;

import java.util.List;
import java.util.Locale;

public class Utilities1 extends BaseService {
    private Context mContext;
    private Activity mActivity;

    public Utilities1(Context context, Activity activity) {
        super(context, activity);
        mActivity = activity;
        mContext = context;
    }
    public Bitmap resizeMapIcons(String iconName,int width, int height){
        // getIdentifier resolves iconName among the drawable resources of this app's package, and
        // a name with no match yields id 0.
        Bitmap imageBitmap = BitmapFactory.decodeResource(mContext.getResources(),mContext.getResources().getIdentifier(iconName, "drawable", mContext.getPackageName()));
        // Passing false selects nearest-neighbour scaling, so a 48x48 icon scaled to 96x96 gets
        // blocky edges rather than blurred ones.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, width, height, false);
        return resizedBitmap;
    }
    /**
     * Returns "" when geocoding yields nothing or throws, and otherwise the joined address lines.
     */
    public String getCompleteAddressString(Context context, double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Asks for at most one result; the platform Geocoder can throw IOException when its
            // service is unreachable, and the catch below absorbs that.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw IndexOutOfBoundsException, which the catch also
                // turns into an empty result.
                Address returnedAddress = addresses.get(0);


                StringBuilder strReturnedAddress = new StringBuilder("");
                String area, streetNumber;

                // The bound is inclusive because getMaxAddressLineIndex is the last valid index.
                // The two lines "12 Main St" and "Springfield" give "12 Main St,Springfield," with
                // a trailing comma.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {

                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(",");

                    String depStreetNumberSecond = returnedAddress.getAddressLine(0);
                    String depStreetNumberFirst = returnedAddress.getAddressLine(1);
                    String depStreetNumberThird = returnedAddress.getAddressLine(2);

                    if (depStreetNumberFirst != null) {
                        String[] depStreetNumberParts = depStreetNumberFirst.split(" ");
                        for (int c = 0; c < depStreetNumberParts.length; c++) {
                            if (c == 0)
                                streetNumber = depStreetNumberParts[c];
                            if (c == 1)
                                area = depStreetNumberParts[c];
                        }
                    }
                }
                strAdd = strReturnedAddress.toString();
                Log.w("Current location", "" + strReturnedAddress.toString());
            } else {
                Log.w("Current location", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("Current location", "Cannot get Address!");
        }
        return strAdd;
    }
    public String capitalizeFirst(String s) {
        // Needs a non-null, non-empty s; "colombo" becomes "Colombo", and only the first character
        // changes.
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }
}
