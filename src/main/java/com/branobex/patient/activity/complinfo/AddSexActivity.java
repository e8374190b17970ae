/*
 * First step of profile completion: the user picks a sex, stored in Constants.userInfo under "sex"
 * as "1" for the man button and "2" for the woman button. Next requires a choice and opens
 * AddBirthdayActivity, keeping this screen on the back stack. Skip stores the value and goes
 * straight to MainActivity, closing this screen.
 */
package com.branobex.patient.activity.complinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 填写性别页面
 */
public class AddSexActivity extends Base2Activity {
	public static final String TAG = AddSexActivity.class.getSimpleName();

	AddSexActivityListener mListener; // 监听事件类

	private RadioButton sex_rb_man;
	private RadioButton sex_rb_woman;

	private String sex; // 性别

	private Intent intent; // 意图

	/**
	 * 基本函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addsex);

		// Must precede initView, which attaches mListener to the buttons.
		initAction(); // 定义变量函数
		initView(); // 显示组件

		MobclickAgent.onEvent(getApplicationContext(), "usersexinfopage_show");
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
	 * 显示组件
	 */
	private void initView() {
		((Button) findViewById(R.id.sex_bt_next)).setOnClickListener(mListener);
		((Button) findViewById(R.id.sex_bt_jump)).setOnClickListener(mListener);

		sex_rb_man = (RadioButton) findViewById(R.id.sex_rb_man);
		sex_rb_woman = (RadioButton) findViewById(R.id.sex_rb_woman);
	}

	/**
	 * 定义变量函数
	 */
	private void initAction() {
		mListener = new AddSexActivityListener();
		// Pre-loads any earlier answer; Skip stores it again when a button is checked.
		sex = Constants.userInfo.get("sex");
	}

	/**
	 * 监听事件
	 */
	class AddSexActivityListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sex_bt_next:
				// The man button is tested first; with neither checked, a toast asks for a choice
				// and nothing is stored or opened.
				if (sex_rb_man.isChecked()) {
					sex = "1";
				} else if (sex_rb_woman.isChecked()) {
					sex = "2";
				} else {
					ToastUtil.showSortToast(AddSexActivity.this, "请选择您的性别");
					return;
				}

				MobclickAgent.onEvent(getApplicationContext(), "usersexinfopage_clicknext");

				Constants.userInfo.put("sex", sex);
				intent = new Intent(AddSexActivity.this, AddBirthdayActivity.class);
				startActivity(intent);
				break;
			case R.id.sex_bt_jump:
				MobclickAgent.onEvent(getApplicationContext(), "usersexinfopage_clickjump");

				// Skip with no selection stores "0", the value AddHomeActivity.submitData also
				// sends for an absent sex; with a selection, the value already held in sex is
				// stored.
				if (!sex_rb_man.isChecked() && !sex_rb_woman.isChecked())
					sex = "0";
				Constants.userInfo.put("sex", sex);

				intent = new Intent(AddSexActivity.this, MainActivity.class);
				startActivity(intent);
				AddSexActivity.this.finish();
				break;
			default:
				break;
			}
		}
	}
}
