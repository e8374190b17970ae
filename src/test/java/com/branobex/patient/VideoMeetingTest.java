/*
 * Tests the video consultation flow under Robolectric: joining a Zoom meeting, the controls on
 * MyMeetingActivity, the join path in VideoHelper and the in-call overlay windows of
 * HelpWindowService. Before each test the SDK is reset and a fresh paid order is made on the test
 * server for user 10001. The tests then read that order's videoStates entry for the user to see
 * what the app reported: status, audio and video as string codes. joinMeeting copies the adapter's
 * join: a listener builds the meeting-screen intent once the status turns to connecting, and the
 * activity is built from that intent. lastStatus reads the newest VIDEO_STATUS broadcast, which
 * the meeting screen sends to the in-call window.
 */
package com.branobex.patient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branobex.patient.activity.MyMeetingActivity;
import com.branobex.patient.helper.VideoHelper;
import com.branobex.patient.service.HelpWindowService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.TimeZone;

import clinicserver.VideoOrders;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParam4WithoutLogin;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

@RunWith(RobolectricTestRunner.class)
public class VideoMeetingTest extends TestSupport {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * state() reads from this object on every call and does not cache, and its id goes into each
	 * intent so the app reports against this order.
	 */
	private JSONObject order;

	@Before
	public void paidOrder() {
		// Called before the order is created, so each test begins from the SDK's reset state.
		ZoomSDK.reset();
		order = VideoOrders.paid(server(), "10001", "王医生");
	}

	private JSONObject state() {
		// This is null until the order has a videoStates entry for user 10001, which is why the
		// waits check state() != null before reading a field.
		JSONObject states = order.getJSONObject("videoStates");
		return states == null ? null : states.getJSONObject("10001");
	}

