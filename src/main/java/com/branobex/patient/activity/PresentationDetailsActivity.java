/*
 * Lists the stored user's withdrawal records. onCreate reads "userid" from the "users" preferences
 * and binds an empty list to a SuperAdapter, then posts that id and parses the reply as a JSON
 * array of ProxyTake. Successful replies replace the rows and switch an empty-state label on or
 * off. The annotated views are used right after super.onCreate, so Base3Activity must have bound
 * them by then.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.ProxyTake;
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

public class PresentationDetailsActivity extends Base3Activity {

    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.pd_listView)
    ListView pdListView;
    @BindView(R.id.emptyView)
    TextView emptyView;
    private static String TAG = "PresentationDetailsActivity";
    private SharePreferenceUtil sharePreferenceUtil;
    private String userId;
    private ListAdapter mAdapter;
    /**
     * Owned by the activity. It is cleared and refilled on each parsed reply and then passed to
     * the adapter's replaceAll.
     */
    List<ProxyTake> proxyTakes;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_presentation_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitle.setText("提现明细");
        proxyTakes = new ArrayList<>();
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        userId = sharePreferenceUtil.getString("userid");

        mAdapter = new ListAdapter(this, proxyTakes, R.layout.item_proxy_take);
        pdListView.setAdapter(mAdapter);

        getProxyTakesList();
    }

    @OnClick(R.id.mBack)
    public void onClick() {
        finish();
    }


    /*
	* 提现记录
	* */
    private void getProxyTakesList() {
        showProgress();
        String url = "http://203.0.113.10:8280/qcdoc/app/proxyinfo/getProxyTakesList.ap";
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);

        VolleyHttpClient.getInstance(getApplicationContext()).post(url, map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // An empty body shows a toast and leaves the current rows unchanged.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(PresentationDetailsActivity.this, "请求ok，但数据有误");
                } else {

                    List<ProxyTake> proxyTakesList = null;
                    try {
                        // Parse exceptions are caught, so a malformed body reaches the null check
                        // below and gets the same toast as an empty one.
                        proxyTakesList = JSONArray.parseArray(response, ProxyTake.class);
                    } catch (Exception e) {
                        Log.i("getProxyTakesList", "getProxyTakesList-->Parse error" + e.getMessage());
                    }
                    if (proxyTakesList == null) {
                        ToastUtil.showLongToast(PresentationDetailsActivity.this, "请求ok，但数据有误");
                        return;
                    }

                    // Cleared on every parsed reply, so a reload replaces earlier rows instead
                    // of appending to them.
                    proxyTakes.clear();

                    if (proxyTakesList.size() > 0) {
                        proxyTakes.addAll(proxyTakesList);
                        mAdapter.replaceAll(proxyTakes);
                        emptyView.setVisibility(View.GONE);
                    } else {

                        // An empty array clears the rows and shows the empty label with its "no
                        // records" text.
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无记录");
                        mAdapter.replaceAll(proxyTakes);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged and shown; the list and the empty view keep their previous state.
                cancelProgress();
                Log.i("getProxyTakesList", "getProxyTakesList-->Error" + error.getMessage());
                ToastUtil.showLongToast(PresentationDetailsActivity.this, "网络请求失败，请稍后重试");
            }

        });
    }


    public class ListAdapter extends SuperAdapter<ProxyTake> {

        public ListAdapter(Context context, List<ProxyTake> items, int itemLayoutId) {
            super(context, items, itemLayoutId);
        }


        @Override
        public void onBind(SuperViewHolder
                                   holder, int viewType, int position, ProxyTake item) {
            // Each value is prefixed with "" so that setText gets a String, including for numeric
            // fields.
            holder.setText(R.id.tv_income, "" + item.getIncome());
            holder.setText(R.id.tv_account, "" + item.getAccount());
            holder.setText(R.id.tv_accountName, "" + item.getAccountName());
            holder.setText(R.id.tv_createTime, "" + DateTimeFormatUtil.long2StringByHHmm(item.getCreateTime()));

            // 提现状态
            switch (item.getStatus()) {
                case 1:
                    holder.setText(R.id.tv_status, "审核中");
                    break;
                case 2:
                    holder.setText(R.id.tv_status, "提现成功");
                    break;
                default:
                    holder.setText(R.id.tv_status, "未知");
                    break;
            }

        }
    }
}
