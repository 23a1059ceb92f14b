/*
 * Package-private class with no fields or methods, so only the service package can reference it.
 */
package com.mivodor.android.passenger.dilangocustomerapp.service;

class RestError {
}
