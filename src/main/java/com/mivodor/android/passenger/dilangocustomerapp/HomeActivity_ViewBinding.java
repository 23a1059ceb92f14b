/*
 * Binds sixteen views from a HomeActivity's layout into that activity's fields, and clears them
 * again. The one-argument constructor uses the window's decor view as the search root and hands
 * off to the two-argument constructor. That constructor looks up each id under the root and casts
 * it to the field's declared type. A missing or mistyped view fails at once with an exception
 * whose message carries the field description string. unbind() drops the stored target and then
 * nulls every field, so it can run only once per binding.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind(); null afterwards marks the bindings as already
   * cleared.
   */
  private HomeActivity target;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // The decor view is the root of the whole window, so every id in the content layout is
    // reachable from it, but only after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target, View source) {
    this.target = target;

    target.drawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawer'", DrawerLayout.class);
    target.contentFrame = Utils.findRequiredViewAsType(source, R.id.content_frame, "field 'contentFrame'", FrameLayout.class);
    target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", RelativeLayout.class);
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", LinearLayout.class);
    target.ll_support = Utils.findRequiredViewAsType(source, R.id.ll_support, "field 'll_support'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.llDestination = Utils.findRequiredViewAsType(source, R.id.ll_destination, "field 'llDestination'", LinearLayout.class);
    target.ll_about = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'll_about'", LinearLayout.class);
    target.lblGreeting = Utils.findRequiredViewAsType(source, R.id.lbl_greeting, "field 'lblGreeting'", TextView.class);
    target.llDestiny = Utils.findRequiredViewAsType(source, R.id.ll_destiny, "field 'llDestiny'", LinearLayout.class);
    // lblDestiny is filled from R.id.txt_destiny, not from an lbl_ id, so renaming either the
    // field or the layout id must keep this pair in step.
    target.lblDestiny = Utils.findRequiredViewAsType(source, R.id.txt_destiny, "field 'lblDestiny'", TextView.class);
    target.ll_logout = Utils.findRequiredViewAsType(source, R.id.ll_logout, "field 'll_logout'", LinearLayout.class);
    target.lbl_logout = Utils.findRequiredViewAsType(source, R.id.lbl_logout, "field 'lbl_logout'", TextView.class);
    target.lbl_userName = Utils.findRequiredViewAsType(source, R.id.lbl_userName, "field 'lbl_userName'", TextView.class);
    target.lbl_firstName = Utils.findRequiredViewAsType(source, R.id.lbl_firstName, "field 'lbl_firstName'", TextView.class);
    target.rvFavorite = Utils.findRequiredViewAsType(source, R.id.rv_favorite, "field 'rvFavorite'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // Checking before clearing makes a second unbind() fail loudly instead of nulling fields that
    // may already be rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.drawer = null;
    target.contentFrame = null;
    target.llBottom = null;
    target.header = null;
    target.ll_support = null;
    target.mToolbar = null;
    target.llDestination = null;
    target.ll_about = null;
    target.lblGreeting = null;
    target.llDestiny = null;
    target.lblDestiny = null;
    target.ll_logout = null;
    target.lbl_logout = null;
    target.lbl_userName = null;
    target.lbl_firstName = null;
    target.rvFavorite = null;
  }
}
