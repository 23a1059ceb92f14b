/*
 * Callback interface that receives a single boolean telling whether GPS is enabled.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities.Contracts;

public interface onGpsListener {
    void gpsStatus(boolean isGPSEnabled);
}
