package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.CancelOrderActivity;
import com.branobex.patient.activity.kin.KinActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.UserMyOrderVo;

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
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private final Application app = ApplicationProvider.getApplicationContext();
	private JSONObject user;

	@Before
	public void logIn() {
		user = TestState.newUser(server()).fluentPut("balance", new BigDecimal("150.00"));
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id"))
				.putString("phone", user.getString("phone")).commit();
	}

	/** An order of the user with doctor 101 (100.00), starting in the given hours, in the given state. */
	private JSONObject order(String state, int hoursAhead) {
		LocalDateTime start = LocalDateTime.now().plusHours(hoursAhead).withNano(0);
		String id = String.valueOf(System.nanoTime());
		JSONObject order = new JSONObject().fluentPut("id", id).fluentPut("userId", user.getString("id"))
				.fluentPut("doctorId", "101").fluentPut("doctorName", "王建国").fluentPut("departName", "内科")
				.fluentPut("hospitalName", "示例第一医院").fluentPut("jobtitle", "主任医师")
				.fluentPut("price", new BigDecimal("100.00")).fluentPut("totalPrice", new BigDecimal("100.00"))
				.fluentPut("startTime", start.format(TIME)).fluentPut("endTime", start.plusMinutes(30).format(TIME))
				.fluentPut("createdTime", LocalDateTime.now().format(TIME))
				.fluentPut("stopTime", LocalDateTime.now().plusMinutes(30).format(TIME)).fluentPut("state", state)
				.fluentPut("isFamily", 0).fluentPut("videoType", "");
		TestState.orders(server()).put(id, order);
		return order;
	}

	/** A paid order, as the tests alone may make one paid by a third party (the payment stand-ins never pay). */
	private JSONObject paid(BigDecimal balance, BigDecimal thirdParty) {
		return order("paid", 24).fluentPut("payment", new JSONObject().fluentPut("payType", "余额支付")
				.fluentPut("balanceAmount", balance).fluentPut("sdkAmount", thirdParty)
				.fluentPut("discountAmount", BigDecimal.ZERO));
	}

	/** The row's order as MyReservationAdapter hands it to CancelOrderActivity. */
	private static String rowJson(JSONObject order) {
		UserMyOrderVo vo = new UserMyOrderVo();
		vo.setOrderId(order.getString("id"));
		vo.setRealName(order.getString("doctorName"));
		vo.setStartTime(order.getString("startTime"));
		vo.setEndTime(order.getString("endTime"));
		return JSONObject.toJSONString(vo);
	}

	/** Opens the cancel screen for a paid order, picks the first reason and submits. */
	private CancelOrderActivity cancel(JSONObject order) {
		CancelOrderActivity activity = Robolectric.buildActivity(CancelOrderActivity.class,
				new Intent(app, CancelOrderActivity.class).putExtra("orderVoJson", rowJson(order))).setup().get();
		waitFor(() -> activity.findViewById(R.id.layout_cancel_reason).hasOnClickListeners());
		activity.findViewById(R.id.layout_cancel_reason).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		RadioGroup reasons = dialog.findViewById(R.id.rg_cancel_conditions);
		reasons.getChildAt(0).performClick();
		TextView payMethod = activity.findViewById(R.id.tv_pay_method);
		waitFor(() -> payMethod.getText().length() > 0);
		activity.findViewById(R.id.tv_commit).performClick();
		waitFor(activity::isFinishing);
		return activity;
	}

	@Test
	public void cancellingAPaidOrderGivesItsBalanceBack() {
		JSONObject order = paid(new BigDecimal("100.00"), BigDecimal.ZERO);
		CancelOrderActivity activity = cancel(order);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).getResultCode());
		assertEquals("cancelled", order.getString("state"));
		assertEquals("时间冲突，无法按时参加", order.getJSONObject("cancel").getString("conditon"));
		assertEquals(2, order.getJSONObject("cancel").getIntValue("auditStatus"));
		assertEquals(0, new BigDecimal("250.00").compareTo(user.getBigDecimal("balance")));
	}

	@Test
	public void aRefundThatCantGoBackWaitsForABankCard() {
		JSONObject order = paid(new BigDecimal("40.00"), new BigDecimal("60.00"));
		cancel(order);
		assertEquals("自动退款失败，请在“取消/退款”中上传银行卡信息", ShadowToast.getTextOfLatestToast());
		JSONObject cancel = order.getJSONObject("cancel");
		assertEquals(2, cancel.getIntValue("restitutionType"));
		assertEquals(1, cancel.getIntValue("auditStatus"));
		assertEquals(0, new BigDecimal("190.00").compareTo(user.getBigDecimal("balance")));
	}

	@Test
	public void aRelativeAddedToAPaidOrderIsKept() {
		JSONObject order = paid(new BigDecimal("100.00"), BigDecimal.ZERO);
		KinActivity activity = Robolectric.buildActivity(KinActivity.class,
				new Intent(app, KinActivity.class).putExtra("orderId", order.getString("id"))).setup().get();
		((EditText) activity.findViewById(R.id.et_kinname)).setText("李四");
		((EditText) activity.findViewById(R.id.et_kinphone)).setText("1234");
		activity.findViewById(R.id.but_ok).performClick();
		waitFor(() -> "请填写亲属姓名和正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(order.get("kin"));
		((EditText) activity.findViewById(R.id.et_kinphone)).setText("13912345678");
		activity.findViewById(R.id.but_ok).performClick();
		waitFor(activity::isFinishing);
		assertEquals("添加亲属成功", ShadowToast.getTextOfLatestToast());
		JSONArray kin = order.getJSONArray("kin");
		assertEquals("13912345678", kin.getJSONObject(0).getString("phone"));
	}
}
