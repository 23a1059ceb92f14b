package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class DialogManager {

    /**
     * An alert with an OK button that only closes it.
     */
    public void show(Activity activity, String title, String message) {
        prepareDialog(activity, title, message, null);
    }

    /**
     * Shows an alert whose OK button runs onOk.
     */
    public void prepareDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .show();
    }
}
