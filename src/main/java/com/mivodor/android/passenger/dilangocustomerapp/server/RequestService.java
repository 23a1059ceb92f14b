/*
 * Contract for an object that sends one prepared request and reports the result to an
 * OnServiceRequestListner.
 */
package com.mivodor.android.passenger.dilangocustomerapp.server;

public interface  RequestService {

     void sendRequest(OnServiceRequestListner listener);
}
