/*
 * Sends one Volley string request built from the method, URL, headers and form parameters given to
 * the constructor, and forwards the outcome to an OnServiceRequestListner. sendRequest wraps the
 * stored fields in an anonymous StringRequest, sets its retry policy and adds it to the queue held
 * by RequestQueueSingleton. While the response is parsed, an X-Total-Pages header is saved through
 * preferenceReader under KEY_TOTAL_PAGE_COUNT.
 */
package com.mivodor.android.passenger.dilangocustomerapp.server;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mivodor.android.passenger.dilangocustomerapp.utilities.preferenceReader;

import java.util.Map;

public class webRequestService   implements RequestService{
    int _requestType;
    String _requestUrl;
    Context _context;
    Map<String, String> _headerList;
    Map<String, String> _paramList;
    OnServiceRequestListner _requestListner;
    preferenceReader sharedPreferenceReader ;

    public webRequestService(Context ctx, int requestType, String requestUrl,Map<String, String> headerList,Map<String, String> paramList)
    {
        sharedPreferenceReader = new preferenceReader(ctx);
        _context = ctx;
        _requestType = requestType;
        _requestUrl = requestUrl;
        _headerList = headerList;
        _paramList = paramList;
    }
    @Override
    public void sendRequest(OnServiceRequestListner requestListner) {
        _requestListner =requestListner;
        StringRequest strReq = new StringRequest(_requestType, _requestUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                requestListner.onResponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                requestListner.onErrorResponse(error);
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the form body only for methods that carry a body,
                // such as POST and PUT, so GET parameters must already be in the URL.
                return _paramList;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return _headerList;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String headerValue = null;
                // When the header is present, e.g. "7", its value is saved as the total page count
                // before the body is decoded. A non-numeric value makes parseInt throw
                // NumberFormatException.
                if (response.headers.get("X-Total-Pages") != null) {
                    headerValue = response.headers.get("X-Total-Pages");
                     int totalPages = Integer.parseInt(headerValue);
                     sharedPreferenceReader.setTotalPageCount("KEY_TOTAL_PAGE_COUNT",totalPages);
                }
                return super.parseNetworkResponse(response);
            }
        };
        // The timeout is 20000 ms with at most one retry. On the retry Volley grows the timeout by
        // timeout × 1.0, so the second attempt gets 40000 ms.
        strReq.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                1,
                1.0f));
        // Queueing starts the request asynchronously, so the listener fires after sendRequest has
        // returned.
        RequestQueueSingleton.getInstance(_context).getRequestQueue().add(strReq);
    }
}
