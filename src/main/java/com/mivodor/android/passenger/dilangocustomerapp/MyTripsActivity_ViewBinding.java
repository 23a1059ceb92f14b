/*
 * Fills MyTripsActivity's back image, tab strip and pager from its layout, and nulls them again in
 * unbind(). Each lookup must find a view of the declared type, or construction fails. A second
 * unbind() throws because the target is already cleared.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyTripsActivity_ViewBinding implements Unbinder {
  private MyTripsActivity target;

  @UiThread
  public MyTripsActivity_ViewBinding(MyTripsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTripsActivity_ViewBinding(MyTripsActivity target, View source) {
    this.target = target;

    target.imgback = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgback'", ImageView.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTripsActivity target = this.target;
    // A null target means unbind() already ran; the check precedes clearing so the fields are
    // nulled at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgback = null;
    target.tabs = null;
    target.viewpager = null;
  }
}
