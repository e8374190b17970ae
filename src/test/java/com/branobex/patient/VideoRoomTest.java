/*
 * Drives the patient app's video consultation screens under Robolectric against the test clinic
 * server. Orders are put into the server's state, and screens are started with the intents that
 * order rows build. Assertions check the TRTC room the activity joins, the per-user videoStates
 * the server writes back onto the order object, and the dialogs, toasts and permission requests
 * the screens raise. The helpers build a ZOOM order (zoomOrder) and fetch its room number over
 * HTTP (roomOf). They then either start RTCActivity directly (room) or walk the path home, my
 * orders, row tap and agreement (fromMyOrders). The @After hook undoes the audio changes some
 * tests make.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyReservationActivityNew;
import com.branobex.patient.activity.WhiteboardActivity;
import com.branobex.patient.activity.rtc.RTCActivity;
import com.branobex.patient.utils.PermissionTest;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.whiteboard.IMManager;
import com.branobex.patient.vo.MessageVo;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Date;

import clinicserver.TestState;
import clinicserver.VideoOrders;

/**
 * Extends TestSupport for server(), waitFor, advance and texts, which these tests use to reach the
 * server state, poll for asynchronous results and read dialog text.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRoomTest extends TestSupport {
	/**
	 * Robolectric's application, used as the context for intents, shared preferences and
	 * permission grants.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** The order row's room call (POST_TXROOM) as MyReservationAdapter makes it; the room number is in reason. */
	static String roomOf(String orderId) throws Exception {
		// setDoOutput(true) turns the request into a POST and must come before getOutputStream,
		// which otherwise throws; the body is the form field orderId=<id>.
		HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/svc/tencent/getTencentRoomNo.ap").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("orderId=" + orderId).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			// The room number comes back as a string in reason; anUnpaidOrderHasNoRoom shows it is
			// null for an unpaid or unknown order.
			return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("reason");
		}
	}

	/** RTCActivity started as MyReservationAdapter starts it for an order of the demo user. */
	private ActivityController<RTCActivity> room(JSONObject order) throws Exception {
		// Carries the same three extras the order row sets: user 10001, the room fetched from the
		// server, and the order id.
		Intent intent = new Intent(app, RTCActivity.class);
		intent.putExtra("user_id", "10001");
		intent.putExtra("room_id", roomOf(order.getString("id")));
		intent.putExtra("orderId", order.getString("id"));
		// false marks the caller as the order's own patient, who joins as type1; the relative test
		// sets true and gets a kin-prefixed TRTC id instead.
		SharePreferenceUtil.putValue(app, "kinboolean", false);
		// Returned unstarted so each test chooses when to call setup(), for example after revoking
		// or granting permissions.
		return Robolectric.buildActivity(RTCActivity.class, intent);
	}

	/**
	 * Reads the record the room reports for user 10001 under the order's videoStates; it is null
	 * until the first report, which the waitFor loops rely on.
	 */
	private static JSONObject stateOf(JSONObject order) {
		JSONObject states = order.getJSONObject("videoStates");
		return states == null ? null : states.getJSONObject("10001");
	}

	/**
	 * Taps OK on the newest AlertDialog; mute, camera-off and exit ask for confirmation this way
	 * before they act.
	 */
	private static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.promptS_textView_ok).performClick();
	}

	/**
	 * A paid ZOOM order of a fresh patient naming a fresh relative, starting in ten minutes; the given user logs in, opens
	 * my orders from home, taps the row's "开始视频" on the tab and agrees: the permission checks, then the room call.
	 */
	private ActivityController<MyReservationActivityNew> fromMyOrders(JSONObject order, JSONObject user, String tag, int content) {
		// Robolectric's minimum buffer fits a mono recording only: the code's probe records mono here
		PermissionTest.channelConfig = AudioFormat.CHANNEL_IN_MONO;
		// Writes the login the home screen reads (phone and userid in the users preferences);
		// commit() stores it synchronously, before MainActivity is built.
		new SharePreferenceUtil(app, "users").getEditor().putString("phone", user.getString("phone")).putString("userid", user.getString("id")).commit();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_orders).performClick();
		// The my-orders screen is built from the intent home actually started, so its extras are
		// the ones the click produced.
		ActivityController<MyReservationActivityNew> orders = Robolectric.buildActivity(MyReservationActivityNew.class, shadowOf(home).getNextStartedActivity()).setup();
		((TabHost) orders.get().findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		// content is the tab's page; the list is looked up inside it because each tab page has its
		// own lv_reservation.
		View page = orders.get().findViewById(content);
		// The list fills asynchronously from the server, so wait until it exists, has an adapter
		// and holds at least one row.
		waitFor(() -> page.findViewById(R.id.lv_reservation) != null && ((ListView) page.findViewById(R.id.lv_reservation)).getAdapter() != null
				&& !((ListView) page.findViewById(R.id.lv_reservation)).getAdapter().isEmpty());
		ListView list = page.findViewById(R.id.lv_reservation);
		int row = 0;
		// Scans rows by order id; the order must be in this tab's list, or getItem is asked for a
		// row past the end.
		while (!order.getString("id").equals(((MessageVo) list.getAdapter().getItem(row)).getId())) {
			row++;
		}
		// getView with a null convertView inflates a fresh row for that position, and its time
		// area carries the start-video click.
		list.getAdapter().getView(row, null, list).findViewById(R.id.myreservation_ll_time).performClick();
		// Accepts the agreement prompt the tap shows; the permission checks and then the room call
		// run only after this.
		ShadowDialog.getLatestDialog().findViewById(R.id.aldog_linear_agreement_ok).performClick();
		// Returned set up, so callers can read the activity it started next.
		return orders;
	}

	@After
	public void stereoProbe() {
		// Restores the stereo probe and the default audio source after fromMyOrders and the
		// silent-microphone test change them, so later tests start unchanged.
		PermissionTest.channelConfig = AudioFormat.CHANNEL_IN_STEREO;
		ShadowAudioRecord.clearSource();
	}

	private JSONObject zoomOrder(JSONObject patient, JSONObject relative) {
		// Nanos are dropped so the times format to whole seconds; now 10:00:00 gives start
		// 10:10:00 and end 10:40:00, ten minutes ahead as a paid order due soon.
		LocalDateTime start = LocalDateTime.now().plusMinutes(10).withNano(0), now = LocalDateTime.now().withNano(0);
		DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		// nanoTime gives each call its own id, so orders from different tests do not collide in
		// the shared server state.
		String id = "Z" + System.nanoTime();
		// state paid and videoType 1 make it a video order that can get a room; kin names the
		// relative by phone and real name, which is how the relative's kin tab lists it.
		JSONObject order = new JSONObject().fluentPut("id", id).fluentPut("userId", patient.getString("id"))
				.fluentPut("doctorId", "1").fluentPut("doctorName", "王医生").fluentPut("departName", "内科").fluentPut("hospitalName", "示例医院")
				.fluentPut("jobtitle", "主任医师").fluentPut("totalPrice", new BigDecimal("50.00")).fluentPut("startTime", start.format(time))
				.fluentPut("endTime", start.plusMinutes(30).format(time)).fluentPut("createdTime", now.format(time))
				.fluentPut("stopTime", now.format(time)).fluentPut("state", "paid").fluentPut("isFamily", 0).fluentPut("videoType", 1)
				.fluentPut("kin", new JSONArray().fluentAdd(new JSONObject().fluentPut("phone", relative.getString("phone"))
						.fluentPut("name", relative.getString("realName"))));
		// Stored straight into the server's order map; the server later adds txRoom and
		// videoStates to this same object, which the assertions read back.
		TestState.orders(server()).put(id, order);
		return order;
	}

	@Test
	public void myOrdersRowStartsTheVideoRoomAndARelativesRowToo() {
		JSONObject patient = TestState.newUser(server()), relative = TestState.newUser(server());
		JSONObject order = zoomOrder(patient, relative);
		// Granted up front so the row's permission checks pass without a request.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// beforeVideo and tab_content1 are the patient's upcoming-video tab.
		Activity orders = fromMyOrders(order, patient, "beforeVideo", R.id.tab_content1).get();
		// The room call is a network request, so wait until the RTCActivity start has been
		// recorded.
		waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null);
		Intent intent = shadowOf(orders).getNextStartedActivity();
		assertEquals(RTCActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(patient.getString("id"), intent.getStringExtra("user_id"));
		// txRoom is set on the order only by the room call, so equality proves the intent carries
		// the room the server assigned.
		assertEquals(order.getString("txRoom"), intent.getStringExtra("room_id"));
		assertEquals(order.getString("id"), intent.getStringExtra("orderId"));
		// The read defaults to true, so false here proves the patient's row wrote false.
		assertFalse(SharePreferenceUtil.getValue(app, "kinboolean", true));
		ActivityController<RTCActivity> room = Robolectric.buildActivity(RTCActivity.class, intent).setup();
		// Setup joins TRTC with the numeric room and the patient's role id type1.
		assertEquals(order.getIntValue("txRoom"), TRTCCloud.current().roomId());
		assertEquals("type1", TRTCCloud.current().userId());
		// Torn down before the relative's pass, so the next TRTCCloud.current() belongs to the
		// relative's room.
		room.pause().stop().destroy();

		// Same order, now through the relative's login and the kin tab, tab_content4.
		Activity kinOrders = fromMyOrders(order, relative, "kin", R.id.tab_content4).get();
		waitFor(() -> shadowOf(kinOrders).peekNextStartedActivity() != null);
		Intent kin = shadowOf(kinOrders).getNextStartedActivity();
		assertEquals(relative.getString("id"), kin.getStringExtra("user_id"));
		assertEquals("the order's one room", order.getString("txRoom"), kin.getStringExtra("room_id"));
		// The read defaults to false, so true proves the kin row set the flag.
		assertTrue(SharePreferenceUtil.getValue(app, "kinboolean", false));
		room = Robolectric.buildActivity(RTCActivity.class, kin).setup();
		// A relative joins as kin followed by their user id, not as type1.
		assertEquals("kin" + relative.getString("id"), TRTCCloud.current().userId());
		room.pause().stop().destroy();
	}

	@Test
	public void aMicrophoneThatRecordsNothingStopsTheRowsVideo() {
		JSONObject patient = TestState.newUser(server());
		JSONObject order = zoomOrder(patient, TestState.newUser(server()));
		// Every read returns 0 bytes, so the microphone probe records nothing.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				return 0;
			}
		});
		Activity orders = fromMyOrders(order, patient, "beforeVideo", R.id.tab_content1).get();
		// The failed probe shows a prompt with the microphone-failure text instead of going on to
		// the room call.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("话筒打开失败"));
		ShadowDialog.getLatestDialog().findViewById(R.id.promptS_textView_ok).performClick();
		// Confirming that prompt requests RECORD_AUDIO again.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(orders).getLastRequestedPermission().requestedPermissions[0]);
		// Gives any pending room call time to run; txRoom still being null proves none was made.
		advance(500);
		assertNull("no room asked for", order.getString("txRoom"));
	}

	@Test
	public void joinTheRoomForMyOrderSeeTheDoctorUseTheControlsAndLeave() throws Exception {
		JSONObject order = VideoOrders.paid(server(), "10001", "王医生");
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// Permissions are already granted, so setup joins at once rather than requesting them.
		ActivityController<RTCActivity> controller = room(order).setup();
		RTCActivity activity = controller.get();
		TRTCCloud trtc = TRTCCloud.current();
		assertEquals(order.getIntValue("txRoom"), trtc.roomId());
		assertEquals("type1", trtc.userId());
		// Joining turns the local microphone on.
		assertTrue(trtc.isLocalAudioOn());
		// The patient's own preview goes to small view 1 while no one else is shown.
		assertEquals("type1", ((TXCloudVideoView) activity.findViewById(R.id.trtc_tc_cloud_view_1)).shownUser());
		// The room reports status 0 soon after joining.
		waitFor(() -> stateOf(order) != null);
		assertEquals("0", stateOf(order).getString("status"));

		// the doctor (TRTC user type2) turns on the video: their picture goes to the big view, their name from the server
		trtc.remoteVideo("type2", true);
		TextView name = activity.findViewById(R.id.txt_video_mename);
		// The doctor's name comes from a server lookup, so wait for it.
		waitFor(() -> "王医生".equals(name.getText().toString()));
		assertEquals("type2", ((TXCloudVideoView) activity.findViewById(R.id.trtc_tc_cloud_view_main)).shownUser());
		// Status becomes 1 once the doctor's video is on.
		assertEquals("1", stateOf(order).getString("status"));

		// Muting goes through a confirm dialog; the second click unmutes directly, with no dialog.
		activity.findViewById(R.id.trtc_btn_mute_audio).performClick();
		confirm();
		assertFalse(trtc.isLocalAudioOn());
		// The server record's audio turns 0 after the mute.
		waitFor(() -> "0".equals(stateOf(order).getString("audio")));
		activity.findViewById(R.id.trtc_btn_mute_audio).performClick();
		assertTrue(trtc.isLocalAudioOn());

		activity.findViewById(R.id.trtc_btn_mute_video).performClick();
		confirm();
		// Turning video off drops the local preview and shows the placeholder layout; the second
		// click hides it again.
		assertNull(trtc.localPreview());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_trtc_mute_video_default).getVisibility());
		waitFor(() -> "0".equals(stateOf(order).getString("video")));
		activity.findViewById(R.id.trtc_btn_mute_video).performClick();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_trtc_mute_video_default).getVisibility());

		activity.findViewById(R.id.trtc_btn_switch_camera).performClick();
		// The room starts on the front camera, so one switch leaves it on the back.
		assertFalse(trtc.isFrontCamera());

		// customer service (type3) comes in a small window; tapping it swaps it with the doctor's big view
		trtc.remoteVideo("type3", true);
		RecyclerView windows = activity.findViewById(R.id.window_rtc_rcview);
		// A second remote user goes into the small-window list as its single item.
		waitFor(() -> windows.getAdapter().getItemCount() == 1);
		// Moves the clock on so the small window's delayed setup runs before its view is
		// inspected.
		advance(1100);
		TXCloudVideoView main = activity.findViewById(R.id.trtc_tc_cloud_view_main);
		TXCloudVideoView small = windows.getChildAt(0).findViewById(R.id.rtc_view);
		assertEquals("type3", small.shownUser());
		// Tapping the small window swaps its user with the big view's user, and the name label
		// switches to the customer-service title.
		windows.getChildAt(0).performClick();
		assertEquals("type3", main.shownUser());
		assertEquals("type2", small.shownUser());
		assertEquals("客服", name.getText().toString());
		// customer service leaves: the doctor is back in the big view
		trtc.remoteVideo("type3", false);
		// When the small window's user leaves, the big view goes back to the doctor and the list
		// empties.
		waitFor(() -> "type2".equals(main.shownUser()));
		assertEquals(0, windows.getAdapter().getItemCount());

		// Exit also needs confirmation; once destroyed, the room reports status 2 and the shared
		// TRTC instance is released.
		activity.findViewById(R.id.layout_exit).performClick();
		confirm();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		waitFor(() -> "2".equals(stateOf(order).getString("status")));
		assertEquals("0", stateOf(order).getString("audio"));
		assertNull(TRTCCloud.current());
	}

	@Test
	public void theCallTimerWarnsWhenOvertimeAndTheDoctorsWhiteboardOpens() throws Exception {
		JSONObject order = VideoOrders.paid(server(), "10001", "李医生");
		// Every media source reports a 2000 ms duration and no preparation delay, so the overtime
		// sound can start at once.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		ActivityController<RTCActivity> controller = room(order).setup();
		RTCActivity activity = controller.get();
		TRTCCloud trtc = TRTCCloud.current();
		trtc.remoteVideo("type2", true);
		TextView timer = activity.findViewById(R.id.floatwindow_textViewDS_time);
		// The timer reads hours : minutes : seconds with spaces; just after the doctor appears it
		// begins 0 : 0 :.
		waitFor(() -> timer.getText().toString().startsWith("0 : 0 : "));
		// the server's overtime (app_video_overtime, 15 minutes) reached: the timer turns red and says so
		activity.TimeUtils(new Date(System.currentTimeMillis() - 16 * 60000), new Date());
		// The start is set 16 minutes back, past the 15-minute limit, so the text gets the
		// overtime prefix with 0 : 16 : 0, coloured opaque red (0xffff0000).
		assertEquals("已超时:0 : 16 : 0", timer.getText().toString());
		assertEquals(0xffff0000, timer.getCurrentTextColor());
		// mediaPlayer is private, so reflection reads it to check that the overtime sound was
		// started.
		Field sound = RTCActivity.class.getDeclaredField("mediaPlayer");
		sound.setAccessible(true);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf((MediaPlayer) sound.get(activity)).getState());

		Button board = activity.findViewById(R.id.but_whiteboard);
		assertEquals(View.GONE, board.getVisibility());
		// A custom command with id 1 carrying msg_openBoard from the doctor reveals the whiteboard
		// button and shows a notice dialog.
		trtc.remoteCommand("type2", 1, "msg_openBoard".getBytes(StandardCharsets.UTF_8));
		waitFor(() -> board.getVisibility() == View.VISIBLE);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("医生已打开白板"));
		// Opening the board shows a dialog holding the board container and turns the screen
		// landscape; leaving it closes the dialog and restores portrait.
		board.performClick();
		AlertDialog whiteboard = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(whiteboard.findViewById(R.id.board_view_container) != null);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		whiteboard.findViewById(R.id.but_whiteboardout).performClick();
		assertFalse(whiteboard.isShowing());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		// msg_closeBoard from the doctor hides the button again.
		trtc.remoteCommand("type2", 1, "msg_closeBoard".getBytes(StandardCharsets.UTF_8));
		waitFor(() -> board.getVisibility() == View.GONE);
		controller.pause().stop().destroy();
	}

	@Test
	public void theStandAloneWhiteboardLeavesTheRoomsGroupAndSignsOut() {
		// Joins the IM group first, so that leaving it can be observed.
		IMManager.getInstance().joinIMGroup("100001", (code, description) -> { });
		Intent intent = new Intent(app, WhiteboardActivity.class).putExtra("wroomid", "100001").putExtra("USER_ID", "10001");
		WhiteboardActivity activity = Robolectric.buildActivity(WhiteboardActivity.class, intent).setup().get();
		// The exit button logs out, which the toast shows as user id and success text, then leaves
		// the group and finishes.
		activity.findViewById(R.id.but_whiteboardout).performClick();
		assertEquals("10001:登出成功", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertFalse(IMManager.getInstance().isInGroup("100001"));
	}

	@Test
	public void aRelativeJoinsTheOrdersRoomAndSeesThePatient() throws Exception {
		JSONObject order = VideoOrders.paid(server(), "10001", "王医生");
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		// KinlistAdapter's room call and intent for user 10002, a relative on the order
		Intent intent = new Intent(app, RTCActivity.class).putExtra("user_id", "10002")
				.putExtra("room_id", roomOf(order.getString("id"))).putExtra("orderId", order.getString("id"));
		// true marks the caller as a relative, so the room uses kin10002 as the TRTC id.
		SharePreferenceUtil.putValue(app, "kinboolean", true);
		ActivityController<RTCActivity> controller = Robolectric.buildActivity(RTCActivity.class, intent).setup();
		RTCActivity activity = controller.get();
		TRTCCloud trtc = TRTCCloud.current();
		assertEquals("kin10002", trtc.userId());
		assertEquals(order.getIntValue("txRoom"), trtc.roomId());
		// The patient's video (type1) goes to the big view, and the name label gets the patient's
		// name from the server.
		trtc.remoteVideo("type1", true);
		TextView name = activity.findViewById(R.id.txt_video_mename);
		waitFor(() -> "演示用户".equals(name.getText().toString()));
		assertEquals("type1", ((TXCloudVideoView) activity.findViewById(R.id.trtc_tc_cloud_view_main)).shownUser());
		controller.pause().stop().destroy();
	}

	@Test
	public void anUnpaidOrderHasNoRoom() throws Exception {
		JSONObject order = VideoOrders.paid(server(), "10001", "王医生");
		// Changes the stored order in place, so the server's room call sees it as unpaid.
		order.put("state", "unpaid");
		assertNull(roomOf(order.getString("id")));
		// An unknown order id likewise gets no room.
		assertNull(roomOf("no-such-order"));
	}

	@Test
	public void withoutCameraOrMicrophoneTheCallIsRefused() throws Exception {
		JSONObject order = VideoOrders.paid(server(), "10001", "王医生");
		// Clears any shared TRTC instance so the null checks reflect this activity alone.
		TRTCCloud.destroySharedInstance();
		// No permissions are granted, so setup requests them instead of joining.
		RTCActivity activity = room(order).setup().get();
		assertNull(TRTCCloud.current());
		String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
		// Every requested permission is answered DENIED through the activity's own callback, with
		// the request code it used.
		int[] denied = new int[asked.length];
		java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
		activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, denied);
		// The refusal toast appears and still no TRTC instance exists.
		assertEquals("用户没有允许需要的权限，加入通话失败", ShadowToast.getTextOfLatestToast());
		assertNull(TRTCCloud.current());
	}
}
