/*
 * Loads the user's coupons from the server into a list that CouponAdapter shows, with an
 * empty-view text while the list holds nothing. The item click listener is attached only for the
 * "select" action, so only then does a tap do anything. It refuses used or expired coupons, and
 * otherwise returns the coupon through setResult and finishes.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.CouponAdapter;
import com.branobex.patient.entity.Coupon;
import com.branobex.patient.utils.ApiUrl;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券. Started with the action "select" (pay screens) a tap on a usable coupon returns it
 * as coupon_id, coupon_code and coupon_price; otherwise the list is only shown.
 */
public class MyCouponActivity extends Base2Activity implements AdapterView.OnItemClickListener {
    /**
     * This is the only reply code that counts as success; any other code, or a reply that does not
     * parse, ends in the load-failed toast.
     */
    private static final int CODE_SUCCESS = 10140036;

    /**
     * The adapter is given this same list, so it is refilled in place and never replaced; a new
     * list would leave the adapter showing the old one.
     */
    private final List<Coupon> coupons = new ArrayList<>();
    private CouponAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_blue, false);
        setContentView(R.layout.activity_my_coupon);
        findViewById(R.id.coupon_imageButton_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.coupon_listView);
        listView.setEmptyView(findViewById(R.id.coupon_textView_empty));
        adapter = new CouponAdapter(this, coupons);
        listView.setAdapter(adapter);
        if ("select".equals(getIntent().getAction())) {
            listView.setOnItemClickListener(this);
        }
        loadCoupons();
    }

    private void loadCoupons() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", AppUtil.getUserId(this));
        showProgress();
        VolleyHttpClient.getInstance(getApplicationContext()).post(ApiUrl.GETUSERCOUPON, params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The progress is cancelled before any check, so it goes away on every
                        // reply, including the failing ones below.
                        cancelProgress();
                        JSONObject reply = JSONObject.parseObject(response);
                        if (reply == null || reply.getIntValue("code") != CODE_SUCCESS) {
                            ToastUtil.showSortToast(MyCouponActivity.this, R.string.coupon_load_failed);
                            return;
                        }
                        // Clearing first makes a reload replace the coupons rather than append to
                        // them.
                        coupons.clear();
                        coupons.addAll(reply.getJSONArray("message").toJavaList(Coupon.class));
                        adapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        // A network error gets the shared network toast rather than the
                        // load-failed one, and leaves the list as it was.
                        VolleyHttpClient.toastNetworkError(MyCouponActivity.this);
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Coupon coupon = coupons.get(position);
        // A coupon whose end time is at or before this moment counts as expired, and a use flag of
        // 1 counts as used; either one keeps the picker open and shows a toast.
        Date endTime = DateUtil.strToDate(coupon.getEndTime(), "yyyy-MM-dd");
        // used or expired coupons can't be chosen
        if (coupon.getUse() == 1 || endTime.getTime() <= System.currentTimeMillis()) {
            ToastUtil.showSortToast(this, R.string.coupon_unusable);
            return;
        }
        // The caller reads coupon_id, coupon_code and coupon_price from the result, and the
        // deductible amount is handed over as a double.
        setResult(RESULT_OK, new Intent()
                .putExtra("coupon_id", coupon.getId())
                .putExtra("coupon_code", coupon.getCode())
                .putExtra("coupon_price", coupon.getDeductible().doubleValue()));
        finish();
    }
}
