/*
 * Holds a public Context and Activity pair and has no behaviour of its own.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.app.Activity;
import android.content.Context;

public class UtilitiesBase {
    public Context mContext;
    public Activity mActivity;
}
