/*
 * Last step of profile completion: the user picks a province and city, stored as "province-city"
 * in Constants.userInfo under "area". Save then posts the sex, birthday and area gathered by the
 * earlier screens to the server. The city picker previews choices into the two TextViews, and the
 * area field changes only on confirm, so cancel can restore it. On the success code the shared map
 * is cleared and a dialog leads to MainActivity; any other outcome shows a retry toast and keeps
 * the screen open.
 */
package com.branobex.patient.activity.complinfo;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.input.InputGroupView;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.volly.ReqListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 填写居住地址页面
 */
public class AddHomeActivity extends Base2Activity {
	public static final String TAG = AddHomeActivity.class.getSimpleName();

	private InputGroupView home_inputGroup;

	private TextView home_tv_province;
	private TextView home_tv_city;

	AddHomeActivityListener mListener; // 监听事件类

	private String area; // 地址

	private Intent intent; // 意图

	/**
	 * 基本函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addhome);

		// initAction must come first so that mListener exists when initView registers it.
		initAction(); // 定义变量函数
		initView(); // 显示组件

		MobclickAgent.onEvent(getApplicationContext(), "userareainfopage_show");
	}

	/**
	 * 友盟统计的Activity
	 */
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 定义变量函数
	 */
	private void initAction() {
		mListener = new AddHomeActivityListener();
		area = Constants.userInfo.get("area");
	}

	/**
	 * 显示组件
	 */
	private void initView() {
		((Button) findViewById(R.id.home_bt_save)).setOnClickListener(mListener);
		((Button) findViewById(R.id.home_bt_jump)).setOnClickListener(mListener);
		((Button) findViewById(R.id.home_bt_back)).setOnClickListener(mListener);

		home_tv_province = (TextView) findViewById(R.id.home_tv_province);
		home_tv_province.setOnClickListener(mListener);

		home_tv_city = (TextView) findViewById(R.id.home_tv_city);
		home_tv_city.setOnClickListener(mListener);

		home_inputGroup = (InputGroupView) findViewById(R.id.home_inputGroup);

		// The stored area is split on '-'; "A-B" fills province A and city B, while any other part
		// count leaves the layout's text unchanged.
		if (area == null) {
			home_tv_province.setText("省份");
			home_tv_city.setText("城市");
		} else {
			String[] tmpArea = area.split("-");
			if (tmpArea.length == 2) {
				home_tv_province.setText(tmpArea[0]);
				home_tv_city.setText(tmpArea[1]);
			}
		}

	}

