/*
 * Retrofit contract with no endpoints, so proxies created from it expose no calls.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service.contracts;

public interface PlaceApiService {
}
