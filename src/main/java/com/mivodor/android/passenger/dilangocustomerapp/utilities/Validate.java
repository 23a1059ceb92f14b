/*
 * Declares an empty Validate class with no fields or methods.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

public class Validate {

}
