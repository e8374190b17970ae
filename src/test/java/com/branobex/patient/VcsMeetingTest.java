/*
 * Tests joining the video meeting of an order through the app's my-orders screen, against the
 * meeting servers alongside the clinic server. Before each test a fresh patient and relative are
 * made, and a paid order starting in ten minutes that names the relative as kin is put into
 * TestState. startFromMyOrders walks home, my orders, the order's row and the agreement, and
 * returns the meeting intent; open builds MeetingActivity and waits until both the room service
 * and the screen's room client know it entered. Tests then act on the room from the server side
 * (join, leave, say, host, kick, share, end) and check the screen, or tap the screen and check the
 * room.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.activity.MyReservationActivityNew;
import com.branobex.patient.activity.vcs.MeetingActivity;
import com.branobex.patient.activity.vcs.MeetingBean;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.MessageVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.pellalio.vcs.Models;
import com.pellalio.vcs.RoomClient;
import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.board.DrawDataModel;
import com.pellalio.vcs.board.DrawFrameLayout;
import com.pellalio.vcs.board.DrawingBoard;
import com.pellalio.vcs.board.DrawingWidget;
import com.pellalio.vcs.board.network.Ewb;
import com.pellalio.vcs.board.network.EwbClient;
import com.google.protobuf.InvalidProtocolBufferException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import clinicserver.TestState;
import vcsserver.MeetingServers;
import vcsserver.RoomService;

/** Joining a VCS meeting of an order (as the patient, as a relative) and what happens in it. */
@RunWith(RobolectricTestRunner.class)
public class VcsMeetingTest extends TestSupport {
	private final Application app = ApplicationProvider.getApplicationContext();
	/**
	 * The room service of the meeting servers, which lists members and sends room events to the
	 * app.
	 */
	private final RoomService rooms = MeetingServers.get().rooms();
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	/** A fresh patient, a relative its VCS order names, and the order (paid, starting in ten minutes). */
	private JSONObject patient, relative;
	/**
	 * Made unique by System.nanoTime so orders of different tests never collide in the server's
	 * shared order map.
	 */
	private String ORDER;
	/**
	 * Kept so that tests can take the meeting screen through pause, stop and destroy themselves.
	 */
	private ActivityController<MeetingActivity> meeting;
	/**
	 * Kept so that tests can pause and resume my orders after leaving, which is when that screen
	 * reacts to the finished meeting.
	 */
	private ActivityController<MyReservationActivityNew> orders;

	@Before
	public void logIn() {
		patient = TestState.newUser(server());
		relative = TestState.newUser(server());
		// Ten minutes ahead is within the hour, so the order's row starts the video; times are cut
		// to whole seconds to match TIME.
		LocalDateTime start = LocalDateTime.now().plusMinutes(10).withNano(0), now = LocalDateTime.now().withNano(0);
		ORDER = "V" + System.nanoTime();
		TestState.orders(server()).put(ORDER, new JSONObject().fluentPut("id", ORDER).fluentPut("userId", patient.getString("id"))
				.fluentPut("doctorId", "1").fluentPut("doctorName", "王医生").fluentPut("departName", "内科").fluentPut("hospitalName", "示例医院")
				.fluentPut("jobtitle", "主任医师").fluentPut("totalPrice", new BigDecimal("50.00")).fluentPut("startTime", start.format(TIME))
				.fluentPut("endTime", start.plusMinutes(30).format(TIME)).fluentPut("createdTime", now.format(TIME))
				.fluentPut("stopTime", now.format(TIME)).fluentPut("state", "paid").fluentPut("isFamily", 0).fluentPut("videoType", 2)
				.fluentPut("kin", new JSONArray().fluentAdd(new JSONObject().fluentPut("phone", relative.getString("phone"))
						.fluentPut("name", relative.getString("realName")))));
		// Logged in as the patient by preferences alone; tests that need the relative overwrite
		// them.
		logIn(patient);
		// Granted up front so the meeting screen does not ask; the refusal test denies the camera
		// afterwards.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	private void logIn(JSONObject user) {
		// Writing phone and userid under "users" is what makes the app treat this user as logged
		// in.
		new SharePreferenceUtil(app, "users").getEditor().putString("phone", user.getString("phone")).putString("userid", user.getString("id")).commit();
	}

	/**
	 * The room's account id for a user, e.g. id 42 gives "acc-42"; the doctor joined as "d1" is
	 * likewise "acc-d1".
	 */
	static String acc(JSONObject user) {
		return "acc-" + user.getString("id");
	}

