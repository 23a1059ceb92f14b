/*
 * Binds RegisterActvity's view fields to views found by id and clears them again on unbind. The
 * one-argument constructor searches the activity window's decor view. The two-argument constructor
 * takes any root view, assigns each field once, and fails on a view that is missing or of the
 * wrong type. unbind may run only once per binding.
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

public class RegisterActvity_ViewBinding implements Unbinder {
  private RegisterActvity target;

  @UiThread
  public RegisterActvity_ViewBinding(RegisterActvity target) {
    // Searches from the decor view so every view in the activity's content layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActvity_ViewBinding(RegisterActvity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent under source or the view is not of the
    // given class; the quoted field name is used in that error message.
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'lblTitle'", TextView.class);
    target.lblWelcome = Utils.findRequiredViewAsType(source, R.id.lbl_welcome, "field 'lblWelcome'", TextView.class);
    target.lblDescription = Utils.findRequiredViewAsType(source, R.id.lbl_description, "field 'lblDescription'", TextView.class);
    target.inputFullName = Utils.findRequiredViewAsType(source, R.id.input_fullName, "field 'inputFullName'", TextInputLayout.class);
    target.txtFullName = Utils.findRequiredViewAsType(source, R.id.txt_fullName, "field 'txtFullName'", EditText.class);
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", TextInputLayout.class);
    target.txtPhone = Utils.findRequiredViewAsType(source, R.id.txt_phone, "field 'txtPhone'", EditText.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", TextInputLayout.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txtPassword'", EditText.class);
    target.txtEmail = Utils.findRequiredViewAsType(source, R.id.txt_email, "field 'txtEmail'", EditText.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottomLayout, "field 'llBottomLayout'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.lblSignIn = Utils.findRequiredViewAsType(source, R.id.lbl_signIn, "field 'lblSignIn'", TextView.class);
    target.input_email = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'input_email'", TextInputLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActvity target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its activity reference before clearing fields, so it no longer holds the
    // activity once unbound.
    this.target = null;

    // Nulling the fields lets the views be released along with the activity; none of these fields
    // may be used after this point.
    target.imgBack = null;
    target.lblTitle = null;
    target.lblWelcome = null;
    target.lblDescription = null;
    target.inputFullName = null;
    target.txtFullName = null;
    target.inputPhone = null;
    target.txtPhone = null;
    target.inputPassword = null;
    target.txtPassword = null;
    target.txtEmail = null;
    target.llBottomLayout = null;
    target.btnSubmit = null;
    target.lblSignIn = null;
    target.input_email = null;
  }
}
