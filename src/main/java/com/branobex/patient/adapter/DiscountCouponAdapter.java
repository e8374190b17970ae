/*
 * Adapter that shows a list of coupon descriptions as rows, each with a price, a split
 * description, a validity period and a pay button. getView reuses rows through a ViewHolder tag
 * and picks one of two layouts inside the row. The full coupon shows when price and description
 * are both non-empty; otherwise only the discount_layout text shows. Each bind attaches a fresh
 * click listener that remembers its position, and a click on the pay button opens
 * BuyVideoCardWebActivity from the hosting activity.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.rong.BuyVideoCardWebActivity;
import com.branobex.patient.entity.CouponDscriptionEntity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.volly.Log;

import java.util.List;

public class DiscountCouponAdapter extends BaseAdapter {

    public LayoutInflater inflater;
    private BaseActivity activity;
    private List<CouponDscriptionEntity> couponDscriptionEntities;
    private static final String TAG = "DiscountCouponAdapter";
    private String resCard;
    private String id;

    /**
     * The list is held by reference, so count and rows follow whatever the caller's list holds
     * when the list view next asks.
     */
    public DiscountCouponAdapter(BaseActivity activity, List<CouponDscriptionEntity> couponDscriptions, String id) {
        this.couponDscriptionEntities = couponDscriptions;
        this.activity = activity;
        this.id = id;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getCount() {
        return couponDscriptionEntities.size();
    }

    @Override
    public Object getItem(int i) {
        return couponDscriptionEntities.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder = null;
        // A new row looks up all seven child views once and stores them in the holder tag; a
        // recycled row takes them back from the tag.
        if (convertView == null) {
            //将xml布局转换为View对象
            convertView = inflater.inflate(R.layout.my_discount_coupon, null);
            holder = new ViewHolder();
            holder.discount = (TextView) convertView.findViewById(R.id.discount);
            holder.description_vedio = (TextView) convertView.findViewById(R.id.description_vedio);
            holder.effective_time = (TextView) convertView.findViewById(R.id.effective_time);
            holder.pay_use = (Button) convertView.findViewById(R.id.pay_use);
            holder.discount_layout = (TextView) convertView.findViewById(R.id.discount_layout);
            holder.money_youhui = (TextView) convertView.findViewById(R.id.money_youhui);
            holder.description_vedio_count = (TextView) convertView.findViewById(R.id.description_vedio_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
            // Texts and visibilities are set on every call, so a recycled row shows the
            // coupon at its current position.
            String luckyPrice = couponDscriptionEntities.get(position).getLuckyPrice();
            String description = couponDscriptionEntities.get(position).getDescription();
            String startTime = couponDscriptionEntities.get(position).getStartTime();
            String endTime = couponDscriptionEntities.get(position).getEndTime();
            // The full layout needs both strings non-empty. If either one is empty, the price,
            // description, validity, pay button and money_youhui views are hidden and only
            // discount_layout is shown.
            if (!luckyPrice.equals("") && !description.equals("")) {

                holder.discount_layout.setVisibility(View.GONE);
                holder.discount.setVisibility(View.VISIBLE);
                holder.description_vedio.setVisibility(View.VISIBLE);
                holder.effective_time.setVisibility(View.VISIBLE);
                holder.pay_use.setVisibility(View.VISIBLE);
                holder.money_youhui.setVisibility(View.VISIBLE);
                holder.discount.setText(luckyPrice);
                // The description is split at its first "不": the part before goes to the count
                // line, the rest (starting with "不") to the description line. Without a "不",
                // the whole description goes to the description line.
                int cut = Math.max(description.indexOf("不"), 0);
                // Worked example: for "AB不CD", indexOf gives 2, so the count line reads "AB" and
                // the description line "不CD". With no "不", indexOf gives -1, max turns it into 0,
                // and the count line is set to an empty string.
                holder.description_vedio_count.setText(description.substring(0, cut));
                holder.description_vedio.setText(description.substring(cut));
                // Start and end times are shown as received, joined into one validity line.
                holder.effective_time.setText("有效期：" + startTime + "至" + endTime);
            } else {
                holder.discount.setVisibility(View.GONE);
                holder.description_vedio.setVisibility(View.GONE);
                holder.effective_time.setVisibility(View.GONE);
                holder.pay_use.setVisibility(View.GONE);
                holder.money_youhui.setVisibility(View.GONE);
                holder.discount_layout.setVisibility(View.VISIBLE);
            }
        // A new listener is attached on every bind, replacing the one set for the row's previous
        // position, so a click refers to the coupon now shown.
        holder.pay_use.setOnClickListener(new DiscountCouponListener(position));

        return convertView;
    }

    class DiscountCouponListener implements View.OnClickListener {

        private int position;

        public DiscountCouponListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The check matches the pay button, the only view this listener is attached to, so
            // every click through it opens the purchase page.
            if (view.getId() == R.id.pay_use) {
                couponDscriptionEntities.get(position).getId();
                //跳转新的页面
                Intent intent = new Intent(activity, BuyVideoCardWebActivity.class);
                Log.d("coupon_debug", "couponDscriptionEntities onClick"+resCard);
                activity.startActivity(intent);

            }

        }
    }

    public void setResCard(String card) {
        this.resCard = card;

    }

    public class ViewHolder {
        TextView discount_layout;
        TextView discount;
        TextView money_youhui;
        TextView description_vedio_count;
        TextView description_vedio;
        TextView effective_time;
        Button pay_use;
    }

    /**
     * getView above does not call newView or bindView.
     */
    @Override
    protected View newView(Context context, int index, ViewGroup parent) {
        return null;
    }

    @Override
    protected void bindView(View view, int index, Object item) {

    }

}
