/*
 * Wires PayPrivateDoctorActivity's view fields to views found by id under a root view, and clears
 * them again. It covers the same card, prompt and list fields as PayActivity's binding, plus
 * switch, password, card-choice and VIP-code views. The constructor fills the single fields first
 * and then three lists. unbind nulls the target and every field and refuses a second call. Every
 * lookup is required, so each id must exist in the layout with a compatible view type, or
 * construction fails with an exception naming the field.
 */
package com.branobex.patient.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.branobex.patient.R;
import com.branobex.patient.view.BaseGridView;

public class PayPrivateDoctorActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; its null state is the only record that unbinding
     * has happened.
     */
    private PayPrivateDoctorActivity target;

    public PayPrivateDoctorActivity_ViewBinding(PayPrivateDoctorActivity target) {
        // Uses the window's decor view as the root, so ids are searched across the entire activity
        // view tree.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Assignments happen in the order listed. If a lookup throws, the fields assigned before it
     * stay set on the target.
     */
    public PayPrivateDoctorActivity_ViewBinding(PayPrivateDoctorActivity target, View source) {
        this.target = target;

        // The class argument is the type the found view is cast to, so a layout view of an
        // incompatible type makes that lookup fail.
        target.tvSwitchC = Utils.findRequiredViewAsType(source, R.id.tv_switch_c, "field 'tvSwitchC'", TextView.class);
        target.switchC = Utils.findRequiredViewAsType(source, R.id.switch_c, "field 'switchC'", TextView.class);
        target.btBing = Utils.findRequiredViewAsType(source, R.id.bt_bing, "field 'btBing'", TextView.class);
        target.mImgBing = Utils.findRequiredViewAsType(source, R.id.mImg_bing, "field 'mImgBing'", ImageView.class);
        target.passWard = Utils.findRequiredViewAsType(source, R.id.passWard, "field 'passWard'", EditText.class);
        target.payLinearPayTypeC = Utils.findRequiredViewAsType(source, R.id.pay_linear_payType_c, "field 'payLinearPayTypeC'", LinearLayout.class);
        target.switchNormal = Utils.findRequiredViewAsType(source, R.id.switch_normal, "field 'switchNormal'", TextView.class);
        target.payLlPay = Utils.findRequiredViewAsType(source, R.id.pay_ll_pay, "field 'payLlPay'", LinearLayout.class);
        target.linearSwitch = Utils.findRequiredViewAsType(source, R.id.relative_switch, "field 'linearSwitch'", RelativeLayout.class);
        target.payTvDkAmount = Utils.findRequiredViewAsType(source, R.id.pay_tv_dkAmount, "field 'payTvDkAmount'", TextView.class);
        target.payBottom = Utils.findRequiredViewAsType(source, R.id.pay_bottom, "field 'payBottom'", LinearLayout.class);
        target.tvSjTip = Utils.findRequiredViewAsType(source, R.id.tv_sj_tip, "field 'tvSjTip'", TextView.class);
        target.oldPayLinear = Utils.findRequiredViewAsType(source, R.id.old_pay_linear, "field 'oldPayLinear'", LinearLayout.class);
        // mHjLinear4 is bound here as its own field and again inside linearViews and
        // jkLinearViews, so all three refer to one view object.
        target.mHjLinear4 = Utils.findRequiredViewAsType(source, R.id.mHjLinear4, "field 'mHjLinear4'", LinearLayout.class);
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
        // These card-selection and VIP fields exist only in this binding, not in PayActivity's.
        target.layout_card_selected = Utils.findRequiredViewAsType(source, R.id.layout_card_selected, "field 'layout_card_selected'", LinearLayout.class);
        target.layout_vip_selected = Utils.findRequiredViewAsType(source, R.id.layout_vip_selected, "field 'layout_vip_selected'", LinearLayout.class);
        target.tv_choose_card = Utils.findRequiredViewAsType(source, R.id.tv_choose_card, "field 'tv_choose_card'", TextView.class);
        target.tv_choose_vip = Utils.findRequiredViewAsType(source, R.id.tv_choose_vip, "field 'tv_choose_vip'", TextView.class);
        target.et_vip_code = Utils.findRequiredViewAsType(source, R.id.et_vip_code, "field 'et_vip_code'", EditText.class);
        target.tv_check_vip_code = Utils.findRequiredViewAsType(source, R.id.tv_check_vip_code, "field 'tv_check_vip_code'", TextView.class);
        target.tv_vip_checkbox = Utils.findRequiredViewAsType(source, R.id.tv_vip_checkbox, "field 'tv_vip_checkbox'", TextView.class);
        target.layout_vip_checkbox = Utils.findRequiredViewAsType(source, R.id.layout_vip_checkbox, "field 'layout_vip_checkbox'", LinearLayout.class);
        target.tv_vip_hint = Utils.findRequiredViewAsType(source, R.id.tv_vip_hint, "field 'tv_vip_hint'", TextView.class);
        target.tv_vip_content = Utils.findRequiredViewAsType(source, R.id.tv_vip_content, "field 'tv_vip_content'", TextView.class);
        // Six required layouts in a fixed order. listFilteringNull would drop nulls, but required
        // lookups throw instead of returning null, so the size stays six.
        target.linearViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.mHjLinear3, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mHjLinear4, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mDocInfoLinear, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mYueTimeLinear, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mJkPayLiner, "field 'linearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_prompt, "field 'linearViews'", LinearLayout.class));
        // Two entries: the coupon row first, then the share row.
        target.relativeViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.pay_relative_selectCoupon, "field 'relativeViews'", RelativeLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_relative_share, "field 'relativeViews'", RelativeLayout.class));
        // Four entries, one more than PayActivity's jkLinearViews, because mHjLinear2 leads the
        // list. For example, pay_linear_payType sits at index 3 here but at index 2 in that
        // binding.
        target.jkLinearViews = Utils.listFilteringNull(
                Utils.findRequiredViewAsType(source, R.id.mHjLinear2, "field 'jkLinearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mHjLinear3, "field 'jkLinearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.mHjLinear4, "field 'jkLinearViews'", LinearLayout.class),
                Utils.findRequiredViewAsType(source, R.id.pay_linear_payType, "field 'jkLinearViews'", LinearLayout.class));
    }

    @Override
    public void unbind() {
        PayPrivateDoctorActivity target = this.target;
        // Throws on a second call, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so once unbind returns this binding no longer holds the
        // activity.
        this.target = null;

        // Every single field bound in the constructor is nulled, so the activity's view references
        // must not be used after this point.
        target.tvSwitchC = null;
        target.switchC = null;
        target.btBing = null;
        target.mImgBing = null;
        target.passWard = null;
        target.payLinearPayTypeC = null;
        target.switchNormal = null;
        target.payLlPay = null;
        target.linearSwitch = null;
        target.payTvDkAmount = null;
        target.payBottom = null;
        target.tvSjTip = null;
        target.oldPayLinear = null;
        target.mHjLinear4 = null;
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
        target.layout_card_selected = null;
        target.layout_vip_selected = null;
        target.tv_choose_card = null;
        target.tv_choose_vip = null;
        target.et_vip_code = null;
        target.tv_check_vip_code = null;
        target.tv_vip_checkbox = null;
        target.layout_vip_checkbox = null;
        target.tv_vip_hint = null;
        target.tv_vip_content = null;
        // The three lists are dropped as whole lists. The views in them, including the shared
        // mHjLinear3 and mHjLinear4, are not otherwise touched.
        target.linearViews = null;
        target.relativeViews = null;
        target.jkLinearViews = null;
    }
}
