/*
 * Shows one patient's details. The text views are filled straight from the launching Intent's
 * extras, then a POST request keyed by the patient id fetches the medical attachments, whose image
 * URLs fill a grid. initView must run first because it creates the views, the shared mediaBeanList
 * and the adapter over it; the request callback later appends to that same list and refreshes the
 * adapter. Tapping a grid cell turns the list into ImageItem objects and opens LookImageActivity
 * at the tapped position, and the back button finishes the activity.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.ImageListAdapter;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.entity.MedicalAttachment;
import com.branobex.patient.enums.RelationsEnum;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.view.BaseGridView;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 患者详情页
 */
public class PatientInfoActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton patient_imgb_back;//返回按钮
    private TextView patient_textView_name;//患者姓名
    private TextView patient_textView_gender;//患者性别
    private TextView patient_textView_age;//患者年龄
    private TextView patient_textView_relation;//与您关系
    private TextView patient_textView_address;//患者地址
    private TextView patient_textView_objective;//就诊目的
    private TextView patient_textView_describe;//病情描述
    private BaseGridView patient_gridView_img;//显示患者图片使用
    /**
     * Built in initView over mediaBeanList; searchPatientInfo appends to that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private ImageListAdapter mAdapter;
    private String name;
    private String gender;
    private String age;
    private int relation;
    private String address;//地址
    private String objective;//目的
    private String describe;//病情描述
    private String patientId;
    /**
     * Grid images in display order; onItemClick converts this list entry for entry, so its order
     * defines the index sent to the image viewer.
     */
    private List<MediaBean> mediaBeanList;
    /**
     * Holds the last parsed response; it stays null until a request succeeds with a body that
     * parses.
     */
    private PatientVo patientInfoVo;
    private static final String TAG = "PatientInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patientinfo);
        initSystemBar(R.color.bg_black_69, false);
        // Must come before any setText below, because the TextView fields stay null until initView
        // runs.
        initView();
        Intent intent = getIntent();
        //从上一个页面传入过来的患者的姓名、性别、年龄、地址、描述
        patientId = intent.getStringExtra("patientId");
        name = intent.getStringExtra("name");
        patient_textView_name.setText(name);
        gender = intent.getStringExtra("gender");
        patient_textView_gender.setText(gender);
        age = intent.getStringExtra("age");
        patient_textView_age.setText(age);
        // A missing extra gives 0. When getRelationsEnum returns null for the code, the relation
        // view keeps whatever text the layout gave it.
        relation = intent.getIntExtra("relation", 0);
        RelationsEnum _relation = RelationsEnum.getRelationsEnum(relation);
        if (_relation != null) {
            patient_textView_relation.setText(_relation.getRelation());
        }
        address = intent.getStringExtra("address");
        patient_textView_address.setText(address);
        objective = intent.getStringExtra("objective");
        patient_textView_objective.setText(objective);
        describe = intent.getStringExtra("content");
        patient_textView_describe.setText(describe);
        // Runs last because the request needs patientId, which is read above.
        searchPatientInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Looks up every view and registers this activity as click and item-click listener. It pairs
     * the grid with a fresh empty list and adapter; afterwards the list object is never replaced,
     * only cleared or appended to.
     */
    private void initView() {
        patient_imgb_back = (ImageButton) findViewById(R.id.patient_imgb_back);
        patient_textView_name = (TextView) findViewById(R.id.patient_textView_name);
        patient_textView_gender = (TextView) findViewById(R.id.patient_textView_gender);
        patient_textView_age = (TextView) findViewById(R.id.patient_textView_age);
        patient_textView_relation = (TextView) findViewById(R.id.patient_textView_relation);
        patient_textView_address = (TextView) findViewById(R.id.patient_textView_address);
        patient_textView_objective = (TextView) findViewById(R.id.patient_textView_objective);
        patient_textView_describe = (TextView) findViewById(R.id.patient_textView_describe);
        patient_gridView_img = (BaseGridView) findViewById(R.id.patient_gridView_img);
        patient_gridView_img.setOnItemClickListener(this);
        patient_imgb_back.setOnClickListener(this);
        mediaBeanList = new ArrayList<>();
        mAdapter = new ImageListAdapter(this, mediaBeanList);
        patient_gridView_img.setAdapter(mAdapter);
    }

    /**
     * 查询患者信息
     */
    private void searchPatientInfo() {
        // Emptying first keeps a repeated search from appending a second copy of the images.
        mediaBeanList.clear();
        showProgress();
        Map<String, String> map = new HashMap<>();
        map.put("patientId", patientId);
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/memberFindPatientByPatientId", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The progress indicator is hidden on both the success and the error path, so it
                // is cleared however the request ends.
                cancelProgress();
                patientInfoVo = JSONObject.parseObject(response, PatientVo.class);
                if (patientInfoVo != null) {
                    List<MedicalAttachment> liListMedicalAttachments = patientInfoVo.getListMedicalAttachments();
                    for (int i = 0; i < liListMedicalAttachments.size(); i++) {
                        MedicalAttachment attachment = liListMedicalAttachments.get(i);
                        // Only attachments of type 1 become grid images. For example, attachments
                        // of types 1, 2, 1 yield two cells, in response order.
                        if (attachment.getType() == 1) {
                            MediaBean mediaBean = new MediaBean();
                            mediaBean.setImgUrl(attachment.getPathUrl());
                            mediaBeanList.add(mediaBean);
                            // Refreshing inside the loop redraws the grid after each image is
                            // added rather than once at the end.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelProgress();
                // A failure is only logged: the grid stays empty and the text fields keep their
                // Intent values.
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so this switch handles just that
        // id.
        switch (v.getId()) {
            case R.id.patient_imgb_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rebuilt on each tap with one ImageItem per bean, in the same order, so position picks
        // the tapped image in the viewer's list.
        ArrayList<ImageItem> dataList = new ArrayList<ImageItem>();
        for (MediaBean bean : mediaBeanList) {
            ImageItem imageItem = new ImageItem();
            // Each path is copied only when it is non-empty; the beans created in
            // searchPatientInfo set only an image URL.
            if (!StringUtils.isEmpty(bean.getOriginalPath())) {
                imageItem.setImagePath(bean.getOriginalPath());
            }
            if (!StringUtils.isEmpty(bean.getImgUrl())) {
                imageItem.setImageUrl(bean.getImgUrl());
            }

            dataList.add(imageItem);
        }
        Intent intent = new Intent();
        intent.setClass(PatientInfoActivity.this, LookImageActivity.class);
        // Sets the action string "patient", then passes the tapped index as "selection" and the
        // image list as "img_data".
        intent.setAction("patient");
        intent.putExtra("selection", position);
        intent.putParcelableArrayListExtra("img_data", dataList);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume below, so the analytics session covers the time this
        // activity is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
