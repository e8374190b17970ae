/*
 * Tests the login screen against the test server: password login, a refused password, an empty
 * phone number and SMS-code login. passwordLogin switches to the password form, fills both fields,
 * clicks the checkbox and presses login; success shows as the activity finishing with the user's
 * id, phone and balance saved in the users preferences. The intent action decides where login
 * leads: with "start" home is started with that same action, while with no action the screen only
 * sets RESULT_OK and starts nothing.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The users preferences the screen writes on login; the tests read them to check what was
	 * stored.
	 */
	private final SharePreferenceUtil users = new SharePreferenceUtil(app, "users");

	private LoginActivity open(String action) {
		return Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).setAction(action)).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void passwordLogin(LoginActivity activity, String phone, String password) {
		activity.findViewById(R.id.tv_switch_login).performClick();
		type(activity, R.id.login_et_number, phone);
		type(activity, R.id.login_et_password, password);
		// The checkbox is clicked before login in both login paths of these tests.
		activity.findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.login_bt_login).performClick();
	}

	@Test
	public void passwordLoginStoresTheUserAndOpensHome() {
		LoginActivity activity = open("start");
		passwordLogin(activity, "13800000000", "123456");
		waitFor(activity::isFinishing);
		assertEquals("10001", users.getString("userid"));
		assertEquals("13800000000", users.getString("phone"));
		// The balance is stored as a string with two decimals.
		assertEquals("200.00", users.getString("balance"));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("start", next.getAction());
	}

	@Test
	public void aWrongPasswordIsRefusedWithTheServersVerdict() {
		LoginActivity activity = open("start");
		passwordLogin(activity, "13800000000", "wrong-password");
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refusal stores no userid and keeps the screen open.
		assertNull(users.getString("userid"));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void anEmptyPhoneIsRefusedBeforeAnyRequest() {
		LoginActivity activity = open("start");
		// With no number typed, the code button toasts at once and the server records no code for
		// the empty phone.
		activity.findViewById(R.id.login_bt_getCode).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		assertNull(server().lastSmsCode(""));
	}

	@Test
	public void smsCodeLoginCountsDownAndReturnsToTheCaller() {
		LoginActivity activity = open(null);
		type(activity, R.id.login_et_number, "13800000000");
		activity.findViewById(R.id.login_bt_getCode).performClick();
		Button getCode = activity.findViewById(R.id.login_bt_getCode);
		// After advancing 100 the button already shows the countdown and cannot be clicked.
		advance(100);
		assertTrue(getCode.getText().toString().startsWith("请等待("));
		assertFalse(getCode.isClickable());
		waitFor(() -> server().lastSmsCode("13800000000") != null && "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
		type(activity, R.id.login_et_code, server().lastSmsCode("13800000000"));
		activity.findViewById(R.id.check_box).performClick();
		activity.findViewById(R.id.login_bt_login).performClick();
		waitFor(activity::isFinishing);
		assertEquals("10001", users.getString("userid"));
		// Without an action the screen returns RESULT_OK to its caller and starts no activity.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
