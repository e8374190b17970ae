/*
 * Opens the live-stream screen from home for a stored user, checks its list of coming and live
 * streams, enters one stream's live room and leaves it, then switches to another tab and opens the
 * stream listed there. The viewer count read from the test server goes up by one on entering and
 * back down after leaving, which shows that both the enter and the quit requests reached the
 * server.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.LiveActivity;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.tencent.liteav.liveroom.TUILiveRoom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class LiveTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	/** The viewer count of a live stream, as the live screen asks for it. */
	private static int viewers(String liveId) throws Exception {
		// Reads the whole body as UTF-8 JSON and returns its integer data field;
		// try-with-resources closes the stream even when parsing throws.
		try (InputStream in = new URL(server().baseUrl() + "/warm/lives/" + liveId + "/numbers").openStream()) {
			return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getIntValue("data");
		}
	}

	@Test
	public void watchADoctorsLiveStreamFromHome() throws Exception {
		SharePreferenceUtil users = new SharePreferenceUtil(app, "users");
		// Storing a userid and phone makes home treat the user as logged in.
		users.getEditor().putString("userid", "10001").putString("phone", "13800000000").commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_live).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(LiveActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class, intent).setup();
		LiveActivity activity = controller.get();
		RecyclerView list = activity.findViewById(R.id.recyclerView);
		// coming and live streams first (liveStatusList 0,1)
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		String first = texts(list.getChildAt(0));
		assertTrue(first, first.contains("王医生") && first.contains("春季过敏防治"));

		// The count before entering is the baseline for both later waits.
		int before = viewers("L1001");
		list.getChildAt(0).performClick();
		// Entering sets the live room's key to the stream's room 910001.
		waitFor(() -> "910001".equals(TUILiveRoom.sharedInstance(activity).roomKey()));
		waitFor(() -> {
			try {
				return viewers("L1001") == before + 1;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		// the enter reply's watch id, which leaving the room sends
		waitFor(() -> ReflectionHelpers.getField(activity, "message") != null);
		// back from the live room: the screen quits it
		controller.pause().resume();
		waitFor(() -> {
			try {
				return viewers("L1001") == before;
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// The other tab lists a single stream; opening it leaves the room key at 910001.
		activity.findViewById(R.id.radio_2).performClick();
		waitFor(() -> list.getChildCount() == 1 && texts(list.getChildAt(0)).contains("高血压用药"));
		list.getChildAt(0).performClick();
		assertEquals("910001", TUILiveRoom.sharedInstance(activity).roomKey());
	}
}
