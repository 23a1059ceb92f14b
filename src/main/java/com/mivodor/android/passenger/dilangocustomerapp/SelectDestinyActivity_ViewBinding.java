/*
 * Binds SelectDestinyActivity's twenty-four view fields to views found by id and clears them on
 * unbind. Several fields have names that differ from their ids, so finding a field's view in the
 * layout means using the id given here, not the field name. The activity constructor searches from
 * the window's decor view, while the other accepts any root view. unbind may run once.
 */
package com.mivodor.android.passenger.dilangocustomerapp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SelectDestinyActivity_ViewBinding implements Unbinder {
  private SelectDestinyActivity target;

  @UiThread
  public SelectDestinyActivity_ViewBinding(SelectDestinyActivity target) {
    // The decor view root lets lookups reach every view in the activity's content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectDestinyActivity_ViewBinding(SelectDestinyActivity target, View source) {
    // Each lookup below fails with an error naming its field if the id is missing under source or
    // the view has another class.
    this.target = target;

    target.imgBack = Utils.findRequiredViewAsType(source, R.id.img_back, "field 'imgBack'", ImageView.class);
    target.searchBarView = Utils.findRequiredViewAsType(source, R.id.search_bar_view, "field 'searchBarView'", LinearLayout.class);
    target.img_RemovePickup = Utils.findRequiredViewAsType(source, R.id.img_RemovePickup, "field 'img_RemovePickup'", ImageView.class);
    target.imgAddFavorite = Utils.findRequiredViewAsType(source, R.id.img_addFavorite, "field 'imgAddFavorite'", ImageView.class);
    // Field name and id differ here: imgPemoveDesti is found under img_RemoveDesti.
    target.imgPemoveDesti = Utils.findRequiredViewAsType(source, R.id.img_RemoveDesti, "field 'imgPemoveDesti'", ImageView.class);
    target.lblTitle = Utils.findRequiredViewAsType(source, R.id.lbl_title, "field 'lblTitle'", TextView.class);
    target.lblFrom = Utils.findRequiredViewAsType(source, R.id.lbl_from, "field 'lblFrom'", TextView.class);
    target.txtPickUpLocation = Utils.findRequiredViewAsType(source, R.id.txt_pickUpLocation, "field 'txtPickUpLocation'", EditText.class);
    target.lblTo = Utils.findRequiredViewAsType(source, R.id.lbl_to, "field 'lblTo'", TextView.class);
    target.lbl_home = Utils.findRequiredViewAsType(source, R.id.lbl_home, "field 'lbl_home'", TextView.class);
    target.lbl_workTitle = Utils.findRequiredViewAsType(source, R.id.lbl_workTitle, "field 'lbl_workTitle'", TextView.class);
    target.lbl_homeTitle = Utils.findRequiredViewAsType(source, R.id.lbl_homeTitle, "field 'lbl_homeTitle'", TextView.class);
    target.lbl_work = Utils.findRequiredViewAsType(source, R.id.lbl_work, "field 'lbl_work'", TextView.class);
    target.txtDestination = Utils.findRequiredViewAsType(source, R.id.txt_destination, "field 'txtDestination'", EditText.class);
    // mAutoCompleteList is found under searchResultLV, and mAutoCompleteListPickupLocation further
    // down is found under searchResultPickupLocation; each is a separate ListView.
    target.mAutoCompleteList = Utils.findRequiredViewAsType(source, R.id.searchResultLV, "field 'mAutoCompleteList'", ListView.class);
    target.llSetLocation = Utils.findRequiredViewAsType(source, R.id.ll_setLocation, "field 'llSetLocation'", LinearLayout.class);
    target.ll_favorite = Utils.findRequiredViewAsType(source, R.id.ll_favorite, "field 'll_favorite'", LinearLayout.class);
    target.ll_work = Utils.findRequiredViewAsType(source, R.id.ll_work, "field 'll_work'", LinearLayout.class);
    target.ll_home = Utils.findRequiredViewAsType(source, R.id.ll_home, "field 'll_home'", LinearLayout.class);
    target.llMainWrapper = Utils.findRequiredViewAsType(source, R.id.ll_mainWrapper, "field 'llMainWrapper'", LinearLayout.class);
    target.ll_subWrapper = Utils.findRequiredViewAsType(source, R.id.ll_subWrapper, "field 'll_subWrapper'", LinearLayout.class);
    target.rlMap = Utils.findRequiredViewAsType(source, R.id.rl_map, "field 'rlMap'", RelativeLayout.class);
    target.mAutoCompleteListPickupLocation = Utils.findRequiredViewAsType(source, R.id.searchResultPickupLocation, "field 'mAutoCompleteListPickupLocation'", ListView.class);
    // fab is typed as a Button and found under btn_confirm, so the layout view with that id must
    // be a Button or a subclass of it.
    target.fab = Utils.findRequiredViewAsType(source, R.id.btn_confirm, "field 'fab'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectDestinyActivity target = this.target;
    // A second unbind call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means this binding holds no reference to the activity afterwards.
    this.target = null;

    // All twenty-four fields are set to null, one for each assignment in the constructor.
    target.imgBack = null;
    target.searchBarView = null;
    target.img_RemovePickup = null;
    target.imgAddFavorite = null;
    target.imgPemoveDesti = null;
    target.lblTitle = null;
    target.lblFrom = null;
    target.txtPickUpLocation = null;
    target.lblTo = null;
    target.lbl_home = null;
    target.lbl_workTitle = null;
    target.lbl_homeTitle = null;
    target.lbl_work = null;
    target.txtDestination = null;
    target.mAutoCompleteList = null;
    target.llSetLocation = null;
    target.ll_favorite = null;
    target.ll_work = null;
    target.ll_home = null;
    target.llMainWrapper = null;
    target.ll_subWrapper = null;
    target.rlMap = null;
    target.mAutoCompleteListPickupLocation = null;
    target.fab = null;
  }
}
