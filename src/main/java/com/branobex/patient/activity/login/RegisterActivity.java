/*
 * Collects a new user's name, sex, birthday, address and password, checks them, and posts them to
 * the server with the phone number stored in the "users" preferences. The birthday and address
 * text views open pickers hosted by an InputGroupView, either on click or on gaining focus, and
 * both paths go through selectCase and initPicker. Before a picker opens, the current text is
 * saved in oldBirthday or oldAddress, so the picker callbacks can restore it or accept the new
 * value. A successful response opens MainActivity and closes this screen.
 */
package com.branobex.patient.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.input.InputGroupView;
import com.branobex.patient.vo.RegisterVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class RegisterActivity extends Base2Activity implements View.OnClickListener, DatePicker.OnDateChangedListener,
		InputGroupView.OnDateCtrlListener, InputGroupView.OnCityCtrlListener, View.OnFocusChangeListener
{
	/**
	 * 注册
	 */
	private Button register_btn_back;		//返回箭头
	private InputGroupView register_inputGroup;		//地址选择
	private Button register_bt_register;	//注册按钮
	private EditText register_et_password;
	private  EditText regiest_et_name;		//姓名

	private RadioButton  regiest_rb_man;		//性别男 女
	private RadioButton  regiest_rb_woman;

	private TextView  regiest_tv_birthday;		//出生年月日
	private TextView  regiest_tv_address;		//居住地址


	private TextView aldog_tv_wx;
	private IWXAPI api;

	/**
	 * Text the address view held when its picker opened; it is restored when the picker reports
	 * position 2.
	 */
	private String oldAddress;

	private String oldBirthday;

	/**
	 * Set by initPicker to the picker last opened.
	 */
	private int pickerType;
	private static final int WHELL_SELECT_BIRTHDAY = 2;
	private static final int WHELL_SELECT_ADDRESS = 3;

	private SharePreferenceUtil sharePreferenceUtil;

	private InputMethodManager mInputMethodManager;

	private static final String TAG = "RegisterActivity";

	/**
	 * Optional "source" intent extra sent as userSource; "4" is sent when it is null or empty.
	 */
	private  String  source;



	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_blue, false);
		setContentView(R.layout.login_activity_register);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		source=getIntent().getStringExtra("source");
		sharePreferenceUtil = new SharePreferenceUtil(this,"users");
		mInputMethodManager=(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		initView();
	}

	private void initView()
	{
		register_btn_back = (Button) findViewById(R.id.register_btn_back);
		register_btn_back.setOnClickListener(this);

		register_bt_register = (Button) findViewById(R.id.register_bt_register);
		register_bt_register.setOnClickListener(this);


		register_et_password = (EditText) findViewById(R.id.register_et_password);
		register_et_password.addTextChangedListener(new RegisterActivityListener(register_et_password.getId()));

		regiest_et_name = (EditText)findViewById(R.id.regiest_et_name);
		regiest_rb_man = (RadioButton)findViewById(R.id.regiest_rb_man);
		regiest_rb_woman = (RadioButton)findViewById(R.id.regiest_rb_woman);

		regiest_tv_birthday=(TextView)findViewById(R.id.regiest_tv_birthday);
		regiest_tv_birthday.setOnFocusChangeListener(this);
		regiest_tv_birthday.setOnClickListener(this);
		regiest_tv_address = (TextView)findViewById(R.id.regiest_tv_address);
		regiest_tv_address.setOnFocusChangeListener(this);
		regiest_tv_address.setOnClickListener(this);


		register_inputGroup = (InputGroupView)findViewById(R.id.register_inputGroup);


	}

	@Override
	public void onClick(  View v)
	{
		switch (v.getId())
		{
			case R.id.register_btn_back://返回箭头
				finish();

			break;

			case R.id.register_bt_register:
				if (validate()) {
					mRegisterLogin();//注册
				}
				break;
		}
		// Runs for every click after the switch, so taps on the birthday or address views open
		// their picker here.
		selectCase(v);
	}


	/**显示日期选择器和地址*/
	private void initPicker( int pickertype) {
		pickerType = pickertype;
		// Hides the keyboard first, using the name field's window token, so the keyboard is closed
		// while the picker is shown.
		if(mInputMethodManager.isActive()){
			mInputMethodManager.hideSoftInputFromWindow(regiest_et_name.getWindowToken(), 0);
		}
		switch (pickertype) {
			//选择地址
			case WHELL_SELECT_ADDRESS:
				oldAddress = regiest_tv_address.getText().toString().trim();
				register_inputGroup.create(11)
						.show(2,RegisterActivity.this);
				break;
			//选择出生年月日
			case WHELL_SELECT_BIRTHDAY:
				oldBirthday = regiest_tv_birthday.getText().toString().trim();
				String birthday = oldBirthday;
				// With no birthday yet, the picker starts at 1980年01月01日, and that text is also
				// shown in the view.
				if (StringUtils.isEmpty(birthday)) {
					birthday = "1980年01月01日";
				}
				regiest_tv_birthday.setText(birthday);
				// The birthday string is converted with the same yyyy年MM月dd日 pattern it is
				// displayed in; the current time and 1900-01-01 are passed alongside it.
				register_inputGroup
						.create(10)
						.show(DateUtil.setMSDate("yyyy年MM月dd日", birthday),
								System.currentTimeMillis(),
								DateUtil.setMSDate("yyyy-MM-dd", "1900-01-01"),
								RegisterActivity.this, RegisterActivity.this);
				break;
		}
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first failure, returning false so no
	 * request is sent.
	 */
	private boolean validate() {
		String name = regiest_et_name.getText().toString();
		boolean isMan= regiest_rb_man.isChecked();
		boolean isWoman=regiest_rb_woman.isChecked();
		String birthday=regiest_tv_birthday.getText().toString();
		String address=regiest_tv_address.getText().toString();
		String pwd = register_et_password.getText().toString();
		if (StringUtils.isEmpty(name))
		{
			ToastUtil.showSortToast(getApplicationContext(), "请输入姓名");
			return false;
		}
		if (StringUtils.isEmpty(birthday))
		{
			ToastUtil.showSortToast(getApplicationContext(), "请选择出生年月日");
			return false;
		}
		if (StringUtils.isEmpty(address))
		{
			ToastUtil.showSortToast(getApplicationContext(), "请选择居住地址");
			return false;
		}
		if (!isMan&&!isWoman){
			ToastUtil.showSortToast(getApplicationContext(), "请选择性别");
			return false;
		}

		if (StringUtils.isEmpty(pwd))
		{
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
			return false;
		}
		// Length is 6 to 16 inclusive: "12345" fails, while "123456" and a 16-character password
		// pass.
		if (pwd.length() < 6 || pwd.length() > 16) {
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
			return false;
		}

		return true;
	}
	private void mRegisterLogin()
	{
		// Every response path, success or error, calls cancelProgress to close this.
		showProgress();
		String name = regiest_et_name.getText().toString();
		boolean isMan= regiest_rb_man.isChecked();
		boolean isWoman=regiest_rb_woman.isChecked();
		String birthday=regiest_tv_birthday.getText().toString();
		String address=regiest_tv_address.getText().toString();
		String pwd = register_et_password.getText().toString();
		String phone=sharePreferenceUtil.getString("phone");
		// Maps the radio buttons to "1" for man and "2" for woman; validate has already required
		// one of them, so "0" does not reach the server through onClick.
		String sex="0";
		if (isMan){
			sex="1";
		}else if (isWoman){
			sex="2";
		}
		Map<String, String> params = new HashMap<String, String>();

		params.put("userSource", StringUtils.isEmpty(source) ? "4" : source);
		params.put("realName", name);
		params.put("sex", sex);
		// Reformats the displayed date for the server, so "1990年05月09日" becomes "1990-05-09".
		params.put("birthday", DateUtil.getStrDate(DateUtil.setMSDate("yyyy年MM月dd日", birthday), "yyyy-MM-dd"));
		params.put("address", address);
		params.put("phone", phone);
		params.put("password", pwd);

		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/perfectInfo.ap",
				params, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						cancelProgress();
						Log.i(TAG, "-->"+arg0);
						RegisterVo vo = JSONObject.parseObject(arg0, RegisterVo.class);
						// A null body or a missing code counts as failure, just like a non-200
						// code.
						if (vo != null && !StringUtils.isEmpty(vo.getCode())) {
							if ("200".equals(vo.getCode())) {
								Intent intent=new Intent(RegisterActivity.this,MainActivity.class);
								startActivity(intent);
								finish();
							} else {
								ToastUtil.showSortToast(RegisterActivity.this, "请稍后重试");
							}
						}else{
							ToastUtil.showSortToast(RegisterActivity.this, "请稍后重试");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						cancelProgress();
						Log.i(TAG, "-->"+arg0.getMessage());
						ToastUtil.showSortToast(RegisterActivity.this, "请稍后重试");

					}
				});
	}

	private void selectCase(View v){
		switch (v.getId()) {
			case R.id.regiest_tv_birthday:
				initPicker(WHELL_SELECT_BIRTHDAY);
				break;
			case R.id.regiest_tv_address:
				initPicker(WHELL_SELECT_ADDRESS);
				break;
			default:
				break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			// The back key finishes the screen and is consumed, so the superclass handling does
			// not run.
			case KeyEvent.KEYCODE_BACK:
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}



	@Override
	public void onButtonClick(int position, long args) {
		switch (position) {
			case 2:
				regiest_tv_birthday.setText(oldBirthday);
				return;
			case 1:
			case 3:
				oldBirthday = regiest_tv_birthday.getText().toString().trim();
				return;
		}
	}

	@Override
	public void onButtonClick(int position, String province, String city,String args) {
		switch (position) {
			case 2:
				regiest_tv_address.setText(oldAddress);
				return;
			case 1:
			case 3:
				oldAddress = regiest_tv_address.getText().toString().trim();
				return;
			case 0:
				regiest_tv_address.setText(province + "-" + city);
				return;
			default:
				return;
		}
	}

	@Override
	public void onFocusChange(View view, boolean b) {

		// Only gaining focus opens a picker; losing focus is ignored.
		if(!b)return;
		selectCase(view);

	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		c.set(year, monthOfYear, dayOfMonth);
		SimpleDateFormat dateformat = new SimpleDateFormat("yyyy年MM月dd日");
		regiest_tv_birthday.setText(dateformat.format(c.getTime()));
	}
	/**
	 * TextWatcher that strips every match of the pattern from the watched field; viewId selects
	 * which field to rewrite, and only the password field is handled.
	 */
	class RegisterActivityListener implements TextWatcher {

		private int viewId;

		public RegisterActivityListener(int id) {
			this.viewId = id;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
			Matcher m = p.matcher(s.toString());
			String afterText = m.replaceAll("");
			// Returning when nothing was removed stops a loop, since the setText below fires
			// onTextChanged again with the already cleaned text.
			if (s.toString().equals(afterText)) return;
			switch (viewId) {
				case R.id.register_et_password:
					//注册密码
					register_et_password.setText(afterText);
					// Places the cursor at the end of the cleaned text.
					register_et_password.setSelection(afterText.length());
					break;

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

}
