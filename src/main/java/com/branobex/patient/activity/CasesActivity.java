/*
 * Lets the user pick one of their patient records. It loads the list for the stored user id from
 * the server into an adapter-backed list. A tap copies the chosen record's fields into the
 * launching intent, returns it as an OK result and closes the screen. The patients list is shared
 * by the adapter, the network callback and the item click handler, so it is filled in place and
 * never replaced.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.CasesAdapter;
import com.branobex.patient.entity.PatientInfo;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class CasesActivity extends Base2Activity implements
		View.OnClickListener {
	private static final String TAG = "PatientActivity";

	private ImageButton cases_ib_back;
	private ListView cases_lv_list;

	/**
	 * Backing list owned by patientAdapter. The response handler clears and refills this same
	 * instance, so the adapter sees the change after notifyDataSetChanged.
	 */
	private List<PatientInfo> patients;
	private CasesAdapter patientAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cases);
		initView();

		// The request starts only after initView, because its callbacks use patients,
		// patientAdapter and the list view.
		memberAllPatientList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	private void initView() {
		cases_ib_back = (ImageButton) findViewById(R.id.cases_ib_back);
		cases_ib_back.setOnClickListener(this);
		cases_lv_list = (ListView) findViewById(R.id.cases_lv_list);
		patients = new ArrayList<PatientInfo>();
		patientAdapter = new CasesAdapter(this, patients);
		cases_lv_list.setAdapter(patientAdapter);
		cases_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// position indexes straight into patients, which matches the adapter's rows
				// because both use the same list.
				PatientInfo cases = patients.get(position);
				String name = cases.getRealname();
				String age = cases.getAge();
				int relation = cases.getRelation();
				String relationPhone = cases.getRelationPhone();
				String address = cases.getAddress();
				String objective = cases.getTreatment();
				boolean female = cases.isGender();
				String content = cases.getContent();
				String imgers = cases.getPathUrl();
				
				// Reuses the intent that started this screen, so any extras the caller sent come
				// back alongside the picked fields. Null strings become "" so the receiver always
				// gets a value.
				Intent intent = getIntent();
				intent.putExtra("name", name == null ? "" : name);
				intent.putExtra("age", age == null ? "" : age);
				intent.putExtra("relation", relation);
				intent.putExtra("address", address == null ? "" : address);
				intent.putExtra("objective", objective == null ? ""
						: objective);
				// The boolean gender becomes one of two display labels: true gives the first
				// (female) label and false gives the second.
				intent.putExtra("genders", female? "女" : "男");
				intent.putExtra("content", content == null ? "" : content);
				intent.putExtra("imgs", imgers == null ? "" : imgers);
				intent.putExtra("relationPhone",relationPhone == null ? "" : relationPhone);
				// -1 equals Activity.RESULT_OK, which the caller's onActivityResult receives.
				setResult(-1, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cases_ib_back:
			finish();
			break;
		}
	}

	private void memberAllPatientList() {
		showProgress();
		// The user id comes from the "users" preference file, and the request is sent even if no
		// id is stored.
		SharePreferenceUtil helper = new SharePreferenceUtil(this, "users");
		String userId = helper.getString("userid");
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("userId", userId);

		String url = "http://203.0.113.10:8080/warmdoctor/mobile/patinet/getUserPatientList.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).post(url,
				paramsMap, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String responseStr) {
						cancelProgress();
						// Cleared before parsing, so a failed or empty response leaves an empty
						// list rather than stale rows.
						patients.clear();
						if (!StringUtils.isEmpty(responseStr)) {
							List<PatientInfo> patientInfos = null;
							// A malformed body is only logged. patientInfos then stays null and
							// nothing is added.
							try {
								patientInfos = JSONArray
										.parseArray(responseStr, PatientInfo.class);
							} catch (JSONException e) {
								Log.i(TAG, "-->" + e.getMessage());
							}
							if (patientInfos != null && patientInfos.size() > 0) {
								patients.addAll(patientInfos);
							}
						}
						patientAdapter.notifyDataSetChanged();
						// The empty placeholder is attached only once a response arrives, so it
						// does not appear while loading.
						cases_lv_list.setEmptyView(findViewById(R.id.cases_relative_null));
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						// On network failure the list keeps its contents, which are empty on the
						// first load, and the placeholder shows.
						cases_lv_list.setEmptyView(findViewById(R.id.cases_relative_null));
						Log.i(TAG, "-->" + error.getMessage());
					}
				});
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
