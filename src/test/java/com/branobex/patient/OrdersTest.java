/*
 * Tests of booking, paying, cancelling and sharing visit orders through the app's own screens
 * under Robolectric, against the server reached through server(). Each test starts as a new user
 * holding a set balance. Orders come either straight from the server's order map (order, paid),
 * from the booking screen (book) or from the seed data (seedOrder). Tests then drive the my-orders
 * tabs, pay, cancel, relative and kiosk screens and assert on the live order and user objects.
 * seedOrder stores a restore action that the @After step runs, so a seed order and its owner's
 * balance are back as they were for the next test. The kiosk test sets a static mode and resets it
 * itself.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.AddPatientActivity;
import com.branobex.patient.activity.CancelOrderActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyCouponActivity;
import com.branobex.patient.activity.MyReservationActivityNew;
import com.branobex.patient.activity.OrderInfoActivity;
import com.branobex.patient.activity.PayActivity;
import com.branobex.patient.activity.PayPrivateDoctorActivity;
import com.branobex.patient.activity.PaySuccessActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.activity.webview.SimpleDWebViewActivity;
import com.branobex.patient.activity.kin.KinActivity;
import com.branobex.patient.activity.vcs.MyReservationLandscapeActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.MessageVo;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import clinicserver.ClinicServer;
import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends TestSupport {
	/**
	 * The text form of times in order records: startTime, endTime, createdTime and stopTime.
	 */
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The signed-in user's server record. seedOrder swaps it for the seed order's owner, so
	 * balance checks follow whoever the app is signed in as.
	 */
	private JSONObject user;
	/** Gives back the seed order a test changed. */
	private Runnable restore = () -> { };

	@Before
	public void logIn() {
		// The 150.00 balance is the base for later arithmetic: a 100.00 visit paid from it leaves
		// 50.00.
		user = TestState.newUser(server()).fluentPut("balance", new BigDecimal("150.00")).fluentPut("sex", "1")
				.fluentPut("birthday", "1980-01-01").fluentPut("address", "北京-北京");
		logIn(user);
	}

	/**
	 * Switches the account the app uses. Activities built afterwards read these preferences, so
	 * this must run before they are built.
	 */
	private void logIn(JSONObject user) {
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id"))
				.putString("phone", user.getString("phone")).commit();
	}

	/** My orders, opened from home as the app opens it. */
	private MyReservationActivityNew myOrders() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_orders).performClick();
		Intent next = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
		// Stops at once if the home entry leads to some other screen.
		assertEquals(MyReservationActivityNew.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MyReservationActivityNew.class, next).setup().get();
	}

	/** The list of a tab ("beforeVideo", "afterVideo", "cancel", "kin") once it has rows or says it has none. */
	private static ListView tab(Activity screen, String tag, int content) {
		((TabHost) screen.findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		View page = screen.findViewById(content);
		// The condition needs the page's list to exist, and then either an adapter with rows or a
		// visible no-data view. A caller can therefore get back a list with no adapter or no rows
		// and has to check which case it got.
		waitFor(() -> page.findViewById(R.id.lv_reservation) != null && (((ListView) page.findViewById(R.id.lv_reservation))
				.getAdapter() != null && !((ListView) page.findViewById(R.id.lv_reservation)).getAdapter().isEmpty()
				|| page.findViewById(R.id.tv_no_data).getVisibility() == View.VISIBLE));
		return page.findViewById(R.id.lv_reservation);
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter. Clicks on it go through whatever listeners the
		// adapter attaches while making the row.
		return list.getAdapter().getView(position, null, list);
	}

	/** An order of the user with doctor 101 (100.00), starting in the given hours, in the given state. */
	private JSONObject order(String state, int hoursAhead) {
		// The start is now plus the given hours, so a positive value keeps the order among
		// upcoming visits.
		LocalDateTime start = LocalDateTime.now().plusHours(hoursAhead).withNano(0);
		// nanoTime makes an id that differs between orders made in turn during one run.
		String id = String.valueOf(System.nanoTime());
		// The price and total of 100.00, paid against the 150.00 balance, give the sums the tests
		// assert. endTime is 30 minutes after the start, while stopTime is 30 minutes after now.
		JSONObject order = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getString("id"))
				.fluentPut("doctorId", "101").fluentPut("doctorName", "王建国").fluentPut("departName", "内科")
				.fluentPut("hospitalName", "示例第一医院").fluentPut("jobtitle", "主任医师")
				.fluentPut("price", new BigDecimal("100.00")).fluentPut("totalPrice", new BigDecimal("100.00"))
				.fluentPut("startTime", start.format(TIME)).fluentPut("endTime", start.plusMinutes(30).format(TIME))
				.fluentPut("createdTime", LocalDateTime.now().format(TIME))
				.fluentPut("stopTime", LocalDateTime.now().plusMinutes(30).format(TIME)).fluentPut("state", state)
				.fluentPut("isFamily", 0).fluentPut("videoType", "");
		// The order goes straight into the server's map, and the same object is returned, so the
		// test sees any change the app makes through the server.
		TestState.orders(server()).put(id, order);
		return order;
	}

	/** A paid order, as the tests alone may make one paid by a third party (the payment stand-ins never pay). */
	private JSONObject paid(BigDecimal balance, BigDecimal thirdParty) {
		// The payment splits the 100.00 price into a balance part and a third-party part, with no
		// discount. Cancelling refunds by these parts.
		return order("paid", 24).fluentPut("payment", new JSONObject().fluentPut("payType", "余额支付")
				.fluentPut("balanceAmount", balance).fluentPut("sdkAmount", thirdParty)
				.fluentPut("discountAmount", BigDecimal.ZERO));
	}

	/** Cancels a paid order from its row in my orders: picks the first reason and submits; back on the refunds tab. */
	private CancelOrderActivity cancel(JSONObject order) {
		MyReservationActivityNew screen = myOrders();
		// A paid order sits on the upcoming tab.
		ListView upcoming = tab(screen, "beforeVideo", R.id.tab_content1);
		// Linear search for the row whose item id equals the order's id. The seed owner may have
		// more than one upcoming order, so the first row is not enough.
		int at = 0;
		while (!order.getString("id").equals(((MessageVo) upcoming.getAdapter().getItem(at)).getId())) {
			at++;
		}
		row(upcoming, at).findViewById(R.id.my_reservation_button_cancel_order).performClick();
		// A paid order confirms through this prompt. After it, the list screen starts the cancel
		// form for a result.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_ok).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult request = org.robolectric.Shadows.shadowOf(screen)
				.getNextStartedActivityForResult();
		CancelOrderActivity activity = Robolectric.buildActivity(CancelOrderActivity.class, request.intent).setup().get();
		// The reason row gets its click listener only once the form has loaded, so clicking
		// earlier would do nothing.
		waitFor(() -> activity.findViewById(R.id.layout_cancel_reason).hasOnClickListeners());
		activity.findViewById(R.id.layout_cancel_reason).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup reasons = dialog.findViewById(R.id.rg_cancel_conditions);
		// The first reason is picked, and the seed cancellation test expects exactly this reason's
		// text.
		reasons.getChildAt(0).performClick();
		TextView payMethod = activity.findViewById(R.id.tv_pay_method);
		// A filled payment method shows the order's payment has loaded before the form is
		// submitted.
		waitFor(() -> payMethod.getText().length() > 0);
		activity.findViewById(R.id.tv_commit).performClick();
		waitFor(activity::isFinishing);
		// The form's result code is passed back to the list screen by hand, as Robolectric does
		// not return results between activities.
		org.robolectric.Shadows.shadowOf(screen).receiveResult(request.intent, org.robolectric.Shadows.shadowOf(activity).getResultCode(), null);
		// On this result the list screen must have switched to the refunds tab.
		assertEquals("cancel", ((TabHost) screen.findViewById(R.id.tab_host)).getCurrentTabTag());
		return activity;
	}

	/**
	 * Logs in the owner of a seed order; after the test the order and its owner's balance are as the seed has them again,
	 * for the other tests on this server.
	 */
	private JSONObject seedOrder(String id, String phone) {
		// A copy of the order is taken before the test changes it, while the returned order is the
		// live object the app's cancel will change.
		JSONObject order = TestState.orders(server()).get(id), saved = order.clone(), owner = server().user(phone);
		// The balance is read now; BigDecimal is immutable, so later credits can't change this
		// saved value.
		BigDecimal balance = owner.getBigDecimal("balance");
		// The action puts the copy back under the same id and resets the owner's balance.
		// restoreSeedOrder runs it after the test even when the test fails.
		restore = () -> {
			TestState.orders(server()).put(id, saved);
			owner.put("balance", balance);
		};
		// The test now acts as the seed owner, and user points at that owner's record.
		logIn(user = owner);
		return order;
	}

	@After
	public void restoreSeedOrder() {
		restore.run();
	}

	@Test
	public void cancellingTheSeedsVcsVisitPaidFromTheBalanceGivesItBack() {
		JSONObject order = seedOrder("VCS10001", "13800000000");
		// The balance before cancelling, to which the refund is added.
		BigDecimal balance = user.getBigDecimal("balance");
		CancelOrderActivity activity = cancel(order);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
		assertEquals("cancelled", order.getString("state"));
		assertEquals("时间冲突，无法按时参加", order.getJSONObject("cancel").getString("conditon"));
		// Status 2 is the value expected once a visit paid from the balance is cancelled. A visit
		// paid in part by a third party gets 1 instead.
		assertEquals(2, order.getJSONObject("cancel").getIntValue("auditStatus"));
		// compareTo ignores scale, so a stored 150.0 still equals the expected 150.00, where
		// equals would fail. The refund expected is 50.00.
		assertEquals(0, balance.add(new BigDecimal("50.00")).compareTo(user.getBigDecimal("balance")));
	}

	@Test
	public void aRelativeAddedToAPaidOrderIsKept() {
		JSONObject order = paid(new BigDecimal("100.00"), BigDecimal.ZERO);
		KinActivity activity = Robolectric.buildActivity(KinActivity.class,
				new Intent(app, KinActivity.class).putExtra("orderId", order.getString("id"))).setup().get();
		((EditText) activity.findViewById(R.id.et_kinname)).setText("李四");
		((EditText) activity.findViewById(R.id.et_kinphone)).setText("1234");
		// A four-digit phone number must be rejected with a toast and must not reach the server.
		activity.findViewById(R.id.but_ok).performClick();
		waitFor(() -> "请填写亲属姓名和正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		// Nothing was saved, so the order still has no kin field.
		assertNull(order.get("kin"));
		((EditText) activity.findViewById(R.id.et_kinphone)).setText("13912345678");
		activity.findViewById(R.id.but_ok).performClick();
		waitFor(activity::isFinishing);
		assertEquals("添加亲属成功", ShadowToast.getTextOfLatestToast());
		JSONArray kin = order.getJSONArray("kin");
		// The relative is stored as the first entry of the order's kin array.
		assertEquals("13912345678", kin.getJSONObject(0).getString("phone"));
	}

	@Test
	public void aRelativeSeesThePaidOrderInTheirs() {
		JSONObject order = paid(new BigDecimal("100.00"), BigDecimal.ZERO);
		KinActivity kin = Robolectric.buildActivity(KinActivity.class,
				new Intent(app, KinActivity.class).putExtra("orderId", order.getString("id"))).setup().get();
		JSONObject relative = TestState.newUser(server());
		// The relative's phone is a fixed five-digit prefix and then the user id padded to six
		// digits, so id 42 ends in 000042. Every relative therefore gets a phone of its own.
		relative.fluentPut("phone", String.format("13900%06d", relative.getIntValue("id"))).fluentPut("sex", "2")
				.fluentPut("birthday", "1990-01-01").fluentPut("address", "北京-北京");
		((EditText) kin.findViewById(R.id.et_kinname)).setText("李四");
		((EditText) kin.findViewById(R.id.et_kinphone)).setText(relative.getString("phone"));
		kin.findViewById(R.id.but_ok).performClick();
		waitFor(kin::isFinishing);
		// The owner's relatives tab is empty, since the order is their own and not shared with
		// them. The no-data view is found through the root view and the tab page.
		assertEquals(View.VISIBLE, tab(myOrders(), "kin", R.id.tab_content4).getRootView()
				.findViewById(R.id.tab_content4).findViewById(R.id.tv_no_data).getVisibility());
		// After signing in as the relative, the shared order must be the one row on their
		// relatives tab.
		logIn(relative);
		ListView kinOrders = tab(myOrders(), "kin", R.id.tab_content4);
		assertEquals(1, kinOrders.getAdapter().getCount());
		// texts collects the row's text, which must include the order's doctor name.
		assertTrue(texts(row(kinOrders, 0)).contains("王建国"));
	}

	@Test
	public void theSeedsVisitPaidPartlyByWeChatPayWaitsForABankCardOnceCancelled() {
		JSONObject order = seedOrder("WX10001", "13800000001");
		BigDecimal balance = user.getBigDecimal("balance");
		cancel(order);
		assertEquals("自动退款失败，请在“取消/退款”中上传银行卡信息", ShadowToast.getTextOfLatestToast());
		// Restitution type 2 and audit status 1 are what the form must show as waiting for bank
		// details, unlike the balance-only case with status 2.
		assertEquals(2, order.getJSONObject("cancel").getIntValue("restitutionType"));
		assertEquals(1, order.getJSONObject("cancel").getIntValue("auditStatus"));
		// Only the balance part, 30.00, is refunded at once; the third-party part waits for a bank
		// card.
		assertEquals("the balance part is back", 0, balance.add(new BigDecimal("30.00")).compareTo(user.getBigDecimal("balance")));
		ListView cancelled = tab(myOrders(), "cancel", R.id.tab_content3);
		// The list's context is the screen that owns it, which is the activity that starts the
		// detail.
		MyReservationActivityNew screen = (MyReservationActivityNew) cancelled.getContext();
		row(cancelled, 0).findViewById(R.id.tv_cancelled_order_detail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_ok).performClick();
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		CancelOrderActivity form = Robolectric.buildActivity(CancelOrderActivity.class, next).setup().get();
		TextView commit = form.findViewById(R.id.tv_commit);
		assertEquals("已取消，点击上传银行卡信息", commit.getText().toString());
		((EditText) form.findViewById(R.id.et_refund_name)).setText("测试");
		((EditText) form.findViewById(R.id.et_card_no)).setText("6222000011112222");
		((EditText) form.findViewById(R.id.et_open_bank)).setText("示例银行");
		commit.performClick();
		// With the branch field empty the form must refuse the submission and stay open.
		assertEquals("请填写完整的银行卡信息", ShadowToast.getTextOfLatestToast());
		assertFalse("the form keeps what was typed", form.isFinishing());
		((EditText) form.findViewById(R.id.et_open_bank_branch)).setText("海淀支行");
		commit.performClick();
		// The form is sent once all four bank fields are filled.
		waitFor(() -> "上传银行卡信息成功".equals(ShadowToast.getTextOfLatestToast()));

		ListView again = tab(myOrders(), "cancel", R.id.tab_content3);
		row(again, 0).findViewById(R.id.tv_cancelled_order_detail).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_ok).performClick();
		CancelOrderActivity shown = Robolectric.buildActivity(CancelOrderActivity.class,
				org.robolectric.Shadows.shadowOf((Activity) again.getContext()).getNextStartedActivity()).setup().get();
		// A new form loads from the server and must show the processing state with the branch that
		// was sent.
		assertEquals("已取消，处理中", ((TextView) shown.findViewById(R.id.tv_commit)).getText().toString());
		assertEquals("海淀支行", ((EditText) shown.findViewById(R.id.et_open_bank_branch)).getText().toString());
	}

	/** Books doctor 101's first slot the way the booking screen does. */
	private JSONObject book() {
		return book("101", "100.0");
	}

	/** Books the doctor's first slot the way the booking screen does. */
	private JSONObject book(String doctorId, String price) {
		ReservationActivity slots = Robolectric.buildActivity(ReservationActivity.class, new Intent(app, ReservationActivity.class)
				.putExtra("doctorid", doctorId).putExtra("price", price)).setup().get();
		ListView list = ((PullToRefreshListView) slots.findViewById(R.id.reservation_lv)).getRefreshableView();
		// The pull-to-refresh list wraps the slot adapter with headers, so the slot rows come from
		// the wrapped adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(2, null, list)
				.findViewById(R.id.reservation_myButton_order).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(slots).peekNextStartedActivity() != null);
		// The started record screen is taken off the queue, so a later peek in the test does not
		// find it.
		org.robolectric.Shadows.shadowOf(slots).getNextStartedActivity(); // on to the record
		// Each test's user is new, so after one booking the first order with that user id is the
		// one just booked.
		return TestState.orders(server()).values().stream().filter(o -> o.getString("userId").equals(user.getString("id")))
				.findFirst().get();
	}

	@Test
	public void aBookedOrderIsUpcomingUntilItsOwnerCancelsIt() {
		JSONObject order = book();
		MyReservationActivityNew screen = myOrders();
		ListView upcoming = tab(screen, "beforeVideo", R.id.tab_content1);
		View row = row(upcoming, 0);
		// Before any record is filled, the row's pay button asks for the record first.
		assertEquals("添加病历", ((TextView) row.findViewById(R.id.myreservation_button_pay)).getText().toString());
		row.findViewById(R.id.my_reservation_button_cancel_order).performClick();
		// An unpaid order is cancelled at once through this prompt, unlike cancel(), which opens
		// the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		waitFor(() -> "cancelled".equals(order.getString("state")));
		waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_ok) != null && ShadowDialog.getLatestDialog().isShowing());
		// Confirming the cancellation notice must close the list screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.prompt_textView_ok).performClick();
		assertTrue(screen.isFinishing());
		// The no-data view is a sibling of the list, reached through the list's parent.
		assertEquals(View.VISIBLE, ((View) tab(myOrders(), "beforeVideo", R.id.tab_content1).getParent())
				.findViewById(R.id.tv_no_data).getVisibility());
	}

	/** Fills in the order's record (as AddPatientActivity saves it). */
	private void record(JSONObject order) {
		// Posts the record form to the record endpoint, with the order and user ids and fixed
		// values. The realname value is already percent-encoded.
		TestState.answer(server(), "/clinic/mobile/patinet/memberAddMedical", "orderId=" + order.getString("id") + "&userId="
				+ user.getString("id") + "&realname=%E5%BC%A0%E4%B8%89&gender=0&age=40&relation=0&flag=0");
	}

	/** Pays the first upcoming order from its row: the pay screen as the row opens it. */
	private PayActivity payFromRow(JSONObject order) {
		return payFromRow(order, R.id.pay_tv_minusBalance);
	}

	/** As payFromRow, waiting until the server's price shows in the given view (its layout text is "-¥0.00"). */
	private PayActivity payFromRow(JSONObject order, int shown) {
		// The record is filled first, so the row's pay button leads to the pay screen, whose
		// intent must carry the order's id.
		record(order);
		MyReservationActivityNew screen = myOrders();
		ListView upcoming = tab(screen, "beforeVideo", R.id.tab_content1);
		row(upcoming, 0).findViewById(R.id.myreservation_button_pay).performClick();
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(order.getString("id"), next.getStringExtra("orderId"));
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, next).setup().get();
		TextView price = pay.findViewById(shown);
		// The price view starts with its layout text and changes once the server's price arrives.
		// Waiting on it keeps the pay screen from being read before it has loaded.
		waitFor(() -> !"-¥0.00".equals(price.getText().toString()));
		return pay;
	}

	@Test
	public void anOrderPaidFromTheBalanceIsPaidOnTheServerAndGoesHome() {
		JSONObject order = book();
		PayActivity pay = payFromRow(order);
		// The 150.00 balance covers the whole 100.00, so nothing is left for another method.
		assertEquals("¥0.0", ((TextView) pay.findViewById(R.id.pay_tv_paymentAmount)).getText().toString());
		assertEquals("-¥100.0", ((TextView) pay.findViewById(R.id.pay_tv_minusBalance)).getText().toString());
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(pay).peekNextStartedActivity() != null);
		Intent next = org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("paid", order.getString("state"));
		// 150.00 minus 100.00 leaves 50.00 on the server.
		assertEquals(0, new BigDecimal("50.00").compareTo(user.getBigDecimal("balance")));
		assertEquals("the payment is in the wallet's bill", "王建国", user.getJSONArray("bill").getJSONObject(0).getString("doctorName"));
		PaySuccessActivity success = Robolectric.buildActivity(PaySuccessActivity.class, next).setup().get();
		success.findViewById(R.id.success_tv_backHome).performClick();
		assertEquals(MainActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(success).getNextStartedActivity().getComponent().getClassName());

		MyReservationActivityNew screen = myOrders();
		// Clicking a row opens the order's detail screen.
		row(tab(screen, "beforeVideo", R.id.tab_content1), 0).performClick();
		OrderInfoActivity detail = Robolectric.buildActivity(OrderInfoActivity.class,
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("待服务", ((TextView) detail.findViewById(R.id.order_tv_status)).getText().toString());
		assertEquals("王建国", ((TextView) detail.findViewById(R.id.order_tv_dName)).getText().toString());
		assertEquals("-¥100.0", ((TextView) detail.findViewById(R.id.order_tv_balanceMinus)).getText().toString());
		assertEquals("¥0.0", ((TextView) detail.findViewById(R.id.order_tv_pay)).getText().toString());
	}

	@Test
	public void anUnpaidOrdersDetailShowsWhatTheBalanceAndThenWeChatOrAlipayAreToPay() {
		// A 20.00 balance leaves 100.00 - 20.00 = 80.00 for a third party.
		user.put("balance", new BigDecimal("20.00"));
		book();
		MyReservationActivityNew screen = myOrders();
		row(tab(screen, "beforeVideo", R.id.tab_content1), 0).performClick();
		OrderInfoActivity detail = Robolectric.buildActivity(OrderInfoActivity.class,
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		assertEquals("未支付", ((TextView) detail.findViewById(R.id.order_tv_status)).getText().toString());
		// No coupon is chosen, so the coupon line is zero.
		assertEquals("-¥0.0", ((TextView) detail.findViewById(R.id.order_tv_minus)).getText().toString());
		assertEquals("-¥20.0", ((TextView) detail.findViewById(R.id.order_tv_balanceMinus)).getText().toString());
		assertEquals("¥80.0", ((TextView) detail.findViewById(R.id.order_tv_pay)).getText().toString());
	}

	@Test
	public void anOrderPaidWithAHealthCardUsesOneOfItsVisits() {
		// A card with two visits left and no doctor id on it, which the app is expected to accept
		// for doctor 101.
		user.put("cards", new JSONArray().fluentAdd(new JSONObject().fluentPut("orderCardBean", new JSONObject().fluentPut("id", "C1")
				.fluentPut("body", "健康卡").fluentPut("overdue", true).fluentPut("userSurplusCount", 2))));
		JSONObject order = book();
		// With a card the pay screen shows its price in the card view, so the wait is on that
		// view.
		PayActivity pay = payFromRow(order, R.id.pay_tv_JCard_payPrice);
		assertEquals("继续", ((TextView) pay.findViewById(R.id.pay_textView_continue)).getText().toString());
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(pay).peekNextStartedActivity() != null);
		Intent next = org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("card", false));
		assertEquals("paid", order.getString("state"));
		assertEquals(1, user.getJSONArray("cards").getJSONObject(0).getJSONObject("orderCardBean").getIntValue("userSurplusCount"));
		// One visit is used from the card (2 to 1), and the balance stays at 150.00.
		assertEquals(0, new BigDecimal("150.00").compareTo(user.getBigDecimal("balance")));
	}

	@Test
	public void aMultiVisitCardIsOfferedAndOrderedWhileACardOfAnotherDoctorPaysNothing() {
		// A two-visit card for doctor 999, while the booking is with doctor 101. The assertions
		// expect it to stay unused.
		user.put("cards", new JSONArray().fluentAdd(new JSONObject().fluentPut("orderCardBean", new JSONObject().fluentPut("id", "C2")
				.fluentPut("docId", "999").fluentPut("overdue", true).fluentPut("userSurplusCount", 2))));
		JSONObject order = book();
		PayActivity pay = payFromRow(order);
		GridView offers = pay.findViewById(R.id.mJkCiGridView);
		// The grid must offer two cards; the second is the multi-visit card clicked next.
		waitFor(() -> offers.getAdapter().getCount() == 2);
		RadioButton offer = offers.getAdapter().getView(1, null, offers).findViewById(R.id.mDuoCiCard);
		assertEquals("三次视频卡", offer.getText().toString());
		offer.performClick();
		// Picking the offer changes the sum to pay and makes a card order on the server, found by
		// its kind field.
		waitFor(() -> "¥249".equals(((TextView) pay.findViewById(R.id.pay_tv_paymentAmount)).getText().toString()));
		JSONObject cardOrder = TestState.orders(server()).values().stream().filter(o -> "card".equals(o.getString("kind"))).findFirst().get();
		assertEquals("P3", cardOrder.getString("cardKind"));
		pay.findViewById(R.id.pay_textView_continue).performClick();
		// Third-party payment is expected to fail here with this toast, so nothing is paid.
		waitFor(() -> "请更新微信版本用来支付".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("unpaid", cardOrder.getString("state"));
		assertEquals("unpaid", order.getString("state"));
		// The other doctor's card keeps both its visits.
		assertEquals(2, user.getJSONArray("cards").getJSONObject(0).getJSONObject("orderCardBean").getIntValue("userSurplusCount"));
	}

	@Test
	public void theKioskShowsTheOrderTabsAndARecordQrCodeBeforePaying() {
		JSONObject order = book();
		// MODE is static and read by the app's screens, so it is set before the kiosk screen is
		// built. The finally block puts it back even when an assertion fails, so other tests see
		// the normal mode.
		Constants.MODE = Constants.MODE_LAND_BIG;
		try {
			MyReservationLandscapeActivity kiosk = Robolectric.buildActivity(MyReservationLandscapeActivity.class).setup().get();
			assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, kiosk.getRequestedOrientation());
			View row = row(tab(kiosk, "beforeVideo", R.id.tab_content1), 0);
			// The kiosk row hides the cancel button.
			assertEquals(View.GONE, row.findViewById(R.id.my_reservation_button_cancel_order).getVisibility());
			row.findViewById(R.id.myreservation_button_pay).performClick();
			AlertDialog qr = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals("填写病历", org.robolectric.Shadows.shadowOf(qr).getTitle().toString());
			// Showing the dialog writes the QR image to this cached file in the app's external
			// pictures folder.
			assertTrue(new java.io.File(kiosk.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "qr_cache.jpg").length() > 0);
			qr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Before the record is filled, the dialog's positive button must refuse to go on.
			waitFor(() -> "检测到您的病历未填写完成，请继续填写".equals(ShadowToast.getTextOfLatestToast()));
			record(order);
			// Once record() has filled the record, the same dialog's button must start the pay
			// screen for this order.
			qr.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitFor(() -> org.robolectric.Shadows.shadowOf(kiosk).peekNextStartedActivity() != null);
			Intent next = org.robolectric.Shadows.shadowOf(kiosk).getNextStartedActivity();
			assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(order.getString("id"), next.getStringExtra("orderId"));
		} finally {
			Constants.MODE = Constants.MODE_NORMAL;
		}
	}

	@Test
	public void aCouponLowersThePriceAndWhatAlipayOrWeChatLeaveUnpaidStaysUnpaidUntilTheOrderTimesOut() {
		user.put("balance", new BigDecimal("20.00"));
		// A 10.00 coupon valid from today for 30 days, with use 0.
		user.put("coupons", new JSONArray().fluentAdd(new JSONObject().fluentPut("id", "1").fluentPut("code", "CP1")
				.fluentPut("name", "优惠券").fluentPut("deductible", new BigDecimal("10.00")).fluentPut("price", new BigDecimal("10.00"))
				.fluentPut("startTime", java.time.LocalDate.now().toString())
				.fluentPut("endTime", java.time.LocalDate.now().plusDays(30).toString()).fluentPut("use", 0)));
		JSONObject order = book();
		// A stop time 60 seconds from now lets the test move the clock past it below.
		order.put("stopTime", LocalDateTime.now().plusSeconds(60).format(TIME));
		PayActivity pay = payFromRow(order);
		// With no coupon: 100.00 - 20.00 balance = 80.00.
		assertEquals("¥80.0", ((TextView) pay.findViewById(R.id.pay_tv_paymentAmount)).getText().toString());

		pay.findViewById(R.id.pay_relative_selectCoupon).performClick();
		Intent select = org.robolectric.Shadows.shadowOf(pay).getNextStartedActivityForResult().intent;
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class, select).setup().get();
		ListView list = coupons.findViewById(R.id.coupon_listView);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Clicking the coupon sets the coupon screen's result. The test passes it to the pay
		// screen by hand.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		org.robolectric.Shadows.shadowOf(pay).receiveResult(select, Activity.RESULT_OK,
				org.robolectric.Shadows.shadowOf(coupons).getResultIntent());
		TextView amount = pay.findViewById(R.id.pay_tv_paymentAmount);
		// The coupon then takes 10.00 more: 100.00 - 20.00 - 10.00 = 70.00.
		waitFor(() -> "¥70.0".equals(amount.getText().toString()));
		assertEquals("-¥10.0", ((TextView) pay.findViewById(R.id.pay_tv_minusCoupon)).getText().toString());

		pay.findViewById(R.id.pay_tv_alipay).performClick();
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(() -> "支付宝支付失败".equals(ShadowToast.getTextOfLatestToast()));
		pay.findViewById(R.id.pay_tv_wxpay).performClick();
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(() -> "请更新微信版本用来支付".equals(ShadowToast.getTextOfLatestToast()));
		// Both third-party attempts fail, so the order stays unpaid and the balance part is not
		// taken.
		assertEquals("unpaid", order.getString("state"));
		assertEquals(0, new BigDecimal("20.00").compareTo(user.getBigDecimal("balance")));

		pay.findViewById(R.id.pay_prompt_bottom).performClick();
		Intent rules = org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(SimpleDWebViewActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("http://rules.example/rule/rule.html", rules.getStringExtra("url"));
		// 61 seconds moves the clock past the 60-second stop time set above.
		advance(61000);
		assertEquals("您的预约单已超时！", ((TextView) pay.findViewById(R.id.pay_tv_stopTime)).getText().toString());
	}

	@Test
	public void aFamilyDoctorOrderOffersTheMemberCardWithItAndIsPaidByActivatingAHealthCardWithItsCode() {
		user.put("balance", BigDecimal.ZERO);
		// The booking is made at 120.0 with doctor 201.
		JSONObject order = book("201", "120.0"); // the seed's family doctor
		record(order);
		MyReservationActivityNew screen = myOrders();
		row(tab(screen, "beforeVideo", R.id.tab_content1), 0).findViewById(R.id.myreservation_button_pay).performClick();
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		// This doctor's pay button opens the family doctor pay screen and not PayActivity.
		assertEquals(PayPrivateDoctorActivity.class.getName(), next.getComponent().getClassName());
		PayPrivateDoctorActivity pay = Robolectric.buildActivity(PayPrivateDoctorActivity.class, next).setup().get();
		TextView vip = pay.findViewById(R.id.tv_vip_content);
		waitFor(() -> vip.getText().length() > 0);
		assertEquals("家庭医生会员卡：一年内家庭医生视频问诊享专属权益", vip.getText().toString());
		TextView amount = pay.findViewById(R.id.pay_tv_paymentAmount);
		waitFor(() -> "¥120.0".equals(amount.getText().toString()));

		pay.findViewById(R.id.tv_vip_checkbox).performClick();
		// Ticking the member card changes the sum and adds a member order whose key is "M"
		// followed by the visit's id.
		waitFor(() -> "¥365.00".equals(amount.getText().toString()));
		JSONObject member = TestState.orders(server()).get("M" + order.getString("id"));
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(() -> "请更新微信版本用来支付".equals(ShadowToast.getTextOfLatestToast()));
		// The member card is not paid, because the third-party payment fails.
		assertEquals("unpaid", member.getString("state"));

		pay.findViewById(R.id.bt_bing).performClick();
		// An empty code is refused at once, before any request.
		assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
		((EditText) pay.findViewById(R.id.passWard)).setText("JK00000000");
		pay.findViewById(R.id.bt_bing).performClick();
		// An unknown code is refused by the server.
		waitFor(() -> "激活码无效或已被使用".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) pay.findViewById(R.id.passWard)).setText("jk20240001");
		pay.findViewById(R.id.bt_bing).performClick();
		// The code the server accepts pays the visit, and the screen closes.
		waitFor(pay::isFinishing);
		Intent success = org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity();
		assertEquals(PaySuccessActivity.class.getName(), success.getComponent().getClassName());
		assertEquals("paid", order.getString("state"));
		// Afterwards the user's first card has a remaining count of 2.
		assertEquals(2, user.getJSONArray("cards").getJSONObject(0).getJSONObject("orderCardBean").getIntValue("userSurplusCount"));
	}

	@Test
	public void thePaidOrdersRecordIsEditedFromItsRow() {
		JSONObject order = paid(new BigDecimal("100.00"), BigDecimal.ZERO);
		record(order);
		MyReservationActivityNew screen = myOrders();
		// A paid order's row has its own button for editing the record.
		row(tab(screen, "beforeVideo", R.id.tab_content1), 0).findViewById(R.id.myreservation_button_updatePatient).performClick();
		waitFor(() -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		Intent next = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
		assertEquals(AddPatientActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("action_updatePatient", next.getAction());
		// The record screen is opened to update, with the patient id the order gained from
		// record().
		assertEquals(order.getString("patientId"), next.getStringExtra("patientId"));
	}

	@Test
	public void aMemberCardBoughtElsewhereIsCheckedByItsPayNumberAndPaysTheVisitWithNothingLeft() {
		user.put("balance", BigDecimal.ZERO);
		JSONObject order = book("201", "120.0"); // the seed's family doctor
		record(order);
		MyReservationActivityNew screen = myOrders();
		row(tab(screen, "beforeVideo", R.id.tab_content1), 0).findViewById(R.id.myreservation_button_pay).performClick();
		PayPrivateDoctorActivity pay = Robolectric.buildActivity(PayPrivateDoctorActivity.class,
				org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
		TextView amount = pay.findViewById(R.id.pay_tv_paymentAmount);
		// The visit's full 120.0 shows before any member code is checked.
		waitFor(() -> "¥120.0".equals(amount.getText().toString()));
		((EditText) pay.findViewById(R.id.et_vip_code)).setText("VIP00000000");
		pay.findViewById(R.id.tv_check_vip_code).performClick();
		// An unknown pay number is rejected with a toast.
		waitFor(() -> "卡号无效，请重试".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) pay.findViewById(R.id.et_vip_code)).setText("VIP20240001");
		pay.findViewById(R.id.tv_check_vip_code).performClick();
		// A valid pay number makes the sum zero.
		waitFor(() -> "¥0".equals(amount.getText().toString()));
		pay.findViewById(R.id.pay_textView_continue).performClick();
		waitFor(pay::isFinishing);
		assertEquals(PaySuccessActivity.class.getName(), org.robolectric.Shadows.shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// The server keeps the card's use as an order whose key is "V" followed by the visit's id,
		// paid and holding the pay number that was entered.
		JSONObject use = TestState.orders(server()).get("V" + order.getString("id"));
		assertEquals("paid", use.getString("state"));
		assertEquals("VIP20240001", use.getString("payNo"));
	}
}
