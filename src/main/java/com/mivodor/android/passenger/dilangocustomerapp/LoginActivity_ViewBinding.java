/*
 * Copies twelve views from a LoginActivity layout into that activity's fields and later nulls
 * them. Lookups search under the given root, or the window's decor view by default. Each lookup
 * casts to the field's type, so any missing id or type mismatch fails during construction.
 * unbind() works only once, because the first call clears the target it checks.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hbb20.CountryCodePicker;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind(); its null state is what blocks a second unbind.
   */
  private LoginActivity target;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Lookups search the whole window, so the activity's layout must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'lblTitle'", TextView.class);
    target.lblGreeting = Utils.findRequiredViewAsType(source, R.id.lbl_greeting, "field 'lblGreeting'", TextView.class);
    target.lblDescription = Utils.findRequiredViewAsType(source, R.id.lbl_description, "field 'lblDescription'", TextView.class);
    target.inputUserName = Utils.findRequiredViewAsType(source, R.id.input_userName, "field 'inputUserName'", TextInputLayout.class);
    target.txtUserName = Utils.findRequiredViewAsType(source, R.id.txt_userName, "field 'txtUserName'", EditText.class);
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", TextInputLayout.class);
    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txt_password, "field 'txtPassword'", EditText.class);
    target.llBottomLayout = Utils.findRequiredViewAsType(source, R.id.ll_bottomLayout, "field 'llBottomLayout'", LinearLayout.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.lblSignUp = Utils.findRequiredViewAsType(source, R.id.lbl_signUp, "field 'lblSignUp'", TextView.class);
    target.lblForgotPassword = Utils.findRequiredViewAsType(source, R.id.lbl_forgotPassword, "field 'lblForgotPassword'", TextView.class);
    // The picker is a third-party view type, so the layout element with id ccp must be that class
    // for the cast to succeed.
    target.ccp = Utils.findRequiredViewAsType(source, R.id.ccp, "field 'ccp'", CountryCodePicker.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The stored target is cleared before the fields, so a repeat call throws instead of nulling
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lblTitle = null;
    target.lblGreeting = null;
    target.lblDescription = null;
    target.inputUserName = null;
    target.txtUserName = null;
    target.inputPassword = null;
    target.txtPassword = null;
    target.llBottomLayout = null;
    target.btnLogin = null;
    target.lblSignUp = null;
    target.lblForgotPassword = null;
    target.ccp = null;
  }
}