	/** Opens the meeting screen from its intent and waits until the room server has it in the room. */
	MeetingActivity open(Intent intent, String accountId) {
		// setup takes the screen through create, start and resume, which starts its enter into the
		// room.
		meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
		String roomId = roomOf(intent);
		// Both sides are awaited: the server listing the account and the client having had the
		// answer to its enter, so the next step sees a settled room.
		waitFor(() -> inRoom(roomId, accountId) && entered(meeting.get()));
		return meeting.get();
	}

	/** Whether the screen's room client has had the room's answer to its enter (its own account). */
	static boolean entered(MeetingActivity screen) {
		try {
			// roomClient and entered are private, so reflection reads them; a missing field fails
			// the test instead of returning false.
			Field client = MeetingActivity.class.getDeclaredField("roomClient");
			client.setAccessible(true);
			Field entered = RoomClient.class.getDeclaredField("entered");
			entered.setAccessible(true);
			return entered.getBoolean(client.get(screen));
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String roomOf(Intent intent) {
		// The room comes from the MeetingBean extra the app put into the meeting's intent.
		return ((MeetingBean) intent.getSerializableExtra("meetingBean")).getRoom().getId();
	}

	boolean inRoom(String roomId, String accountId) {
		// Matches members by account id, so a user is in the room only while the server lists it.
		return rooms.members(roomId).stream().anyMatch(a -> a.getId().equals(accountId));
	}

	Models.Account member(String roomId, String accountId) {
		// null when the account is not in the room.
		return rooms.members(roomId).stream().filter(a -> a.getId().equals(accountId)).findFirst().orElse(null);
	}

	/**
	 * My orders from home, a tab's row of the VCS order and its "开始视频" (after the agreement): the enter-room call,
	 * VcsServer.start and, once connected, the meeting's intent.
	 */
	private Intent startFromMyOrders(String tag, int content) {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.main_tv_my_orders).performClick();
		orders = Robolectric.buildActivity(MyReservationActivityNew.class, shadowOf(home).getNextStartedActivity()).setup();
		((TabHost) orders.get().findViewById(R.id.tab_host)).setCurrentTabByTag(tag);
		View page = orders.get().findViewById(content);
		// The tab's list loads from the server, so the main looper runs until the list exists and
		// has rows.
		waitFor(() -> page.findViewById(R.id.lv_reservation) != null && ((ListView) page.findViewById(R.id.lv_reservation)).getAdapter() != null
				&& !((ListView) page.findViewById(R.id.lv_reservation)).getAdapter().isEmpty());
		ListView list = page.findViewById(R.id.lv_reservation);
		int row = 0;
		// Rows of other orders may come first, so the scan stops at the row of this test's order.
		while (!ORDER.equals(((MessageVo) list.getAdapter().getItem(row)).getId())) {
			row++;
		}
		// the visit starts within the hour: the row's time starts the video
		list.getAdapter().getView(row, null, list).findViewById(R.id.myreservation_ll_time).performClick();
		// Agreeing starts the enter-room call and VcsServer; the meeting is only started once they
		// answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.aldog_linear_agreement_ok).performClick();
		waitFor(() -> shadowOf(orders.get()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(orders.get()).getNextStartedActivity();
		// The meeting's intent must be for this order.
		assertEquals(ORDER, intent.getStringExtra("orderId"));
		return intent;
	}

	private Intent joinMyOrder() {
		// "beforeVideo" is the upcoming tab, whose content is tab_content1.
		return startFromMyOrders("beforeVideo", R.id.tab_content1);
	}

	static RecyclerView windows(Activity meeting) {
		return meeting.findViewById(R.id.window_rcview);
	}

	/** A tap; ButterKnife's buttons take the next one after the main looper ran. */
	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// Running the looper lets ButterKnife accept the next click, so tests can tap again at
		// once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void leave(Activity meeting) {
		tap(meeting, R.id.layout_exit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The exit button asks first; the positive button confirms leaving.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the app's clock run on so the leave it posted is carried out.
		advance(100);
	}

	@Test
	public void patientJoinsTheMeetingOfItsOrderAndLeaves() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		// VcsServer must be connected for the account before the meeting screen opens.
		waitFor(() -> rooms.online(acc(patient)));
		MeetingActivity screen = open(intent, acc(patient));
		// Entering records the room on the patient on the server side.
		assertEquals(roomId, patient.getString("vcsRoom"));

		rooms.join(roomId, "d1", "王医生", "王医生");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		// The time views are shown after a short delay once another member is in.
		advance(100);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.timeViews_linearLayout).getVisibility());
		// timeover is a static the screen fills from the server's setting.
		assertEquals("the server's overtime (app_video_overtime)", 15, MeetingActivity.timeover);
		// Tapping the doctor's window makes it the main view, labelled with the doctor's name.
		windows(screen).getChildAt(0).performClick();
		assertEquals("王医生", ((TextView) screen.findViewById(R.id.client_tv)).getText().toString());

		rooms.leave(roomId, "acc-d1");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 0);
		// With the doctor gone, the main view returns to the patient's own preview, which has an
		// empty label.
		assertEquals("back to myself", "", ((TextView) screen.findViewById(R.id.client_tv)).getText().toString());

