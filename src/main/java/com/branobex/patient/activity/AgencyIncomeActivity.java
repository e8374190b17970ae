/*
 * Shows the signed-in user's agent income account: the withdrawable total, a withdrawal button
 * whose label and enabled state follow the server's status, and a list of income records. The user
 * id is read from the "users" preferences in onCreate and read again in onResume if it is empty.
 * Every onResume then posts two requests, one for the account summary and one for the record list,
 * and their callbacks update the views. The list field proxyIncomes is the same list given to the
 * inner adapter, so the list callback refills it and hands it back to the adapter.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.ProxyIncome;
import com.branobex.patient.entity.ProxyInfo;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.DateTimeFormatUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * 功能描述：代理收益账户
 * 其他说明：
 *
 * 1 请求代理信息和代理收益列表
 * 2 recyclerView的使用-SuperAdapter
 */

public class AgencyIncomeActivity extends Base3Activity {

    /**
     * Log tag used by both network error callbacks.
     */
    private static String TAG = "AgencyIncomeActivity";

    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.relative_title)
    RelativeLayout relativeTitle;
    @BindView(R.id.bt_association)
    TextView btAssociation;
    @BindView(R.id.bt_detailed)
    TextView btDetailed;
    @BindView(R.id.available)
    TextView available;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.withdrawal)
    TextView withdrawal;
    @BindView(R.id.bt_edit_amount)
    TextView btEditAmount;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.emptyView)
    TextView emptyView;

    /**
     * Backing list shared with recyclerViewAdapter; created in onCreate and refilled by
     * getProxyIncomeList on every resume.
     */
    List<ProxyIncome> proxyIncomes;
    private Intent intent;
    /**
     * User id sent as "userId" with both requests; read from the "users" preferences.
     */
    private String id;
    private SharePreferenceUtil sharePreferenceUtil;
    private ProxyInfo proxyInfo;
    private MyRecyclerViewAdapter recyclerViewAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_agency_income;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSystemBar(R.color.bg_blue, false);

        // The @BindView fields must already be bound when super.onCreate returns, since mTitle and
        // recyclerView are used right after it.
        mTitle.setText("我的代理账户");
        sharePreferenceUtil = new SharePreferenceUtil(AgencyIncomeActivity.this, "users");
        id = sharePreferenceUtil.getString("userid");

        proxyIncomes = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(AgencyIncomeActivity.this));
        recyclerViewAdapter = new MyRecyclerViewAdapter(this, proxyIncomes, R.layout.item_proxy_income);
        recyclerView.setAdapter(recyclerViewAdapter);

        // Starts enabled; getProxyInfo later sets the state the server reports.
        withdrawal.setEnabled(true);
    }

    /**
     * Both requests run on every return to the foreground, so the total, button state and list are
     * refreshed, for example after the withdrawal screen closes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(id)) {
            getProxyInfo();
            getProxyIncomeList();
        } else {
            sharePreferenceUtil = new SharePreferenceUtil(AgencyIncomeActivity.this, "users");
            id = sharePreferenceUtil.getString("userid");
            getProxyInfo();
            getProxyIncomeList();
        }
    }

    /**
     * Only four ids have cases; clicks on the other bound views fall through the switch and do
     * nothing.
     */
    @OnClick({R.id.mBack, R.id.mTitle, R.id.relative_title, R.id.bt_association, R.id.bt_detailed, R.id.available, R.id.money, R.id.withdrawal, R.id.bt_edit_amount})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBack:
                finish();
                break;
            case R.id.bt_association:
                // The intent field is just a holder that each branch overwrites before starting
                // its screen.
                intent = new Intent(this, HierarchicalRelationActivity.class);
                startActivity(intent);
                break;
            case R.id.bt_detailed:
                intent = new Intent(this, PresentationDetailsActivity.class);
                startActivity(intent);
                break;

            case R.id.withdrawal:
                intent = new Intent(this, AddProxyTakesActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts the user id and fills the money text and withdrawal button from the ProxyInfo parsed
     * from the response body.
     */
    private void getProxyInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);

        String url = "http://203.0.113.10:8280/warmdoc/app/proxyinfo/getProxyInfo.ap";
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                // An empty body shows a toast and leaves the money text and button unchanged.
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLongToast(AgencyIncomeActivity.this, "数据有误500");
                    return;
                }
                proxyInfo = JSONObject.parseObject(content, ProxyInfo.class);
                if (proxyInfo != null) {
                    money.setText(proxyInfo.getIncomeCount() + "");
                    // When takes is true the button shows the in-progress text and is disabled;
                    // otherwise it shows the withdraw text and is enabled unless the income
                    // count's string form is exactly "0.00", so a count printing as "12.50"
                    // enables it.
                    if (proxyInfo.isTakes()) {
                        withdrawal.setText("提现中...");
                        withdrawal.setEnabled(false);
                    } else {
                        withdrawal.setText("立即提现");
                        if ("0.00".equals(proxyInfo.getIncomeCount() + "")) {
                            withdrawal.setEnabled(false);
                        } else {
                            withdrawal.setEnabled(true);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the screen keeps whatever values it already shows.
                Log.i(TAG, "getProxyInfo-->Error" + error.getMessage());
            }
        });
    }

    /**
     * Posts the user id, parses the body as a ProxyIncome array and puts it in the shared list,
     * toggling the empty view.
     */
    private void getProxyIncomeList() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", id);

        String url = "http://203.0.113.10:8280/warmdoc/app/proxyshare/getProxyIncomeList.ap";
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String content) {
                // The shared list is cleared before the body is checked, so an empty body leaves
                // it empty and only shows a toast.
                proxyIncomes.clear();
                if (TextUtils.isEmpty(content)) {
                    ToastUtil.showLongToast(AgencyIncomeActivity.this, "请求ok，但数据有误");
                    return;
                }
                List<ProxyIncome> list = JSONArray.parseArray(content, ProxyIncome.class);
                // Both branches pass the same list to replaceAll; they differ only in the empty
                // view's visibility and text.
                if (list.size() > 0) {

                    proxyIncomes.addAll(list);
                    recyclerViewAdapter.replaceAll(proxyIncomes); //重新设置整个数据
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerViewAdapter.replaceAll(proxyIncomes); //重新设置整个数据，全部删除
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.setText("暂无收益");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "getProxyIncomeList-->Error" + error.getMessage());
            }
        });
    }


    /**
     * Binds each ProxyIncome to an item_proxy_income row: the formatted create time, the phone, a
     * badge text, and the income price after a yuan sign.
     */
    public class MyRecyclerViewAdapter extends SuperAdapter<ProxyIncome> {
        public MyRecyclerViewAdapter(Context context, List<ProxyIncome> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void onBind(SuperViewHolder holder, int viewType, int position, ProxyIncome data) {
            //时间
            holder.setText(R.id.tv_createTime, DateTimeFormatUtil.long2StringByHHmm(data.getCreateTime()) + "");
            //手机号
            TextView bs = (TextView) holder.findViewById(R.id.tv_bs);
            // The badge gets one character only when the phone equals one fixed number; a null,
            // empty or other phone sets it to empty text, which also clears rows reused by
            // RecyclerView.
            if (!TextUtils.isEmpty(data.getPhone())) {
                if ("400-555-0100".equals(data.getPhone())) {
                    bs.setText("赠");
                } else {
                    bs.setText("");
                }
            } else {
                bs.setText("");
            }
            holder.setText(R.id.tv_phone, data.getPhone() + "");
            //金额
            holder.setText(R.id.tv_incomePrice, "￥" + data.getIncomePrice());

        }

    }


}
