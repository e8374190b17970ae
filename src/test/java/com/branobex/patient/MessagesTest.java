/*
 * Tests push messages for a logged-in user: the message list, a notification click and the
 * launcher badge. unread asks the test server for the user's unread count, so the checks compare
 * server state: 3 unread at first, 2 after one message is opened, either in the list or from a
 * notification.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MessageListActivity;
import com.branobex.patient.activity.MyCouponActivity;
import com.branobex.patient.activity.MyReservationActivityNew;
import com.branobex.patient.receiver.UPushReceiver;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import clinicserver.TestState;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The test user that BookingTest.login returns; its id keys every server request here.
	 */
	private JSONObject user;

	@Before
	public void logIn() {
		user = BookingTest.login(app);
	}

	private int unread() {
		return TestState.answer(server(), "/warmdoc/app/pushTask/getUserUnReadTaskCount.ap", "userId=" + user.getString("id"))
				.getIntValue("unReadCount");
	}

	@Test
	public void theMessagesAreListedAndOneOpensItsTargetAndIsRead() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_messages).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(user.getString("id"), next.getStringExtra("userId"));
		MessageListActivity messages = Robolectric.buildActivity(MessageListActivity.class, next).setup().get();
		ListView list = ((PullToRefreshListView) messages.findViewById(R.id.messages_lv_list)).getRefreshableView();
		// The adapter count includes headers, hence at least 3 rather than exactly 3.
		waitFor(() -> list.getAdapter().getCount() >= 3);
		assertEquals(3, unread());

		// The inner ListView's adapter counts header views, so the first message sits right after
		// getHeaderViewsCount of them.
		int first = list.getHeaderViewsCount();
		View row = list.getAdapter().getView(first, null, list);
		assertEquals("问诊提醒", ((TextView) row.findViewById(R.id.messages_tv_title)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.messages_iv_new).getVisibility());
		// The click opens the reservations screen and marks the message read, which hides the new
		// marker and drops the unread count to 2.
		list.performItemClick(row, 1, 1);
		assertEquals(MyReservationActivityNew.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> row.findViewById(R.id.messages_iv_new).getVisibility() == View.GONE);
		assertEquals(2, unread());
	}

	@Test
	public void aNotificationClickOpensItsLandingAndIsRead() {
		// The notification's payload names task t2 and the coupon landing.
		Intent click = new Intent("com.branobex.patient.action.UPUSH_MESSAGE_CLICK")
				.putExtra("msg", "{\"taskId\":\"t2\",\"landing\":\"coupon\",\"url\":\"\"}");
		// The receiver is called directly; it starts the coupon screen and marks task t2 read.
		new UPushReceiver().onReceive(app, click);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MyCouponActivity.class.getName(), opened.getComponent().getClassName());
		waitFor(() -> unread() == 2);
	}

	@Test
	public void afterLoginTheLauncherBadgeShowsTheUnreadCountUntilTheMessagesAreSeen() {
		// The status broadcast makes the app store the unread count 3 as the badge, saved as a
		// string.
		app.sendBroadcast(new Intent("com.branobex.patient.action.UPUSH_UPDATE_STATUS").setPackage(app.getPackageName()));
		waitFor(() -> "3".equals(SharePreferenceUtil.getValue(app, "badgeCount", null)));
		Robolectric.buildActivity(MessageListActivity.class, new Intent(app, MessageListActivity.class)
				.putExtra("userId", user.getString("id"))).setup();
		// Opening the message list sets the badge to "0" right away, with no wait needed.
		assertEquals("0", SharePreferenceUtil.getValue(app, "badgeCount", null));
	}
}
