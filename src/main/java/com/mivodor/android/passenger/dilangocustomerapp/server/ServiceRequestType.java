/*
 * Mirrors Volley's Request.Method integer codes as constants, so callers can choose the HTTP verb
 * for webRequestService's requestType without importing Volley.
 */
package com.mivodor.android.passenger.dilangocustomerapp.server;

import com.android.volley.Request;

public interface ServiceRequestType {
   int POST = Request.Method.POST;
   int GET =  Request.Method.GET;
   int PUT =  Request.Method.PUT;
   int DELETE =  Request.Method.DELETE;
   int HEAD =  Request.Method.HEAD;
   int OPTIONS =  Request.Method.OPTIONS;
   int TRACE =  Request.Method.TRACE;
   int PATCH =  Request.Method.PATCH;
}
