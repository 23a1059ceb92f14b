/*
 * Adds no members of its own: the constructor only hands context and activity to BaseService, from
 * which all its behaviour comes.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Activity;
import android.content.Context;

import com.mivodor.android.passenger.dilangocustomerapp.service.implementation.BaseService;

public class AuthenticationService extends BaseService {

    public AuthenticationService(Context context, Activity activity) {
        super(context, activity);
    }
}
