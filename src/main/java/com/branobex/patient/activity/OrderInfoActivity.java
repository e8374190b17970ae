/*
 * Shows one order's details from values passed in the Intent; the display itself needs no network
 * call. The shown status is derived: "0" means unpaid, while any other value is replaced by in
 * service, pending or completed, depending on where the current time falls between the startTime
 * and endTime extras. The record button opens AddPatientActivity to create a record when no
 * patientId was passed. Otherwise it fetches the record and opens a view or edit screen based on
 * the service start time. Page views and clicks go to Umeng analytics, with onResume and onPause
 * paired for session tracking.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 订单详情
 */
public class OrderInfoActivity extends Base2Activity implements View.OnClickListener {

    private static String TAG = "OrderInfoActivity";
    /**
     * Id of the record linked to this order; null or empty means none has been filled in yet.
     */
    private String patientId; // 病历id
    /**
     * Forwarded to AddPatientActivity when a new record is created; 0 when the extra is missing.
     */
    private long stopTime; // 停服时间
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderinfo);

        initViews();

        Intent intent = getIntent();
        patientId = intent.getStringExtra("patientId");
        stopTime = intent.getLongExtra("stopTime", 0);
        orderId = intent.getStringExtra("orderId");
        String status = intent.getStringExtra("orderStatus");
        String dName = intent.getStringExtra("docName");
        String dTitle = intent.getStringExtra("docTitle");
        String dHos = intent.getStringExtra("docHos");
        String time = intent.getStringExtra("time");
        String orderTime = intent.getStringExtra("orderTime");
        String price = intent.getStringExtra("price");
        String minus = intent.getStringExtra("minus");
        String balanceMinus = intent.getStringExtra("balanceMinus");
        String pay = intent.getStringExtra("pay");

        // Missing long extras default to 0.
        long sTime = intent.getLongExtra("startTime", 0);
        long eTime = intent.getLongExtra("endTime", 0);

        // Any status other than "0", including a missing one, is recomputed from the time window.
        // With sTime 1000 and eTime 2000: now 1500 gives in service, now 500 gives pending, now
        // 2500 gives completed. When both times default to 0, the result is completed.
        if (!"0".equals(status)) {
            long cTime = new Date().getTime();
            // Both ends are inclusive: a current time equal to sTime or eTime counts as in
            // service.
            if (sTime <= cTime && eTime >= cTime) {
                status = "服务中";
            } else if (sTime > cTime) {
                status = "待服务";
            } else {
                status = "已完成";
            }
        } else {
            status = "未支付";
        }
        setValue(status, dName, dTitle, dHos, time, orderTime, price, minus, balanceMinus, pay);

        // 友盟统计
        MobclickAgent.onEvent(getApplicationContext(), "orderinfopage_show");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with MobclickAgent.onPause in onPause so Umeng can measure the time spent on this
        // page.
        MobclickAgent.onResume(this);
    }

    private void initViews() {
        findViewById(R.id.order_imageButton_back).setOnClickListener(this);
        findViewById(R.id.order_btn_case).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_imageButton_back:
                finish();
                break;

            case R.id.order_btn_case:

                // 友盟统计
                MobclickAgent.onEvent(getApplicationContext(), "orderinfopage_clickcase");

                // StringUtils.isEmpty treats both null and "" as empty, so an order without a
                // record goes to the creation screen.
                if(StringUtils.isEmpty(patientId)){
                    // 跳转到病历填写页面
                    addPatientInfo();
                }else{
                    // 查询病历并跳转到病历页面
                    searchPatientInfo(patientId);
                }

                break;
        }
    }

    /**
     * 设置值
     *
     * @param status       状态
     * @param dName        姓名
     * @param dTitle       头衔
     * @param dHos         医院
     * @param time         服务时长
     * @param orderTime    订单时间
     * @param price        价格
     * @param minus        市场减免
     * @param balanceMinus 余额抵扣
     * @param pay          支付总额
     */
    private void setValue(String status, String dName, String dTitle, String dHos, String time, String orderTime, String price, String minus, String balanceMinus, String pay) {
        TextView tv_status = (TextView) findViewById(R.id.order_tv_status);
        TextView tv_dName = (TextView) findViewById(R.id.order_tv_dName);
        TextView tv_dTitle = (TextView) findViewById(R.id.order_tv_dTitle);
        TextView tv_dHos = (TextView) findViewById(R.id.order_tv_dHos);
        TextView tv_time = (TextView) findViewById(R.id.order_tv_time);
        TextView tv_orderTime = (TextView) findViewById(R.id.order_tv_orderTime);
        TextView tv_price = (TextView) findViewById(R.id.order_tv_price);
        TextView tv_minus = (TextView) findViewById(R.id.order_tv_minus);
        TextView tv_balanceMinus = (TextView) findViewById(R.id.order_tv_balanceMinus);
        TextView tv_pay = (TextView) findViewById(R.id.order_tv_pay);

        // Null or blank values leave the layout's own text in place instead of clearing it.
        if (!isEmpty(status)) {
            tv_status.setText(status);
        }
        if (!isEmpty(dName)) {
            tv_dName.setText(dName);
        }
        if (!isEmpty(dTitle)) {
            tv_dTitle.setText(dTitle);
        }
        if (!isEmpty(dHos)) {
            tv_dHos.setText(dHos);
        }
        if (!isEmpty(time)) {
            tv_time.setText(time);
        }
        if (!isEmpty(orderTime)) {
            tv_orderTime.setText(orderTime);
        }
        if (!isEmpty(price)) {
            tv_price.setText(price);
        }
        if (!isEmpty(minus)) {
            tv_minus.setText(minus);
        }
        if (!isEmpty(balanceMinus)) {
            tv_balanceMinus.setText(balanceMinus);
        }
        if (!isEmpty(pay)) {
            tv_pay.setText(pay);
        }
    }

    /**
     * 添加病历信息
     */
    private void addPatientInfo() {
        Intent intent = new Intent();
        intent.setClass(this, AddPatientActivity.class);
        // This action marks the create path; the update path in searchPatientInfo uses
        // "action_updatePatient" instead.
        intent.setAction("action_addPatient");
        intent.putExtra("stopTime", stopTime);
        intent.putExtra("orderId", orderId);
        startActivity(intent);
    }

    /**
     * 查看并维护病历
     *
     * @param patientId 病历id
     */
    private void searchPatientInfo(final String patientId) {

        // The progress indicator is cancelled in the response handler once a result is parsed, or
        // in the error handler.
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("patientId", patientId);
        VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
        volleyHttpClient.post("http://203.0.113.10:8080/api/mobile/patinet/memberFindPatientByPatientId", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PatientVo patientVo = JSONObject.parseObject(s, PatientVo.class);
                if (patientVo != null) {
                    cancelProgress();
                    MedicalRecord medicalRecord = patientVo.getMedicalRecord();
                    long startTime;
                    // A missing start time becomes 0, which always lies in the past, so the record
                    // then opens read-only.
                    if (patientVo.getStartTime() != null) {
                        startTime = patientVo.getStartTime().getTime();
                    }else{
                        startTime = 0L;
                    }
                    String content;
                    if (medicalRecord != null) {
                        content = medicalRecord.getContent();
                    } else {
                        content = "";  // 无病历
                    }

                    Intent intent = new Intent();
                    // 开始时间已到时只能查看病历，否则可修改病历
                    if (startTime <= System.currentTimeMillis()) {
                        intent.setClass(OrderInfoActivity.this, PatientInfoActivity.class);
                    } else {
                        intent.setClass(OrderInfoActivity.this, AddPatientActivity.class);
                        // The update action separates this editable path from the create path used
                        // by addPatientInfo.
                        intent.setAction("action_updatePatient");
                    }

                    Patient patient = patientVo.getPatient();
                    // Without patient data no screen is opened and the prepared Intent is dropped.
                    if (patient == null) {
                        return;
                    }

                    String gender;
                    // A true gender flag maps to female and false to male.
                    if (patient.isGender()) {
                        gender = "女";
                    } else {
                        gender = "男";
                    }
                    intent.putExtra("patientId", patientId);
                    // Concatenating with "" turns a null name into the text "null" rather than a
                    // null extra.
                    intent.putExtra("name", patient.getRealname() + "");
                    intent.putExtra("age", patient.getAge());
                    intent.putExtra("gender", gender);
                    intent.putExtra("relation", patient.getRelation());
                    intent.putExtra("address", patient.getAddress());
                    intent.putExtra("objective", patient.getTreatment());
                    intent.putExtra("content", content);
                    // -1 is sent as stopTime here, unlike the create path, which forwards the
                    // order's stop time.
                    intent.putExtra("stopTime", -1L);

                    startActivity(intent);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 加载失败处理
                cancelProgress();
                // The error is only logged; the user stays on this screen.
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        });
    }

    /**
     * Returns true for null, "" and whitespace-only strings because the value is trimmed first;
     * for example "  " is empty but " a " is not.
     */
    private boolean isEmpty(String s) {
        if (s == null) {
            return true;
        }
        s = s.trim();
        if (s.isEmpty()) {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
