/*
 * Binds the view fields of a ConfirmBookingActivity to views found by id, and clears them again on
 * unbind. The one-argument constructor searches from the activity's decor view and delegates to
 * the two-argument one. The lookups can only succeed after the activity's layout has been set.
 * unbind may be called once; a second call throws.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ConfirmBookingActivity_ViewBinding implements Unbinder {
  private ConfirmBookingActivity target;

  @UiThread
  public ConfirmBookingActivity_ViewBinding(ConfirmBookingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfirmBookingActivity_ViewBinding(ConfirmBookingActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
    // throw, and the quoted field name appears in the message. The id and the field name need not
    // match, as ll_call shows, so when you change one, update the other to match.
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", LinearLayout.class);
    target.ll_call = Utils.findRequiredViewAsType(source, R.id.vehicle_layout, "field 'll_call'", LinearLayout.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", RelativeLayout.class);
    target.txt_code = Utils.findRequiredViewAsType(source, R.id.txt_code, "field 'txt_code'", EditText.class);
    target.btn_submit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btn_submit'", Button.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.img_close = Utils.findRequiredViewAsType(source, R.id.img_close, "field 'img_close'", ImageView.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.imgClose, "field 'imgClose'", ImageView.class);
    target.lblChoose = Utils.findRequiredViewAsType(source, R.id.lbl_choose, "field 'lblChoose'", TextView.class);
    target.rvVehicles = Utils.findRequiredViewAsType(source, R.id.rv_vehicles, "field 'rvVehicles'", RecyclerView.class);
    target.lblCash = Utils.findRequiredViewAsType(source, R.id.lbl_cash, "field 'lblCash'", TextView.class);
    target.lblPromo = Utils.findRequiredViewAsType(source, R.id.lbl_promo, "field 'lblPromo'", TextView.class);
    target.img_plus = Utils.findRequiredViewAsType(source, R.id.img_plus, "field 'img_plus'", ImageView.class);
    target.btnConfirm = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    target.ll_addPromo = Utils.findRequiredViewAsType(source, R.id.ll_addPromo, "field 'll_addPromo'", LinearLayout.class);
    target.ll_cash = Utils.findRequiredViewAsType(source, R.id.ll_cash, "field 'll_cash'", LinearLayout.class);
    target.estimatedFare = Utils.findRequiredViewAsType(source, R.id.estimatedFare, "field 'estimatedFare'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmBookingActivity target = this.target;
    // target is cleared before the fields, so a repeated call stops at this check instead of
    // nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the activity's fields are null, so code that runs after unbind must not
    // read them.
    target.drawerLayout = null;
    target.ll_call = null;
    target.contentFrame = null;
    target.llBottom = null;
    target.txt_code = null;
    target.btn_submit = null;
    target.imgBack = null;
    target.img_close = null;
    target.imgClose = null;
    target.lblChoose = null;
    target.rvVehicles = null;
    target.lblCash = null;
    target.lblPromo = null;
    target.img_plus = null;
    target.btnConfirm = null;
    target.ll_addPromo = null;
    target.ll_cash = null;
    target.estimatedFare = null;
  }
}
