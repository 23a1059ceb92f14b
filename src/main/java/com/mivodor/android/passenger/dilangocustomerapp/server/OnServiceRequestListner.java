/*
 * Callback contract for raw Volley requests: the success body, a Volley error, and a hook that
 * turns a NetworkResponse into a string.
 */
package com.mivodor.android.passenger.dilangocustomerapp.server;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

public interface OnServiceRequestListner{

    void onResponse(String result);

    void onErrorResponse(VolleyError volleyError);

    String parseNetworkResponse(NetworkResponse networkResponse);
}
