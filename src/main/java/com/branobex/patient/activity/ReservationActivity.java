/*
 * Shows a doctor's bookable appointment slots in a pull-to-refresh list and lets the user reach
 * customer service. onCreate reads the doctor id, price and family flag from the launching Intent,
 * builds the views and shows a booking hint. onResume then re-reads the stored user id and balance
 * and fetches the slots, so every return to the screen, for example after logging in, reloads the
 * list with the current account. Each successful fetch builds a new adapter from those values. A
 * long press on the title toggles a panel showing the shared static log buffer.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.adapter.ReservationAdapter;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.vo.AppointmentListVo;
import com.branobex.patient.vo.AppointmentVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 描述：预约时间
 */

public class ReservationActivity extends Base2Activity implements View.OnLongClickListener, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

    private static final String TAG = "ReservationActivity";

    /**
     * Fallback hint, shown when the configurable hint comes back null or empty.
     */
    private static final String orderHint = "请选择适合您的时间预约医生视频咨询，按要求上传相关检查报告。若医生临时遇到急诊、手术、会议等突发情况，【温暖医生】客服将会第一时间通知您沟通协调，望您知悉，谢谢谅解！";

    private PullToRefreshListView reservation_lv;// 下拉刷新列表
    private ReservationAdapter reservationAdapter;
    private List<AppointmentVo> appointmentVos;
    private AppointmentListVo appointmentListVo;// 预约日程

    private String doctorid;
    private String price;
    /**
     * Logged-in user id from preferences; null or empty routes the service button to the login
     * prompt instead of starting service.
     */
    private String id;
    /**
     * Read from preferences in onResume and handed to each new adapter.
     */
    private String balance;
    private int isFamily;
    private SharePreferenceUtil sharePreferenceUtil;

    private List<String> listdoctorScheduleId = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        initSystemBar(R.color.bg_grey_layout, false);
        // The preferences file named users holds the userid and balance read in onResume.
        sharePreferenceUtil = new SharePreferenceUtil(this,"users");
        Intent intent = getIntent();
        doctorid = intent.getStringExtra("doctorid");
        price = intent.getStringExtra("price");
        // Defaults to 0 when the Intent carries no isFamily extra; it is forwarded to every
        // adapter built later.
        isFamily = intent.getIntExtra("isFamily",0);


        // Replaces the static log buffer on each onCreate, so earlier contents are dropped.
        logs = new StringBuilder();

        initView();

        // Looks up the hint by key; TextUtils.isEmpty covers both null and empty, and either case
        // falls back to orderHint.
        AppUtil.getBase2Vo(this, "app_hint_before_select_time", (name, string) -> {
            if (!TextUtils.isEmpty(string)) {
                showPrompt(string);
            } else {
                showPrompt(orderHint);
            }
        });
    }

    private TextView log;
    private void initView() {
        findViewById(R.id.titile).setOnLongClickListener(this);
        // The tag must start as false because onLongClick unboxes it as a boolean, and a null tag
        // would throw a NullPointerException there.
        findViewById(R.id.titile).setTag(false);

        log = (TextView) findViewById(R.id.log);

        reservation_lv = ((PullToRefreshListView) findViewById(R.id.reservation_lv));
        // Only pull-down is enabled, so onPullUpToRefresh has no work to do.
        reservation_lv.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        reservation_lv.setOnRefreshListener(this);

        appointmentVos = new ArrayList<>();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reservation_ib_back:
                finish();
                break;
            case R.id.reservation_textview_service:
                // StringUtils.isEmpty is true for null as well as empty, so a user id that was
                // never stored also triggers the login prompt.
                if (StringUtils.isEmpty(id)) {
                    login();
                } else {
                    showProgress();
                    // The progress indicator is dismissed on any result code, success or failure.
                    ServiceCtrl.getInstance().start(this, id, new ServiceCtrl.OnServiceStartResultListener() {
                        @Override
                        public void onStartResult(int code) {
                            cancelProgress();
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void getappointments(){
        // The progress indicator is cancelled in both the success and error listeners.
        showProgress();

        Map<String, String> params = new HashMap<>();
        params.put("doctorInfoId", doctorid);
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/user/getAppointments";
        VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelProgress();
                // When parsing yields null, the current adapter and list are left as they were.
                appointmentListVo= JSONObject.parseObject(response, AppointmentListVo.class);
                if (appointmentListVo != null){
                    appointmentVos = appointmentListVo.getAppointmentVos();
                    // A fresh adapter is built on every load so it carries the id and balance read
                    // in the latest onResume.
                    reservationAdapter = new ReservationAdapter(ReservationActivity.this, appointmentVos, id,doctorid,price, balance);
                    reservationAdapter.setIsFamily(isFamily);
                    reservation_lv.setAdapter(reservationAdapter);
                }
                // Ends the pull-to-refresh spinner whether or not parsing produced a result.
                reservation_lv.onRefreshComplete();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                reservation_lv.onRefreshComplete();
                Log.i(TAG, "-->" + error.getMessage());
            }
        });

    }

    private void login() {
        showSelectPrompt("请登录", "您还没有登录\n请先注册或登录温暖医生账户。", "登录", "取消",
                new BaseActivity.OnDialogCertianClickListener() {

                    @Override
                    public void OnDialogCertianClick(AlertDialog dialog, View v) {
                        // Returning from the login screen passes through onResume, which re-reads
                        // the user id and reloads the slots.
                        startActivity(new Intent(ReservationActivity.this, LoginActivity.class));
                    }
                }, null, null);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        getappointments();

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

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

        // Read on every resume rather than once, so a login or balance change made on another
        // screen is seen here.
        id = sharePreferenceUtil.getString("userid");
        balance = sharePreferenceUtil.getString("balance");
        getappointments();
    }

    @Override
    public boolean onLongClick(View v) {
        if (!(boolean) v.getTag()) {
            v.setTag(true);
            log.setVisibility(View.VISIBLE);
            log.setText(logs.toString());
        } else {
            v.setTag(false);
            log.setVisibility(View.GONE);
        }
        // Returning false reports the long press as not consumed.
        return false;
    }

    /**
     * Static buffer shared across instances; its text is copied into the panel only at the moment
     * the panel is opened.
     */
    public static StringBuilder logs;
}
