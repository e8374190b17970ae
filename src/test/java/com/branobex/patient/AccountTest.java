/*
 * Robolectric tests that drive the account screens with clicks and typed text, then check the
 * toast, the next activity started, the "users" preferences and the user records the server keeps.
 * They cover SMS login and registration, the registration form, step-by-step profile completion,
 * password reset by code, the terms screen, WeChat binding and the WeChat refresh receiver. Each
 * asynchronous step is followed by waitFor with the condition that marks its end; server(),
 * waitFor and advance come from TestSupport.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.complinfo.AddBirthdayActivity;
import com.branobex.patient.activity.complinfo.AddHomeActivity;
import com.branobex.patient.activity.complinfo.AddSexActivity;
import com.branobex.patient.activity.login.ClauseActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.activity.login.RegisterActivity;
import com.branobex.patient.activity.login.SeekPWDActivity;
import com.branobex.patient.activity.login.SourceActivity;
import com.branobex.patient.activity.login.WXBindActivity;
import com.branobex.patient.receiver.AppRegister;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends TestSupport {
	/**
	 * Preferences named "users", where a successful login leaves the user's id under userid and
	 * the phone under phone.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();
	private final SharePreferenceUtil users = new SharePreferenceUtil(app, "users");

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and
		// respond to clicks when the test begins.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent(app, cls));
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the shadow's queue, so each
	 * started activity is seen once and a second call gives the next one or null.
	 */
	private static String started(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Asks the server for a code on the screen's button, waits for it and types it in. */
	private void fetchCode(Activity activity, String phone, int phoneField, int button, int codeField) {
		type(activity, phoneField, phone);
		activity.findViewById(button).performClick();
		// The code can be read only after the server has answered, which the "code sent" toast
		// marks.
		waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(activity, codeField, server().lastSmsCode(phone));
	}

	@Test
	public void aNewPhoneIsRegisteredBySmsLoginThenSaysWhereItHeardOfTheApp() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).setAction("start"));
		fetchCode(login, "13900000001", R.id.login_et_number, R.id.login_bt_getCode, R.id.login_et_code);
		// Ticks the terms checkbox; the binding test shows that login is refused without it.
		login.findViewById(R.id.check_box).performClick();
		login.findViewById(R.id.login_bt_login).performClick();
		waitFor(login::isFinishing);
		// A phone the server did not know is registered by the code login, which then goes on to
		// the question of where the user heard of the app.
		assertEquals(SourceActivity.class.getName(), started(login));
		assertEquals(server().user("13900000001").getString("id"), users.getString("userid"));

		SourceActivity source = open(SourceActivity.class);
		source.findViewById(R.id.source_bt_next).performClick();
		// "请先选择" (choose first) appears when Next is pressed with no answer selected.
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
		source.findViewById(R.id.source_rb_B).performClick();
		source.findViewById(R.id.source_bt_next).performClick();
		waitFor(() -> MainActivity.class.getName().equals(started(source)));
		// Option B is stored on the server as userSource "2".
		assertEquals("2", server().user("13900000001").getString("userSource"));
	}

	@Test
	public void theRegistrationFormsBackArrowLeavesIt() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		fetchCode(login, "13900000005", R.id.login_et_number, R.id.login_bt_getCode, R.id.login_et_code);
		login.findViewById(R.id.check_box).performClick();
		login.findViewById(R.id.login_tv_register).performClick();
		waitFor(login::isFinishing);
		// Opens the form with the exact intent the login screen started.
		RegisterActivity form = open(RegisterActivity.class, shadowOf(login).getNextStartedActivity());
		form.findViewById(R.id.register_btn_back).performClick();
		assertTrue(form.isFinishing());
	}

	@Test
	public void theRegistrationFormIsCheckedThenStoredAndItsPasswordLogsIn() {
		// The phone is put into the preferences before the form opens, because the form submits
		// for the phone stored there.
		users.getEditor().putString("phone", "13900000002").commit();
		RegisterActivity form = open(RegisterActivity.class, new Intent(app, RegisterActivity.class).putExtra("source", "3"));
		form.findViewById(R.id.register_bt_register).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type(form, R.id.regiest_et_name, "张三");
		((TextView) form.findViewById(R.id.regiest_tv_birthday)).setText("1990年01月02日");
		((TextView) form.findViewById(R.id.regiest_tv_address)).setText("北京市-北京市-海淀区");
		// The woman choice is stored as sex "2".
		form.findViewById(R.id.regiest_rb_woman).performClick();
		type(form, R.id.register_et_password, "pass2024");
		form.findViewById(R.id.register_bt_register).performClick();
		// The form completes only an existing user, so this submit leaves the server with no
		// record for the phone.
		assertNull("an unknown phone is not registered by the form", server().user("13900000002"));

		// the form completes a user that the SMS login registered
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		fetchCode(login, "13900000002", R.id.login_et_number, R.id.login_bt_getCode, R.id.login_et_code);
		login.findViewById(R.id.check_box).performClick();
		login.findViewById(R.id.login_tv_register).performClick();
		waitFor(login::isFinishing);
		assertEquals(RegisterActivity.class.getName(), started(login));
		// The same form instance is submitted again now that the code login has created the user,
		// and its source extra "3" becomes userSource.
		form.findViewById(R.id.register_bt_register).performClick();
		waitFor(() -> MainActivity.class.getName().equals(started(form)));
		JSONObject user = server().user("13900000002");
		assertEquals("张三", user.getString("realName"));
		assertEquals("2", user.getString("sex"));
		assertEquals("1990-01-02", user.getString("birthday"));
		assertEquals("3", user.getString("userSource"));

		// Clearing the preferences logs the user out, so the password login below starts with no
		// stored user.
		users.getEditor().clear().commit();
		LoginActivity again = open(LoginActivity.class, new Intent(app, LoginActivity.class).setAction("start"));
		// Switches the login screen from code entry to password entry.
		again.findViewById(R.id.tv_switch_login).performClick();
		type(again, R.id.login_et_number, "13900000002");
		type(again, R.id.login_et_password, "pass2024");
		again.findViewById(R.id.check_box).performClick();
		again.findViewById(R.id.login_bt_login).performClick();
		waitFor(again::isFinishing);
		assertEquals(user.getString("id"), users.getString("userid"));
	}

	@Test
	public void homeAsksAUserWithoutProfileForItStepByStepAndTheServerKeepsIt() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class).setAction("start"));
		fetchCode(login, "13900000004", R.id.login_et_number, R.id.login_bt_getCode, R.id.login_et_code);
		login.findViewById(R.id.check_box).performClick();
		login.findViewById(R.id.login_bt_login).performClick();
		waitFor(login::isFinishing);
		// With the cached profile cleared, the home screen sends the user to the first profile
		// step.
		Constants.userInfo.clear();
		MainActivity home = open(MainActivity.class);
		waitFor(() -> AddSexActivity.class.getName().equals(started(home)));

		AddSexActivity sex = open(AddSexActivity.class);
		sex.findViewById(R.id.sex_bt_next).performClick();
		assertEquals("请选择您的性别", ShadowToast.getTextOfLatestToast());
		sex.findViewById(R.id.sex_rb_woman).performClick();
		sex.findViewById(R.id.sex_bt_next).performClick();
		assertEquals(AddBirthdayActivity.class.getName(), started(sex));

		AddBirthdayActivity birthday = open(AddBirthdayActivity.class);
		birthday.findViewById(R.id.birth_tv_birthday).performClick();
		// Accepting the picker unchanged gives its default date, which the server later shows as
		// 1980-01-01.
		birthday.findViewById(R.id.input_textView_inputOk).performClick();
		birthday.findViewById(R.id.birth_bt_next).performClick();
		assertEquals(AddHomeActivity.class.getName(), started(birthday));

		AddHomeActivity home2 = open(AddHomeActivity.class);
		home2.findViewById(R.id.home_bt_save).performClick();
		assertEquals("请选择您的居住地", ShadowToast.getTextOfLatestToast());
		home2.findViewById(R.id.home_tv_province).performClick();
		home2.findViewById(R.id.input_textView_inputOk).performClick();
		home2.findViewById(R.id.home_bt_save).performClick();
		// Saving the last step shows a dialog once the server has stored the profile and the
		// single coupon checked below.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		JSONObject user = server().user("13900000004");
		assertEquals("2", user.getString("sex"));
		assertEquals("1980-01-01", user.getString("birthday"));
		assertFalse(user.getString("address").isEmpty());
		assertEquals(1, user.getJSONArray("coupons").size());
		ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		assertEquals(MainActivity.class.getName(), started(home2));

		AddSexActivity skipped = open(AddSexActivity.class);
		// Skipping goes straight to the home screen and records sex "0" in the local cache.
		skipped.findViewById(R.id.sex_bt_jump).performClick();
		assertEquals(MainActivity.class.getName(), started(skipped));
		assertEquals("0", Constants.userInfo.get("sex"));
	}

	@Test
	public void aForgottenPasswordIsResetBySmsCodeAndOnlyTheNewOneLogsIn() {
		SeekPWDActivity seek = open(SeekPWDActivity.class);
		type(seek, R.id.seekpwd_et_phone, "13912345678");
		seek.findViewById(R.id.seekpwd_bt_getrandom).performClick();
		// "该手机号未注册" (phone not registered) is the answer for a phone the server does not know.
		waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

		fetchCode(seek, "13800000001", R.id.seekpwd_et_phone, R.id.seekpwd_bt_getrandom, R.id.seekpwd_et_getrandom);
		Button resend = seek.findViewById(R.id.seekpwd_bt_getrandom);
		// While the countdown runs, the button shows a waiting label that starts with "请等待(".
		assertTrue(resend.getText().toString().startsWith("请等待("));
		// 61 seconds on the clock are enough for the countdown to end and the label to read "重新获取"
		// (get again).
		advance(61000);
		assertEquals("重新获取", resend.getText().toString());
		String code = server().lastSmsCode("13800000001");
		type(seek, R.id.seekpwd_et_newpwd, "newpass1");
		// Appending a digit makes the code wrong, and it is rejected with "验证码输入错误".
		type(seek, R.id.seekpwd_et_getrandom, code + "9");
		seek.findViewById(R.id.seekpwd_bt_submit).performClick();
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
		type(seek, R.id.seekpwd_et_getrandom, code);
		seek.findViewById(R.id.seekpwd_bt_submit).performClick();
		waitFor(seek::isFinishing);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The seeded password 654321 is refused after the reset, and the new one logs in.
		for (String password : new String[]{"654321", "newpass1"}) {
			LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
			login.findViewById(R.id.tv_switch_login).performClick();
			type(login, R.id.login_et_number, "13800000001");
			type(login, R.id.login_et_password, password);
			login.findViewById(R.id.check_box).performClick();
			login.findViewById(R.id.login_bt_login).performClick();
			if (password.equals("654321")) {
				waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
			} else {
				waitFor(login::isFinishing);
				// 10002 is the id of the user with this phone.
				assertEquals("10002", users.getString("userid"));
			}
		}
	}

	@Test
	public void theTermsAreReadAndAcceptedAndTheLoginScreenOpensThem() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		login.findViewById(R.id.clause_txt).performClick();
		Intent clauseIntent = shadowOf(login).getNextStartedActivityForResult().intent;
		// The terms screen is opened for a result and is told its box is not yet ticked.
		assertFalse(clauseIntent.getBooleanExtra("isChecked", true));
		ClauseActivity clause = open(ClauseActivity.class, clauseIntent);
		assertFalse(((TextView) clause.findViewById(R.id.clause_tv_content)).getText().toString().isEmpty());
		clause.findViewById(R.id.clause_cb_check).performClick();
		assertTrue(clause.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(clause).getResultCode());
		// Feeds the terms screen's OK result back to the login screen, which then ticks its own
		// box.
		shadowOf(login).receiveResult(clauseIntent, Activity.RESULT_OK, shadowOf(clause).getResultIntent());
		assertTrue(((CheckBox) login.findViewById(R.id.check_box)).isChecked());

		ClauseActivity readOnly = open(ClauseActivity.class, new Intent(app, ClauseActivity.class).putExtra("isReadMode", true));
		// In read mode the agreement row is hidden.
		assertEquals(android.view.View.INVISIBLE, readOnly.findViewById(R.id.layout_check_box).getVisibility());

		login.findViewById(R.id.privacy_txt).performClick();
		// The privacy link opens a screen with type 1.
		assertEquals(1, shadowOf(login).getNextStartedActivity().getIntExtra("type", -1));
	}

	@Test
	public void weChatLoginWithoutWeChatSignsNobodyInAndBindingAPhoneLogsIn() {
		LoginActivity login = open(LoginActivity.class, new Intent(app, LoginActivity.class));
		login.findViewById(R.id.check_box).performClick();
		login.findViewById(R.id.login_tv_wx).performClick();
		// Robolectric has no WeChat installed, so the screen asks for it to be installed and
		// nobody is logged in.
		assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(users.getString("userid"));

		// The extras carry the values a WeChat authorisation would hand over.
		WXBindActivity bind = open(WXBindActivity.class, new Intent(app, WXBindActivity.class)
				.putExtra("openid", "openid-1").putExtra("unionid", "union-1").putExtra("nickname", "微信用户").putExtra("headimgurl", ""));
		fetchCode(bind, "13900000003", R.id.login_et_number, R.id.login_bt_getCode, R.id.login_et_code);
		bind.findViewById(R.id.login_bt_login).performClick();
		// Without the terms ticked, the bind is refused with a toast naming both agreements.
		assertEquals("请同意温暖医生《用户服务条款》及《隐私协议》", ShadowToast.getTextOfLatestToast());
		bind.findViewById(R.id.check_box).performClick();
		bind.findViewById(R.id.login_bt_login).performClick();
		waitFor(bind::isFinishing);
		JSONObject user = server().user("13900000003");
		// The unionid becomes wxUid, and the openid is kept under accredit.
		assertEquals("union-1", user.getString("wxUid"));
		assertEquals("openid-1", user.getJSONObject("accredit").getString("openid"));
		assertEquals(user.getString("id"), users.getString("userid"));
		assertEquals("13900000003", users.getString("phone"));
		assertEquals(MainActivity.class.getName(), started(bind));
	}

	@Test
	public void theAppRegistersWithWeChatWhenWeChatAsks() {
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
		// Checks only that the manifest routes this broadcast action to AppRegister; the receiver
		// itself is not run.
		assertNotNull(app.getPackageManager().queryBroadcastReceivers(refresh, 0).stream()
				.filter(r -> r.activityInfo.name.equals(AppRegister.class.getName())).findFirst().orElse(null));
	}
}
