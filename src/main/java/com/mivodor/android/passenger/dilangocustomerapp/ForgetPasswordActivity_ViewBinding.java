/*
 * Looks up the nine views of ForgetPasswordActivity's layout by id and stores them in its fields,
 * then nulls them all on unbind. Each lookup requires the view to exist with the given type; the
 * quoted string names the field in the error when it doesn't. The stored target doubles as a
 * one-time flag, so unbind can succeed once per binding.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ForgetPasswordActivity_ViewBinding implements Unbinder {
  private ForgetPasswordActivity target;

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target) {
    // Searches from the window's decor view. ForgetPasswordActivity binds right after
    // setContentView, so its layout is already in place.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgetPasswordActivity_ViewBinding(ForgetPasswordActivity target, View source) {
    // The target is kept so that unbind can later null these same fields.
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'lblTitle'", TextView.class);
    target.lblDescription = Utils.findRequiredViewAsType(source, R.id.lbl_description, "field 'lblDescription'", TextView.class);
    target.inputNewPassword = Utils.findRequiredViewAsType(source, R.id.input_newPassword, "field 'inputNewPassword'", TextInputLayout.class);
    target.txtNewPassword = Utils.findRequiredViewAsType(source, R.id.txt_newPassword, "field 'txtNewPassword'", EditText.class);
    target.inputConfirmPassword = Utils.findRequiredViewAsType(source, R.id.input_confirmPassword, "field 'inputConfirmPassword'", TextInputLayout.class);
    target.txtConfirmPassword = Utils.findRequiredViewAsType(source, R.id.txt_confirmPassword, "field 'txtConfirmPassword'", EditText.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottomLayout, "field 'llBottomLayout'", LinearLayout.class);
    target.btnReset = Utils.findRequiredViewAsType(source, R.id.btn_reset, "field 'btnReset'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgetPasswordActivity target = this.target;
    // A null target means this binding was already unbound. It is cleared before the fields so a
    // second call fails here instead of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgBack = null;
    target.lblTitle = null;
    target.lblDescription = null;
    target.inputNewPassword = null;
    target.txtNewPassword = null;
    target.inputConfirmPassword = null;
    target.txtConfirmPassword = null;
    target.llBottomLayout = null;
    target.btnReset = null;
  }
}
