/*
 * Shows the user's coupons, with each row built from a fresh copy of the coupon layout and filled
 * by addItemView. The row background marks expired and used coupons, and the text shows the
 * deductible amount, the exchange code and the validity period.
 */
package com.branobex.patient.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.MyCouponActivity;
import com.branobex.patient.entity.Coupon;
import com.branobex.patient.utils.DateUtil;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 优惠卷
 *
 */
public class CouponAdapter extends android.widget.BaseAdapter {
    public static final int UPDATE_ITEM=1;
    private MyCouponActivity activity;
    private List<Coupon> list;

    public CouponAdapter(MyCouponActivity activity, List<Coupon> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        if(list!=null){
            return list.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if(list!=null){
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        // convertView is ignored and a new view is inflated each time, so a background set for an
        // expired or used coupon never carries over to another row.
        View view= View.inflate(activity, R.layout.item_coupon2,null);
        addItemView(position,view);

        return view;
    }

    /**
     * fill the item view with one coupon
     *
     * @param j
     */
    public void addItemView(int j, View rootView) {
        Coupon coupon = list.get(j);
        // The end time string must parse with the yyyy-MM-dd pattern, because the returned date is
        // read below without a null check.
        Date endTime = DateUtil.strToDate(coupon.getEndTime(), "yyyy-MM-dd");


        BigDecimal deductible = coupon.getDeductible();
        int use = coupon.getUse();

        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.coupon_linear_itemRoot);
        TextView moneySign = (TextView) rootView.findViewById(R.id.coupon_textView_moneySign);
        TextView totalPrice = (TextView) rootView.findViewById(R.id.coupon_textView_totalPrice);
        TextView endTime_tv = (TextView) rootView.findViewById(R.id.coupon_textView_endTime);
        TextView code = (TextView) rootView.findViewById(R.id.coupon_textView_code);

        endTime_tv.setText("有效期至：" + DateUtil.dateToString(endTime, "yyyy-MM-dd"));

        // A coupon counts as expired when its end time is at or before now.
        if (endTime.getTime() <= System.currentTimeMillis()) {
            linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.ic_coupon_bg_over));
        }
        // Applied after the expiry check, so a coupon that is both expired and used shows the used
        // background.
        if (use == 1) {
            linearLayout.setBackground(activity.getResources().getDrawable(R.drawable.ic_coupon_bg_used));
        }


        moneySign.setVisibility(View.VISIBLE);
        // doubleValue keeps a decimal point, so a deductible of 10 shows as 10.0.
        totalPrice.setText("" + deductible.doubleValue());
        code.setText("兑换码：" + coupon.getCode());
        // Replaces the expiry-only text set above with the start and end strings as stored on the
        // coupon.
        endTime_tv.setText("有效期：" + coupon.getStartTime() + " 至 " + coupon.getEndTime());

    }
}
