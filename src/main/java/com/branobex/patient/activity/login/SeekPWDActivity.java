/*
 * Runs the forgotten-password screen: the user enters a phone number, asks for a verification
 * code, then submits the code with a new password. The get-code button first sends the phone to
 * checkPhoneIsIn4App, and only a registered number goes on to mGetverifyCode, which stores the
 * server's code in msmcode. The submit button runs validate(), which compares the typed code with
 * msmcode before mSubmitPassword posts the change. So submitting succeeds only after a code
 * request has come back with a code. A customer-service dialog offers opening WeChat or the phone
 * dialer, and a text watcher removes characters in certain Unicode ranges from the new-password
 * field.
 */
package com.branobex.patient.activity.login;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.MyCount;
import com.branobex.patient.utils.PermissionUtils;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.LoginVo;
import com.branobex.patient.vo.UserVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SeekPWDActivity extends Base2Activity implements View.OnClickListener, TextWatcher {

	private static final String TAG = "SeekPWDActivity";

	private ImageView seekpwd_img_bank; // 返回键

	private Button seekpwd_bt_service; // 客服按钮

	private Button seekpwd_bt_submit; // 提交按钮

	private Button seekpwd_bt_getrandom; // 获取验证码

	private EditText seekpwd_et_phone; // 输入手机号

	private EditText seekpwd_et_getrandom; // 获取验证码

	private EditText seekpwd_et_newpwd; // 设置新密码

	private AlertDialog dlg; // 弹出框

	private TextView aldog_tv_cancel; // 取消按钮

	private TextView aldog_tv_wx; // 微信打开

	private TextView aldog_tv_phone; // 拨打电话

	/**
	 * Parsed reply of the most recent registration-check or password-update request; each response
	 * overwrites it.
	 */
	private UserVo uservo = null;

	/**
	 * Code taken from the authCode response; stays null until a request succeeds, so validate()
	 * rejects any typed code before then.
	 */
	private String msmcode; // 验证码

	private String seekpwdEtPhone; // 手机号

	private String seekpwdEtGetrandom; // 输入的验证码

	private String seekpwdEtNewpwd; // 新密码

	private IWXAPI api; // 微信

	private final int REQUEST_READ_PHONE_STATE = 1; // 电话权限

	/**
	 * Holds the same text as seekpwdEtGetrandom; String.equals still compares contents even though
	 * the field is declared Object.
	 */
	private Object code; // 输入的验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_blue, false);
		setContentView(R.layout.login_activity_seekpwd);
		// The API object must be created and registered here before openWXApp is called from the
		// dialog's WeChat entry.
		api = WXAPIFactory.createWXAPI(this, "WX_APP_ID", false);
		api.registerApp("WX_APP_ID");
		initView();
		// Asks for phone-state permission at start-up because mGetverifyCode later reads the
		// device ID through PermissionUtils.
		checkPressiom();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		seekpwd_img_bank = (ImageView) findViewById(R.id.seekpwd_img_bank);
		seekpwd_img_bank.setOnClickListener(this);
		seekpwd_bt_service = (Button) findViewById(R.id.seekpwd_bt_service);
		seekpwd_bt_service.setOnClickListener(this);
		seekpwd_bt_submit = (Button) findViewById(R.id.seekpwd_bt_submit);
		seekpwd_bt_submit.setOnClickListener(this);
		seekpwd_bt_getrandom = (Button) findViewById(R.id.seekpwd_bt_getrandom);
		seekpwd_bt_getrandom.setOnClickListener(this);
		seekpwd_et_phone = (EditText) findViewById(R.id.seekpwd_et_phone);
		seekpwd_et_getrandom = (EditText) findViewById(R.id.seekpwd_et_getrandom);
		seekpwd_et_newpwd = (EditText) findViewById(R.id.seekpwd_et_newpwd);
		seekpwd_et_newpwd.addTextChangedListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seekpwd_img_bank: // 返回键
			finish();
			break;
		case R.id.seekpwd_bt_service: // 客服电话
			// Each press builds and shows a new dialog and rebinds its three entries to this same
			// onClick, which is why the dialog ids are handled in this switch.
			dlg = new AlertDialog.Builder(this).create();// 获取dialog
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_service);
			window.setGravity(Gravity.BOTTOM);
			aldog_tv_cancel = (TextView) window.findViewById(R.id.aldog_tv_cancel);
			aldog_tv_cancel.setOnClickListener(this);
			aldog_tv_wx = (TextView) window.findViewById(R.id.aldog_tv_wx);
			aldog_tv_wx.setOnClickListener(this);
			aldog_tv_phone = (TextView) window.findViewById(R.id.aldog_tv_phone);
			aldog_tv_phone.setOnClickListener(this);
			break;
		case R.id.aldog_tv_cancel: // 取消按钮
			// dlg is set by the service-button case, which must run first because the cancel entry
			// exists only inside that dialog.
			dlg.cancel();
			break;
		case R.id.aldog_tv_wx: // 打开微信
			api.openWXApp();
			break;
		case R.id.aldog_tv_phone: // 拨打客服电话
			Uri uri = Uri.parse("tel:400-000-0000");
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			PackageManager packageManager = getPackageManager();
			// Collects the activities that can handle ACTION_DIAL; an empty list means nothing on
			// the device can dial.
			List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 1);
			boolean isIntentSafe = list.size() > 0 ? true : false;
			// Starting the intent only when something resolves it avoids an
			// ActivityNotFoundException on devices with no dialer.
			if (isIntentSafe) {
				startActivity(intent);
			}
			break;
		case R.id.seekpwd_bt_submit: // 提交密码
			if (validate()) {
				mSubmitPassword();
			}
			break;
		case R.id.seekpwd_bt_getrandom: // 获取验证码
			// The phone is read here, at button time, and mIsRegistration and mGetverifyCode both
			// use this stored value.
			seekpwdEtPhone = seekpwd_et_phone.getText().toString();
			mIsRegistration();
			break;
		}
	}

	public void checkPressiom() {
		int permition1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		if (permition1 != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_PHONE_STATE },
					REQUEST_READ_PHONE_STATE);
		}
	}

	/**
	 * 校验输入框
	 */
	private boolean validate() {
		// All three fields are re-read on each submit, so mSubmitPassword sends exactly the values
		// that passed these checks.
		seekpwdEtPhone = seekpwd_et_phone.getText().toString();
		seekpwdEtGetrandom = seekpwd_et_getrandom.getText().toString();
		seekpwdEtNewpwd = seekpwd_et_newpwd.getText().toString();
		code = seekpwd_et_getrandom.getText().toString();
		if (StringUtils.isEmpty(seekpwdEtPhone)) { // 手机号为空
			ToastUtil.showSortToast(getApplicationContext(), "请输入手机号");
			return false;
		}
		// Only a lower bound is applied here, so "1380013800" (10 characters) fails while 11 or
		// more characters pass this check.
		if (seekpwdEtPhone.length() < 11) { // 手机号不能少于11位
			ToastUtil.showSortToast(getApplicationContext(), "手机号不能少于11位");
			return false;
		}
		if (StringUtils.isEmpty(seekpwdEtGetrandom)) { // 验证码为空
			ToastUtil.showSortToast(getApplicationContext(), "请输入验证码");
			return false;
		}
		if (StringUtils.isEmpty(seekpwdEtNewpwd)) { // 密码为空
			ToastUtil.showSortToast(getApplicationContext(), "请输入密码");
			return false;
		}
		// Both ends are inclusive: a 5-character password fails, and 6 or 16 characters pass.
		if (seekpwdEtNewpwd.length() < 6 || seekpwdEtNewpwd.length() > 16) { // 6<=密码位数<=16
			ToastUtil.showSortToast(getApplicationContext(), "密码不能少于6位或者大于16位");
			return false;
		}
		// msmcode is null until a code request succeeds, so equals returns false and submission
		// stops here.
		if (!code.equals(msmcode)) { // 验证码是否一致
			ToastUtil.showSortToast(getApplicationContext(), "验证码输入错误");
			return false;
		}
		return true;
	}

	/**
	 * 获取验证码
	 * */
	private void mGetverifyCode() {
		String deviceId = PermissionUtils.getDeviceId(this);// 获取设备ID
		// The auth string is the phone reversed, a plus sign and the device ID; for example
		// "13800001234" becomes "43210000831+" followed by the ID, and that string is MD5-hashed.
		String str = AppUtil.reverse(seekpwdEtPhone) + "+" + deviceId;// 获取验证密码
		String authPassword = AppUtil.getStr2MD5(str); // 转换成MD5加密
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", seekpwdEtPhone);
		params.put("auth", authPassword);
		params.put("dev", deviceId);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/authCode.ap", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) { // 成功
				cancelProgress();
				// The code comes back in the obj field of the reply, and an empty or missing obj
				// means the server's message is shown instead.
				LoginVo loginVo = JSONObject.parseObject(response, LoginVo.class);
				msmcode = loginVo.getObj();
				Log.i("devlog", "devlog msmcode received");
				if (msmcode != null && !msmcode.equals("")) {
					ToastUtil.showLongToast(SeekPWDActivity.this, "验证码已发送，请注意查收");
				} else {
					ToastUtil.showLongToast(SeekPWDActivity.this, "" + loginVo.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) { // 错误提示
				cancelProgress();
				// Network errors only hide the progress indicator and log; no toast is shown to
				// the user.
				Log.i(TAG, "-->" + error.getMessage());
			}
		});
	}

	/**
	 * 提交手机密码
	 * */
	private void mSubmitPassword() {
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", seekpwdEtPhone);
		params.put("newPassword", seekpwdEtNewpwd);
		params.put("verifyCode", seekpwdEtGetrandom);
		params.put("userType", "0");
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/user/updateUserPassword", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				cancelProgress();
				uservo = JSONObject.parseObject(response, UserVo.class);
				if (uservo.isStatus()) {
					// finish() runs before the toast is queued, so the success toast appears while
					// the screen closes.
					finish();
					ToastUtil.showSortToast(SeekPWDActivity.this, "修改成功");
				} else {
					ToastUtil.showSortToast(SeekPWDActivity.this, "手机号或密码错误");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) { // 错误提示
				cancelProgress();
				Log.i(TAG, "-->" + error.getMessage());
			}
		});
	}

	/**
	 * 判断手机号是否注册
	 * */
	private void mIsRegistration() {
		// This stricter check needs exactly 11 characters, so a 12-character number is refused
		// here although validate() would accept it.
		if (StringUtils.isEmpty(seekpwdEtPhone)) {
			ToastUtil.showSortToast(this, "手机号不能为空");
			return;
		}
		if (seekpwdEtPhone.length() != 11) { // 手机号必须为11位
			ToastUtil.showSortToast(getApplicationContext(), "手机号不是11位");
			return;
		}
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", seekpwdEtPhone);
		params.put("userType", "0");
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/user/checkPhoneIsIn4App", params, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				cancelProgress();
				uservo = JSONObject.parseObject(response, UserVo.class);
				if (uservo.getCode() == 122) { // 手机号已注册
					// The countdown starts only for a registered number, and it is given the
					// get-code button and this activity so it can drive that button.
					new MyCount(60000L, 1000L, seekpwd_bt_getrandom, SeekPWDActivity.this).start(); // 设置获取验证码时间
					seekpwd_bt_getrandom.setEnabled(true);
					// The code request is chained after the registration check, so it always uses
					// the phone already confirmed by the server.
					mGetverifyCode();
				} else {
					ToastUtil.showLongToast(SeekPWDActivity.this, "该手机号未注册");
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) { // 错误提示
				cancelProgress();
				Log.i(TAG, "-->" + error.getMessage());
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 过滤表情符号
		Pattern pattern = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]");
		// Characters in the three ranges above are stripped from the whole text on each change.
		Matcher matcher = pattern.matcher(s.toString());
		String newStr = matcher.replaceAll("");
		// setText below triggers this listener again; the equality check ends that second call
		// because the text no longer changes.
		if (s.toString().equals(newStr)) {
			return;
		}
		seekpwd_et_newpwd.setText(newStr);
		// Moves the cursor to the end, since setText would otherwise reset it to the start.
		seekpwd_et_newpwd.setSelection(newStr.length());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟数据化
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟数据化
		MobclickAgent.onResume(this);
	}
}
