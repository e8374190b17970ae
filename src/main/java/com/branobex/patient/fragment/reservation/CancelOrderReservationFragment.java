/*
 * Shows the user's cancelled orders. prepareViewAndAdapter posts the user id, expects the body to
 * be a bare JSON array of CancelledOrderVo, and binds a new CancelledOrderAdapter, or shows the
 * empty-state text when the array is null or empty. The inner adapter renders each order's doctor,
 * reservation date, time range and cancel time, reusing row views through a ViewHolder kept as the
 * view tag. Tapping a row's detail link shows a notice through the host activity, and confirming
 * it opens CancelOrderActivity with the order serialized to JSON as an extra.
 */
package com.branobex.patient.fragment.reservation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.CancelOrderActivity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.CancelledOrderVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预约页面取消订单Fragment
 */
public class CancelOrderReservationFragment extends BaseReservationFragment {


    @Override
    protected void prepareViewAndAdapter() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", AppUtil.getUserId(getActivity()));
        String url = "http://203.0.113.10:8280/warmdoc/cancel/getCancelOrderListByUserId.ap";
        showProgress();
        VolleyHttpClient.getInstance(getActivity()).post(url, params, null, new Response.Listener<String>() {

            @Override
            public void onResponse(String json) {
                cancelProgress();
                try {
                    // Unlike the other tabs there is no status or code wrapper; text that does not
                    // parse as an array throws and is reported by the toast below.
                    List<CancelledOrderVo> cancelledOrderList = JSONArray.parseArray(json, CancelledOrderVo.class);
                    if (cancelledOrderList != null && cancelledOrderList.size() != 0) {
                        getListView().setVisibility(View.VISIBLE);
                        getTv_no_data().setVisibility(View.GONE);

                        // Each load replaces the adapter instead of updating rows in place.
                        CancelledOrderAdapter adapter = new CancelledOrderAdapter(cancelledOrderList);
                        getListView().setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        getListView().setVisibility(View.GONE);
                        getTv_no_data().setVisibility(View.VISIBLE);
                        getTv_no_data().setText("亲~\n没有您的取消订单信息!");
                    }

                } catch (Exception e) {
                    showNetworkErrorToast();
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                cancelProgress();
                showNetworkErrorToast();
            }
        });
    }

    /**
     * Skipped once the fragment is detached, since getActivity then returns null.
     */
    private void showNetworkErrorToast() {
        if (getActivity() != null) {
            ToastUtil.showLongToast(getActivity(), "获取数据失败，请重试");
        }
    }

    /**
     * Holds the list of one load for its whole lifetime; a reload builds a new adapter rather than
     * changing this one.
     */
    private class CancelledOrderAdapter extends BaseAdapter {
        private List<CancelledOrderVo> cancelledOrderList = null;

        private CancelledOrderAdapter(List<CancelledOrderVo> cancelledOrderList) {
            this.cancelledOrderList = cancelledOrderList;

            // Substituting an empty list keeps getCount and getView working when the constructor
            // gets null, giving a count of 0.
            if (this.cancelledOrderList == null) {
                this.cancelledOrderList = new ArrayList<>();
            }
        }

        @Override
        public int getCount() {
            return cancelledOrderList.size();
        }

