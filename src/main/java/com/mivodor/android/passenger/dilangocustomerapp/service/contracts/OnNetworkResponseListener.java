/*
 * Callback for success (T), server error (X), or a network failure message.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.contracts;

public interface OnNetworkResponseListener<T,X> {
    void onSuccessResponse(T obj);
    void onErrorResponse(X obj);
    void onNetworkErrorResponse(String error);
}
