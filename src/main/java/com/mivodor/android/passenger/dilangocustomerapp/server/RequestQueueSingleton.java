package com.mivodor.android.passenger.dilangocustomerapp.server;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley queue for the application.
 */
public class RequestQueueSingleton {
    private static RequestQueueSingleton mInstance;
    private Context mContext;
    private RequestQueue mRequestQueue;

    private RequestQueueSingleton(Context context) {
        mContext = context;
    }

    public static synchronized RequestQueueSingleton getInstance(Context context) {
        // A new application (as each test run under Robolectric makes) gets its own queue.
        if (mInstance == null || mInstance.mContext != context.getApplicationContext()) {
            mInstance = new RequestQueueSingleton(context.getApplicationContext());
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }
}
