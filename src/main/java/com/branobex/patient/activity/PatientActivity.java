/*
 * Lists all medical records of the signed-in user, whose id is read from the "users" preferences
 * under "userid". The list is requested again on every resume, so it refreshes after returning
 * from the view or edit screens. Tapping a row copies that record's fields into activity fields
 * and requests the record's details. The response picks a read-only or editable screen from the
 * service start time and sends the copied fields along with the record content.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.PatientAdapter;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PatientActivity extends Base2Activity implements View.OnClickListener {

	private static final String TAG = "PatientActivity";
	private SharePreferenceUtil sp;
	private ListView mypatient_lv;
	private TextView mypatient_tv_nodate;
	private String id;
	private ImageButton patient_ib_back;
	private PatientVo patientVo;
	private PatientVo patientInfoVo;
	/**
	 * Backing list shared with patientAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same instance.
	 */
	private List<Patient> patients;
	private PatientAdapter patientAdapter;
	/**
	 * Id of the row last tapped; this and the following fields are filled in onItemClick and read
	 * in the detail response, so the extras come from the list row, not from the detail response.
	 */
	private String patient;
	private String name;
	private String age;
	private String gender;
	private int relation;
	private String address;
	private String objective;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_patient);
		initSystemBar(R.color.bg_black_69, false);

		sp = new SharePreferenceUtil(this, "users");
		id = sp.getString("userid");
		initView();
		mypatient_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped row's values are captured before the request is sent, because the
				// response handler builds the Intent from these fields.
				patient = patients.get(position).getId();
				name = patients.get(position).getRealname();
				age = patients.get(position).getAge();
				relation = patients.get(position).getRelation();
				address = patients.get(position).getAddress();
				objective = patients.get(position).getTreatment();
				// A true gender flag maps to female and false to male.
				if (patients.get(position).isGender()) {
					gender = "女";
				} else {
					gender = "男";
				}
				searchPatientInfo(patient);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on each resume rather than only in onCreate keeps the list current after records
		// are added or changed on other screens.
		memberAllPatientList();
		MobclickAgent.onResume(this);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		patient_ib_back = (ImageButton) findViewById(R.id.patient_ib_back);
		patient_ib_back.setOnClickListener(this);
		mypatient_tv_nodate = (TextView) findViewById(R.id.mypatient_tv_nodate);
		mypatient_lv = (ListView) findViewById(R.id.mypatient_lv);
		patients = new ArrayList<>();
		patientAdapter = new PatientAdapter(this, patients);
		mypatient_lv.setAdapter(patientAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.patient_ib_back:
			finish();
			break;

        default:
            break;
		}

	}

	/**
	 * 查询用户的全部病历
	 */
	private void memberAllPatientList() {
		showProgress();
		Map<String, String> params = new HashMap<>();
		params.put("userId", id);
		VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
		volleyHttpClient.post("http://203.0.113.10:8080/api/mobile/patinet/memberAllPatientList", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						cancelProgress();
						patientVo = JSONObject.parseObject(s, PatientVo.class);
						// A successful response replaces the whole list; a failed status shows the
						// no-data text but leaves earlier rows in place.
						if (patientVo.isStatus()) {
							patients.clear();
							patients.addAll(patientVo.getListPatients());
							// A successful but empty list also shows the no-data text.
							if (patients.size() > 0) {
								mypatient_tv_nodate.setVisibility(View.GONE);
							} else {
								mypatient_tv_nodate.setVisibility(View.VISIBLE);
							}
							// Needed after the in-place change so the ListView redraws.
							patientAdapter.notifyDataSetChanged();
						} else {
							mypatient_tv_nodate.setVisibility(View.VISIBLE);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// 加载失败处理
						cancelProgress();
						Log.i(TAG, "-->" + volleyError.getMessage());
					}
				});
	}

	/**
	 * 查看并维护病历
	 *
	 * @param patientId 病历id
	 */
	private void searchPatientInfo(final String patientId) {

		showProgress();
		Map<String, String> params = new HashMap<>();
		params.put("patientId", patientId);
		VolleyHttpClient volleyHttpClient = VolleyHttpClient.getInstance(getApplicationContext());
		volleyHttpClient.post("http://203.0.113.10:8080/api/mobile/patinet/memberFindPatientByPatientId", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						cancelProgress();
						patientInfoVo = JSONObject.parseObject(s, PatientVo.class);
						if (patientInfoVo != null) {
							MedicalRecord medicalRecord = patientInfoVo.getMedicalRecord();

							long startTime;
							if (patientInfoVo.getStartTime() != null) {
								startTime = patientInfoVo.getStartTime().getTime();
							} else {
								// A missing start time becomes 0, which is already past, so the
								// record opens read-only.
								startTime = 0L;
							}
							String content;
							if (medicalRecord != null) {
								content = medicalRecord.getContent();
							} else {
								content = "";
							}

							Intent intent = new Intent();
							// 开始时间已到时只能查看病历，否则可修改病历
							if (startTime <= System.currentTimeMillis()) {
								intent.setClass(PatientActivity.this, PatientInfoActivity.class);
							} else {
								intent.setClass(PatientActivity.this, AddPatientActivity.class);
								// The update action separates this editable path from record
								// creation.
								intent.setAction("action_updatePatient");
							}
							// Uses the id captured on tap; it matches the patientId argument sent
							// in the request.
							intent.putExtra("patientId", patient);
							intent.putExtra("name", name);
							intent.putExtra("age", age);
							intent.putExtra("gender", gender);
							intent.putExtra("relation", relation);
							intent.putExtra("address", address);
							intent.putExtra("objective", objective);
							intent.putExtra("content", content);
							// -1 is sent as stopTime, the same value the order detail screen sends
							// on its view and edit path.
							intent.putExtra("stopTime", -1L);
							startActivity(intent);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// 加载失败处理
						cancelProgress();
						// Failures are only logged and no screen is opened.
						Log.i(TAG, "-->" + volleyError.getMessage());
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
