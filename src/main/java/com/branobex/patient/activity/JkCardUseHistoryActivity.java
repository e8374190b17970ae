/*
 * Shows the records for one card whose id arrives in the launching Intent under "cardId". onCreate
 * sets the title and wires a pull-to-refresh list to a JkCardAdapter that starts empty. It then
 * posts the card id to a server, and both pull directions repeat that same request. The response
 * body is parsed as a JSON array of HealthCardUseHistory, which replaces the adapter contents and
 * toggles the empty view. A progress bar is shown while the request runs and hidden on success or
 * error, and each row shows the doctor's real name with the schedule date and start time.
 */
package com.branobex.patient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.entity.HealthCardUseHistory;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

public class JkCardUseHistoryActivity extends Base3Activity implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private static String TAG= "JkCardUseHistoryActivity";
    @BindView(R.id.mTitle)
    TextView mTitle;
    @BindView(R.id.mBack)
    ImageButton mBack;
    @BindView(R.id.mCardJkList)
    PullToRefreshListView mCardJkList;
    @BindView(R.id.mEmptyView)
    RelativeLayout mEmptyView;
    @BindView(R.id.mProgressBar)
    LinearLayout mProgressBar;
    private JkCardAdapter mJkCardAdapter;
    /**
     * Holds the last parsed response; it is set to null when parsing throws, and that null is what
     * leads to the "data error" toast.
     */
    private List<HealthCardUseHistory> mHealthCardList;

    private String mUserId;
    /**
     * Read from the Intent extra and sent unchanged as the only request parameter; getStringExtra
     * gives null if the extra is absent.
     */
    private String cardId;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_jk_card_use_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bound views are used right after super.onCreate, so the bindings must already be in
        // place when it returns.
        mTitle.setText("健康卡使用记录");
        cardId=getIntent().getStringExtra("cardId");
        // initData must run before the request, because the response handler calls replaceAll on
        // mJkCardAdapter.
        initData();
        getUserCardRecordList();
    }

    @OnClick(R.id.mBack)
    public void mBack() {
        finish();
    }
    private void initData() {
        // BOTH enables pulling down and pulling up, and every callback path below ends with
        // onRefreshComplete.
        mCardJkList.setMode(PullToRefreshBase.Mode.BOTH);
        mCardJkList.setOnRefreshListener(this);
        List<HealthCardUseHistory> healthCardList = new ArrayList<>();
        mJkCardAdapter = new JkCardAdapter(this,healthCardList,R.layout.my_jk_card_use_history_list);
        mCardJkList.setAdapter(mJkCardAdapter);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getUserCardRecordList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // There is no paging: pulling up reloads the full list, exactly as pulling down does.
        getUserCardRecordList();
    }
    //获取用户健康卡使用记录列表

    private void getUserCardRecordList() {
        // The check avoids re-setting visibility when a refresh starts while a request is already
        // showing the bar.
        if (mProgressBar.getVisibility() == View.GONE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        Map<String, String> params= new HashMap<>();
        params.put("cardId",cardId);
        // Both listeners hide the progress bar and finish the refresh, so the list never stays in
        // its refreshing state after a reply or a failure.
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardRecordList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }
                // An empty body stops here and leaves the previous rows and the empty-view state
                // as they were.
                if (TextUtils.isEmpty(response)) {
                    ToastUtil.showLongToast(JkCardUseHistoryActivity.this, "请求ok，但数据有误");
                    mCardJkList.onRefreshComplete();
                    return;
                }

                try {
                    // Expects a JSON array of records, so an array of two objects gives two rows;
                    // a JSONException is treated as having no data.
                    mHealthCardList = JSONArray.parseArray(response, HealthCardUseHistory.class);
                } catch (JSONException e) {
                    mHealthCardList = null;
                }
                if (mHealthCardList != null) {
                    mJkCardAdapter.replaceAll(mHealthCardList);
                    // An empty array clears the rows and shows mEmptyView, while one or more items
                    // hide it.
                    if (mHealthCardList.size() <= 0) {
                        mEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        mEmptyView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showLongToast(JkCardUseHistoryActivity.this, "数据有误");
                }
                mCardJkList.onRefreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mCardJkList.onRefreshComplete();
                if (mProgressBar.getVisibility() == View.VISIBLE) {
                    mProgressBar.setVisibility(View.GONE);
                }

                // Failures are only logged; no toast is shown and the current rows stay as they
                // were.
                Log.i(TAG,"getUserCardRecordList-->Error"+error.getMessage());
            }
        });
    }
    /**
     * Non-static, so it keeps a reference to the enclosing activity; it is built once in initData
     * and its items are then replaced wholesale.
     */
    public class JkCardAdapter extends SuperAdapter<HealthCardUseHistory> {

        /**
         * Constructor
         *
         * @param context          The context.
         * @param items            The items.
         * @param layoutResId      The layout resource id of each item.
         */
        public JkCardAdapter(Context context, List<HealthCardUseHistory> items, int layoutResId) {
            super(context, items, layoutResId);
        }
        @Override
        public void onBind(SuperViewHolder holder, int viewType, int layoutPosition, HealthCardUseHistory item) {
            // The "" + prefix turns a null real name into the text "null" rather than passing null
            // to setText.
            holder.setText(R.id.mDocName,""+item.getDoctorBean().getRealName());
            // Joins date and start time with one space, so values A and B display as "A B".
            holder.setText(R.id.mUseTime,item.getScheduleBean().getTime()+" "+item.getScheduleBean().getStartTime());

        }
    }
}