	/** MyReservationAdapter.onClickBtnJoinMeeting: joins the meeting; once connecting, opens the meeting screen. */
	private ActivityController<MyMeetingActivity> joinMeeting(String meetingNo) {
		MeetingService meetings = ZoomSDK.getInstance().getMeetingService();
		// A one-element array lets the anonymous listener hand the intent back; it stays null
		// until the connecting status arrives, and the wait below depends on that.
		Intent[] started = new Intent[1];
		meetings.addListener(new MeetingServiceListener() {
			@Override
			public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
				// Only the connecting status builds the intent; later statuses leave started[0] as
				// it is.
				if (meetingStatus == MeetingStatus.MEETING_STATUS_CONNECTING) {
					Intent intent = new Intent(app, MyMeetingActivity.class);
					// SINGLE_TOP means a second start reuses a meeting screen already on top
					// instead of stacking a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("userId", "10001");
					intent.putExtra("orderId", order.getString("id"));
					started[0] = intent;
				}
			}
		});
		JoinMeetingParam4WithoutLogin params = new JoinMeetingParam4WithoutLogin();
		params.meetingNo = meetingNo;
		params.displayName = "用户演示用户";
		params.password = "MEETING_PASSWORD";
		// The customized meeting UI is switched on before joining, so the meeting is shown on the
		// app's own MyMeetingActivity.
		ZoomSDK.getInstance().getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(true);
		// A result of 0 means the join call succeeded; any other value fails the test before the
		// wait.
		assertEquals(0, meetings.joinMeetingWithParams(app, params, new JoinMeetingOptions()));
		waitFor(() -> started[0] != null);
		// setup() takes the activity through create, start and resume, so the screen is live. The
		// controller is returned so callers can drive its later lifecycle.
		return Robolectric.buildActivity(MyMeetingActivity.class, started[0]).setup();
	}

	/** The audio/video state the meeting screen last broadcast to the in-call window. */
	private JSONObject lastStatus() {
		JSONObject status = null;
		// Walks every broadcast sent so far and keeps the last match, so the result is the newest
		// state, or null if none was sent.
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("com.branobex.patient.VIDEO_STATUS".equals(sent.getAction())) {
				status = JSONObject.parseObject(sent.getStringExtra("AudioVideoStatus"));
			}
		}
		return status;
	}

	@Test
	public void joinTheZoomConsultationMeetTheDoctorUseTheControlsAndLeave() throws Exception {
		// Both permissions are granted up front; the microphone test below leaves RECORD_AUDIO out
		// to bring up the permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		ActivityController<MyMeetingActivity> controller = joinMeeting("123456789");
		MyMeetingActivity activity = controller.get();
		InMeetingService meeting = ZoomSDK.getInstance().getInMeetingService();
		// getNextStartedService removes the entry it returns, so this check of the help window
		// service has to come before anything else reads the started-service queue.
		assertEquals(HelpWindowService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		waitFor(() -> ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING
				&& meeting.getInMeetingAudioController().isAudioConnected());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_option_bottombar).getVisibility());
		assertFalse(meeting.getInMeetingVideoController().isMyVideoMuted());
		// lastStatus() must already hold a broadcast here or this line throws; video starts
		// unmuted in both the SDK and the broadcast.
		assertFalse(lastStatus().getBooleanValue("isVideoMuted"));
		// the server's video tip (app_video_tip) comes up
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("医生进入后开始计时"));
		// Once the tip is dismissed, the order's state must reach status 0.
		ShadowDialog.getLatestDialog().findViewById(R.id.aldog_button_go_yu_yue_prompt).performClick();
		waitFor(() -> state() != null && "0".equals(state().getString("status")));

		// the screen has the server's app_zoom_timer (asked for after the tip) before the doctor joins
		java.lang.reflect.Field timer = MyMeetingActivity.class.getDeclaredField("startTimeVelus");
		// startTimeVelus is private, so it is read by reflection; a non-null value shows the timer
		// setting has arrived.
		timer.setAccessible(true);
		waitFor(() -> {
			try {
				return timer.get(activity) != null;
			} catch (IllegalAccessException e) {
				// The error is rethrown as an AssertionError, so the lambda throws no checked
				// exception and a reflection failure fails the test.
				throw new AssertionError(e);
			}
		});
		// the doctor joins: the timer starts (app_zoom_timer is 1) and the state goes to 1
		meeting.remoteUserJoin("医生王");
		TextView name = activity.findViewById(R.id.meet_name);
		// The name label shows only 医生, not the full display name passed to remoteUserJoin.
		waitFor(() -> "医生".equals(name.getText().toString()));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("医生已进入，可以开始咨询"));
		waitFor(() -> "1".equals(state().getString("status")));

		activity.findViewById(R.id.btnAudio).performClick();
		// The SDK is muted at once, while the icon and the server's audio code "0" only follow
		// later, hence the waits.
		assertTrue(meeting.getInMeetingAudioController().isMyAudioMuted());
		ImageView audioIcon = activity.findViewById(R.id.audioStatusImage);
		waitFor(() -> shadowOf(audioIcon.getDrawable()).getCreatedFromResId() == R.drawable.icon_meeting_audio_mute);
		waitFor(() -> "0".equals(state().getString("audio")));

		activity.findViewById(R.id.btnSwitchCamera).performClick();
		// After one switch the camera index is 1.
		assertEquals(1, meeting.getInMeetingVideoController().camera());
		activity.findViewById(R.id.btnCamera).performClick();
		assertTrue(meeting.getInMeetingVideoController().isMyVideoMuted());
		waitFor(() -> "0".equals(state().getString("video")));
		// the meeting comes back after a network drop: the camera stays off
		activity.onMeetingStatusChanged(MeetingStatus.MEETING_STATUS_INMEETING, 0, 0);
		assertTrue(meeting.getInMeetingVideoController().isMyVideoMuted());

		activity.findViewById(R.id.btnSwitchLoudSpeaker).performClick();
		assertTrue(meeting.getInMeetingAudioController().getLoudSpeakerStatus());

		us.zoom.sdk.MobileRTCVideoView video = activity.findViewById(R.id.videoView);
		activity.findViewById(R.id.layoutVideoSwitch).performClick();
		// After the switch the local user's unit, attendee:<own id>, comes first and the active
		// speaker second.
		assertEquals(Arrays.asList("attendee:" + meeting.getMyUserID(), "active"), video.getVideoViewManager().units());

		activity.findViewById(R.id.btnShare).performClick();
		assertTrue(meeting.getInMeetingShareController().isSharingOut());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.sharingView).getVisibility());
		// A second click on the same button stops sharing, so the button toggles.
		activity.findViewById(R.id.btnShare).performClick();
		assertFalse(meeting.getInMeetingShareController().isSharingOut());

		activity.findViewById(R.id.btnLeaveZoomMeeting).performClick();
		AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
		// Leaving takes effect only after the confirm dialog's positive button is clicked.
		leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(activity::isFinishing);
		assertFalse(meeting.isMeetingConnected());
		// The broadcast sent while leaving reports the video as muted.
		assertTrue(lastStatus().getBooleanValue("isVideoMuted"));
		waitFor(() -> "2".equals(state().getString("status")));
		// The rest of the lifecycle is driven here so the activity is torn down inside the test.
		controller.pause().stop().destroy();
	}

	@Test
	public void withTheDoctorAndTheServiceAgentInTheMeetingBothAreShown() {
		MyMeetingActivity activity = joinMeeting("123456789").get();
		InMeetingService meeting = ZoomSDK.getInstance().getInMeetingService();
		waitFor(meeting::isMeetingConnected);
		meeting.remoteUserJoin("医生王");
		meeting.remoteUserJoin("客服小李");
		View screen = activity.findViewById(R.id.meetingVideoView);
		// Both names must appear in the meeting video area, so the second join must not replace
		// the first on screen.
		waitFor(() -> texts(screen).contains("医生王") && texts(screen).contains("客服小李"));
	}

	@Test
	public void withoutTheMicrophonePermissionMutingAsksForItFirst() {
		// No permissions are granted in this test, so the mute click must request RECORD_AUDIO
		// instead of muting.
		MyMeetingActivity activity = joinMeeting("987654321").get();
		InMeetingService meeting = ZoomSDK.getInstance().getInMeetingService();
		waitFor(() -> meeting.getInMeetingAudioController().isAudioConnected());
		activity.findViewById(R.id.btnAudio).performClick();
		assertFalse(meeting.getInMeetingAudioController().isMyAudioMuted());
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		assertEquals(Manifest.permission.RECORD_AUDIO, asked.requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
		// The result is delivered by hand because the request is only recorded, not answered;
		// after the grant the mute goes through.
		activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
		assertTrue(meeting.getInMeetingAudioController().isMyAudioMuted());
	}

	@Test
	public void videoHelperJoinsTheMeetingAndOpensTheMeetingScreen() {
		int[] state = new int[1];
		android.app.Activity screen = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		// Building the helper starts the join; the callback stores each state it reports, and the
		// test waits for STATE_VIDEO_STATED.
		new VideoHelper(screen, "0", "演示用户", "123456789", "10001", order.getString("id"), "1", s -> state[0] = s);
		waitFor(() -> state[0] == VideoHelper.STATE_VIDEO_STATED);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(MyMeetingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(order.getString("id"), next.getStringExtra("orderId"));
		// The meeting service keeps the number it was asked to join, which must match the
		// "123456789" given to the helper.
		assertEquals("123456789", ZoomSDK.getInstance().getMeetingService().meetingNo());
	}

	@Test
	public void theInCallWindowShowsTheTimerAndHelpAndReportsTheMeetingsState() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is fixed to Asia/Shanghai for the timer text and restored in finally,
		// so later tests keep the JVM default.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			ShadowSettings.setCanDrawOverlays(true); // the user let the app draw over other apps
			ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.RunningAppProcessInfo main = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, null);
			// The service sees the app's main process and its :zoom_meeting process, both with
			// foreground importance.
			ActivityManager.RunningAppProcessInfo zoom = new ActivityManager.RunningAppProcessInfo(app.getPackageName() + ":zoom_meeting", 2, null);
			main.importance = zoom.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
			shadowOf(am).setProcesses(Arrays.asList(main, zoom));
			// MyReservationAdapter.showVideoHelpView
			Intent intent = new Intent(app, HelpWindowService.class).putExtra("userId", "10001")
					.putExtra("orderId", order.getString("id")).putExtra("userType", "1");
			// startCommand(0, 1) passes no flags and start id 1.
			ServiceController<HelpWindowService> service = Robolectric.buildService(HelpWindowService.class, intent).create().startCommand(0, 1);
			// Starting the window service with userType 1 must report status 1 for the order.
			waitFor(() -> state() != null && "1".equals(state().getString("status")));
			ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
			// Two overlay views are expected: index 0 holds the timer and index 1 the help window,
			// in the order they were added.
			waitFor(() -> windows.getViews().size() == 2);
			TextView timer = windows.getViews().get(0).findViewById(R.id.floatwindow_textViewDS_time);
			// The timer must show between one and nine seconds, in the form 00:00:0N.
			waitFor(() -> timer.getText().toString().matches("00:00:0[1-9]"));
			View help = windows.getViews().get(1);
			help.findViewById(R.id.prompt_tv_btn).performClick();
			// Clicking the help button opens its prompt group.
			assertEquals(View.VISIBLE, help.findViewById(R.id.prompt_linear_group).getVisibility());

			// the meeting screen's broadcast of its audio/video state
			Intent status = new Intent("com.branobex.patient.VIDEO_STATUS");
			status.putExtra("AudioVideoStatus", "{\"isAudioMuted\":true,\"isVideoMuted\":false,\"isAudioConnected\":true}");
			status.putExtra("userId", "10001").putExtra("orderId", order.getString("id"));
			app.sendBroadcast(status);
			// After the broadcast the status becomes "2"; the audio flag true is stored as "0" and
			// the video flag false as "1".
			waitFor(() -> "2".equals(state().getString("status")));
			assertEquals("0", state().getString("audio"));
			assertEquals("1", state().getString("video"));

			// Destroying the service must report status 0 and remove both overlay windows.
			service.destroy();
			waitFor(() -> "0".equals(state().getString("status")));
			assertTrue(windows.getViews().isEmpty());
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
