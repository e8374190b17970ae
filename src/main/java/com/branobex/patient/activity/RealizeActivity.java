/*
 * Fetches every advertisement from the server into a list and opens the tapped one's title and URL
 * in AboutActivity. onCreate starts the request before initView, which works because the reply
 * arrives asynchronously, after the ListView has been found. The same WDAdvertisements list backs
 * the adapter and onItemClick, so a list position maps straight to its advertisement.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.AboutAdapter;
import com.branobex.patient.entity.WDAdvertisement;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.vo.WDAdvertisementVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * @功能：邀请好友栏目 自由活动
 */
public class RealizeActivity extends Base2Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private ListView realize_lv_list;
	private AboutAdapter mAdapter;
	private static final String TAG = "RealizeActivity";
	private ImageButton realize_ib_back;
	/**
	 * Stays null until a successful response; AboutAdapter and onItemClick share this list.
	 */
	private List<WDAdvertisement> WDAdvertisements;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realize);
		loadAdvertisement();
		initView();
	}

	private void initView() {
		realize_lv_list = (ListView) findViewById(R.id.realize_lv_list);
		realize_ib_back = (ImageButton) findViewById(R.id.realize_ib_back);
		realize_ib_back.setOnClickListener(this);

		realize_lv_list.setOnItemClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.realize_ib_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only called once the adapter exists, and the adapter is built from this list, so
		// position is always in range.
		WDAdvertisement wdAdvertisement = WDAdvertisements.get(position);
		Intent intent = new Intent(this, AboutActivity.class);
		intent.putExtra("title", wdAdvertisement.getTitle());
		intent.putExtra("url", wdAdvertisement.getUrl());
		startActivity(intent);
	}

	private void loadAdvertisement() {
		showProgress();// 触发样式

		// The request sends no parameters, as null.
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8080/warmdoctor/mobile/wdadvertisement/getAllWDAdvertisement", null, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String res) {
						cancelProgress();
						WDAdvertisementVo wdAdvertisementVo = JSONObject
								.parseObject(res, WDAdvertisementVo.class);
						// When status is false or the list is null no adapter is set and the list
						// stays empty.
						boolean status = wdAdvertisementVo.isStatus();
						if (status) {
							WDAdvertisements = wdAdvertisementVo
									.getAdvertisements();
							if (WDAdvertisements == null) {
								return;
							}
							mAdapter = new AboutAdapter(RealizeActivity.this,
									WDAdvertisements);
							realize_lv_list.setAdapter(mAdapter);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError err) {
						cancelProgress();// 取消样式
						Log.i("RealizeActivity", "-->" + err.getMessage());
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
	}
}
