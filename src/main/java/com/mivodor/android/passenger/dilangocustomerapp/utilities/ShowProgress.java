/*
 * Shows and hides a modal progress dialog through one lazily created shared ShowProgress instance.
 * Each showProgress call builds a fresh Dialog from the given context and keeps it in mDialog, so
 * each show should be followed by a hide before the next show.
 */
package com.mivodor.android.passenger.dilangocustomerapp.utilities;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.mivodor.android.passenger.dilangocustomerapp.R;

public class ShowProgress {
    /**
     * Filled on first getInstance call; it is public, so callers can also read or replace it
     * directly.
     */
    public static ShowProgress showProgress = null;
    public static ShowProgress getInstance() {
        if (showProgress == null) {
            showProgress = new ShowProgress();
        }
        return showProgress;
    }
    public Dialog mDialog;
    public void showProgress(Context context) {
        mDialog = new Dialog(context);
        // Must come before setContentView, because Android requires window features to be
        // requested before content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.custom_progress_layout);
        View progressbar = mDialog.findViewById(R.id.progress_bar);
        progressbar.setVisibility(View.VISIBLE);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Neither the back key nor outside touches close it; within this class only hideProgress
        // dismisses it.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }
    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            // Clearing the reference turns later hideProgress calls into no-ops.
            mDialog = null;
        }
    }
}
