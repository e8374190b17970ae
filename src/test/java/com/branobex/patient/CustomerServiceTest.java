/*
 * Clicking the service button on FreeHdActivity must start CustomerList. The test then builds that
 * list from the captured intent and waits for the agents and the hours/phone tips to load. It
 * checks the first agent's name and online icon, the agent JSON cached in shared preferences, and
 * that the row's phone button opens the dialer.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.branobex.patient.activity.CustomerList;
import com.branobex.patient.activity.FreeHdActivity;
import com.branobex.patient.utils.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends TestSupport {
	@Test
	public void theAgentsAreListedWithTheirStateCachedAndDialled() {
		FreeHdActivity screen = Robolectric.buildActivity(FreeHdActivity.class).setup().get();
		screen.findViewById(R.id.mKeFu).performClick();
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(CustomerList.class.getName(), next.getComponent().getClassName());

		CustomerList list = Robolectric.buildActivity(CustomerList.class, next).setup().get();
		ListView agents = list.findViewById(R.id.customers_lv_list);
		// The list fills in asynchronously, so waitFor polls until both agents are present; the
		// tips load separately and get their own wait.
		waitFor(() -> agents.getAdapter().getCount() == 2);
		TextView tips = list.findViewById(R.id.customer_prompt);
		waitFor(() -> tips.getText().length() > 0);
		assertEquals("客服时间：每天 8:00-20:00\n客服电话：400-000-0000\n", tips.getText().toString());
		android.view.View row = agents.getAdapter().getView(0, null, agents);
		assertEquals("客服小王", ((TextView) row.findViewById(R.id.customer_tv_name)).getText().toString());
		// getCreatedFromResId tells which drawable resource was set as the status background.
		assertEquals(R.drawable.customer_online, shadowOf(row.findViewById(R.id.customer_img_line_status).getBackground()).getCreatedFromResId());
		String cached = SharePreferenceUtil.getValue(list, "serviceListJSON", null);
		// Passing the cached string as the message shows its content on failure.
		assertTrue(cached, cached.contains("4000000001") && cached.contains("4000000002"));

		row.findViewById(R.id.wx_phone).performClick();
		Intent dial = shadowOf(list).getNextStartedActivity();
		// ACTION_DIAL only opens the dialer with the number filled in.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000001", dial.getDataString());
	}
}
