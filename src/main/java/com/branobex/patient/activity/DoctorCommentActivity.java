/*
 * Shows a doctor's reviews ten at a time, adding further pages when the user pulls up at the end
 * of the list. The doctor id comes from the "docId" intent extra. pageNumber starts at 1 and is
 * raised before each request. A failed request lowers it again, so the same page is asked for next
 * time. New rows are appended to the list held by CommentAdapter.
 */
package com.branobex.patient.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.adapter.CommentAdapter;
import com.branobex.patient.entity.DoctorComment;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.DoctorCommentVo;
import com.branobex.patient.volly.ReqListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生评价
 */
public class DoctorCommentActivity extends Base2Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView comment_lv_list;
    private CommentAdapter mAdapter;
    private List<DoctorComment> comments;
    /**
     * The 1-based page number of the current request, raised on pull-up and lowered on failure.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_comment);

        initViews();
        getValue();
    }

    private void initViews() {
        findViewById(R.id.comment_imageButton_back).setOnClickListener(this);
        comment_lv_list = (PullToRefreshListView) findViewById(R.id.comment_lv_list);
        // Only pull-from-end is enabled, so the list only grows; the pull-down callback is empty.
        comment_lv_list.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        comment_lv_list.setOnRefreshListener(this);
        comments = new ArrayList<>();
        mAdapter = new CommentAdapter(this, comments);
        comment_lv_list.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.comment_imageButton_back:
                finish();
                break;
        }
    }

    private void getValue() {
        String intent = getIntent().getStringExtra("docId");
        // A missing extra is sent as an empty docId.
        final String docId = intent == null ? "" : intent;

        Map<String, String> map = new HashMap<>();
        map.put("docId", docId);
        map.put("pageNumber", "" + pageNumber);
        map.put("pageSize", "10");
        appReqToGet("http://203.0.113.10:8280/warmdoc/app/appraise/list.ap", map, new ReqListener() {
            @Override
            public void resData(int taskId, String res, VolleyError err) {
                switch (taskId) {
                    case 100:
                        DoctorCommentVo mapInfo = JSONObject.parseObject(res, DoctorCommentVo.class);
                        if (mapInfo == null || mapInfo.getList() == null) {
                            ToastUtil.showSortToast(DoctorCommentActivity.this, "请稍后重试");
                            // Undoes the increment: if page 2 fails, pageNumber goes back to 1 and
                            // the next pull-up asks for page 2 again.
                            pageNumber--;
                            break;
                        }
                        comments.addAll(mapInfo.getList());
                        mAdapter.notifyDataSetChanged();
                        break;
                    // There is no break, so an error is logged and then also handled by default:
                    // the response is logged, pageNumber is lowered and a retry toast is shown.
                    case 101:
                        Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + err.getMessage());
                    default:
                        Log.e(getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + res);
                        pageNumber--;
                        ToastUtil.showSortToast(DoctorCommentActivity.this, "请稍后重试");
                }
                // Runs for every task id, so the pull-up animation ends whatever the result.
                comment_lv_list.onRefreshComplete();
            }
        });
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
        initData();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
        // Raises the page number before the request; a failure in getValue lowers it again.
        pageNumber++;
        getValue();
    }
    
    private void initData(){
    	
    }
}