	/**
	 * 提交新的的个人用户信息
	 */
	public void submitData() {
		// The user id comes from the "users" preferences; sex, birthday and area come from the map
		// filled by the three screens.
		SharePreferenceUtil sp = new SharePreferenceUtil(this, "users");
		String userId = sp.getString("userid");

		String sex = Constants.userInfo.get("sex");
		String birthday = Constants.userInfo.get("birthday");
		String address = Constants.userInfo.get("area");

		Map<String, String> params = new HashMap<>(); // 参数列表
		params.put("uid", userId);
		// userName, headphoto and annuaLincome are always sent empty.
		params.put("userName", "");
		params.put("headphoto", "");
		params.put("annuaLincome", "");

		// An absent sex is sent as "0", the same code AddSexActivity stores on skip.
		if (StringUtils.isEmpty(sex))
			params.put("sex", "0");
		else
			params.put("sex", sex);

		if (StringUtils.isEmpty(address))
			params.put("address", "");
		else
			params.put("address", address);

		if (StringUtils.isEmpty(birthday))
			params.put("birthday", "");
		else
			params.put("birthday", DateUtil.getStrDate(DateUtil.setMSDate("yyyy年MM月dd日", birthday), "yyyy-MM-dd"));

		// Results arrive through resData, switched on resFlag: 100 is parsed as a Base2Vo JSON
		// body, and 101 logs the VolleyError.
		appReqToPost("http://203.0.113.10:8280/warmdoc/app/userdetail/SaveOrUpdate.ap", params, new ReqListener() {

			@Override
			public void resData(int resFlag, String response, VolleyError error) {
				switch (resFlag) {
				case 100:
					Base2Vo baseVo = JSONObject.parseObject(response, Base2Vo.class);
					// Only this response code counts as saved; any other parsed code falls to the
					// retry toast.
					if (baseVo.getCode() == 10160003) {
						// Clearing the map drops the collected answers, so a later pass through
						// the flow starts empty.
						Constants.userInfo.clear();
						showSelectPrompt("提示", "保存成功.\n优惠券已放入账户,\n请到“我的优惠券”页面查看.", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
							@Override
							public void OnDialogCertianClick(AlertDialog dialog, View v) {
								intent = new Intent(AddHomeActivity.this, MainActivity.class);
								startActivity(intent);
								AddHomeActivity.this.finish();
							}
						}, null, new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
									intent = new Intent(AddHomeActivity.this, MainActivity.class);
									startActivity(intent);
									AddHomeActivity.this.finish();
								}
								// Returning false does not consume the key, so the dialog still
								// receives it after the navigation.
								return false;
							}
						});
					} else {
						ToastUtil.showSortToast(AddHomeActivity.this, "请稍后重试");
					}
					break;
				case 101:
					// No break: a 101 logs the error message and then falls through to the default
					// logging and toast.
					Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO err:" + error.getMessage());
				default:
					Log.e(this.getClass().getSimpleName(), "-- GETFINDUSERINFO res:" + response);
					ToastUtil.showSortToast(AddHomeActivity.this, "请稍后重试");
					break;
				}
			}
		});
	}

	/**
	 * 监听事件
	 */
	class AddHomeActivityListener implements View.OnClickListener, InputGroupView.OnCityCtrlListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_tv_city:
			case R.id.home_tv_province:
				// Either label opens the same city picker; its callbacks arrive in onButtonClick
				// below.
				home_inputGroup.create(11).show(2, this);
				break;
			case R.id.home_bt_save:
				// Save requires a confirmed area, either loaded from userInfo or set by a confirm
				// callback.
				if (StringUtils.isEmpty(area)) {
					ToastUtil.showSortToast(AddHomeActivity.this, "请选择您的居住地");
					return;
				}

				MobclickAgent.onEvent(getApplicationContext(), "userareainfopage_clicksave");
				submitData();
				break;
			case R.id.home_bt_jump:
				intent = new Intent(AddHomeActivity.this, MainActivity.class);
				startActivity(intent);
				AddHomeActivity.this.finish();
				break;
			case R.id.home_bt_back:
				MobclickAgent.onEvent(getApplicationContext(), "userareainfopage_clickback");
				AddHomeActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onButtonClick(int vid, String cityOne, String cityTwo, String cityThree) {
			switch (vid) {
			case 0:
				// Code 0 previews the current picker choice without touching area or userInfo.
				AddHomeActivity.this.home_tv_province.setText(cityOne);
				AddHomeActivity.this.home_tv_city.setText(cityTwo);
				break;
			case 1:
			case 3:
				// Codes 1 and 3 confirm: area becomes e.g. A-B, matching the split in initView and
				// in the cancel branch.
				area = cityOne + "-" + cityTwo;
				Constants.userInfo.put("area", area);
				break;
			case 2:
				// 取消: 恢复原来的地址
				if (area == null) {
					AddHomeActivity.this.home_tv_province.setText("省份");
					AddHomeActivity.this.home_tv_city.setText("城市");
				} else {
					String[] tmpArea = area.split("-");
					if (tmpArea.length == 2) {
						AddHomeActivity.this.home_tv_province.setText(tmpArea[0]);
						AddHomeActivity.this.home_tv_city.setText(tmpArea[1]);
					}
				}
				break;
			default:
				break;
			}
		}
	}
}
