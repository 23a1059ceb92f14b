/*
 * Mutable holder for one success flag; the no-argument constructor leaves it false until
 * setSuccessful changes it.
 */
package com.mivodor.android.passenger.dilangocustomerapp.viewModels;

public class GenericResponse {

    private boolean isSuccessful;

    public GenericResponse(){

    }


    public boolean isSuccessful() {
        return isSuccessful;
    }

    public void setSuccessful(boolean successful) {
        isSuccessful = successful;
    }


}
