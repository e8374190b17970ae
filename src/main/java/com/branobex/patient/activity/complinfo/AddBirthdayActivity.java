/*
 * Second step of profile completion: lets the user pick a birthday with a date picker and keeps
 * the confirmed value in the shared Constants.userInfo map under "birthday", where the address
 * screen later reads it for submission. The birthday field holds the last confirmed text, while
 * the TextView shows the live picker value. Cancel copies the field back onto the view; confirm
 * copies the view into the field and the map. Next opens AddHomeActivity, and Skip jumps to
 * MainActivity and closes this screen.
 */
package com.branobex.patient.activity.complinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.input.InputGroupView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * 填写生日页面
 */
public class AddBirthdayActivity extends Base2Activity {
	public static final String TAG = AddBirthdayActivity.class.getSimpleName();

	private InputGroupView birth_inputGroup;

	private TextView birth_tv_birthday;

	AddBirthdayActivityListener mListener; // 监听事件类

	private String birthday; // 生日

	private Intent intent; // 意图

	/**
	 * 基本函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addbirthday);

		// Must run before initView, which registers mListener on the buttons; in the other order
		// the listeners would be null.
		initAction(); // 定义变量函数
		initView(); // 显示组件

		MobclickAgent.onEvent(getApplicationContext(), "userbirthdayinfopage_show");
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
		mListener = new AddBirthdayActivityListener();
		// Null when the map has no birthday entry; initView then leaves the layout's own text in
		// place.
		birthday = Constants.userInfo.get("birthday");
	}

	/**
	 * 显示组件
	 */
	private void initView() {
		((Button) findViewById(R.id.birth_bt_next)).setOnClickListener(mListener);
		((Button) findViewById(R.id.birth_bt_jump)).setOnClickListener(mListener);
		((Button) findViewById(R.id.birth_bt_back)).setOnClickListener(mListener);

		birth_tv_birthday = (TextView) findViewById(R.id.birth_tv_birthday);
		birth_tv_birthday.setOnClickListener(mListener);

		if (birthday != null)
			birth_tv_birthday.setText(birthday);

		birth_inputGroup = (InputGroupView) findViewById(R.id.birth_inputGroup);
	}

	/**
	 * 监听事件
	 */
	class AddBirthdayActivityListener implements View.OnClickListener, DatePicker.OnDateChangedListener,
			InputGroupView.OnDateCtrlListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.birth_tv_birthday:
				// Snapshots the shown text as the value to restore on cancel; an empty view makes
				// birthday empty and the picker start at the fixed default date.
				birthday = birth_tv_birthday.getText().toString();

				String ms_birthday = birthday;
				if (StringUtils.isEmpty(birthday))
					ms_birthday = "1980年01月01日";

				birth_tv_birthday.setText(ms_birthday);
				// The upper bound is now plus 86,400,000 ms (one day) and the lower bound is
				// 1900-01-01; the listener object is passed for both callback parameters.
				birth_inputGroup.create(10).show(DateUtil.setMSDate("yyyy年MM月dd日", ms_birthday),
						System.currentTimeMillis() + (1000 * 3600 * 24), DateUtil.setMSDate("yyyy-MM-dd", "1900-01-01"), this,
						this);
				break;
			case R.id.birth_bt_next:
				// Checks the field, not the view: it is non-empty only after a confirmed pick or a
				// value loaded from userInfo.
				if (StringUtils.isEmpty(birthday)) {
					ToastUtil.showSortToast(AddBirthdayActivity.this, "请选择您的生日");
					return;
				}

				// Next does not write userInfo itself; the map entry comes from the confirm branch
				// of onButtonClick.
				birthday = birth_tv_birthday.getText().toString();
				MobclickAgent.onEvent(getApplicationContext(), "userbirthdayinfopage_clicknext");

				intent = new Intent(AddBirthdayActivity.this, AddHomeActivity.class);
				startActivity(intent);
				break;
			case R.id.birth_bt_jump:
				MobclickAgent.onEvent(getApplicationContext(), "userbirthdayinfopage_clickjump");

				intent = new Intent(AddBirthdayActivity.this, MainActivity.class);
				startActivity(intent);
				// Skip finishes this screen, while Next leaves it on the back stack.
				AddBirthdayActivity.this.finish();
				break;
			case R.id.birth_bt_back:
				MobclickAgent.onEvent(getApplicationContext(), "userbirthdayinfopage_clickback");
				AddBirthdayActivity.this.finish();
				break;
			default:
				break;
			}
		}

		@Override
		public void onButtonClick(int vid, long date) {
			switch (vid) {
			case 2:
				// 取消: 恢复原来的生日
				birth_tv_birthday.setText(birthday);
				break;
			// Both codes confirm: the shown date becomes the restore point and is published for
			// AddHomeActivity.submitData.
			case 1:
			case 3:
				birthday = birth_tv_birthday.getText().toString();

				Constants.userInfo.put("birthday", birthday);
				break;
			default:
				break;
			}
		}

		@Override
		public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			Calendar calendar = Calendar.getInstance(); // 得到日历
			// monthOfYear is zero-based as Calendar expects, so (1990, 0, 5) renders as
			// 1990年01月05日.
			calendar.set(year, monthOfYear, dayOfMonth);

			SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日"); // 显示日历
			birth_tv_birthday.setText(f.format(calendar.getTime()));
		}
	}
}
