/*
 * Binds ResetPasswordActivity's eight view fields, including the CountryCodePicker, to views found
 * by id, and clears them on unbind. Building from the activity uses its window's decor view as the
 * search root.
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

import com.hbb20.CountryCodePicker;

public class ResetPasswordActivity_ViewBinding implements Unbinder {
  private ResetPasswordActivity target;

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPasswordActivity_ViewBinding(ResetPasswordActivity target, View source) {
    // Fields are assigned in declaration order, and each lookup fails on its own if its view is
    // missing.
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'lblTitle'", TextView.class);
    target.lblDescription = Utils.findRequiredViewAsType(source, R.id.lbl_description, "field 'lblDescription'", TextView.class);
    target.inputPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.input_phoneOrEmail, "field 'inputPhoneOrEmail'", TextInputLayout.class);
    target.txtPhoneOrEmail = Utils.findRequiredViewAsType(source, R.id.txt_phoneOrEmail, "field 'txtPhoneOrEmail'", EditText.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottomLayout, "field 'llBottomLayout'", LinearLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    // Fails with an error naming ccp if the layout holds no CountryCodePicker under that id.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPasswordActivity target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this every bound field is null, so listeners that touch these views must not run after
    // unbinding.
    target.imgBack = null;
    target.lblTitle = null;
    target.lblDescription = null;
    target.inputPhoneOrEmail = null;
    target.txtPhoneOrEmail = null;
    target.llBottomLayout = null;
    target.btnSubmit = null;
    target.ccp = null;
  }
}