        /**
         * getItem and getItemId look nothing up; getView reads rows straight from the list by
         * position.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            try {
                // A null convertView means the ListView has no recycled row to hand back, so the
                // row layout is inflated and its child views are looked up once.
                if (convertView == null) {
                    convertView = View.inflate(getActivity(), R.layout.item_cancelled_order, null);
                    holder = new ViewHolder();
                    holder.iv_head = (NetworkImageView) convertView.findViewById(R.id.iv_head);
                    // 姓名
                    holder.tv_doctor_name = (TextView) convertView.findViewById(R.id.tv_doctor_name);
                    // 职位
                    holder.tv_doctor_post = (TextView) convertView.findViewById(R.id.tv_doctor_post);
                    // 医院
                    holder.tv_doctor_hospital = (TextView) convertView.findViewById(R.id.tv_doctor_hospital);
                    // 科室
                    holder.tv_doctor_department = (TextView) convertView.findViewById(R.id.tv_doctor_department);
                    // 预约日期
                    holder.tv_reservation_date = (TextView) convertView.findViewById(R.id.tv_reservation_date);
                    // 预约时间段
                    holder.tv_reservation_time = (TextView) convertView.findViewById(R.id.tv_reservation_time);
                    // 取消时间
                    holder.tv_cancel_time = (TextView) convertView.findViewById(R.id.tv_cancel_time);
                    // 取消订单详情
                    holder.tv_cancelled_order_detail = (TextView) convertView.findViewById(R.id.tv_cancelled_order_detail);

                    // Keeping the holder as the tag lets later binds of this recycled row skip
                    // every findViewById.
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // 显示头像
                final CancelledOrderVo cancelledOrder = cancelledOrderList.get(position);
                // Default and error images are set on every bind so the row shows the logo while a
                // head picture loads or when loading fails.
                holder.iv_head.setDefaultImageResId(R.drawable.ic_logo_patint);
                holder.iv_head.setErrorImageResId(R.drawable.ic_logo_patint);
                // Doctor and reservation fields come from the nested order bean, while the cancel
                // time comes from the outer cancelled order.
                CancelledOrderVo.OrderBean orderBean = cancelledOrder.getOrderBean();
                String url = orderBean.getHeadPicture();
                ImageLoader imageLoader = VolleyHepler.getInstance().getImageLoader();
                // The image request is made only for a non-empty URL.
                if (!TextUtils.isEmpty(url)) {
                    holder.iv_head.setImageUrl(url, imageLoader);
                }
                // 姓名
                holder.tv_doctor_name.setText(orderBean.getRealName());
                // 职位
                holder.tv_doctor_post.setText(orderBean.getJobName());
                // 医院
                holder.tv_doctor_hospital.setText(orderBean.getHosName());
                // 科室
                holder.tv_doctor_department.setText(orderBean.getDepartName());
                // 预约日期
                String time = orderBean.getTime();
                // The date is shown exactly as the server sent it, with no formatting.
                holder.tv_reservation_date.setText(time);
                // 预约时间段
                String startTime = orderBean.getStartTime();
                String endTime = orderBean.getEndTime();
                // Example: start "09:00" and end "09:30" give "09:00 - 09:30".
                holder.tv_reservation_time.setText(String.format("%s - %s", startTime, endTime));
                //取消时间
                holder.tv_cancel_time.setText(String.format("取消时间：%s", cancelledOrder.getCreateTime()));
                // 取消订单详情
                holder.tv_cancelled_order_detail.setOnClickListener(new View.OnClickListener() {
                    // Tapping the detail link first shows a notice through the host, which is cast
                    // to Base2Activity; the order page opens only from the notice's confirm
                    // button.
                    @Override
                    public void onClick(View v) {
                        ((Base2Activity) getActivity()).showPrompt("若临时需取消请至少提前2小时取消。二次以上爽约或没按要求取消，视频卡将暂停使用1个月", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order travels as a fastjson string under the extra key
                                // cancelledOrderVoJson, so CancelOrderActivity must read that key
                                // and parse the same type.
                                String cancelledOrderJson = JSONObject.toJSONString(cancelledOrder);
                                Intent intent = new Intent(getActivity(), CancelOrderActivity.class);
                                intent.putExtra("cancelledOrderVoJson", cancelledOrderJson);
                                getActivity().startActivity(intent);
                            }
                        });

                    }
                });
                return convertView;
            } catch (Exception e) {
            }
            return null;
        }


        /**
         * Caches one row's child views so each bind only sets text, images and listeners.
         */
        class ViewHolder {
            // 头像
            NetworkImageView iv_head;
            // 姓名
            TextView tv_doctor_name;
            // 职位
            TextView tv_doctor_post;
            // 医院
            TextView tv_doctor_hospital;
            // 科室
            TextView tv_doctor_department;
            // 预约日期
            TextView tv_reservation_date;
            // 预约时段
            TextView tv_reservation_time;
            // 取消时间
            TextView tv_cancel_time;
            // 取消订单详情
            TextView tv_cancelled_order_detail;


        }
    }


}
