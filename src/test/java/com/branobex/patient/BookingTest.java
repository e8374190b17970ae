/*
 * Tests booking a doctor's slot on ReservationActivity against the test server, and provides
 * static helpers the other tests reuse. login writes a new server user into the "users"
 * preferences, slotsOf builds the slot screen and waits for the server's slots, book clicks one
 * slot's order button, and booked also returns the screen the booking starts. The tests check what
 * the server did by scanning TestState's order map for the user's orders.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.AddPatientActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.test.core.app.ApplicationProvider;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class BookingTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();

	/** Logs a fresh user in as the app keeps it. */
	static JSONObject login(Application app) {
		// Each call creates a new server user, so no test sees another's orders.
		JSONObject user = TestState.newUser(server());
		// commit writes synchronously, so a screen built right after already finds this user id
		// and phone.
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", user.getString("id"))
				.putString("phone", user.getString("phone")).commit();
		return user;
	}

	static ReservationActivity slotsOf(Application app, String doctorId, String price) {
		// The slot screen takes the doctor id and the visit price as string extras.
		Intent intent = new Intent(app, ReservationActivity.class).putExtra("doctorid", doctorId).putExtra("price", price);
		ReservationActivity activity = Robolectric.buildActivity(ReservationActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.reservation_lv)).getRefreshableView();
		// The slots arrive from the server asynchronously; the count is read from the list's own
		// adapter.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return activity;
	}

	static void book(ReservationActivity activity, int position) {
		ListView list = ((PullToRefreshListView) activity.findViewById(R.id.reservation_lv)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter with header views, so the wrapped adapter is
		// used to make position a plain slot index without the header offset.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The row is built afresh and its order button clicked, which reaches the click handling
		// the adapter sets up for that slot.
		adapter.getView(position, null, list).findViewById(R.id.reservation_myButton_order).performClick();
	}

	/** Books the slot and returns the screen the booking goes on to. */
	static Intent booked(ReservationActivity activity, int position) {
		book(activity, position);
		// peek only looks, so polling it does not consume the intent the next line returns.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Returns the first order of the user in the server map, or null when the user has none.
	 */
	private static JSONObject orderOf(JSONObject user) {
		for (JSONObject order : TestState.orders(server()).values()) {
			if (order.getString("userId").equals(user.getString("id"))) {
				return order;
			}
		}
		return null;
	}

	@Test
	public void bookingASlotPlacesAnUnpaidOrderAndGoesOnToTheRecord() {
		JSONObject user = login(app);
		ReservationActivity activity = slotsOf(app, "101", "100.0");
		// Books the third slot (index 2) of doctor 101.
		Intent next = booked(activity, 2);
		assertEquals(AddPatientActivity.class.getName(), next.getComponent().getClassName());
		// After booking, the app goes on to adding a patient for this order, with the new order's
		// id.
		assertEquals("action_addPatient", next.getAction());
		JSONObject order = orderOf(user);
		assertEquals(order.getString("id"), next.getStringExtra("orderId"));
		// A new booking is unpaid until the pay step.
		assertEquals("unpaid", order.getString("state"));
		assertEquals("王建国", order.getString("doctorName"));
	}

	@Test
	public void aSlotLessThanTwoHoursAheadOrBookedTwiceIsRefused() {
		JSONObject user = login(app);
		ReservationActivity activity = slotsOf(app, "201", "120.0");
		booked(activity, 2);
		// Booking the same slot again is refused with the repeat-booking toast.
		book(activity, 2);
		waitFor(() -> app.getString(R.string.toast_msg_makeRepeat).equals(ShadowToast.getTextOfLatestToast()));
		// The refused repeat created no second order for the user.
		assertEquals(1, TestState.orders(server()).values().stream().filter(o -> o.getString("userId").equals(user.getString("id"))).count());

		// Slot 0 is refused right away: the toast is already shown when the click returns, with no
		// wait for the server.
		book(activity, 0);
		assertEquals(app.getString(R.string.toast_msg_make_selectFail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEarlierUnfinishedOrderCanBeCancelledForTheNewOne() {
		JSONObject user = login(app);
		ReservationActivity activity = slotsOf(app, "401", "90.0");
		booked(activity, 2);
		JSONObject first = orderOf(user);

		// Booking another slot while the first order is still open brings up a dialog offering to
		// cancel the earlier order.
		book(activity, 3);
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null
				&& ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_dis) != null);
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.promptS_textView_dis).performClick();
		waitFor(() -> app.getString(R.string.toast_msg_dismissOrder_success).equals(ShadowToast.getTextOfLatestToast()));
		// The earlier order's own object in the server map now says "cancelled".
		assertEquals("cancelled", first.getString("state"));
	}

	@Test
	public void aUserWithThreeUpcomingVisitsCannotBookAnother() {
		JSONObject user = login(app);
		// Places three orders straight through the server endpoints: each time the slot at index 2
		// of a fresh slot list is booked, and the order is then marked paid.
		for (int i = 0; i < 3; i++) {
			String slot = TestState.answer(server(), "/clinic/mobile/user/getAppointments", "doctorInfoId=101")
					.getJSONArray("appointmentVos").getJSONObject(2).getString("doctorScheduleId");
			String order = TestState.answer(server(), "/clinic/mobile/patinet/memberAddOrder4App", "userId=" + user.getString("id")
					+ "&doctorInfoId=101&doctorScheduleId=" + slot).getJSONObject("order").getString("id");
			TestState.orders(server()).get(order).put("state", "paid");
		}
		ReservationActivity activity = slotsOf(app, "101", "100.0");
		book(activity, 2);
		// The fourth booking is refused in a dialog naming the limit of three upcoming video
		// visits.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView())
				.contains("您已有3个待视频的预约，请完成后再预约"));
		// The refused booking left the user with the three seeded orders only.
		assertEquals(3, TestState.orders(server()).values().stream().filter(o -> o.getString("userId").equals(user.getString("id"))).count());
	}
}
