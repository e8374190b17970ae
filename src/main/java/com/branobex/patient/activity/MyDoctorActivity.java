/*
 * Shows the doctors the signed-in user follows in a pull-to-refresh list, requested 10 at a time.
 * pageNum is the shared paging state. Pull-down resets it to 1 and asks for the list to be cleared
 * when the response arrives; pull-up increments it and appends the next page. The user id comes
 * from the "users" preferences in onCreate, and the adapter is bound to the shared list before the
 * first load.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.adapter.SearchAdapter;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.DoctorInfoVo;
import com.branobex.patient.vo.FollowVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyDoctorActivity extends Base2Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageButton search_imageButton_back;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * The "userid" value from the "users" preferences, sent as "userId" with each request.
     */
    private String id;
    private SearchAdapter <DoctorInfoVo>searchAttentionAdapter;
    private PullToRefreshListView search_lv_list;
    private FollowVo followVo;
    private String param;
    private TextView search_tv_nodate;

    /**
     * Backs searchAttentionAdapter and is mutated in place, so notifyDataSetChanged is enough to
     * redraw the list.
     */
    private List<DoctorInfoVo> doctorInfoVo = new ArrayList<>();
    /**
     * The 1-based page to request next, sent as "page".
     */
    private int pageNum = 1;



    private static final  String TAG = MyDoctorActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initSystemBar(R.color.bg_black_69,false);
        sharePreferenceUtil = new SharePreferenceUtil(this, "users");
        id = sharePreferenceUtil.getString("userid");

        // initView must run first because it assigns search_lv_list, which the adapter is set on
        // next.
        initView();

        param = getIntent().getStringExtra("param");
        searchAttentionAdapter = new SearchAdapter<DoctorInfoVo>(this,doctorInfoVo,id);
        search_lv_list.setAdapter(searchAttentionAdapter);

        // The first load appends page 1 to the still-empty list, so no clear is needed.
        finduserfolllowdoctor(false);

    }

    private void initView() {
        search_imageButton_back = (ImageButton) findViewById(R.id.search_imageButton_back);
        search_imageButton_back.setOnClickListener(this);
        search_lv_list = (PullToRefreshListView) findViewById(R.id.search_lv_list);
        search_lv_list.setMode(PullToRefreshBase.Mode.BOTH);
        search_lv_list.setOnRefreshListener(this);
        search_tv_nodate = (TextView) findViewById(R.id.search_tv_nodate);
        TextView search_tv_title = (TextView) findViewById(R.id.search_tv_title);
        search_tv_title.setText("我关注的医生");

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_imageButton_back:
                finish();
                break;
        }
    }

    //获取关注医生列表
    private void finduserfolllowdoctor(final boolean isClear) {
        // Each request sends the user id, the current pageNum and rp=10 as the page size.
        showProgress();
        Map<String, String> urlParams = new HashMap<>();
        urlParams.put("userId", id);
        urlParams.put("page", pageNum + "");
        urlParams.put("rp", "10");
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8080/warmdoctor/mobile/patinet/findUserFolllowDoctor", urlParams, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        cancelProgress();
                        // Clearing inside the response rather than before the request keeps the
                        // old rows on screen until new data arrives.
                        if(isClear){
                            doctorInfoVo.clear();
                        }
                        followVo = JSONObject.parseObject(response, FollowVo.class);
                        // A null parse result shows the no-data text and leaves the existing rows
                        // untouched.
                        if(followVo!=null){
                            doctorInfoVo.addAll(followVo.getDoctorInfoVosList());
                            // The no-data text depends on the total list size, so an empty later
                            // page keeps it hidden when earlier pages had rows.
                            if(doctorInfoVo.size()>0){
                                search_tv_nodate.setVisibility(View.GONE);
                            }else {
                                search_tv_nodate.setVisibility(View.VISIBLE);
                            }
                            searchAttentionAdapter.notifyDataSetChanged();
                        }else {
                            search_tv_nodate.setVisibility(View.VISIBLE);
                        }
                        search_lv_list.onRefreshComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();
                        Log.i(TAG, "-->" + error.getMessage());
                        // Undoes the increment from a failed pull-up. For example, a failed
                        // request for page 3 sets pageNum back to 2, so the next pull-up asks for
                        // page 3 again. A refresh keeps pageNum at 1.
                        if(!isClear && pageNum>1){
                            pageNum--;
                        }
                        ToastUtil.showSortToast(MyDoctorActivity.this, "请稍后重试");
                        search_lv_list.onRefreshComplete();
                    }
                });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Reset before the request so that page 1 is fetched and replaces the list.
        pageNum = 1;
        finduserfolllowdoctor(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request. The error listener rolls it back if the load fails.
        pageNum++;
        finduserfolllowdoctor(false);
    }
}