		leave(screen);
		assertTrue(screen.isFinishing());
		waitFor(() -> !inRoom(roomId, acc(patient)));
		// The test finishes the lifecycle itself, since Robolectric does not destroy the finishing
		// screen.
		meeting.pause().stop().destroy();
		// back on my orders, the upcoming tab leaves the room and asks whether the visit is over
		orders.pause().resume();
		waitFor(() -> patient.getString("vcsRoom") == null);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的咨询是否完成?"));
	}

	@Test
	public void theCallWindowHearsMyMicAndCameraAreOn() {
		open(joinMyOrder(), acc(patient));
		JSONObject status = null;
		// Keeps the status of the last VIDEO_STATUS broadcast, i.e. the screen's latest state.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.branobex.patient.VIDEO_STATUS".equals(sent.getAction())) {
				status = JSONObject.parseObject(sent.getStringExtra("AudioVideoStatus"));
			}
		}
		assertFalse(status.getBooleanValue("isAudioMuted"));
		assertFalse(status.getBooleanValue("isVideoMuted"));
		meeting.pause().stop().destroy();
	}

	@Test
	public void relativeJoinsFromTheRelativesTabAndLeaves() {
		logIn(relative);
		// The room of ORDER is opened with the doctor already in it before the relative joins.
		rooms.join(rooms.open(ORDER).id(), "d1", "王医生", "王医生");
		// The relatives' tab is "kin", with tab_content4 as its content.
		Intent intent = startFromMyOrders("kin", R.id.tab_content4);
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, acc(relative));
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		// The room shows a relative by its real name.
		assertEquals(relative.getString("realName"), member(roomId, acc(relative)).getNickname());
		assertEquals(roomId, relative.getString("vcsRoom"));

		leave(screen);
		meeting.pause().stop().destroy();
		orders.pause().resume();
		waitFor(() -> relative.getString("vcsRoom") == null);
		assertFalse(inRoom(roomId, acc(relative)));
		rooms.leave(roomId, "acc-d1");
	}

	@Test
	public void enteringAnOrderNotMineNorMyRelativesIsRefused() {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", ORDER);
		logIn(relative);
		AtomicReference<String> answer = new AtomicReference<>();
		// The relative posts to the plain enter-room call directly; the server refuses with code
		// 403.
		VolleyHttpClient.getInstance(app).post("http://203.0.113.10:8280/svc/vcs/enterRoom.ap", params, null, answer::set, e -> answer.set("error"));
		waitFor(() -> answer.get() != null);
		assertEquals(403, JSONObject.parseObject(answer.get()).getIntValue("code"));

		// The kin entry, with the patient's id as userId, is refused as well.
		params.put("userId", patient.getString("id"));
		answer.set(null);
		VolleyHttpClient.getInstance(app).post("http://203.0.113.10:8280/warmdoc/ordercorrelation/orderCorrelationKinsfolkEnterRoom.ap",
				params, null, answer::set, e -> answer.set("error"));
		waitFor(() -> answer.get() != null);
		assertEquals("not a relative the order names", 403, JSONObject.parseObject(answer.get()).getIntValue("code"));
	}

	@Test
	public void ownControlsReachTheRoom() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, acc(patient));

		// Closing audio reaches the room as DS_Closed and relabels the button; a second tap brings
		// it back to DS_Active.
		tap(screen, R.id.close_self_audio_btn);
		waitFor(() -> member(roomId, acc(patient)).getAudioState() == Models.DeviceState.DS_Closed);
		assertEquals("恢复", ((TextView) screen.findViewById(R.id.tv_self_audio)).getText().toString());
		tap(screen, R.id.close_self_audio_btn);
		waitFor(() -> member(roomId, acc(patient)).getAudioState() == Models.DeviceState.DS_Active);

		// Closing video reaches the room and shows the closed-preview label over the preview.
		tap(screen, R.id.close_self_video_btn);
		waitFor(() -> member(roomId, acc(patient)).getVideoState() == Models.DeviceState.DS_Closed);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.close_preview_tv).getVisibility());
		assertEquals("打开镜头", ((TextView) screen.findViewById(R.id.tv_self_video)).getText().toString());

		// The front camera is in use at first, so the flash refuses until the camera is switched.
		tap(screen, R.id.camera_light_btn);
		assertEquals("后置摄像头才能开启闪光灯", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.layout_switch_self_camera);
		assertEquals("切换前置", ((TextView) screen.findViewById(R.id.tv_camera_switch)).getText().toString());
		tap(screen, R.id.camera_light_btn);
		assertEquals("关闪光灯", ((TextView) screen.findViewById(R.id.camera_light_btn)).getText().toString());

		// Stopping all incoming audio only changes this client; the button then offers to receive
		// it again.
		tap(screen, R.id.not_recv_audio_btn);
		assertEquals("接收所有人音频", ((TextView) screen.findViewById(R.id.not_recv_audio_btn)).getText().toString());

		rooms.join(roomId, "d1", "王医生", "王医生");
		// A doctor's message arrives as a toast in the form "name:text".
		rooms.say(roomId, "acc-d1", "请把摄像头打开");
		waitFor(() -> "王医生:请把摄像头打开".equals(ShadowToast.getTextOfLatestToast()));
		// The send button sends the message 你好, which comes back as a toast with the patient's
		// real name.
		tap(screen, R.id.send_msg_btn);
		waitFor(() -> (patient.getString("realName") + ":你好").equals(ShadowToast.getTextOfLatestToast()));
		// A delay report of -1 from the doctor shows los_tv naming the doctor.
		rooms.delay(roomId, "acc-d1", -1);
		waitFor(() -> screen.findViewById(R.id.los_tv).getVisibility() == View.VISIBLE);
		assertTrue(((TextView) screen.findViewById(R.id.los_tv)).getText().toString().contains("王医生"));
		rooms.leave(roomId, "acc-d1");
		meeting.pause().stop().destroy();
	}

	@Test
	public void theHostMutesClosesTheCameraAndEndsTheMeeting() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, acc(patient));

		// The host disables both devices, which the screen shows and then refuses to change.
		rooms.host(roomId, acc(patient), Models.DeviceState.DS_Disabled, Models.DeviceState.DS_Disabled);
		waitFor(() -> screen.findViewById(R.id.close_preview_tv).getVisibility() == View.VISIBLE);
		tap(screen, R.id.close_self_audio_btn);
		assertEquals("当前被主持人禁言，不可操作", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.close_self_video_btn);
		assertEquals("当前被主持人关闭，不可操作", ShadowToast.getTextOfLatestToast());
		// The patient's taps changed nothing in the room.
		assertEquals(Models.DeviceState.DS_Disabled, member(roomId, acc(patient)).getAudioState());

		// Ending the room closes the screen with the host's toast.
		rooms.end(roomId);
		waitFor(screen::isFinishing);
		assertEquals("主持人结束会议", ShadowToast.getTextOfLatestToast());
		meeting.pause().stop().destroy();
	}

	@Test
	public void theMeetingScreenClosesWithoutRoomDataOrWithoutTheCamera() {
		// An intent without the MeetingBean extra finishes the screen at once with a toast.
		MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, new Intent(app, MeetingActivity.class)).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());

		Intent intent = joinMyOrder();
		// Denied after joinMyOrder, which only starts the meeting and does not open it.
		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		MeetingActivity refused = Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		// The denial is delivered by hand, since Robolectric does not answer permission requests.
		refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(refused.isFinishing());
		// The screen finishes before laying out the meeting, so its views are absent.
		assertNull("no meeting without the camera", refused.findViewById(R.id.window_rcview));
	}

	@Test
	public void kickedOutByTheHost() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, acc(patient));
		// A kick closes the screen, and the server drops the account from the room.
		rooms.kick(roomId, acc(patient));
		waitFor(screen::isFinishing);
		assertFalse(inRoom(roomId, acc(patient)));
		meeting.pause().stop().destroy();
	}

	@Test
	public void theSharedBoardCarriesEveryonesStrokes() throws Exception {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		// The board room is the room's number, not its id.
		String boardRoom = ((MeetingBean) intent.getSerializableExtra("meetingBean")).getRoom().getNo();
		MeetingActivity screen = open(intent, acc(patient));
		rooms.join(roomId, "d1", "王医生", "王医生");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		rooms.share(roomId, "acc-d1", Models.SharingType.ST_WhiteBoard, null);
		DrawFrameLayout board = screen.findViewById(R.id.drawer);
		// A ratio other than 0 means the board has been laid out after the share reached the
		// screen.
		waitFor(() -> board.getResponseRatio() != 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.boardFl).getVisibility());

		// the doctor's board on another device
		List<Ewb.DrawEvent> doctorSaw = new CopyOnWriteArrayList<>();
		// A second board client plays the doctor's device, recording every draw event it receives.
		EwbClient doctor = new EwbClient();
		doctor.setEvent(packet -> {
			if (packet.getCommand() == Ewb.Command.CMD_DrawEvent) {
				try {
					doctorSaw.add(Ewb.DrawEvent.parseFrom(packet.getData()));
				} catch (InvalidProtocolBufferException e) {
					throw new AssertionError(e);
				}
			}
		});
		EwbClient.OpenModel model = new EwbClient.OpenModel();
		// wb_host is "host:port"; a value without a port fails at wb[1].
		String[] wb = ((MeetingBean) intent.getSerializableExtra("meetingBean")).getWb_host().split(":");
		model.address = wb[0];
		model.port = Integer.parseInt(wb[1]);
		model.roomId = boardRoom;
		model.userId = "acc-d1";
		model.privileges = 1;
		model.wh_ratio = 1.5f;
		doctor.open(model);
		// Two members: the patient's board and the doctor's client.
		waitFor(() -> MeetingServers.get().board().members(boardRoom) == 2);
		// A finished red pen stroke from (100,100) to (300,200) drawn by the doctor.
		Ewb.Draw.Builder draw = Ewb.Draw.newBuilder().setType(Ewb.DrawType.DrawEnd).setRoomId(boardRoom);
		draw.getShapeBuilder().setId("s1").setUserId("acc-d1").setType(Ewb.ShapeType.ShapePen).setPenWidth(3).setAlpha(255)
				.addPath(Ewb.Point.newBuilder().setX(100).setY(100)).addPath(Ewb.Point.newBuilder().setX(300).setY(200))
				.getPenColorBuilder().setR(255);
		doctor.send(Ewb.Command.CMD_Draw, draw.build().toByteArray());
		DrawingWidget widget = widget(board);
		// The doctor's stroke arrives in the patient's board history.
		waitFor(() -> strokesOf(widget, "acc-d1") == 1);

		stroke(widget, 40, 60);
		// the whole stroke, to its end, has reached the doctor's board
		waitFor(() -> doctorSaw.stream().anyMatch(e -> e.getShape().getUserId().equals(acc(patient)) && e.getType() == Ewb.DrawType.DrawEnd));
		Ewb.Shape mine = shapesOf(boardRoom, acc(patient)).get(0);
		assertEquals(Ewb.ShapeType.ShapePen, mine.getType());
		assertTrue("the stroke grows point by point", mine.getPathCount() >= 2);

		// With the eraser chosen, the next stroke reaches the server as a rubber shape.
		board.findViewById(com.pellalio.vcs.board.R.id.board_eraser_ll).performClick();
		stroke(widget, 80, 90);
		waitFor(() -> shapesOf(boardRoom, acc(patient)).size() == 2);
		assertEquals(Ewb.ShapeType.ShapeRubber, shapesOf(boardRoom, acc(patient)).get(1).getType());

		// Highlighter, then red from the colour popup; the next stroke is the third of the
		// patient's shapes.
		board.findViewById(com.pellalio.vcs.board.R.id.board_highlighter_ll).performClick();
		board.findViewById(com.pellalio.vcs.board.R.id.board_color_ll).performClick();
		PopupWindow colours = shadowOf(app).getLatestPopupWindow();
		colours.getContentView().findViewById(com.pellalio.vcs.board.R.id.board_color_red).performClick();
		stroke(widget, 120, 140);
		waitFor(() -> shapesOf(boardRoom, acc(patient)).size() == 3);
		Ewb.Shape marked = shapesOf(boardRoom, acc(patient)).get(2);
		assertEquals("a highlighter is a half-transparent pen", 127, marked.getAlpha());
		assertEquals(Ewb.ShapeType.ShapePen, marked.getType());
		// The colour's parts are packed as R<<16|G<<8|B, e.g. R 0xF4, G 0x43, B 0x36 give
		// 0xF44336.
		assertEquals(0xF44336, marked.getPenColor().getR() << 16 | marked.getPenColor().getG() << 8 | marked.getPenColor().getB());

		// Cleaning empties both the server's shapes and the board's history of the doctor's
		// stroke.
		board.findViewById(com.pellalio.vcs.board.R.id.board_clean_ll).performClick();
		waitFor(() -> MeetingServers.get().board().shapes(boardRoom).isEmpty() && strokesOf(widget, "acc-d1") == 0);
		doctor.close();

		// When sharing stops the board is hidden again.
		rooms.share(roomId, "acc-d1", Models.SharingType.ST_None, null);
		waitFor(() -> screen.findViewById(R.id.boardFl).getVisibility() == View.GONE);
		meeting.pause().stop().destroy();
	}

	@Test
	public void aPictureBoardShowsItsPicture() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, acc(patient));
		rooms.join(roomId, "d1", "王医生", "王医生");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		// The picture is one the clinic server serves; the board fits itself to its size.
		rooms.share(roomId, "acc-d1", Models.SharingType.ST_PictureBoard, server().baseUrl() + "/warmdoc/upload/board/xray.png");
		DrawFrameLayout board = screen.findViewById(R.id.drawer);
		waitFor(() -> board.getResponseRatio() != 0);
		// The picture is 180 wide and 320 tall, so the ratio is 180/320 = 0.5625.
		assertEquals("the picture's width to height", 180f / 320f, board.getResponseRatio(), 0.01f);
		assertNotNull(((BitmapDrawable) board.getBackView().getDrawable()).getBitmap());
		int longSide = Math.max(app.getResources().getDisplayMetrics().widthPixels, app.getResources().getDisplayMetrics().heightPixels);
		// The widget's height may not exceed the screen's longer side.
		assertTrue("the tall picture fits the screen", widget(board).getLayoutParams().height <= longSide);
		meeting.pause().stop().destroy();
	}

	static DrawingWidget widget(DrawFrameLayout board) {
		for (int i = 0; i < board.getChildCount(); i++) {
			// The board's first child that is a DrawingWidget; a board without one fails the test.
			if (board.getChildAt(i) instanceof DrawingWidget) return (DrawingWidget) board.getChildAt(i);
		}
		throw new AssertionError("no drawing widget");
	}

	/** A finger drawn across the board. */
	static void stroke(DrawingWidget widget, float x, float y) {
		// Down at (x,y), moves to (x+30,y+20) and (x+60,y+30), up there 300 ms later; e.g. 40,60
		// gives 70,80 and 100,90.
		long t = SystemClock.uptimeMillis();
		widget.onTouch(widget, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 60, y + 30, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 60, y + 30, 0));
	}

	static List<Ewb.Shape> shapesOf(String boardRoom, String userId) {
		// The shapes the board server keeps for the room, only those of that user, in the server's
		// order.
		return MeetingServers.get().board().shapes(boardRoom).stream().filter(s -> s.getUserId().equals(userId)).collect(Collectors.toList());
	}

	/** The strokes of a user the board shows (its history). */
	static long strokesOf(DrawingWidget widget, String userId) {
		try {
			// history is private in DrawingBoard, so reflection reads it; each entry is taken to
			// be a PathDataModel.
			Field history = DrawingBoard.class.getDeclaredField("history");
			history.setAccessible(true);
			return ((List<?>) history.get(widget)).stream().filter(d -> userId.equals(((DrawDataModel.PathDataModel) d).userId)).count();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopMeeting() throws Exception {
		// Run after every test, so a meeting a test left open does not stay connected.
		endMeetings();
	}

	/** Stops the meeting link and drops the meeting singletons (VcsServer's loop thread stays, idle, as on a device). */
	static void endMeetings() throws Exception {
		// VcsServer is stopped before its instance is cleared, so the next getInstance makes a new
		// one.
		VcsServer.getInstance().stop();
		for (String name : new String[]{"com.pellalio.vcs.VcsServer", "com.pellalio.vcs.util.MessageManager", "com.pellalio.vcs.util.MMKVUtil"}) {
			Class<?> cls = Class.forName(name);
			for (Field f : cls.getDeclaredFields()) {
				// Only static, non-final fields of the class's own type are cleared; finals and
				// other statics stay.
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == cls) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
