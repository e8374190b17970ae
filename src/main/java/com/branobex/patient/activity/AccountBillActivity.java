/*
 * Lists the user's balance history grouped under collapsible sticky headers. onCreate reads the
 * user id from the "users" preferences, builds the list view and adapter around one shared list,
 * then requests the history once. The reply replaces that list's contents in place and tells the
 * adapter to update. Tapping a header toggles its group between collapsed and expanded.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.AccountBillAdapter;
import com.branobex.patient.entity.AccountBill;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.sticky.AnimationExecutor;
import com.branobex.patient.view.sticky.ExpandableStickyListHeadersListView;
import com.branobex.patient.view.sticky.StickyListHeadersListView;
import com.branobex.patient.volly.ReqListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的账单
 */
public class AccountBillActivity extends Base2Activity implements View.OnClickListener {
    private String mUserId;
    private SharePreferenceUtil mSharePreferenceUtil;

    private ExpandableStickyListHeadersListView bill_lv_content;
    /**
     * Filled in place by getValue; this same list object is given to the adapter in initViews.
     */
    private List<AccountBill> mAccountBills;
    private AccountBillAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_bill);
        mSharePreferenceUtil = new SharePreferenceUtil(this, "users");
        mUserId = mSharePreferenceUtil.getString("userid");
        // initViews must run first, because getValue's callback uses mAccountBills, mAdapter and
        // bill_lv_content, which initViews creates.
        initViews();
        getValue();
    }

    private void initViews() {
        findViewById(R.id.bill_imageButton_back).setOnClickListener(this);
        bill_lv_content = (ExpandableStickyListHeadersListView) findViewById(R.id.bill_lv_content);
        bill_lv_content.setAnimExecutor(new AnimationExecutor());
        bill_lv_content.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View header, int itemPosition, long headerId, boolean currentlySticky) {
                // The header id names a whole group, so one tap collapses or expands every row
                // under that header.
                if (bill_lv_content.isHeaderCollapsed(headerId)) {
                    bill_lv_content.expand(headerId);
                } else {
                    bill_lv_content.collapse(headerId);
                }
            }
        });
        mAccountBills = new ArrayList<>();
        mAdapter = new AccountBillAdapter(this, mAccountBills);
        bill_lv_content.setAdapter(mAdapter);

    }

    /**
     * History is loaded only from onCreate; onResume does not reload it.
     */
    private void getValue() {
        Map<String, String> map = new HashMap<>();
        map.put("userId", mUserId);
        appReqToPost("http://203.0.113.10:8080/warmdoctor/mobile/orderPay/userBalanceHistory", map, new ReqListener() {
            @Override
            public void resData(int clientReCode, String body, VolleyError error) {
                switch (clientReCode) {
                    case 100:
                        // Cleared before parsing so a new reply never appends to earlier rows; if
                        // parsing yields null, the list stays empty.
                        mAccountBills.clear();
                        List<AccountBill> accountBills = JSONArray.parseArray(body, AccountBill.class);
                        if (accountBills != null) {
                            mAccountBills.addAll(accountBills);
                        }
                        // Called even when nothing was parsed, so earlier rows disappear from the
                        // view.
                        mAdapter.update();
                        break;
                    // A network failure logs the error, then falls through to log the body and
                    // show the same retry toast as unexpected codes.
                    case 101:
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + error.getMessage());
                        // falls through
                    default:
                        Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + body);
                        ToastUtil.showSortToast(AccountBillActivity.this,"请稍后重试");
                        break;
                }

                // Set only once a reply of either kind arrives, so the no-bills view stays hidden
                // while the request is pending.
                bill_lv_content.setEmptyView(findViewById(R.id.bill_relative_null));
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bill_imageButton_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
