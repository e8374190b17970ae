/*
 * Looks up each view the pay screen needs by resource id, stores it in a field of the given
 * SjPayActivity, and clears those fields again on unbind. Each lookup goes through
 * Utils.findRequiredViewAsType. That call throws IllegalStateException naming the field when the
 * id is missing or the view has another type, so a layout change fails at binding time. Three
 * fields hold lists of views rather than single views. The views with ids mHjLinear2, mHjLinear3
 * and mHjLinear4 sit in two of those lists at once. Binding must happen after the activity's
 * layout is set, and unbind may run only once per binding.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;
import com.branobex.patient.view.BaseGridView;

/**
 * Implements Unbinder so the owner can release every bound view reference through a single unbind
 * call.
 */
public class SjPayActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity; a null value marks the binding as already cleared.
   */
  private SjPayActivity target;

  /**
   * Searches the window's decor view, so ids are resolved across the whole window content; running
   * this before setContentView leaves the ids unresolved, and the first lookup throws.
   */
  public SjPayActivity_ViewBinding(SjPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in the order listed; if one lookup throws, the fields before it stay set
   * and the rest stay unassigned.
   */
  public SjPayActivity_ViewBinding(SjPayActivity target, View source) {
    this.target = target;

    target.linearChoice = Utils.findRequiredViewAsType(source, R.id.linear_choice, "field 'linearChoice'", LinearLayout.class);
    target.sjGridView = Utils.findRequiredViewAsType(source, R.id.sj_gridView, "field 'sjGridView'", BaseGridView.class);
    target.bzRecyclerView = Utils.findRequiredViewAsType(source, R.id.bz_recyclerView, "field 'bzRecyclerView'", RecyclerView.class);
    target.yqPassWard = Utils.findRequiredViewAsType(source, R.id.yq_passWard, "field 'yqPassWard'", EditText.class);
    target.yqYz = Utils.findRequiredViewAsType(source, R.id.yq_yz, "field 'yqYz'", Button.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.yqLinear = Utils.findRequiredViewAsType(source, R.id.yq_linear, "field 'yqLinear'", LinearLayout.class);
    target.tvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_inviteCode, "field 'tvInviteCode'", TextView.class);
    target.etAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'etAddress'", EditText.class);
    target.bzNeed = Utils.findRequiredViewAsType(source, R.id.bz_need, "field 'bzNeed'", TextView.class);
    target.jsAddress = Utils.findRequiredViewAsType(source, R.id.js_address, "field 'jsAddress'", TextView.class);
    target.cbFriend = Utils.findRequiredViewAsType(source, R.id.cb_friend, "field 'cbFriend'", CheckBox.class);
    target.friendPhone = Utils.findRequiredViewAsType(source, R.id.friend_phone, "field 'friendPhone'", EditText.class);
    target.otherLinear = Utils.findRequiredViewAsType(source, R.id.other_linear, "field 'otherLinear'", LinearLayout.class);
    target.cbSendHome = Utils.findRequiredViewAsType(source, R.id.cb_send_home, "field 'cbSendHome'", CheckBox.class);
    // scView is bound as a plain View with no type check, so any view type under this id is
    // accepted.
    target.scView = Utils.findRequiredView(source, R.id.sc_view, "field 'scView'");
    target.btPhone = Utils.findRequiredViewAsType(source, R.id.bt_phone, "field 'btPhone'", TextView.class);
    target.mSiJiaPayT = Utils.findRequiredViewAsType(source, R.id.mSiJiaPayT, "field 'mSiJiaPayT'", RelativeLayout.class);
    target.mSjImg = Utils.findRequiredViewAsType(source, R.id.mSjImg, "field 'mSjImg'", ImageView.class);
    target.mKYouXq = Utils.findRequiredViewAsType(source, R.id.mKYouXq, "field 'mKYouXq'", TextView.class);
    target.mPayCardLayout = Utils.findRequiredViewAsType(source, R.id.mPayCardLayout, "field 'mPayCardLayout'", LinearLayout.class);
    target.mJkZkLinear = Utils.findRequiredViewAsType(source, R.id.mJkZkLinear, "field 'mJkZkLinear'", LinearLayout.class);
    target.pay_tv_JCard_payPrice = Utils.findRequiredViewAsType(source, R.id.pay_tv_JCard_payPrice, "field 'pay_tv_JCard_payPrice'", TextView.class);
    target.mJkCardPrice = Utils.findRequiredViewAsType(source, R.id.mJkCardPrice, "field 'mJkCardPrice'", TextView.class);
    target.mSyCount = Utils.findRequiredViewAsType(source, R.id.mSyCount, "field 'mSyCount'", TextView.class);
    target.mJkTitle = Utils.findRequiredViewAsType(source, R.id.mJkTitle, "field 'mJkTitle'", TextView.class);
    target.mTermValidity = Utils.findRequiredViewAsType(source, R.id.mTermValidity, "field 'mTermValidity'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.mJkCiGridViewTitle = Utils.findRequiredViewAsType(source, R.id.mJkCiGridViewTitle, "field 'mJkCiGridViewTitle'", TextView.class);
    target.mJkCiGridView = Utils.findRequiredViewAsType(source, R.id.mJkCiGridView, "field 'mJkCiGridView'", BaseGridView.class);
    target.pay_prompt_bottom = Utils.findRequiredViewAsType(source, R.id.pay_prompt_bottom, "field 'pay_prompt_bottom'", TextView.class);
    // Collects nine linear layouts in this order; listFilteringNull drops null entries, but each
    // required lookup either returns a view or throws, so the list always holds all nine.
    target.linearViews = Utils.listFilteringNull(
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear1, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear2, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear3, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear4, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear5, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mDocInfoLinear, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mYueTimeLinear, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mJkPayLiner, "field 'linearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.pay_prompt, "field 'linearViews'", LinearLayout.class));
    // Holds three relative layouts in the order go_pay, coupon selection, share; code that indexes
    // this list depends on that order.
    target.relativeViews = Utils.listFilteringNull(
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.go_pay, "field 'relativeViews'", RelativeLayout.class), 
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.pay_relative_selectCoupon, "field 'relativeViews'", RelativeLayout.class), 
        Utils.<RelativeLayout>findRequiredViewAsType(source, R.id.pay_relative_share, "field 'relativeViews'", RelativeLayout.class));
    // Reuses mHjLinear2 to mHjLinear4 from linearViews, so these entries are the same view
    // objects, and a change made through one list shows in the other; pay_linear_payType appears
    // only in this list.
    target.jkLinearViews = Utils.listFilteringNull(
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear2, "field 'jkLinearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear3, "field 'jkLinearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.mHjLinear4, "field 'jkLinearViews'", LinearLayout.class), 
        Utils.<LinearLayout>findRequiredViewAsType(source, R.id.pay_linear_payType, "field 'jkLinearViews'", LinearLayout.class));
  }

  @Override
  public void unbind() {
    SjPayActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected while the activity object lives on; any use
    // of these fields afterwards gets null.
    target.linearChoice = null;
    target.sjGridView = null;
    target.bzRecyclerView = null;
    target.yqPassWard = null;
    target.yqYz = null;
    target.scrollView = null;
    target.yqLinear = null;
    target.tvInviteCode = null;
    target.etAddress = null;
    target.bzNeed = null;
    target.jsAddress = null;
    target.cbFriend = null;
    target.friendPhone = null;
    target.otherLinear = null;
    target.cbSendHome = null;
    target.scView = null;
    target.btPhone = null;
    target.mSiJiaPayT = null;
    target.mSjImg = null;
    target.mKYouXq = null;
    target.mPayCardLayout = null;
    target.mJkZkLinear = null;
    target.pay_tv_JCard_payPrice = null;
    target.mJkCardPrice = null;
    target.mSyCount = null;
    target.mJkTitle = null;
    target.mTermValidity = null;
    target.hint = null;
    target.mJkCiGridViewTitle = null;
    target.mJkCiGridView = null;
    target.pay_prompt_bottom = null;
    target.linearViews = null;
    target.relativeViews = null;
    target.jkLinearViews = null;
  }
}
