/*
 * Signs a user in by one of three paths and stores the result in the "users" preferences. In the
 * SMS path, the screen first asks the server for a code (mGetVerifyCode); on submit it checks
 * whether the phone is known (checkPhoneThenLogin) and then logs in by phone (codeLogin). The
 * password path calls passwordLogin directly. Both paths end in onLoggedIn, which saves the phone
 * and user id, broadcasts a status update and picks where to go next. Login, register and WeChat
 * are all blocked until the agreement box is checked, and isCodeLogin, msmCode and msmPhone carry
 * state between taps and replies.
 */
package com.branobex.patient.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.webview.AgreementWebActivity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseLoginActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.MyloginCount;
import com.branobex.patient.utils.PermissionUtils;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.LoginVo;
import com.branobex.patient.vo.UserVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.commons.lang3.StringUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 登录: phone + SMS code or phone + password, WeChat login, links to password reset and the terms.
 * Started with action "start" by the splash screen (then it opens the home screen); otherwise it returns
 * to its caller once logged in.
 */
public class LoginActivity extends BaseLoginActivity implements View.OnClickListener {
	private EditText login_et_number;
	private EditText login_et_password;
	private EditText login_et_code;
	private View layout_code;
	private Button login_bt_getCode;
	private TextView tv_switch_login;
	private CheckBox check_box;
	/**
	 * When true, the code field is shown and the password field hidden; tv_switch_login flips it.
	 */
	private boolean isCodeLogin = true;
	/**
	 * Holds the code the server returned with the last code request, and the phone it was sent
	 * for. A submit passes the code to the validator only when the typed phone still equals
	 * msmPhone.
	 */
	private String msmCode;
	private String msmPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		AppUtil.getBasicParams(this);
		login_et_number = findViewById(R.id.login_et_number);
		login_et_password = findViewById(R.id.login_et_password);
		login_et_code = findViewById(R.id.login_et_code);
		layout_code = findViewById(R.id.layout_code);
		login_bt_getCode = findViewById(R.id.login_bt_getCode);
		tv_switch_login = findViewById(R.id.tv_switch_login);
		check_box = findViewById(R.id.check_box);
		// All nine clickable views share onClick, which branches on the view id.
		for (int id : new int[]{R.id.login_bt_getCode, R.id.tv_switch_login, R.id.login_bt_login, R.id.login_tv_register,
				R.id.login_tv_forget, R.id.login_tv_wx, R.id.agreement_txt, R.id.privacy_txt, R.id.clause_txt}) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		String phone = login_et_number.getText().toString();
		switch (v.getId()) {
			case R.id.login_bt_getCode:
				if (StringUtils.isEmpty(phone)) {
					ToastUtil.showSortToast(this, "请输入手机号");
				} else if (phone.length() != 11) {
					ToastUtil.showSortToast(this, "手机号只能是11位");
				} else if (AppUtil.isCellphone(phone)) {
					// MyloginCount is started with 60000 and 1000 before the request is sent, so
					// it is already running when a reply later reports a failure.
					new MyloginCount(60000, 1000, login_bt_getCode, this).start();
					mGetVerifyCode(phone);
				} else {
					ToastUtil.showSortToast(this, "请输入正确手机号码");
				}
				break;
			case R.id.tv_switch_login:
				isCodeLogin = !isCodeLogin;
				login_et_password.setVisibility(isCodeLogin ? View.GONE : View.VISIBLE);
				layout_code.setVisibility(isCodeLogin ? View.VISIBLE : View.GONE);
				tv_switch_login.setText(isCodeLogin ? "使用密码登录" : "使用验证码登录");
				break;
			case R.id.login_bt_login:
			// Register shares this branch and always goes through the code path. The last argument
			// to validateLogin is true for it even while the password form is shown, and
			// checkPhoneThenLogin gets register set to true.
			case R.id.login_tv_register:
				if (!check_box.isChecked()) {
					ToastUtil.showLongToast(this, "请阅读并同意《用户协议》及《隐私政策》");
				} else if (AppUtil.validateLogin(this, phone, login_et_password.getText().toString(),
						login_et_code.getText().toString(), phone.equals(msmPhone) ? msmCode : null, isCodeLogin || v.getId() == R.id.login_tv_register)) {
					if (isCodeLogin || v.getId() == R.id.login_tv_register) {
						checkPhoneThenLogin(phone, v.getId() == R.id.login_tv_register);
					} else {
						passwordLogin(phone, login_et_password.getText().toString());
					}
				}
				break;
			case R.id.login_tv_forget:
				startActivity(new Intent(this, SeekPWDActivity.class));
				break;
			case R.id.login_tv_wx:
				if (!check_box.isChecked()) {
					ToastUtil.showLongToast(this, "请阅读并同意《用户协议》及《隐私政策》");
					return;
				}
				// The WeChat reply does not come back to this screen; the request's state "login"
				// travels with it.
				IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WX_APPID, false);
				if (!api.isWXAppInstalled()) {
					ToastUtil.showSortToast(this, "请先安装微信");
					return;
				}
				// WeChat answers in wxapi.WXEntryActivity, which goes on to WXBindActivity
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "login";
				api.sendReq(req);
				break;
			case R.id.agreement_txt:
			case R.id.privacy_txt:
				// Type 0 opens the user agreement and type 1 the privacy policy.
				startActivity(new Intent(this, AgreementWebActivity.class).putExtra("type", v.getId() == R.id.agreement_txt ? 0 : 1));
				break;
			case R.id.clause_txt:
				// Request code 1 is the one onActivityResult checks. The clause screen gets the
				// box's current state and may hand back a new one.
				startActivityForResult(new Intent(this, ClauseActivity.class).putExtra("isChecked", check_box.isChecked()), 1);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A clause screen that is cancelled or returns no data leaves the box as it was.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
			check_box.setChecked(data.getBooleanExtra("isChecked", false));
		}
	}

	private void mGetVerifyCode(final String phone) {
		String deviceId = PermissionUtils.getDeviceId(this);
		if (!TextUtils.isEmpty(deviceId)) {
			deviceId = deviceId.toUpperCase();
		}
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("auth", AppUtil.getStr2MD5(AppUtil.reverse(phone) + "+" + deviceId));
		map.put("dev", deviceId);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/authCode.ap", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				cancelProgress();
				LoginVo loginVo = JSONObject.parseObject(response, LoginVo.class);
				// Each reply replaces the stored code, so a failed request also discards an
				// earlier one. The server's message, if any, is shown instead of the stock failure
				// text.
				msmCode = loginVo == null ? null : loginVo.getObj();
				msmPhone = phone;
				if (TextUtils.isEmpty(msmCode)) {
					String message = loginVo == null ? null : loginVo.getMessage();
					ToastUtil.showLongToast(LoginActivity.this, TextUtils.isEmpty(message) ? "验证码发送失败，请重试" : message);
				} else {
					ToastUtil.showLongToast(LoginActivity.this, "验证码已发送，请注意查收");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Only the progress is dismissed on a network error; msmCode and msmPhone keep
				// their earlier values.
				cancelProgress();
			}
		});
	}

	/**
	 * A phone that is not registered yet is registered by the code login; the new user then says how he heard
	 * of the app (SourceActivity). "注册新账号" goes on to the full registration form (RegisterActivity).
	 */
	private void checkPhoneThenLogin(final String phone, final boolean register) {
		// The progress shown here stays up through the following codeLogin request, which cancels
		// it once it replies. Only a network error in this request cancels it directly.
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/user/checkPhoneIsIn4App", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				UserVo userVo = JSONObject.parseObject(response, UserVo.class);
				// register takes priority over the reply. Otherwise any reply code other than 122
				// sends the user on to SourceActivity after login, while 122 ends with the usual
				// return or home screen.
				codeLogin(phone, register ? RegisterActivity.class : userVo.getCode() != 122 ? SourceActivity.class : null);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgress();
			}
		});
	}

	/** next: the registration screen a new user goes on to, or null for a registered one. */
	private void codeLogin(final String phone, final Class<?> next) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/user/authLogin.ap", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				cancelProgress();
				LoginVo loginVo = JSONObject.parseObject(response, LoginVo.class);
				// The code arrives as a string and is compared with the text of CODE_BASE2VO_OK.
				// This path passes no balance, so a stored balance is left untouched.
				if (loginVo != null && String.valueOf(Constants.CODE_BASE2VO_OK).equals(loginVo.getCode())) {
					onLoggedIn(phone, loginVo.getUserId(), null, next);
				} else {
					ToastUtil.showSortToast(LoginActivity.this, "登录失败，请稍后重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgress();
			}
		});
	}

	private void passwordLogin(final String phone, String password) {
		showProgress();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);
		// userType is always sent as "0" from this screen.
		map.put("userType", "0");
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/user/userlogin4App", map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				cancelProgress();
				UserVo userVo = JSONObject.parseObject(response, UserVo.class);
				// Only the password path knows a balance, which is stored as its string form.
				if (userVo != null && userVo.isStatus()) {
					BigDecimal balance = userVo.getUser().getBalance();
					onLoggedIn(phone, userVo.getUser().getId(), balance + "", null);
				} else {
					ToastUtil.showLongToast(LoginActivity.this, "手机号或密码错误");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgress();
			}
		});
	}

	private void onLoggedIn(String phone, String userId, String balance, Class<?> next) {
		ToastUtil.showSortToast(this, "登录成功");
		SharePreferenceUtil users = new SharePreferenceUtil(this, "users");
		// This "userid" entry is what HierarchicalRelationActivity reads for the current user.
		users.getEditor().putString("phone", phone).putString("userid", userId).commit();
		if (balance != null) {
			users.getEditor().putString("balance", balance).commit();
		}
		// setPackage keeps the broadcast inside this app.
		sendBroadcast(new Intent("com.branobex.patient.action.UPUSH_UPDATE_STATUS").setPackage(getPackageName()));
		// A registration follow-up screen goes first; failing that, the splash-screen "start"
		// action opens MainActivity with action "start", and any other caller just gets RESULT_OK.
		// finish runs in all three cases.
		if (next != null) {
			startActivity(new Intent(this, next));
		} else if ("start".equals(getIntent().getAction())) {
			startActivity(new Intent(this, MainActivity.class).setAction("start"));
		} else {
			setResult(RESULT_OK);
		}
		finish();
	}
}
