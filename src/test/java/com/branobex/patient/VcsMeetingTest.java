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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.vcs.MeetingActivity;
import com.branobex.patient.activity.vcs.MeetingBean;
import com.branobex.patient.activity.vcs.PermissionActivity;
import com.branobex.patient.activity.vcs.RoomBean;
import com.branobex.patient.activity.vcs.UserBean;
import com.branobex.patient.utils.SharePreferenceUtil;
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
import com.pellalio.vcs.impl.MqttConnectActionImpl;

import org.eclipse.paho.client.mqttv3.IMqttToken;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import vcsserver.MeetingServers;
import vcsserver.RoomService;

/** Joining a VCS meeting of an order (as the patient, as a relative) and what happens in it. */
@RunWith(RobolectricTestRunner.class)
public class VcsMeetingTest extends TestSupport {
	static final String ORDER = "VCS10001";
	private final Application app = ApplicationProvider.getApplicationContext();
	private final RoomService rooms = MeetingServers.get().rooms();
	private ActivityController<MeetingActivity> meeting;

	@Before
	public void logIn() throws Exception {
		buttonsTakeTaps();
		new SharePreferenceUtil(app, "users").getEditor().putString("phone", "13800000000").putString("userid", "10001").commit();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/**
	 * What an order row does on "开始视频" of a VCS order (MyReservationAdapter / KinlistAdapter.startVcsVideo):
	 * the enter-room call, the beans, VcsServer.stop + setUserInfo + start, and on success the meeting's intent.
	 */
	static Intent enterLikeTheOrderRow(Activity host, String url, Map<String, String> params, String userId, String orderId) {
		AtomicReference<String> answer = new AtomicReference<>();
		VolleyHttpClient.getInstance(host).post(url, params, null, answer::set, error -> answer.set("error"));
		waitFor(() -> answer.get() != null);
		JSONObject result = JSONObject.parseObject(answer.get()).getJSONObject("result");
		JSONObject room = result.getJSONObject("room");
		JSONObject account = result.getJSONObject("vcsUserBean");
		MeetingBean meetingBean = new MeetingBean();
		meetingBean.setStream_host(result.getString("stream_host"));
		meetingBean.setStream_port(result.getInteger("stream_port"));
		meetingBean.setMeeting_host(result.getString("meeting_host"));
		meetingBean.setMeeting_port(result.getInteger("meeting_port"));
		meetingBean.setSession(result.getString("session"));
		meetingBean.setRoom_id(room.getString("id"));
		meetingBean.setWb_host(result.getString("wb_host"));
		UserBean userBean = new UserBean();
		userBean.setId(account.getString("accountId"));
		userBean.setName(account.getString("name"));
		userBean.setNickname(account.getString("nickname"));
		RoomBean roomBean = new RoomBean();
		roomBean.setId(room.getString("id"));
		roomBean.setSdk_no(String.valueOf(result.getInteger("sdk_no")));
		roomBean.setNo(room.getString("no"));
		userBean.setRoom(roomBean);
		meetingBean.setAccount(userBean);
		meetingBean.setRoom(roomBean);
		VcsServer.getInstance().stop();
		JSONObject reg = account.getJSONObject("content").getJSONObject("data").getJSONObject("reg");
		VcsServer.getInstance().setUserInfo(userBean.getId(), userBean.getName(), userBean.getNickname(), null);
		VcsServer.getInstance().start(userBean.getId(), account.getString("token"), reg.getInteger("mqtt_port"),
				reg.getString("mqtt_address"), reg.getString("server_id"), new MqttConnectActionImpl() {
					@Override
					public void onSuccess() {
						Intent intent = new Intent(host, MeetingActivity.class);
						intent.putExtra("roomSdkNo", room.getIntValue("sdk_no"));
						intent.putExtra("accountSdkNo", result.getIntValue("sdk_no"));
						intent.putExtra("meetingBean", meetingBean);
						intent.putExtra("userId", userId);
						intent.putExtra("meeting_server_id", result.getJSONObject("message").getJSONObject("data").getString("meeting_server_id"));
						intent.putExtra("orderId", orderId);
						host.startActivity(intent);
					}

					@Override
					public void onFailure(IMqttToken token, Throwable exception) {
					}

					@Override
					public void onSubscribeTopicFailure(Throwable exception) {
					}
				});
		AtomicReference<Intent> started = new AtomicReference<>();
		waitFor(() -> started.get() != null || started.compareAndSet(null, shadowOf(host).getNextStartedActivity()) && started.get() != null);
		return started.get();
	}

	/** Opens the meeting screen from its intent and waits until the room server has it in the room. */
	MeetingActivity open(Intent intent, String accountId) {
		meeting = Robolectric.buildActivity(MeetingActivity.class, intent).setup();
		String roomId = roomOf(intent);
		waitFor(() -> inRoom(roomId, accountId) && entered(meeting.get()));
		return meeting.get();
	}

	/** Whether the screen's room client has had the room's answer to its enter (its own account). */
	static boolean entered(MeetingActivity screen) {
		try {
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
		return ((MeetingBean) intent.getSerializableExtra("meetingBean")).getRoom().getId();
	}

	boolean inRoom(String roomId, String accountId) {
		return rooms.members(roomId).stream().anyMatch(a -> a.getId().equals(accountId));
	}

	Models.Account member(String roomId, String accountId) {
		return rooms.members(roomId).stream().filter(a -> a.getId().equals(accountId)).findFirst().orElse(null);
	}

	private Intent joinMyOrder() {
		Activity host = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		Map<String, String> params = new HashMap<>();
		params.put("orderId", ORDER);
		params.put("kind", "1");
		params.put("devType", "2");
		return enterLikeTheOrderRow(host, "http://203.0.113.10:8280/svc/vcs/enterRoom.ap", params, "10001", ORDER);
	}

	static RecyclerView windows(Activity meeting) {
		return meeting.findViewById(R.id.window_rcview);
	}

	/**
	 * ButterKnife's buttons ignore taps until the main looper ran the post of the last one; a test that ended right
	 * after a tap leaves them ignoring taps (its looper is dropped).
	 */
	static void buttonsTakeTaps() throws Exception {
		Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
		enabled.setAccessible(true);
		enabled.setBoolean(null, true);
	}

	/** A tap; ButterKnife's buttons take the next one after the main looper ran. */
	static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void leave(Activity meeting) {
		tap(meeting, R.id.layout_exit);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		advance(100);
	}

	@Test
	public void patientJoinsTheMeetingOfItsOrderAndLeaves() {
		Intent intent = joinMyOrder();
		assertEquals(ORDER, intent.getStringExtra("orderId"));
		String roomId = roomOf(intent);
		waitFor(() -> rooms.online("acc-10001"));
		MeetingActivity screen = open(intent, "acc-10001");
		assertEquals(roomId, server().user("13800000000").getString("vcsRoom"));

		rooms.join(roomId, "d1", "王医生", "王医生");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		advance(100);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.timeViews_linearLayout).getVisibility());
		assertEquals("the server's overtime (app_video_overtime)", 15, MeetingActivity.timeover);
		windows(screen).getChildAt(0).performClick();
		assertEquals("王医生", ((TextView) screen.findViewById(R.id.client_tv)).getText().toString());

		rooms.leave(roomId, "acc-d1");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 0);
		assertEquals("back to myself", "", ((TextView) screen.findViewById(R.id.client_tv)).getText().toString());

