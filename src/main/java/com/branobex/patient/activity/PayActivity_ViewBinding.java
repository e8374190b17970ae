/*
 * Connects PayActivity's view fields to the views in its layout by id and releases them again. The
 * constructor fills each single field and three lists of views from a root view. unbind clears all
 * of them and may run only once per binding object. Every lookup is required, so a layout that
 * lacks one of these ids, or holds a view of another type under it, fails at construction with an
 * exception naming the field.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;
import com.branobex.patient.view.BaseGridView;

public class PayActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which sets it to null to mark the binding as cleared.
     */
    private PayActivity target;

    public PayActivity_ViewBinding(PayActivity target) {
        // Searches the whole window through its decor view, so the ids may sit anywhere in the
        // activity's content.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Taking the root as an argument lets the same field wiring run against any view tree that
     * contains these ids.
     */
    public PayActivity_ViewBinding(PayActivity target, View source) {
        this.target = target;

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
        target.payTvDkAmount = Utils.findRequiredViewAsType(source, R.id.pay_tv_dkAmount, "field 'payTvDkAmount'", TextView.class);
        // listFilteringNull drops null entries, but required lookups throw instead of returning
        // null. The list therefore always holds these six layouts in this order, and code that
        // indexes into it depends on that order.
        target.linearViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.mHjLinear3, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mHjLinear4, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mDocInfoLinear, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mYueTimeLinear, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mJkPayLiner, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_prompt, "field 'linearViews'", LinearLayout.class));
        target.relativeViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.pay_relative_selectCoupon, "field 'relativeViews'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_relative_share, "field 'relativeViews'", RelativeLayout.class));
        // mHjLinear3 and mHjLinear4 also appear in linearViews, so both lists hold the same two
        // view objects and a change made through either list shows in both. This list has three
        // entries, with pay_linear_payType last.
        target.jkLinearViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.mHjLinear3, "field 'jkLinearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mHjLinear4, "field 'jkLinearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_linear_payType, "field 'jkLinearViews'", LinearLayout.class));
    }

    @Override
    public void unbind() {
        PayActivity target = this.target;
        // A second unbind call fails here instead of clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field and list drops the activity's references to these views, so the
        // activity must not use them after unbind returns.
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
        target.payTvDkAmount = null;
        target.linearViews = null;
        target.relativeViews = null;
        target.jkLinearViews = null;
    }
}
