/*
 * Runs the landscape kiosk as its manifest launcher starts it and exercises its login dialog by
 * SMS code and by password, a visitor's video consultation with an agent, the orders screen, the
 * expert search and the return after payment. startKiosk clears stored users, grants camera, audio
 * and storage permissions, resolves the leanback launcher activity and builds it; Constants.MODE
 * must read 1 afterwards, and leaveKioskMode ends meetings and sets it back to 0. The consultation
 * test switches between the kiosk controller and a MeetingActivity controller, pausing one while
 * the other runs, and plays the agent through the RoomService.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.branobex.patient.activity.DoctorInfoActivity;
import com.branobex.patient.activity.PaySuccessActivity;
import com.branobex.patient.activity.SearchActivity;
import com.branobex.patient.activity.vcs.LandscapeDisplayActivity;
import com.branobex.patient.activity.vcs.MeetingActivity;
import com.branobex.patient.activity.vcs.MyReservationLandscapeActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import vcsserver.MeetingServers;
import vcsserver.RoomService;

/** The landscape kiosk, from its own start in the manifest: log in, a visitor's consultation, my orders, find an expert. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The meeting servers' room service, through which the test joins and leaves a room as the
	 * agent.
	 */
	private final RoomService rooms = MeetingServers.get().rooms();
	/**
	 * Kept as a controller rather than the activity, so a test can pause and resume the kiosk
	 * around a meeting.
	 */
	private ActivityController<LandscapeDisplayActivity> kiosk;

	@Before
	public void startKiosk() {
		// Clearing the users preferences makes every test start logged out, which the null userid
		// check after a wrong password depends on.
		new SharePreferenceUtil(app, "users").getEditor().clear().commit();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Resolved as a TV launcher would; the first leanback match for this package must be the
		// kiosk activity.
		List<ResolveInfo> starts = app.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER).setPackage(app.getPackageName()), 0);
		assertEquals(LandscapeDisplayActivity.class.getName(), starts.get(0).activityInfo.name);
		kiosk = Robolectric.buildActivity(LandscapeDisplayActivity.class,
				new Intent(Intent.ACTION_MAIN).setClassName(app, starts.get(0).activityInfo.name)).setup();
		// After the kiosk has started, Constants.MODE reads 1; the @After method sets it back.
		assertEquals(1, Constants.MODE);
	}

	private Activity screen() {
		return kiosk.get();
	}

	/**
	 * While logged out, tapping the appointment tile shows the login dialog as the latest dialog.
	 */
	private Dialog loginDialog() {
		screen().findViewById(R.id.layout_appointment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void type(Dialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}

	/**
	 * Requests a code for the test phone, waits until the server has recorded it and a toast has
	 * appeared, types that very code and logs in; the dialog closing marks success.
	 */
	private void logInByCode() {
		Dialog dialog = loginDialog();
		type(dialog, R.id.et_phone, "13800000000");
		dialog.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> server().lastSmsCode("13800000000") != null && ShadowToast.getTextOfLatestToast() != null);
		type(dialog, R.id.et_code, server().lastSmsCode("13800000000"));
		dialog.findViewById(R.id.tv_login).performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void visitorConsultationWithAnAgent() {
		logInByCode();
		assertEquals("登录信息", ((TextView) screen().findViewById(R.id.tv_login)).getText().toString());
		assertEquals("10001", new SharePreferenceUtil(app, "users").getString("userid"));

		// Once logged in, the same tile starts the meeting screen as a visitor, and the room id is
		// read from that intent.
		screen().findViewById(R.id.layout_appointment).performClick();
		waitFor(() -> shadowOf(screen()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen()).getNextStartedActivity();
		assertTrue(intent.getBooleanExtra("isVisitor", false));
		String roomId = VcsMeetingTest.roomOf(intent);
		// The kiosk is paused while the meeting runs and resumed after it is destroyed, the order
		// an activity stack would give.
		kiosk.pause();
		ActivityController<MeetingActivity> meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
		MeetingActivity consultation = meeting.get();
		waitFor(() -> VcsMeetingTest.entered(consultation));
		// After advancing 3000 the wait hint must count 3 seconds.
		advance(3000);
		TextView waiting = consultation.findViewById(R.id.tv_wait_hint);
		assertEquals(View.VISIBLE, waiting.getVisibility());
		assertEquals("正在为您分配在线客服，您已等待3秒", waiting.getText().toString());

		// The agent joining through the room service hides the wait hint, keeps the consultation
		// timer hidden and shows 1 video window.
		rooms.join(roomId, "agent1", "客服小王", "客服小王");
		waitFor(() -> waiting.getVisibility() == View.GONE);
		assertEquals("an agent is not timed", View.GONE, consultation.findViewById(R.id.timeViews_linearLayout).getVisibility());
		assertEquals(1, VcsMeetingTest.windows(consultation).getAdapter().getItemCount());

		VcsMeetingTest.leave(consultation);
		meeting.pause().stop().destroy();
		kiosk.resume();
		// Leaving is done once the server has cleared the user's vcsRoom; the agent then leaves
		// under its account id.
		waitFor(() -> server().user("13800000000").getString("vcsRoom") == null);
		rooms.leave(roomId, "acc-agent1");
	}

	@Test
	public void passwordLoginAndMyOrders() {
		// The orders tile opens the same login dialog, which is switched to password login.
		screen().findViewById(R.id.layout_order).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.tv_switch_login).performClick();
		type(dialog, R.id.et_phone, "13800000000");
		type(dialog, R.id.et_password, "wrong");
		dialog.findViewById(R.id.tv_login).performClick();
		// A wrong password shows the server's error toast and stores no userid.
		waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new SharePreferenceUtil(app, "users").getString("userid"));

		type(dialog, R.id.et_password, "123456");
		dialog.findViewById(R.id.tv_login).performClick();
		waitFor(() -> !dialog.isShowing());
		assertEquals("10001", new SharePreferenceUtil(app, "users").getString("userid"));

		// Logged in, the orders tile starts the landscape reservations screen instead of the
		// dialog.
		screen().findViewById(R.id.layout_order).performClick();
		assertEquals(MyReservationLandscapeActivity.class.getName(), shadowOf(screen()).getNextStartedActivity().getComponent().getClassName());

		// the visitor logs out; the next one logs in by code
		screen().findViewById(R.id.tv_login).performClick();
		// Logging out through the login-info dialog lets the next visitor log in by code, here the
		// same test user.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout).performClick();
		logInByCode();
		assertEquals("10001", new SharePreferenceUtil(app, "users").getString("userid"));
	}

	@Test
	public void findAnExpertListsTheFamilyCardsDoctorsInKioskRows() {
		logInByCode();
		// The notice tile opens the expert search as the family-card listing, carrying card F1 and
		// total price 299.
		screen().findViewById(R.id.layout_notice).performClick();
		waitFor(() -> shadowOf(screen()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen()).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(SearchActivity.SI_JIA_DOC, intent.getAction());
		assertEquals("F1", intent.getStringExtra("cardId"));
		assertEquals("299", intent.getStringExtra("totalPrice"));

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		assertEquals("问问专家更放心", ((TextView) search.findViewById(R.id.search_tv_title)).getText().toString());
		// The search button is hidden on the kiosk.
		assertEquals("no customer service at the kiosk", View.GONE, search.findViewById(R.id.search_tv_search).getVisibility());
		waitFor(() -> DoctorsTest.rows(search, R.id.search_lv_list).getCount() == 5);
		View row = DoctorsTest.rows(search, R.id.search_lv_list).getView(0, null, new ListView(search));
		// Kiosk rows show an order button, and a row click still opens the doctor profile.
		assertEquals(View.VISIBLE, row.findViewById(R.id.search_btn_order).getVisibility());
		row.performClick();
		assertEquals(DoctorInfoActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void afterPaymentBackToTheKiosk() {
		// With the kiosk started in @Before, back home on the payment success screen starts the
		// kiosk activity.
		Activity paid = Robolectric.buildActivity(PaySuccessActivity.class, new Intent(app, PaySuccessActivity.class)
				.putExtra("orderId", "VCS10001")).setup().get();
		paid.findViewById(R.id.success_tv_backHome).performClick();
		assertEquals(LandscapeDisplayActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
	}

	@After
	public void leaveKioskMode() throws Exception {
		// Constants.MODE is static and outlives the test, so it is reset here together with any
		// meeting left open.
		VcsMeetingTest.endMeetings();
		Constants.MODE = 0;
	}
}