		leave(screen);
		assertTrue(screen.isFinishing());
		waitFor(() -> !inRoom(roomId, "acc-10001"));
		// the order row then calls the exit endpoint
		AtomicReference<String> out = new AtomicReference<>();
		Map<String, String> params = new HashMap<>();
		params.put("orderId", ORDER);
		params.put("kind", "1");
		VolleyHttpClient.getInstance(app).post("http://203.0.113.10:8280/svc/vcs/outRoom.ap", params, null, out::set, e -> out.set("error"));
		waitFor(() -> out.get() != null);
		assertNull(server().user("13800000000").getString("vcsRoom"));
	}

	@Test
	public void relativeJoinsThroughTheRelativesTab() {
		rooms.join(rooms.open(ORDER).id(), "d1", "王医生", "王医生");
		Activity host = Robolectric.buildActivity(PermissionActivity.class).setup().get();
		Map<String, String> params = new HashMap<>();
		params.put("orderId", ORDER);
		params.put("userId", "10002");
		params.put("devType", "2");
		Intent intent = enterLikeTheOrderRow(host, "http://203.0.113.10:8280/warmdoc/ordercorrelation/orderCorrelationKinsfolkEnterRoom.ap",
				params, "10002", ORDER);
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, "acc-10002");
		waitFor(() -> windows(screen).getAdapter().getItemCount() == 1);
		assertEquals("演示用户二", member(roomId, "acc-10002").getNickname());

		meeting.pause().stop().destroy();
		params.remove("devType");
		AtomicReference<String> out = new AtomicReference<>();
		VolleyHttpClient.getInstance(app).post("http://203.0.113.10:8280/warmdoc/ordercorrelation/orderCorrelationKinsfolkOutRoom.ap",
				params, null, out::set, e -> out.set("error"));
		waitFor(() -> out.get() != null);
		assertFalse(inRoom(roomId, "acc-10002"));
		assertNull(server().user("13800000001").getString("vcsRoom"));
		rooms.leave(roomId, "acc-d1");
	}

	@Test
	public void enteringAnOrderThatIsNotMineIsRefused() {
		Map<String, String> params = new HashMap<>();
		params.put("orderId", ORDER);
		new SharePreferenceUtil(app, "users").getEditor().putString("userid", "10002").commit();
		AtomicReference<String> answer = new AtomicReference<>();
		VolleyHttpClient.getInstance(app).post("http://203.0.113.10:8280/svc/vcs/enterRoom.ap", params, null, answer::set, e -> answer.set("error"));
		waitFor(() -> answer.get() != null);
		assertEquals(403, JSONObject.parseObject(answer.get()).getIntValue("code"));
	}

	@Test
	public void ownControlsReachTheRoom() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, "acc-10001");

		tap(screen, R.id.close_self_audio_btn);
		waitFor(() -> member(roomId, "acc-10001").getAudioState() == Models.DeviceState.DS_Closed);
		assertEquals("恢复", ((TextView) screen.findViewById(R.id.tv_self_audio)).getText().toString());
		tap(screen, R.id.close_self_audio_btn);
		waitFor(() -> member(roomId, "acc-10001").getAudioState() == Models.DeviceState.DS_Active);

		tap(screen, R.id.close_self_video_btn);
		waitFor(() -> member(roomId, "acc-10001").getVideoState() == Models.DeviceState.DS_Closed);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.close_preview_tv).getVisibility());
		assertEquals("打开镜头", ((TextView) screen.findViewById(R.id.tv_self_video)).getText().toString());

		tap(screen, R.id.camera_light_btn);
		assertEquals("后置摄像头才能开启闪光灯", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.layout_switch_self_camera);
		assertEquals("切换前置", ((TextView) screen.findViewById(R.id.tv_camera_switch)).getText().toString());
		tap(screen, R.id.camera_light_btn);
		assertEquals("关闪光灯", ((TextView) screen.findViewById(R.id.camera_light_btn)).getText().toString());

		tap(screen, R.id.not_recv_audio_btn);
		assertEquals("接收所有人音频", ((TextView) screen.findViewById(R.id.not_recv_audio_btn)).getText().toString());

		rooms.join(roomId, "d1", "王医生", "王医生");
		rooms.say(roomId, "acc-d1", "请把摄像头打开");
		waitFor(() -> "王医生:请把摄像头打开".equals(ShadowToast.getTextOfLatestToast()));
		tap(screen, R.id.send_msg_btn);
		waitFor(() -> "演示用户:你好".equals(ShadowToast.getTextOfLatestToast()));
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
		MeetingActivity screen = open(intent, "acc-10001");

		rooms.host(roomId, "acc-10001", Models.DeviceState.DS_Disabled, Models.DeviceState.DS_Disabled);
		waitFor(() -> screen.findViewById(R.id.close_preview_tv).getVisibility() == View.VISIBLE);
		tap(screen, R.id.close_self_audio_btn);
		assertEquals("当前被主持人禁言，不可操作", ShadowToast.getTextOfLatestToast());
		tap(screen, R.id.close_self_video_btn);
		assertEquals("当前被主持人关闭，不可操作", ShadowToast.getTextOfLatestToast());
		assertEquals(Models.DeviceState.DS_Disabled, member(roomId, "acc-10001").getAudioState());

		rooms.end(roomId);
		waitFor(screen::isFinishing);
		assertEquals("主持人结束会议", ShadowToast.getTextOfLatestToast());
		meeting.pause().stop().destroy();
	}

	@Test
	public void theMeetingScreenClosesWithoutRoomDataOrWithoutTheCamera() {
		MeetingActivity screen = Robolectric.buildActivity(MeetingActivity.class, new Intent(app, MeetingActivity.class)).setup().get();
		assertTrue(screen.isFinishing());
		assertEquals("获取数据失败，请重试", ShadowToast.getTextOfLatestToast());

		shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
		MeetingActivity refused = Robolectric.buildActivity(MeetingActivity.class, joinMyOrder()).setup().get();
		ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
		assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
		refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		assertTrue(refused.isFinishing());
		assertNull("no meeting without the camera", refused.findViewById(R.id.window_rcview));
	}

	@Test
	public void kickedOutByTheHost() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, "acc-10001");
		rooms.kick(roomId, "acc-10001");
		waitFor(screen::isFinishing);
		assertFalse(inRoom(roomId, "acc-10001"));
		meeting.pause().stop().destroy();
	}

	@Test
	public void theSharedBoardCarriesEveryonesStrokes() throws Exception {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		String boardRoom = ((MeetingBean) intent.getSerializableExtra("meetingBean")).getRoom().getNo();
		MeetingActivity screen = open(intent, "acc-10001");
		rooms.join(roomId, "d1", "王医生", "王医生");
		rooms.share(roomId, "acc-d1", Models.SharingType.ST_WhiteBoard, null);
		DrawFrameLayout board = screen.findViewById(R.id.drawer);
		waitFor(() -> board.getResponseRatio() != 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.boardFl).getVisibility());

		// the doctor's board on another device
		List<Ewb.DrawEvent> doctorSaw = new CopyOnWriteArrayList<>();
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
		String[] wb = ((MeetingBean) intent.getSerializableExtra("meetingBean")).getWb_host().split(":");
		model.address = wb[0];
		model.port = Integer.parseInt(wb[1]);
		model.roomId = boardRoom;
		model.userId = "acc-d1";
		model.privileges = 1;
		model.wh_ratio = 1.5f;
		doctor.open(model);
		waitFor(() -> MeetingServers.get().board().members(boardRoom) == 2);
		Ewb.Draw.Builder draw = Ewb.Draw.newBuilder().setType(Ewb.DrawType.DrawEnd).setRoomId(boardRoom);
		draw.getShapeBuilder().setId("s1").setUserId("acc-d1").setType(Ewb.ShapeType.ShapePen).setPenWidth(3).setAlpha(255)
				.addPath(Ewb.Point.newBuilder().setX(100).setY(100)).addPath(Ewb.Point.newBuilder().setX(300).setY(200))
				.getPenColorBuilder().setR(255);
		doctor.send(Ewb.Command.CMD_Draw, draw.build().toByteArray());
		DrawingWidget widget = widget(board);
		waitFor(() -> strokesOf(widget, "acc-d1") == 1);

		stroke(widget, 40, 60);
		waitFor(() -> doctorSaw.stream().anyMatch(e -> e.getShape().getUserId().equals("acc-10001")));
		Ewb.Shape mine = shapesOf(boardRoom, "acc-10001").get(0);
		assertEquals(Ewb.ShapeType.ShapePen, mine.getType());
		assertTrue("the stroke grows point by point", mine.getPathCount() >= 2);

		board.findViewById(com.pellalio.vcs.board.R.id.board_eraser_ll).performClick();
		stroke(widget, 80, 90);
		waitFor(() -> shapesOf(boardRoom, "acc-10001").size() == 2);
		assertEquals(Ewb.ShapeType.ShapeRubber, shapesOf(boardRoom, "acc-10001").get(1).getType());

		board.findViewById(com.pellalio.vcs.board.R.id.board_clean_ll).performClick();
		waitFor(() -> MeetingServers.get().board().shapes(boardRoom).isEmpty() && strokesOf(widget, "acc-d1") == 0);
		doctor.close();

		rooms.share(roomId, "acc-d1", Models.SharingType.ST_None, null);
		waitFor(() -> screen.findViewById(R.id.boardFl).getVisibility() == View.GONE);
		meeting.pause().stop().destroy();
	}

	@Test
	public void aPictureBoardShowsItsPicture() {
		Intent intent = joinMyOrder();
		String roomId = roomOf(intent);
		MeetingActivity screen = open(intent, "acc-10001");
		rooms.join(roomId, "d1", "王医生", "王医生");
		rooms.share(roomId, "acc-d1", Models.SharingType.ST_PictureBoard, server().baseUrl() + "/warmdoc/upload/board/xray.png");
		DrawFrameLayout board = screen.findViewById(R.id.drawer);
		waitFor(() -> board.getResponseRatio() != 0);
		assertEquals("the picture's width to height", 180f / 320f, board.getResponseRatio(), 0.01f);
		assertNotNull(((BitmapDrawable) board.getBackView().getDrawable()).getBitmap());
		meeting.pause().stop().destroy();
	}

	static DrawingWidget widget(DrawFrameLayout board) {
		for (int i = 0; i < board.getChildCount(); i++) {
			if (board.getChildAt(i) instanceof DrawingWidget) return (DrawingWidget) board.getChildAt(i);
		}
		throw new AssertionError("no drawing widget");
	}

	/** A finger drawn across the board. */
	static void stroke(DrawingWidget widget, float x, float y) {
		long t = SystemClock.uptimeMillis();
		widget.onTouch(widget, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x + 60, y + 30, 0));
		widget.onTouch(widget, MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x + 60, y + 30, 0));
	}

	static List<Ewb.Shape> shapesOf(String boardRoom, String userId) {
		return MeetingServers.get().board().shapes(boardRoom).stream().filter(s -> s.getUserId().equals(userId)).collect(Collectors.toList());
	}

	/** The strokes of a user the board shows (its history). */
	static long strokesOf(DrawingWidget widget, String userId) {
		try {
			Field history = DrawingBoard.class.getDeclaredField("history");
			history.setAccessible(true);
			return ((List<?>) history.get(widget)).stream().filter(d -> userId.equals(((DrawDataModel.PathDataModel) d).userId)).count();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void stopMeeting() throws Exception {
		endMeetings();
	}

	/** Stops the meeting link and drops the meeting singletons (VcsServer's loop thread stays, idle, as on a device). */
	static void endMeetings() throws Exception {
		VcsServer.getInstance().stop();
		for (String name : new String[]{"com.pellalio.vcs.VcsServer", "com.pellalio.vcs.util.MessageManager", "com.pellalio.vcs.util.MMKVUtil"}) {
			Class<?> cls = Class.forName(name);
			for (Field f : cls.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && f.getType() == cls) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
	}
}
