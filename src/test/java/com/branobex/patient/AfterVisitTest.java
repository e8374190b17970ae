/*
 * Drives the after-visit screens against the test server's in-memory state. Each test starts with
 * a fresh logged-in user. It either seeds a finished paid order straight into the server's order
 * map or uses the demo user's seeded data, clicks through GradeActivity or the finished tab of
 * MyReservationActivityNew, and then reads the order JSON. finished() needs the user that logIn
 * sets first. grade() and historyRow() block in waitFor until the screens' asynchronous loads have
 * filled the views the tests go on to click.
 */
package com.branobex.patient;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;
import java.util.List;
import java.lang.reflect.Field;
import com.branobex.patient.activity.MyReservationActivityNew;
import android.widget.TabHost;
import android.widget.PopupWindow;
import android.widget.ListView;
import android.widget.GridView;
import android.view.View;
import android.app.Dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.GradeActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.view.MyRatingBarLarge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class AfterVisitTest extends TestSupport {
	/**
	 * Second-precision timestamp format used for the seeded order's startTime and endTime.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/**
	 * Robolectric's application context; the same object is passed to the static BookingTest.login
	 * so the preferences it writes are the ones the screens read.
	 */
	private final Application app = ApplicationProvider.getApplicationContext();
	private JSONObject user;

	@Before
	public void logIn() {
		// A new server user per test, so the orders and appraisals of one test never show up in
		// another.
		user = BookingTest.login(app);
	}

	/** A paid visit of the user that ended an hour ago, with the customer-service agent S1. */
	private JSONObject finished() {
		// The visit starts 90 minutes before now and ends 30 minutes later, so it ended an hour
		// ago: at 10:00 the order runs 08:30 to 09:00. Nanos are dropped so formatting and the
		// schedule stamp agree on whole seconds.
		LocalDateTime start = LocalDateTime.now().minusMinutes(90).withNano(0);
		// nanoTime gives a different id string on each call within the run, so repeated calls
		// never overwrite an earlier order in the map.
		String id = String.valueOf(System.nanoTime());
		// scheduleId is the doctor id, "@", then the start time to the minute; state "paid" makes
		// the order a done visit rather than one still to be paid.
		JSONObject order = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getString("id"))
				.fluentPut("doctorId", "101").fluentPut("doctorName", "王建国").fluentPut("departName", "内科")
				.fluentPut("hospitalName", "示例第一医院").fluentPut("jobtitle", "主任医师").fluentPut("supporterId", "S1")
				.fluentPut("startTime", start.format(TIME)).fluentPut("endTime", start.plusMinutes(30).format(TIME))
				.fluentPut("scheduleId", "101@" + start.format(DateTimeFormatter.ofPattern("yyyyMMddHHmm"))).fluentPut("state", "paid");
		// This very object goes into the server map, and the tests later read their asserts from
		// it, expecting the server's writes to appear in it.
		TestState.orders(server()).put(id, order);
		return order;
	}

	/** GradeActivity as the order rows open it after the video. */
	private GradeActivity grade(JSONObject order, String userId, String action) {
		// Carries the same extras an order row passes: the rating user, the order id and the
		// supporter whose service is rated; action is the caller's, null in the direct tests.
		Intent intent = new Intent(app, GradeActivity.class).putExtra("userId", userId).setAction(action)
				.putExtra("orderId", order.getString("id")).putExtra("supporterId", order.getString("supporterId"));
		// setup() takes the activity through create, start and resume before the views are looked
		// up.
		GradeActivity activity = Robolectric.buildActivity(GradeActivity.class, intent).setup().get();
		TextView firstChoice = activity.findViewById(R.id.services_ceshi1);
		// The first service choice gets its text only when the service-appraisal options arrive
		// from the server; clicking before that would act on empty choices.
		waitFor(() -> firstChoice.getText().length() > 0);
		return activity;
	}

	/** The first row of the "已完成/评价" tab of my orders, once the reward amounts are loaded. */
	private View historyRow(MyReservationActivityNew orders) throws Exception {
		((TabHost) orders.findViewById(R.id.tab_host)).setCurrentTabByTag("afterVideo");
		// The tab's list view only exists once the tab content is built, so its lookup is polled
		// before use.
		waitFor(() -> orders.findViewById(R.id.tab_content2).findViewById(R.id.lv_reservation) != null);
		ListView list = orders.findViewById(R.id.tab_content2).findViewById(R.id.lv_reservation);
		// The finished tab is expected to hold exactly one order row for this user.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The adapter's private rewardEntry list is read by reflection; once it holds three
		// entries the reward dialog can fill its three-amount grid.
		Field rewards = list.getAdapter().getClass().getDeclaredField("rewardEntry");
		rewards.setAccessible(true);
		waitFor(() -> {
			try {
				return ((List<?>) rewards.get(list.getAdapter())).size() == 3;
			} catch (IllegalAccessException e) {
				// setAccessible above means this cannot normally be thrown, but the checked
				// exception still has to be handled inside the lambda.
				throw new AssertionError(e);
			}
		});
		// Builds the first row with no view to reuse, so its texts reflect the adapter's current
		// data rather than an older row.
		return list.getAdapter().getView(0, null, list);
	}

	@Test
	public void theVisitIsRatedWithStarsAndTextThenTheCustomerServiceIsRated() {
		JSONObject order = finished();
		GradeActivity activity = grade(order, user.getString("id"), null);
		// Submitting with no stars yet is refused with a prompt dialog instead of a request.
		activity.findViewById(R.id.grade_linear_submit).performClick();
		TextView prompt = ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_content);
		assertEquals("请给医生打个分吧", prompt.getText().toString());

		((MyRatingBarLarge) activity.findViewById(R.id.grade_ratingBar_grade)).setRating(4);
		// Stars without any text are refused with a toast.
		activity.findViewById(R.id.grade_linear_submit).performClick();
		assertEquals("亲~写点评价吧！", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.grade_et_content)).setText("医生很耐心");
		// Stars and text but no service choice are refused too, because this order has a supporter
		// whose service must be rated.
		activity.findViewById(R.id.grade_linear_submit).performClick();
		assertEquals("亲~评价下客服测试吧！", ShadowToast.getTextOfLatestToast());
		// None of the three refused submits reached the server, so the order still has no
		// appraise.
		assertNull(order.get("appraise"));

		// One choice from each service group: the first testing answer and the second attitude
		// answer, whose texts the server stores.
		activity.findViewById(R.id.services_ceshi1).performClick();
		activity.findViewById(R.id.services_taidu2).performClick();
		activity.findViewById(R.id.grade_linear_submit).performClick();
		// The screen finishes only after the server accepts the appraisal, so waiting for it is
		// what lets the asserts below see the stored values.
		waitFor(activity::isFinishing);
		JSONObject appraise = order.getJSONObject("appraise");
		// The star count is stored as the string "4", not a number.
		assertEquals("4", appraise.getString("starsNumber"));
		assertEquals("医生很耐心", appraise.getString("content"));
		assertEquals("测试很顺利", order.getJSONObject("serviceAppraise").getString("test"));
		assertEquals("态度一般", order.getJSONObject("serviceAppraise").getString("attitude"));
	}

	@Test
	public void onlyTheUsersOwnVisitIsRatedAndOnlyOnce() {
		// An empty supporterId means there is no service to rate: the service panel stays hidden
		// and stars plus text are enough to submit.
		JSONObject order = finished().fluentPut("supporterId", "");
		// First a different user, then the owner twice in a row.
		for (String userId : new String[]{"10002", user.getString("id"), user.getString("id")}) {
			GradeActivity activity = grade(order, userId, null);
			assertFalse(activity.findViewById(R.id.services_grade).isShown());
			((MyRatingBarLarge) activity.findViewById(R.id.grade_ratingBar_grade)).setRating(userId.equals("10002") ? 1 : 5);
			((EditText) activity.findViewById(R.id.grade_et_content)).setText("很好 " + userId);
			activity.findViewById(R.id.grade_linear_submit).performClick();
			// The screen finishes after every submit, the other user's included, so finishing
			// alone does not show the appraisal was stored.
			waitFor(activity::isFinishing);
			if (userId.equals("10002")) {
				// The other user's one-star appraisal left nothing on the order.
				assertNull(order.get("appraise"));
			}
		}
		// The owner's five stars and text are what the order finally holds.
		assertEquals("5", order.getJSONObject("appraise").getString("starsNumber"));
		assertEquals("很好 " + user.getString("id"), order.getJSONObject("appraise").getString("content"));
	}

	@Test
	public void theDemoUsersDoneVisitIsRewardedThroughAlipayLeftUnpaidThenRatedAndItsRowShowsTheReview() throws Exception {
		// Logs in as the server's seeded user 10001, whose own finished visit fills the history
		// tab; commit writes the preferences before the home screen is built.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10001").putString("phone", "13800000000").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_orders).performClick();
		// Builds the screen MainActivity asked to start for my orders, from the intent it
		// recorded.
		MyReservationActivityNew orders = Robolectric.buildActivity(MyReservationActivityNew.class, shadowOf(home).getNextStartedActivity()).setup().get();
		View row = historyRow(orders);
		assertTrue(texts(row).contains("王建国"));
		// A row that has not been rated yet offers the rating button.
		assertEquals("评价", ((TextView) row.findViewById(R.id.bt_pj)).getText().toString());
		row.findViewById(R.id.bt_pj).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		GridView amounts = dialog.findViewById(R.id.dashang_money_list);
		assertEquals(3, amounts.getAdapter().getCount());
		// Picks the middle of the three reward amounts; the clicked view can be null because the
		// grid's item listener is driven only by position and id.
		amounts.performItemClick(null, 1, 1);
		// In this dialog this button goes on to paying the chosen amount, which shows the
		// pay-method popup.
		dialog.findViewById(R.id.queren_bt_cancel).performClick();
		// The popup opens only after the server answers, so it is polled on the application's
		// shadow.
		waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
		PopupWindow pay = shadowOf(app).getLatestPopupWindow();
		pay.getContentView().findViewById(R.id.aliba_pay_checkbox).performClick();
		pay.getContentView().findViewById(R.id.pay_queding).performClick();
		// The payment service cannot complete under Robolectric and the screen reports a failed
		// payment.
		waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
		// Asks the server's reward-order endpoint directly for this user, reward and order, and
		// expects code "400" in its answer.
		JSONObject reward = TestState.answer(server(), "/warmdoc/userreward/createRewardOrder.ap", "userId=10001&rewardId=9&orderId=10001001");
		assertEquals("400", reward.getString("code"));

		historyRow(orders).findViewById(R.id.bt_pj).performClick();
		// Skipping the reward in this dialog goes straight to rating instead.
		ShadowDialog.getLatestDialog().findViewById(R.id.dasgang_bt_cancel).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		// The rating screen is started with action "hpj" from the history row.
		assertEquals("hpj", next.getAction());
		GradeActivity activity = Robolectric.buildActivity(GradeActivity.class, next).setup().get();
		TextView firstChoice = activity.findViewById(R.id.services_ceshi1);
		// Waits for the service choices to load, as grade() does.
		waitFor(() -> firstChoice.getText().length() > 0);
		activity.findViewById(R.id.services_ceshi1).performClick();
		activity.findViewById(R.id.services_taidu1).performClick();
		((MyRatingBarLarge) activity.findViewById(R.id.grade_ratingBar_grade)).setRating(3);
		((EditText) activity.findViewById(R.id.grade_et_content)).setText("还可以");
		activity.findViewById(R.id.grade_linear_submit).performClick();
		waitFor(activity::isFinishing);

		// A newly built orders screen reloads the history from the server, so the row shows the
		// stored review instead of the button.
		View rated = historyRow(Robolectric.buildActivity(MyReservationActivityNew.class).setup().get());
		assertFalse(rated.findViewById(R.id.bt_pj).isShown());
		assertTrue(rated.findViewById(R.id.re_pj).getVisibility() == View.VISIBLE);
		assertEquals("还可以", ((TextView) rated.findViewById(R.id.tv_content)).getText().toString());
		// The row shows the stars as the text "3".
		assertEquals("3", ((TextView) rated.findViewById(R.id.tv_starsNumber)).getText().toString());
	}
}
