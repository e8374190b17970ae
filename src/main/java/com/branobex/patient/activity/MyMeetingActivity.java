/*
 * Runs a video consultation screen on top of the meeting SDK. onCreate looks up the SDK services
 * and controllers and registers this activity as their listener. Meeting, user and share callbacks
 * all funnel into checkShowVideoLayout, which picks one of the LAYOUT_TYPE_* values and swaps the
 * old view arrangement for the new one. Toolbar taps mute camera or microphone, switch camera or
 * speaker, share an image or leave, and mute and leave changes are also reported through Volley to
 * a log endpoint keyed by the order id. Audio and video status is broadcast to the app's own
 * package, and background Timers post to mHandler so that view changes run on the main thread.
 */
package com.branobex.patient.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.service.HelpWindowService;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.view.AndroidAppUtil;
import com.branobex.patient.view.CustomShareView;
import com.branobex.patient.view.VideoListView;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;
import com.zipow.videobox.confapp.ConfMgr;
import com.zipow.videobox.confapp.VideoSessionMgr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

import us.zoom.sdk.EnumComponentType;
import us.zoom.sdk.FreeMeetingNeedUpgradeType;
import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingRemoteController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingShareController;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.InMeetingVideoController;
import us.zoom.sdk.InMeetingWaitingRoomController;
import us.zoom.sdk.InMeetingWebinarController;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.MobileRTCRenderInfo;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.MobileRTCShareView;
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;
import us.zoom.sdk.MobileRTCVideoView;
import us.zoom.sdk.MobileRTCVideoViewManager;
import us.zoom.sdk.SessionNetQualityLevel;
import us.zoom.sdk.ShareSettingType;
import us.zoom.sdk.SharingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Implements the meeting, in-meeting, remote-control, share and webinar listener interfaces plus
 * click and touch listeners; many of the callbacks at the end of the class have empty bodies and
 * exist only because the interfaces require them.
 */
public class MyMeetingActivity extends Activity implements MeetingServiceListener,
		InMeetingServiceListener, InMeetingRemoteController.InMeetingRemoteControlListener,
		InMeetingShareController.InMeetingShareListener, InMeetingWebinarController.InMeetingWebinarListener,
		View.OnClickListener , View.OnTouchListener,SessionNetQualityLevel{
 
	private static final String TAG = "MyMeetingActivity";
	/**
	 * Fetched once in onCreate; if either service is null the activity finishes before views or
	 * listeners are set up, and onDestroy null-checks them for that case.
	 */
	private MeetingService mMeetingService;
	private InMeetingService mInMeetingService;
	/**
	 * Controllers obtained from mInMeetingService in onCreate; the share, remote and webinar
	 * controllers also get this activity as listener, which onDestroy removes again.
	 */
	private InMeetingShareController mInMeetingShareController;
	private InMeetingVideoController mInMeetingVideoController;
	private InMeetingAudioController mInMeetingAudioController;
	private InMeetingRemoteController mInMeetingRemoteController;
	private InMeetingWebinarController mInMeetingWebinarController;
	private InMeetingWaitingRoomController mInMeetingWaitingRoomController;
	/**
	 * Shown only by the LAYOUT_TYPE_SHARING_VIEW layout or after startShareImage succeeds;
	 * stopShare and removeOldLayout hide it again.
	 */
	private MobileRTCShareView mShareView;
	private View mWaitJoinView;
	private View mWaitRoomView;
	private View mBtnLeave;
	private View mBtnShare;
	private View mBtnCamera;
	private View mBtnAudio;
	
	private View mBtnSwitchCamera;
	private View mBtnSwitchLoudSpeaker;
	/**
	 * Container that holds mNormalSenceView; the waiting-for-host, waiting-room and sharing
	 * layouts hide it and removeOldLayout shows it again.
	 */
	private FrameLayout mMeetingVideoView;
	/**
	 * Inflated in onCreate without a parent and added to mMeetingVideoView; it holds
	 * mDefaultVideoView and, in list and view-share layouts, mVideoListView as an extra child.
	 */
	private FrameLayout mNormalSenceView;
	private MobileRTCVideoView mDefaultVideoView;
	/**
	 * Every layout adds its video units through this manager, and removeOldLayout and
	 * switchAttendeeVideoUnitToMain clear them with removeAllVideoUnits.
	 */
	private MobileRTCVideoViewManager mDefaultVideoViewMgr;
	private ImageView mAudioStatusImg;
	private ImageView mVideoStatusImg;
	private ImageView mShareStatusImg;
	private ImageView mLoudSpeakerStatusImg;
	private View mMeetingTopToolbar;
	private View mMeetingBottomToolbar;
	private TextView mConnectingText;
	private CustomShareView customShareView;
	private long startTimeOfTimer = System.currentTimeMillis();
	/**
	 * One intent object is reused for every status broadcast; setPackage in onCreate limits
	 * delivery to this app's package, and the extras are overwritten before each send.
	 */
	private Intent video_intent = new Intent("com.branobex.patient.VIDEO_STATUS");
	/**
	 * Runs the five-minute status task scheduled at the end of onCreate; cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * One-second ticker for the elapsed-time display; replaced on each MSG_STARTTIME and cancelled
	 * by clear().
	 */
	private Timer timerVideoTime;
	/**
	 * Filled from the launching intent by initParam; a null or empty orderId makes
	 * updateVideoState return without sending anything.
	 */
	private String userId;
	private String orderId;
	private int shareType = 0;

	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	protected final static int REQUEST_SHARE_SCREEN_PERMISSION = 1001;
	protected final static int REQUEST_SYSTEM_ALERT_WINDOW = 1002;

	/**
	 * -1 means no layout has been applied yet, so the first checkShowVideoLayout always adds one,
	 * and removeOldLayout(-1) matches none of its branches.
	 */
	private int currentLayoutType = -1;
	/**
	 * Layout ids produced by getNewVideoMeetingLayout; addNewLayout and removeOldLayout branch on
	 * the same values.
	 */
	private final int LAYOUT_TYPE_PREVIEW = 0;
	private final int LAYOUT_TYPE_WAITHOST = 1;
	private final int LAYOUT_TYPE_IN_WAIT_ROOM = 2;
	private final int LAYOUT_TYPE_ONLY_MYSELF = 3;
	private final int LAYOUT_TYPE_ONETOONE = 4;
	private final int LAYOUT_TYPE_LIST_VIDEO = 5;
	private final int LAYOUT_TYPE_VIEW_SHARE = 6;
	private final int LAYOUT_TYPE_SHARING_VIEW = 7;
	private final int LAYOUT_TYPE_WEBINAR_ATTENDEE = 8;
	/**
	 * Written only by hideOrShowToolbar.
	 */
	private boolean mIsToolbarHide = false;
	/**
	 * Set by onMeetingFail so that onMeetingLeaveComplete does not finish the activity; the
	 * failure dialog's OK button does that instead.
	 */
	private boolean mMeetingFailed = false;
	/**
	 * -1 until onShareActiveUser reports a sharing user id.
	 */
	private long mCurShareUserId = -1;
	private List<Long> mWindowViewIds = new ArrayList<>();
	/**
	 * Minute limit read from the log endpoint's "v" field; while it is 0, TimeUtils uses 20
	 * minutes instead.
	 */
	private int timeover = 0;
	/**
	 * Local on/off toggles flipped on each tap of the audio or camera button; both start true, and
	 * blvideo also decides whether refreshToolbar unmutes the camera.
	 */
	private boolean blaudio = true;
	private boolean blvideo = true;
	public static final int REQUEST_PLIST=1001;
	/**
	 * Request codes used by onClickBtnCamera and onClickBtnAudio when they ask for runtime
	 * permissions; onRequestPermissionsResult dispatches by permission name rather than by these
	 * codes.
	 */
	public static final int REQUEST_CAMERA_CODE = 1010;
	public static final int REQUEST_AUDIO_CODE = 1011;
	private View mMeetingMoreImg;
	private View mPopupWindowLayout;
	private TextView meet_name;
	private ImageView netIcon;
	private Intent mScreenInfoData;// kept until the overlay permission result arrives
	/**
	 * Message codes handled by mHandler; MSG_IETWRITEWORK and MSG_IETYELLOWWORK pick the network
	 * icon image.
	 */
	private static final int MSG_UPDATETIMER = 1;
	private static final int MSG_STARTTIME = 2;
	private static final int MSG_REMOVEFLOAT = 3;
	private static final int MSG_IETWRITEWORK = 4;
	private static final int MSG_IETYELLOWWORK = 5;
	/**
	 * Value of the app_zoom_timer parameter; only "1" lets onMeetingUserJoin start the elapsed
	 * timer.
	 */
	private String startTimeVelus;
	/**
	 * Value of the app_video_tip parameter; when non-empty it is shown by showDialer.
	 */
	private String appVideoTip;
	private TextView prompt_textViewDS_time;
	/**
	 * "1" or "0" strings sent as the video and audio parameters of updateVideoState; state is "0"
	 * at start, "1" once the checked user joins and "2" when leaving.
	 */
	private String video;
	private String audio;
	/**
	 * Preferences file "status"; only the five-minute task writes the AudioVideoStatus entry into
	 * it.
	 */
	private SharePreferenceUtil sp;
	private String state;
	private AlertDialog childDialog;
	private Intent mHelpServiceIntent;
	private AlertDialog showLounDialog;
	/**
	 * Created once in onCreate with the time-over sound, started at most once through mpBoolean,
	 * and released in onDestroy.
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Created in code with bottom gravity; attached to mNormalSenceView only while a list or
	 * view-share layout is active.
	 */
	private VideoListView mVideoListView;
	private LinearLayout timeViews_linearLayout;
	private InMeetingServiceListener.VideoStatus videoStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Full-screen flags are set before setContentView so the layout is measured without the
		// status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		// Both services are needed by almost every method below; if either is missing the activity
		// finishes and returns before any view or listener is set up.
		mMeetingService = ZoomSDK.getInstance().getMeetingService();
		mInMeetingService = ZoomSDK.getInstance().getInMeetingService();
		if (mMeetingService == null || mInMeetingService == null) {
			finish();
			return;
		}
		mInMeetingShareController = mInMeetingService.getInMeetingShareController(); 
		mInMeetingVideoController = mInMeetingService.getInMeetingVideoController();
		mInMeetingAudioController = mInMeetingService.getInMeetingAudioController();
		mInMeetingRemoteController = mInMeetingService.getInMeetingRemoteController();
		mInMeetingWebinarController = mInMeetingService.getInMeetingWebinarController();
		mInMeetingWaitingRoomController = mInMeetingService.getInMeetingWaitingRoomController();
		// Must come before the findViewById calls below, which all look into this layout.
		setContentView(R.layout.activity_my_meeting);
		// Reads orderId and userId first, because updateVideoState at the end of onCreate and
		// every status broadcast need them.
		initParam();
		video_intent.setPackage(getPackageName());
		// Starts the asynchronous parameter fetch; its response may show the tip dialog and
		// trigger the timer-flag fetch later.
		initDate();
		mMeetingVideoView = (FrameLayout)findViewById(R.id.meetingVideoView);
		mShareView = (MobileRTCShareView) findViewById(R.id.sharingView);
		mWaitJoinView = findViewById(R.id.waitJoinView);
		mWaitRoomView = findViewById(R.id.waitingRoom);
		// The normal scene is inflated with a null parent and attached by hand so it can live
		// inside the video container next to later children.
		mNormalSenceView = (FrameLayout)getLayoutInflater().inflate(R.layout.layout_meeting_content_normal, null);
		mMeetingVideoView.addView(mNormalSenceView);
		mNormalSenceView.setOnClickListener(this);
		mBtnLeave = findViewById(R.id.btnLeaveZoomMeeting);
		mBtnLeave.setOnClickListener(this);
		mBtnShare = findViewById(R.id.btnShare);
		mBtnShare.setOnClickListener(this);
		mBtnCamera = findViewById(R.id.btnCamera);
		mBtnCamera.setOnClickListener(this);
		mBtnAudio = findViewById(R.id.btnAudio);
		mBtnAudio.setOnClickListener(this);
		//switch Video
		LinearLayout videoSwitch = (LinearLayout) findViewById(R.id.layoutVideoSwitch);
		videoSwitch.setOnClickListener(this);
		mBtnSwitchLoudSpeaker = findViewById(R.id.btnSwitchLoudSpeaker);
		mBtnSwitchLoudSpeaker.setOnClickListener(this);
		netIcon = (ImageView)findViewById(R.id.netIcon);
		meet_name = (TextView)findViewById(R.id.meet_name);
		mAudioStatusImg = (ImageView)findViewById(R.id.audioStatusImage);
		mVideoStatusImg = (ImageView)findViewById(R.id.videotatusImage);
		mLoudSpeakerStatusImg = (ImageView)findViewById(R.id.speakerStatusImage);
		timeViews_linearLayout = (LinearLayout)findViewById(R.id.timeViews_linearLayout);
		mBtnSwitchCamera = findViewById(R.id.btnSwitchCamera);
 	    mBtnSwitchCamera.setOnClickListener(this);
		prompt_textViewDS_time = (TextView) findViewById(R.id.floatwindow_textViewDS_time);
		mMeetingBottomToolbar = findViewById(R.id.view_option_bottombar);
		mConnectingText = (TextView)findViewById(R.id.connectingTxt);
		// Listeners are registered only after every view field is assigned, because the callbacks
		// read and change those views.
		mMeetingService.addListener(this);
		mInMeetingService.addListener(this);
		mInMeetingShareController.addListener(this);
		mInMeetingRemoteController.addListener(this);
		mInMeetingWebinarController.addListener(this);
		// The manager comes from the video view inside the normal scene; every layout method
		// depends on it.
		mDefaultVideoView = (MobileRTCVideoView)mNormalSenceView.findViewById(R.id.videoView);
		mDefaultVideoViewMgr = mDefaultVideoView.getVideoViewManager();
		// MediaPlayer.create returns a player that is already prepared, so TimeUtils can call
		// start() directly.
		mediaPlayer = MediaPlayer.create(MyMeetingActivity.this, R.raw.time_over);
		mVideoListView = new VideoListView(this);
		// Match-parent width, wrap-content height and bottom gravity keep the attendee strip along
		// the bottom edge of the scene.
		FrameLayout.LayoutParams listViewLayoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		listViewLayoutParams.gravity = Gravity.BOTTOM;
		mVideoListView.setLayoutParams(listViewLayoutParams);
		mPopupWindowLayout = getLayoutInflater().inflate(R.layout.meeting_popupwindow, null);
		// Shows the bottom toolbar in any meeting state and sends the first status broadcast
		// through fristVideoStatue.
		refreshToolbar();
		// The help service runs for the life of this activity and is stopped in onDestroy.
		mHelpServiceIntent = new Intent(MyMeetingActivity.this, HelpWindowService.class);
		startService(mHelpServiceIntent);
		sp = new SharePreferenceUtil(getApplicationContext(), "status");
		// Both media flags start as on and the state as "0"; this initial report is sent only when
		// orderId is present.
		audio = "1";
		video = "1";
		state = "0";
		updateVideoState(audio, video);
		// Runs on the Timer's own thread, not the main thread, which is why newNetwork hands icon
		// changes to mHandler instead of touching netIcon directly.
		final TimerTask task = new TimerTask() {
			@Override
			public void run() {
				boolean isAudioMuted = mInMeetingAudioController.isMyAudioMuted();
				Log.i("isAudioMuted", "isAudioMuted == " + isAudioMuted);

				VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
				// A missing video session object is reported as muted video.
				boolean isVideoMuted = videoObj == null ? true : !videoObj.isVideoStarted();
				Log.i("isVideoMuted", "isVideoMuted == " + isVideoMuted);

				boolean isAudioConnected = mInMeetingAudioController.isAudioConnected();
				Log.i("isAudioConnected", "isAudioConnected == " + isAudioConnected);

				// Built by concatenation, for example
				// {"isAudioMuted":false,"isVideoMuted":true,"isAudioConnected":true}.
				String AudioVideoStatus = "{\"isAudioMuted\":" + isAudioMuted + "," +
						"\"isVideoMuted\":" + isVideoMuted + "," +
						"\"isAudioConnected\":" + isAudioConnected + "}";

				video_intent.putExtra("AudioVideoStatus", AudioVideoStatus);
				video_intent.putExtra("userId",userId);
				video_intent.putExtra("orderId",orderId);
				sendBroadcast(video_intent);
				Log.d(TAG, "I send broadcast--->" + video_intent + ",AudioVideoStatus=" + AudioVideoStatus);
				// Keeps the latest status in preferences as well as broadcasting it; commit writes
				// synchronously on this background thread.
				sp.getEditor().putString("AudioVideoStatus", AudioVideoStatus).commit();
				newNetwork();
			}
		};
		timer = new Timer();
		// First run after 1000*60*5 = 300000 ms, then every 300000 ms until onDestroy cancels the
		// timer.
		timer.schedule(task, 1000 * 60 * 5, 1000 * 60 * 5);
	}

	/**
	 * Sends userId, oid, type "1", status, current time in milliseconds, v "1.0" and the audio and
	 * video flags as query parameters. The request is asynchronous, so callers that finish right
	 * after it do not wait for the response. Errors are only logged.
	 */
	private void updateVideoState(String audio, String video) {
		// StringUtils.isEmpty is true for both null and "", so without an order id nothing is
		// sent.
		if(StringUtils.isEmpty(orderId)){
			return;
		}
		Map<String, String> requestParams = new HashMap<>();
		requestParams.put("userId", getIntent().getStringExtra("userId"));
		requestParams.put("oid", orderId);
		requestParams.put("type", "1");
		requestParams.put("status", "" + state);
		requestParams.put("time", "" + System.currentTimeMillis());
		requestParams.put("v", "1.0");
		requestParams.put("audio", audio);
		requestParams.put("video", video);

		String url = "http://203.0.113.10:8280/warmdoc/app/video/add/log.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, requestParams, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String res) {
				Log.i(TAG , "----UPDATEVIDEOSTATE res:" + res);
				// Any response that parses is read for "v"; a missing or non-numeric value makes
				// getInteger or its unboxing throw, the exception is caught, and timeover keeps
				// its previous value.
				JSONObject jsonObject = JSONObject.parseObject(res);
				try {
					// For example a response of {"v":30} sets timeover to 30, so TimeUtils turns
					// the display red after 30 whole minutes.
					timeover = jsonObject.getInteger("v");
				} catch (Exception e) {
					Log.e(TAG, "askScreenSharePermission failed");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i(TAG, "-->" + volleyError.getMessage());
			}
		});
	}

	/**
	 * Shows a centred dialog with the given text and one button that dismisses it; the dialog is
	 * kept in childDialog so the click listener can reach it.
	 */
	private void showDialer(String messages) {
		childDialog = new AlertDialog.Builder(MyMeetingActivity.this).create();
		childDialog.show();
		Window window = childDialog.getWindow();  //得到窗口
		// The custom content is set after show(), because show() is where AlertDialog builds its
		// default content, which would otherwise replace this layout.
		window.setContentView(R.layout.dialog_go_to_si_jia);
		window.setGravity(Gravity.CENTER);  //居中显示
		TextView title = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
		title.setText(messages);
		Button ali = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
		ali.setText("我知道了");
		ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				childDialog.dismiss();
			}
		});
	}

	/**
	 * 弹出医生已进入的提示对话框
	 */
	public void showLounSpeak() {
		// The dialog is sized from the display: on a 1080 x 1920 screen it becomes 1080*0.8 = 864
		// by 1920*0.3 = 576 pixels.
		showLounDialog = new AlertDialog.Builder(MyMeetingActivity.this).create();
		showLounDialog.show();
		Window window = showLounDialog.getWindow();  //得到窗口
		android.view.WindowManager.LayoutParams layoutParams = window.getAttributes();
		Display display = window.getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);

		layoutParams.width = (int) (outSize.x*0.8);//设计宽度
		layoutParams.height = (int)(outSize.y*0.3);
		// Attributes are applied after show() and before the content layout is swapped in, so the
		// window keeps this size.
		window.setAttributes(layoutParams);
		window.setContentView(R.layout.dialog_go_to_si_jia);
		window.setGravity(Gravity.CENTER);  //居中显示
		TextView title = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
		title.setText("医生已进入，可以开始咨询");
		Button ali = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
		ali.setText("我知道了");
		ali.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showLounDialog.dismiss();
			}
		});
	}

	/**
	 * Requests the parameter list with type "2". On a success code it stores the list in
	 * AppUtil.basicParams and looks for app_video_tip. Only a non-empty tip shows the dialog and
	 * goes on to fetch the timer flag, so without a tip startTimeVelus stays null and the elapsed
	 * timer never starts. Other codes are ignored and network errors are only logged.
	 */
	private void initDate() {
		Map<String, String> requestData = new HashMap<>();
		requestData.put("v", "0.1");
		requestData.put("okey", "");
		requestData.put("type", "2");
		String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, requestData, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						Log.d(TAG, "zhelizouzou--> res-->" + res);
						MoreParamVo moreParamVo = JSONObject.parseObject(res, MoreParamVo.class);
						// Results with any other code leave AppUtil.basicParams and the tip
						// untouched.
						if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
							AppUtil.basicParams = moreParamVo.getMessage();
							// The loop does not stop at the first match, so every matching
							// non-empty entry opens its own dialog and its own timer-flag request.
							for (BasicParam bp : AppUtil.basicParams) {
								if("app_video_tip".equals(bp.getOkey())) {
									appVideoTip  = bp.getOvalue();
									Log.d(TAG, "zhelizouzou--> appVideoTip-->" + appVideoTip);
									if (!TextUtils.isEmpty(appVideoTip)) {
										showDialer(appVideoTip);
										startTimeVelusKey();
									}
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("CollaborateActivity", "-->" + volleyError.getMessage());
					}
				});
	}

	/**
	 * Repeats the same parameter request as initDate but reads app_zoom_timer. It also overwrites
	 * AppUtil.basicParams, and because the loop does not break, the last matching entry decides
	 * startTimeVelus.
	 */
	private void startTimeVelusKey() {
		Map<String, String> requestData = new HashMap<>();
		requestData.put("v", "0.1");
		requestData.put("okey", "");
		requestData.put("type", "2");
		String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, requestData, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String res) {
						Log.d(TAG, "zhelizouzou--> res-->" + res);
						MoreParamVo moreParamVo = JSONObject.parseObject(res, MoreParamVo.class);
						if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
							AppUtil.basicParams = moreParamVo.getMessage();
							for (BasicParam bp : AppUtil.basicParams) {
								if("app_zoom_timer".equals(bp.getOkey())) {
									startTimeVelus = bp.getOvalue();
									Log.d(TAG, "zhelizouzou--> startTimeVelus-->" + startTimeVelus);
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i("CollaborateActivity", "-->" + volleyError.getMessage());
					}
				});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled or refused screen-capture prompt returns anything but RESULT_OK and stops
		// here; on OK the capture data goes to startShareScreen.
		if(requestCode == REQUEST_SHARE_SCREEN_PERMISSION) {
			if (resultCode != RESULT_OK) {
				return;
			}
			startShareScreen(data);
		} else if (requestCode == REQUEST_SYSTEM_ALERT_WINDOW) {
			mInMeetingShareController.startShareScreenSession(mScreenInfoData);
		}
	}

	/**
	 * Starts a screen-share session from the capture permission data and ignores null data. On API
	 * 24 and above without overlay permission, it saves the data in mScreenInfoData and opens the
	 * overlay settings for this package. onActivityResult starts the session when the user comes
	 * back from that screen.
	 */
	protected void startShareScreen(Intent data) {
		if(data == null) {
			return;
		}
		boolean isEnableShare = true;
		if (Build.VERSION.SDK_INT >= 24 ) {
			if (!Settings.canDrawOverlays(this)) {
				isEnableShare = false;
				Intent startSettings = new Intent(
						Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + getPackageName()));
				mScreenInfoData = data;
				startActivityForResult(startSettings, REQUEST_SYSTEM_ALERT_WINDOW);
			}
		}
		if (isEnableShare) {
			mInMeetingShareController.startShareScreenSession(data);
		}
	}

	/**
	 * While in the meeting it shows the toolbar, hides the connecting text and refreshes the
	 * audio, video, camera and speaker buttons. In other states the connecting text is shown only
	 * during MEETING_STATUS_CONNECTING. Both paths end with a status broadcast, so each call sends
	 * one.
	 */
	private void refreshToolbar() {
		if(mMeetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING) {
			mMeetingBottomToolbar.setVisibility(View.VISIBLE);
			mConnectingText.setVisibility(View.GONE);
			// the camera starts with the meeting, but stays off once the user turned it off
			if (blvideo) mInMeetingVideoController.muteMyVideo(false);
			updateAudioButton();
			updateVideoButton();
			updateSwitchCameraButton();
			updateSwithLoudSpeakerButton();
		} else {
			if(mMeetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_CONNECTING)
			{
				mConnectingText.setVisibility(View.VISIBLE);
			} else {
				mConnectingText.setVisibility(View.GONE);
			}
			mMeetingBottomToolbar.setVisibility(View.VISIBLE);
		}
		fristVideoStatue();
	}

	/**
	 * When the audio output can be switched the button is shown, with icon_speaker_off while the
	 * loudspeaker is on and icon_speaker_on while it is off; otherwise the button is hidden.
	 */
	private void updateSwithLoudSpeakerButton(){
		if(mInMeetingAudioController.canSwitchAudioOutput()){
			boolean isLoudSpeakerOn = mInMeetingAudioController.getLoudSpeakerStatus();
			if(isLoudSpeakerOn){
				Log.d(TAG, "updateSwithLoudSpeakerButton-->1111" +  mInMeetingAudioController.getLoudSpeakerStatus());
				mLoudSpeakerStatusImg.setImageResource(R.drawable.icon_speaker_off);
			} else {
				mLoudSpeakerStatusImg.setImageResource(R.drawable.icon_speaker_on);
			}
			mBtnSwitchLoudSpeaker.setVisibility(View.VISIBLE);
		}else{
			Log.d(TAG, "updateSwithLoudSpeakerButton-->" + mInMeetingAudioController.canSwitchAudioOutput());
			mBtnSwitchLoudSpeaker.setVisibility(View.GONE);
		}
	}

	/**
	 * The switch-camera button is made visible whether or not my video is muted.
	 */
	private void updateSwitchCameraButton() {
		boolean isMyVideoMuted = mInMeetingVideoController.isMyVideoMuted();
		if (isMyVideoMuted) {
			mBtnSwitchCamera.setVisibility(View.VISIBLE);
		} else {
			mBtnSwitchCamera.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Chooses between muted, unmuted and no-audio icons. When audio is not connected it also calls
	 * connectAudioWithVoIP, so every refresh in that state starts another VoIP connect.
	 */
	private void updateAudioButton() {
		if (mInMeetingAudioController.isAudioConnected()) {
			if (mInMeetingAudioController.isMyAudioMuted()) {
				mAudioStatusImg.setImageResource(R.drawable.icon_meeting_audio_mute);
			} else {
				mAudioStatusImg.setImageResource(R.drawable.icon_meeting_audio);
			}
		} else {
			Log.d(TAG, "updateAudioButton--->" + mInMeetingAudioController.isAudioConnected());
			mAudioStatusImg.setImageResource(R.drawable.icon_meeting_noaudio);
			if (!mInMeetingAudioController.isAudioConnected()) {
				mInMeetingAudioController.connectAudioWithVoIP();
			}
		}
	}

	/**
	 * The icon follows the SDK's mute flag, not blvideo.
	 */
	private void updateVideoButton() {
		if(mInMeetingVideoController.isMyVideoMuted()){
			mVideoStatusImg.setImageResource(R.drawable.icon_meeting_video_mute);
		} else {
			mVideoStatusImg.setImageResource(R.drawable.icon_meeting_video);
		}
	}

	@Override
	public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
									   int internalErrorCode) {
		// The layout is rechecked before the toolbar so that layouts which call refreshToolbar
		// themselves see the new state first.
		checkShowVideoLayout();
		refreshToolbar();
		// The status is compared by enum name; on disconnecting, the meeting and in-meeting
		// listeners are detached at once, while the share, remote and webinar listeners stay until
		// onDestroy.
		if (meetingStatus.name().equals("MEETING_STATUS_DISCONNECTING")) {
			if (mMeetingService != null){
				mMeetingService.removeListener(this);
			}
			if (mInMeetingService != null) {
				mInMeetingService.removeListener(this);
			}
		}
	}

	/**
	 * Rebuilds the view arrangement only when the computed layout type differs from
	 * currentLayoutType, so repeated callbacks in the same situation do not add duplicate video
	 * units.
	 */
	private void checkShowVideoLayout() {
		int type = getNewVideoMeetingLayout();

		if(currentLayoutType != type) {
			removeOldLayout(currentLayoutType);
			currentLayoutType = type;

			if(mCurShareUserId == -1){
				addNewLayout(type);
			}else {
				addNewLayout(type);
			}
			Log.d(TAG, "addNewLayout---->" + type);
		}
	}

	/**
	 * Undoes what addNewLayout did for the given type: the waiting views are hidden and the video
	 * container is shown again, video units are cleared, and in list and view-share layouts the
	 * attendee strip is emptied and detached.
	 */
	private void removeOldLayout(int type) {
		if(type == LAYOUT_TYPE_WAITHOST) {
			mWaitJoinView.setVisibility(View.GONE);
			mMeetingVideoView.setVisibility(View.VISIBLE);
		} else if(type == LAYOUT_TYPE_IN_WAIT_ROOM) {
			mWaitRoomView.setVisibility(View.GONE);
			mMeetingVideoView.setVisibility(View.VISIBLE);
		} else if(type == LAYOUT_TYPE_PREVIEW || type == LAYOUT_TYPE_ONETOONE || type == LAYOUT_TYPE_ONLY_MYSELF) {
			mDefaultVideoViewMgr.removeAllVideoUnits();
		} else if (type == LAYOUT_TYPE_VIEW_SHARE || type == LAYOUT_TYPE_LIST_VIDEO) {
			mDefaultVideoViewMgr.removeAllVideoUnits();
			mDefaultVideoView.setGestureDetectorEnabled(false);
			mVideoListView.refreshUserList(null);
			mNormalSenceView.removeView(mVideoListView);
		} else if (type == LAYOUT_TYPE_SHARING_VIEW) {
			mShareView.setVisibility(View.GONE);
			mMeetingVideoView.setVisibility(View.VISIBLE);
		}
	}

	private void updateAnnotationBar() {
		if (mCurShareUserId > 0 && !isMySelfWebinarAttendee()
				&& mInMeetingShareController.isSenderSupportAnnotation(mCurShareUserId)
				&& mInMeetingService.isMyself(mCurShareUserId)) {
			mInMeetingShareController.isSharingScreen();
		}
	}

	/**
	 * True only when my user info exists, the meeting is a webinar and my role is attendee; a null
	 * user info counts as not an attendee.
	 */
	private boolean isMySelfWebinarAttendee(){
		InMeetingUserInfo mySelfUserInfo = mInMeetingService.getMyUserInfo();
		if(mySelfUserInfo != null
				&& mInMeetingService.isWebinarMeeting()
				&& mySelfUserInfo.getInMeetingUserRole() == InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE){
			return true;
		}
		return false;
	}

	/**
	 * Shows the arrangement for one layout type. The waiting layouts call refreshToolbar, and
	 * since refreshToolbar never calls checkShowVideoLayout this does not recurse. A type with no
	 * branch leaves the screen unchanged.
	 */
	private void addNewLayout(int type) {
		if(type == LAYOUT_TYPE_WAITHOST) {
			mWaitJoinView.setVisibility(View.VISIBLE);
			refreshToolbar();
			mMeetingVideoView.setVisibility(View.GONE);
		} else  if(type == LAYOUT_TYPE_IN_WAIT_ROOM) {
			mWaitRoomView.setVisibility(View.VISIBLE);
			refreshToolbar();
			mMeetingVideoView.setVisibility(View.GONE);
		} else if(type == LAYOUT_TYPE_PREVIEW) {
			showPreviewLayout();
		} else if(type == LAYOUT_TYPE_ONLY_MYSELF) {
			showOnlyMeLayout();
		} else if(type == LAYOUT_TYPE_ONETOONE) {
			showOne2OneLayout();
		} else if(type == LAYOUT_TYPE_LIST_VIDEO) {
			showVideoListLayout();
		} else if (type == LAYOUT_TYPE_VIEW_SHARE) {
			showViewShareLayout();
		} else if (type == LAYOUT_TYPE_SHARING_VIEW) {
			showSharingViewOutLayout();
		}
	}

	/**
	 * Shows my own camera preview, used while no user list is available yet.
	 */
	private void showPreviewLayout() {
		MobileRTCVideoUnitRenderInfo mobileRTCVideoUnitRenderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100);
		mDefaultVideoView.setVisibility(View.VISIBLE);
		mDefaultVideoViewMgr.addPreviewVideoUnit(mobileRTCVideoUnitRenderInfo);
	}

	/**
	 * A webinar attendee gets the active-video unit; anyone else gets an attendee unit bound to
	 * their own user id. With no user info it returns after making the view visible, leaving no
	 * unit added.
	 */
	private void showOnlyMeLayout() {
		mDefaultVideoView.setVisibility(View.VISIBLE);
		MobileRTCVideoUnitRenderInfo mobileRTCVideoUnitRenderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100);
		InMeetingUserInfo meBean = mInMeetingService.getMyUserInfo();
		if(meBean == null) {
			return;
		}
		if (mInMeetingService.isWebinarMeeting()
				&& meBean.getInMeetingUserRole() == InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE) {
			mDefaultVideoViewMgr.addActiveVideoUnit(mobileRTCVideoUnitRenderInfo);
		} else {
			mDefaultVideoViewMgr.addAttendeeVideoUnit(meBean.getUserId(), mobileRTCVideoUnitRenderInfo);
		}
	}

	/**
	 * Adds the active speaker as a unit sized to the display in pixels and my own video as a small
	 * bordered unit on top.
	 */
	private void showOne2OneLayout() {
		mDefaultVideoView.setVisibility(View.VISIBLE);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		MobileRTCVideoUnitRenderInfo mobileRTCVideoUnitRenderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, width, height);
		mobileRTCVideoUnitRenderInfo.aspect_mode = 3;
		mDefaultVideoViewMgr.addActiveVideoUnit(mobileRTCVideoUnitRenderInfo);

		MobileRTCVideoUnitRenderInfo mobileRTCVideoUnitRenderInfo2 = new MobileRTCVideoUnitRenderInfo(73, 2, 25, 20);
		mobileRTCVideoUnitRenderInfo2.aspect_mode = 1;
		mobileRTCVideoUnitRenderInfo2.is_border_visible = true;
		mDefaultVideoViewMgr.addAttendeeVideoUnit(mInMeetingService.getMyUserID(), mobileRTCVideoUnitRenderInfo2);
	}

	/**
	 * The active speaker fills the scene, and the attendee strip is attached and filled with the
	 * full user list.
	 */
	private void showVideoListLayout() {
		MobileRTCVideoUnitRenderInfo mobileRTCVideoUnitRenderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, 100, 100);
		mobileRTCVideoUnitRenderInfo.aspect_mode = 3;
		mDefaultVideoViewMgr.addActiveVideoUnit(mobileRTCVideoUnitRenderInfo);

		addVideoListView();
		updateAttendeeVideos(mInMeetingService.getInMeetingUserList(), 0);
	}

	/**
	 * Action 0 replaces the strip's whole list, 1 adds the given users and any other value removes
	 * them; callers pass 0 on layout creation, 1 on join and 2 on leave.
	 */
	private void updateAttendeeVideos(List<Long> userLists, int action) {
		if (action == 0) {
			mVideoListView.refreshUserList(userLists);
		} else if (action == 1) {
			mVideoListView.addUserList(userLists);
		} else {
			mVideoListView.removeUserList(userLists);
		}
	}

	/**
	 * The video container is hidden so the share view alone covers the screen.
	 */
	private void showSharingViewOutLayout() {
		mMeetingVideoView.setVisibility(View.GONE);
		mShareView.setVisibility(View.VISIBLE);
	}

	/**
	 * The check prevents adding the strip twice, since adding a view that already has a parent
	 * throws IllegalStateException.
	 */
	private void addVideoListView() {
		if (!isVideoListViewVisible()) {
			mNormalSenceView.addView(mVideoListView);
		}
	}
	/**
	 * "Visible" here means attached as a direct child of the normal scene, not the view's
	 * visibility flag.
	 */
	private boolean isVideoListViewVisible() {
		int chidCount = mNormalSenceView.getChildCount();
		for(int i = 0; i < chidCount; i++) {
			View view = mNormalSenceView.getChildAt(i);
			if(view == mVideoListView) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Both branches show the active sharer's content with gestures enabled; a non-attendee also
	 * gets the attendee strip filled with the full user list.
	 */
	private void showViewShareLayout() {
		if (!isMySelfWebinarAttendee()) {
			mDefaultVideoView.setVisibility(View.VISIBLE);
			mDefaultVideoView.setGestureDetectorEnabled(true);
			long userId = mInMeetingService.activeShareUserID();
			MobileRTCRenderInfo mobileRTCRenderInfo = new MobileRTCRenderInfo(0, 0, 100, 100);
			mDefaultVideoViewMgr.addShareVideoUnit(userId, mobileRTCRenderInfo);

			addVideoListView();
			updateAttendeeVideos(mInMeetingService.getInMeetingUserList(), 0);
			long myUserId = mInMeetingService.getMyUserID();
			boolean hasRemoteControlPrivilege = mInMeetingRemoteController.hasRemoteControlPrivilegeWithUserId(myUserId);
			boolean isMyRemoteControlling = mInMeetingRemoteController.isRemoteController();
		} else {
			mDefaultVideoView.setVisibility(View.VISIBLE);
			mDefaultVideoView.setGestureDetectorEnabled(true);
			long activeShareUserId = mInMeetingService.activeShareUserID();
			MobileRTCRenderInfo mobileRTCRenderInfo = new MobileRTCRenderInfo(0, 0, 100, 100);
			mDefaultVideoViewMgr.addShareVideoUnit(activeShareUserId, mobileRTCRenderInfo);
		}
	}
	/**
	 * Checks in a fixed order: waiting for host, waiting room, someone else sharing, me sharing a
	 * view rather than my screen, and only then the number of users. The first match wins, so for
	 * example a waiting room with an active share still yields LAYOUT_TYPE_IN_WAIT_ROOM.
	 */
	private int getNewVideoMeetingLayout() {
		int type = LAYOUT_TYPE_PREVIEW;
		if(mMeetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_WAITINGFORHOST) {
			type = LAYOUT_TYPE_WAITHOST;
		}
		else if(mMeetingService.getMeetingStatus() == MeetingStatus.MEETING_STATUS_IN_WAITING_ROOM){
			type = LAYOUT_TYPE_IN_WAIT_ROOM;
		}
		else if(mInMeetingShareController.isOtherSharing()) {
			type = LAYOUT_TYPE_VIEW_SHARE;
		} else if (mInMeetingShareController.isSharingOut() &&!mInMeetingShareController.isSharingScreen() ) {
			type = LAYOUT_TYPE_SHARING_VIEW;
		} else {
			List<Long> users = mInMeetingService.getInMeetingUserList();
			int userCount = users != null ? users.size() : 0;
			// Webinar attendees are taken off the count only when the list holds more than one
			// user: a list of 3 with 1 attendee gives 2 and LAYOUT_TYPE_ONETOONE, while a list of
			// 1 stays at 1.
			if(userCount > 1){
				for(int i = 0; i < users.size(); ++i) {
					long userId = users.get(i);
					InMeetingUserInfo tempBean = mInMeetingService.getUserInfoById(userId);
					if(mInMeetingService.isWebinarMeeting()
							&& tempBean != null
							&& tempBean.getInMeetingUserRole() == InMeetingUserInfo.InMeetingUserRole.USERROLE_ATTENDEE) {
						userCount--;
						continue;
					}
				}
			}
			// A null or empty user list counts as 0 and keeps the preview layout.
			if(userCount == 0) {
				type = LAYOUT_TYPE_PREVIEW;
			}
			else if(userCount == 1) {
				type = LAYOUT_TYPE_ONLY_MYSELF;
			}
			else if(userCount == 2) {
				type = LAYOUT_TYPE_ONETOONE;
			}
			else {
				type = LAYOUT_TYPE_LIST_VIDEO;
			}
		}
		return type;
	}

	/**
	 * Called from the five-minute timer thread. Video network level 2 or 3 posts MSG_IETWRITEWORK
	 * and 4 or 5 posts MSG_IETYELLOWWORK; any other level posts nothing, so the icon keeps its
	 * last image.
	 */
	public void newNetwork() {
		int newLevel = mInMeetingService.querySessionNetworkStatus(EnumComponentType.EnumComponentType_VIDEO,false);
		 switch (newLevel){
			case 2:
			case 3:
				mHandler.sendEmptyMessage(MSG_IETWRITEWORK);
				break;
			case 4:
			case 5:
				mHandler.sendEmptyMessage(MSG_IETYELLOWWORK);
				break;
		}
		Log.d(TAG, "newCount---------->" + newLevel);
	}
    /**
     * Created during construction on the main thread, so handleMessage runs there; the Timer
     * threads reach the views only through this handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATETIMER:
                    // Recomputes the elapsed time from beginDate to now on each one-second tick.
                    TimeUtils(beginDate, new Date());
                    break;
                case MSG_STARTTIME:
                    // Cancelling the previous ticker means a second start does not leave two
                    // tickers posting updates.
                    if (timerVideoTime != null) {
                        timerVideoTime.cancel();
                    }
                    timerVideoTime = new Timer();
                    // First tick after 1000 ms, then one every 1000 ms until clear() cancels it.
                    timerVideoTime.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MSG_UPDATETIMER);
                        }
                    }, 1000, 1000);
                    break;

                case MSG_IETWRITEWORK:
					netIcon.setImageResource(R.drawable.xinhaonormal);
                    break;
				case MSG_IETYELLOWWORK:
					netIcon.setImageResource(R.drawable.xinhaogood);
					break;
                case MSG_REMOVEFLOAT:
                    // Hides the elapsed-time panel when the user confirms leaving.
                    timeViews_linearLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
	@Override
	public void onMeetingFail(int errorCode, int internalErrorCode) {
		// Setting the flag first stops onMeetingLeaveComplete from finishing the activity; the
		// dialog's OK button finishes it instead.
		mMeetingFailed = true;
		mMeetingVideoView.removeAllViews();
		mMeetingVideoView.setVisibility(View.GONE);
		mConnectingText.setVisibility(View.GONE);
		showJoinFailDialog(errorCode);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes onCreate in turn: the help service, the SDK listeners, the five-minute timer, the
		// elapsed-time ticker and its queued ticks, and the sound player.
		if (mHelpServiceIntent != null) {
			stopService(mHelpServiceIntent);
		}
		if (mMeetingService != null){
			mMeetingService.removeListener(this);
		}
		if (mInMeetingService != null){
			mInMeetingService.removeListener(this);
		}
		if (mInMeetingShareController != null){
			mInMeetingShareController.removeListener(this);
		}
		if (mInMeetingRemoteController != null){
			mInMeetingRemoteController.removeListener(this);
		}
		if (mInMeetingWebinarController != null){
			mInMeetingWebinarController.removeListener(this);
		}
		if(timer != null)timer.cancel();
		clear();
		// clear() has already cancelled the ticker, so dropping the queued MSG_UPDATETIMER
		// messages stops the display from being updated after destroy.
		mHandler.removeMessages(MSG_UPDATETIMER);
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * Cancels the elapsed-time ticker and hides its panel; both fields are null-checked.
	 */
	private void clear() {
		if (timerVideoTime != null)
			timerVideoTime.cancel();
		if (timeViews_linearLayout != null)
			timeViews_linearLayout.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The layout is rechecked on every resume, since meeting events may have arrived while the
		// screen was away.
		checkShowVideoLayout();
		checkRotation();
		mDefaultVideoView.onResume();
	}

	/**
	 * Builds the same status JSON as the five-minute task and broadcasts it with the user and
	 * order ids, but does not write preferences or check the network; refreshToolbar calls it on
	 * every refresh.
	 */
	private void fristVideoStatue(){
		boolean isAudioMuted = mInMeetingAudioController.isMyAudioMuted();
		Log.i("isAudioMuted", "isAudioMuted == " + isAudioMuted);

		VideoSessionMgr videoObj = ConfMgr.getInstance().getVideoObj();
		boolean isVideoMuted = videoObj == null ? true : !videoObj.isVideoStarted();
		Log.i("isVideoMuted", "isVideoMuted == " + isVideoMuted);

		boolean isAudioConnected = mInMeetingAudioController.isAudioConnected();
		Log.i("isAudioConnected", "isAudioConnected == " + isAudioConnected);

		String AudioVideoStatus = "{\"isAudioMuted\":" + isAudioMuted + "," +
				"\"isVideoMuted\":" + isVideoMuted + "," +
				"\"isAudioConnected\":" + isAudioConnected + "}";

		video_intent.putExtra("AudioVideoStatus", AudioVideoStatus);
		video_intent.putExtra("userId",userId);
		video_intent.putExtra("orderId",orderId);
		sendBroadcast(video_intent);
		Log.i(TAG, "I send broadcast--->" + video_intent + ",AudioVideoStatus=" + AudioVideoStatus);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		checkRotation();
	}

	/**
	 * Passes the display rotation value from Display.getRotation to the SDK so my outgoing video
	 * matches the device orientation; called on resume and on each configuration change.
	 */
	private void checkRotation(){
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		mInMeetingVideoController.rotateMyVideo(rotation);
	}


	@Override
	protected void onPause() {
		super.onPause();
		mDefaultVideoView.onPause();
	}
	
	/**
	 * Not cancelable, so only OK closes it, and OK finishes the activity.
	 */
	private void showJoinFailDialog(int errorCode) {
			new AlertDialog.Builder(this)
	        .setCancelable(false)
	        .setTitle("Meeting Fail")
	        .setMessage("Error:" + errorCode)
	        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                finish();
	            }
	        }).create().show();
	}

	@Override
	public void onMeetingLeaveComplete(long ret) {
		// After a failed join the failure dialog owns finishing; any other leave completion closes
		// the screen.
		if(mMeetingFailed) {
			return;
		}
		finish();
	}

	@Override
	public void onMeetingUserJoin(List<Long> lstUserId) {
		// The layout is rechecked before the strip update, because updateVideoView only acts when
		// the current layout already has the strip attached.
		checkShowVideoLayout();
		updateVideoView(lstUserId, 1);
		Log.d(TAG, "onMeetingUserJoin--->" + lstUserId.size() + ",list--->" + lstUserId.toString());
		InMeetingUserInfo meMeetBean = null;
		for(Long id: lstUserId){
			 meMeetBean = mInMeetingService.getUserInfoById(id);
			// Users without info or with names shorter than two characters are skipped, so
			// substring(0, 2) below cannot throw.
			if(meMeetBean == null || meMeetBean.getUserName() == null || meMeetBean.getUserName().length() < 2){
				continue;
			}
			final String subName = meMeetBean.getUserName().substring(0, 2);
			Log.i(TAG, "onMeetingUserJoin---> subName=" + subName);
			// Only when the name starts with the checked prefix and the fetched timer flag is "1":
			// the state becomes "1" and is reported, the title is set, the start time is recorded,
			// the one-second ticker starts and the notice dialog appears. The break limits this to
			// one match per join event.
			if(subName.equals("医生")&&"1".equals(startTimeVelus)){
				state = "1";
				updateVideoState(audio, video);
				meet_name.setText("医生");
				beginDate = new Date();// 获取系统时间
				mHandler.sendEmptyMessage(MSG_STARTTIME);
				showLounSpeak();
				break;
			}
		}
	}

	/**
	 * Forwards join (1) and leave (2) lists to the strip only while a list or view-share layout
	 * has it attached; in other layouts the next layout build refreshes the whole list.
	 */
	private void updateVideoView(List<Long> userList, int action) {
		if ((currentLayoutType == LAYOUT_TYPE_LIST_VIDEO || currentLayoutType == LAYOUT_TYPE_VIEW_SHARE)
				&& isVideoListViewVisible()) {
			updateAttendeeVideos(userList, action);
		}
	}

	@Override
	public void onMeetingUserLeave(List<Long> lstUserId) {
		checkShowVideoLayout();
		updateVideoView(lstUserId, 2);
	}

	@Override
	public void onMeetingUserUpdated(long userId) {
		Log.d(TAG, "onMeetingUserUpdated--->" + userId);
	}

	@Override
	public void onUserVideoStatusChanged(long userId, InMeetingServiceListener.VideoStatus status) {
		updateVideoButton();
		updateSwitchCameraButton();
	}

	@Override
	public void onUserAudioStatusChanged(long userId, InMeetingServiceListener.AudioStatus status) {
		// Only changes to my own audio refresh the audio and speaker buttons.
		if(mInMeetingService.isMyself(userId)){
			updateAudioButton();
			updateSwithLoudSpeakerButton();
		}
	}

	@Override
	public void onUserAudioTypeChanged(long userId) {
		if(mInMeetingService.isMyself(userId)){
			updateAudioButton();
			updateSwithLoudSpeakerButton();
		}
	}

	@Override
	public void onMyAudioSourceTypeChanged(int type) {
		updateSwithLoudSpeakerButton();
	}

	@Override
	public void onShareActiveUser(long userId) {
		Log.i(TAG,"onShareActiveUser: " + userId);
		if(mInMeetingService.isMyself(userId) && mInMeetingShareController.isSharingOut()) {
			if(!mInMeetingShareController.isSharingScreen()){
				mInMeetingShareController.startShareScreenContent();
			} else {
				mInMeetingShareController.startShareViewContent(mShareView);
			}
		}
		mCurShareUserId = userId;
		checkShowVideoLayout();
	}

	@Override
	public void onAllowAttendeeChatResult() {
	}

	@Override
	public void onDisallowAttendeeChatResult() {
	}

	@Override
	public void onSinkAllowAttendeeChatNotification(int nChatPrivilege) {
	}

	@Override
	public void onWebinarNeedRegister(String registerUrl) {
	}

	@Override
	public void onSharingStatus(SharingStatus status, long userId) {
	
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves every touch to the next handler.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the leave dialog instead; super is not called for it, so the default
		// back handling does not run.
		if(keyCode== KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN){
			showLeaveMeetingDialog();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showMainActivity() {
		Intent intent = new Intent(this,MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//将已有的MainActivity移到前台
		MyMeetingActivity.this.startActivity(intent);
	}

	/**
	 * Builds the leave dialog for three cases. A connected host gets End and Leave. Other
	 * connected users report audio "0", video "0" and state "2", hide the time panel and leave.
	 * When not connected the same report is sent and leaveCurrentMeeting receives true. Each
	 * choice calls finish before leaving.
	 */
	private void showLeaveMeetingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (mInMeetingService.isMeetingConnected()) {
			if(mInMeetingService.isMeetingHost()) {
				builder.setTitle("End or leave meeting").setPositiveButton("End", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						// true ends the meeting for everyone; the Leave button below passes false.
						mInMeetingService.leaveCurrentMeeting(true);
					}
				});
				builder.setNeutralButton("Leave", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
						mInMeetingService.leaveCurrentMeeting(false);
					}
				});
			}
			else {
				builder.setTitle("离开视频").setPositiveButton("离开", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						audio = "0";
						video = "0";
						state = "2";
						// The report is asynchronous and is sent before finish, so it goes out
						// even though the screen closes right away.
						updateVideoState(audio, video);
						mHandler.sendEmptyMessage(MSG_REMOVEFLOAT);
						finish();
						mInMeetingService.leaveCurrentMeeting(false);
					}
				});
			}
		}
		else {
			builder.setTitle("离开视频").setPositiveButton("离开", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					audio = "0";
					video = "0";
					state = "2";
					updateVideoState(audio, video);
					finish();
					mInMeetingService.leaveCurrentMeeting(true);
				}
			});
		}
		// The negative button only dismisses the dialog.
		builder.setNegativeButton("取消",null).create();
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.btnLeaveZoomMeeting) {
			showLeaveMeetingDialog();
		} else if (viewId == R.id.btnShare) {
			// The same button starts an image share when nothing is being shared out and stops
			// sharing otherwise.
			if(!mInMeetingShareController.isSharingOut()) {
				startShareImage();
			} else {
				stopShare();
			}
		} else if (viewId == R.id.btnCamera) {
			// The flag flips and is reported before onClickBtnCamera runs; if that method only
			// asks for permission, onRequestPermissionsResult repeats the camera toggle once it is
			// granted.
			if (blvideo) {
				video = "0";
				blvideo = false;
			} else {
				video = "1";
				blvideo = true;
			}
			updateVideoState(audio, video);
			onClickBtnCamera();
		} else if (viewId == R.id.btnAudio) {
			// Same order as the camera: flip, report, then toggle through onClickBtnAudio, which
			// may ask for the microphone permission first.
			if (blaudio) {
				audio = "0";
				blaudio = false;
			} else {
				audio = "1";
				blaudio = true;
			}
			updateVideoState(audio, video);
			onClickBtnAudio();
		} else if (viewId == R.id.btnSwitchCamera) {
			onClickBtnSwitchCamera();
		} else if(viewId == R.id.btnSwitchLoudSpeaker) {
			onClickBtnSwitchLoudSpeaker();
		}
		// Checked on its own rather than in the chain above; only one view id can match per click.
		if (viewId == R.id.layoutVideoSwitch) {
			switchAttendeeVideoUnitToMain();
		}
	}

	/**
	 * Stops a screen share if one runs, then stops the view share and hides its view whenever
	 * mShareView exists.
	 */
	private void stopShare() {
		if (mInMeetingShareController.isSharingScreen()) {
			mInMeetingShareController.stopShareScreen();
		}
		if(mShareView != null) {
			mInMeetingShareController.stopShareView();
			mShareView.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts a view-share session and, only if the SDK returns SDKERR_SUCCESS, shows the share
	 * view with a bundled image; on failure it logs and leaves the view hidden.
	 */
	private void startShareImage() {
		MobileRTCSDKError startShareResult =
				mInMeetingShareController.startShareViewSession();
		boolean isStartShareSuccess =
				(startShareResult == MobileRTCSDKError.SDKERR_SUCCESS);
		if(!isStartShareSuccess) {
			Log.i(TAG, "startShare is failed");
			return;
		}
		mShareView.setVisibility(View.VISIBLE);
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.zoom_intro1_share);
		mShareView.setShareImageBitmap(bitmap);
	}

	@Override
	public void onUserGetRemoteControlPrivilege(long userId) {
	}

	@Override
	public void remoteControlStarted(long userId) {
	}

	/**
	 * Stores the flag and redraws the toolbar through refreshToolbar.
	 */
	private void hideOrShowToolbar(boolean isHide) {
		mIsToolbarHide = isHide;
		refreshToolbar();
	}

	private void onClickBtnSwitchLoudSpeaker() {
		// Flips the loudspeaker only when the SDK allows switching the output.
		if(mInMeetingAudioController.canSwitchAudioOutput()){
			boolean isLoudSpeakerOn = mInMeetingAudioController.getLoudSpeakerStatus();
			mInMeetingAudioController.setLoudSpeakerStatus(!isLoudSpeakerOn);
		}
	}

	/**
	 * Returns quietly below API 21, when the projection manager is missing, or when no activity
	 * handles the capture intent. Otherwise it opens the system capture prompt, whose result
	 * arrives in onActivityResult under REQUEST_SHARE_SCREEN_PERMISSION.
	 */
	protected void askScreenSharePermission() {
		if (Build.VERSION.SDK_INT < 21) {
			return;
		}
		MediaProjectionManager mediaProjectionManager = (MediaProjectionManager) this.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
		if(mediaProjectionManager == null) {
			return;
		}
		if (!AndroidAppUtil.hasActivityForIntent(this, mediaProjectionManager.createScreenCaptureIntent())) {
			return;
		}
		try {
			Intent intent = mediaProjectionManager.createScreenCaptureIntent();
			startActivityForResult(intent, REQUEST_SHARE_SCREEN_PERMISSION);
		} catch (Exception e) {
			Log.e(TAG, "askScreenSharePermission failed");
		}
	}

	private void onClickBtnSwitchCamera() {
		// Moves to the next camera only when the SDK allows switching.
		if(mInMeetingVideoController.canSwitchCamera()){
			mInMeetingVideoController.switchToNextCamera();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Either extra may be null; orderId being null later stops updateVideoState from sending.
	 */
	private void initParam(){
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		userId = intent.getStringExtra("userId");
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Each granted microphone or camera permission reruns the matching toggle that asked for
		// it; refused permissions do nothing.
		if(permissions != null && grantResults != null) {
			for (int i = 0; i < permissions.length; i++) {
				if (Manifest.permission.RECORD_AUDIO.equals(permissions[i])) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						onClickBtnAudio();
					}
				} else if (Manifest.permission.CAMERA.equals(permissions[i])) {
					if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
						 onClickBtnCamera();
					 }
				}
			}
		}
	}

	/**
	 * Set when the checked user joins and read by each MSG_UPDATETIMER tick; static, so it is
	 * shared by every instance of this activity.
	 */
	static Date beginDate;// 取得起始日期
	/**
	 * Shows the time elapsed from startTime to endTime as hour : min : sec. The red style and the
	 * sound apply once totalMin reaches the server limit in timeover, or 20 minutes while timeover
	 * is 0. Days are computed but never shown.
	 */
	public void TimeUtils(Date startTime, Date endTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 两个时间之间的差距，
        long diff;
        try {
            // 将起始日期和结束日期转换为字符串后重新转换为日期
            Date beginDate = sdf.parse(datetimeToString(startTime));
            Date endDate = sdf.parse(datetimeToString(endTime));
            diff = endDate.getTime() - beginDate.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            diff = 0;
        }
		// 获得两个时间之间相差的天数
        long day = diff / (24 * 60 * 60 * 1000);
		// 获得两个时间之间相差的小时数
        long hour = (diff / (60 * 60 * 1000) - day * 24);
		// 获得两个时间之间的分钟数
        long min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
        long totalMin = diff / (60 * 1000);
		// 获得两个时间之间的秒数
        long sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		// With the server limit at 30 and totalMin 62, this takes the overtime branch; with
		// timeover 0 the fixed 20-minute limit below decides.
		if (timeover != 0) {
			if (totalMin >= timeover) {
				timeViews_linearLayout.setBackgroundResource((R.drawable.ic_bg_floatwindow_exceed));
				prompt_textViewDS_time.setTextColor(Color.RED);
				prompt_textViewDS_time.setTextSize(18F);
				prompt_textViewDS_time.setText(hour + " : " + min + " : " + sec);
				if (totalMin >= timeover) {
					// mpBoolean lets the sound start on the first overtime tick only; later ticks
					// update the text alone.
					if (mpBoolean) {
						mediaPlayer.start();
						mpBoolean = false;
					}
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
						}
					});
					// In overtime the text is prefixed with the overtime label, for example the
					// label followed by ":1 : 2 : 5".
					String string = "已超时" + ":" + hour + " : " + min + " : " + sec;
					prompt_textViewDS_time.setText(string);
				}

			} else {
				prompt_textViewDS_time.setText(hour + " : " + min + " : " + sec);
			}
		}else {
			if (totalMin >= 20) {
				timeViews_linearLayout.setBackgroundResource((R.drawable.ic_bg_floatwindow_exceed));
				prompt_textViewDS_time.setTextColor(Color.RED);
				prompt_textViewDS_time.setTextSize(18F);
				prompt_textViewDS_time.setText(hour + " : " + min + " : " + sec);
				if (totalMin >= 20) {
					if (mpBoolean) {
						mediaPlayer.start();
						mpBoolean = false;
					}
					mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mediaPlayer.release();
						}
					});
					String string = "已超时" + ":" + hour + " : " + min + " : " + sec;
					prompt_textViewDS_time.setText(string);
				}

			} else {
				prompt_textViewDS_time.setText(hour + " : " + min + " : " + sec);
			}
		}
    }

    /**
     * True until the time-over sound has been started once.
     */
    private boolean mpBoolean = true;
    /**
     * false means the active speaker holds the full-screen unit and my video the small one; each
     * switchAttendeeVideoUnitToMain call flips it.
     */
    private boolean isAttendeeVideoUnitSwitched = false;

    /**
     * Formats with the default time zone at second precision; TimeUtils parses the result back
     * with the same pattern.
     */
    public static String datetimeToString(Date time) {
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(time);
        return dateStr;
    }

	/**
	 * On API 23 and above without the microphone permission it requests it and returns, and the
	 * grant reruns this method. With audio connected it unmutes, only if the SDK allows it, or
	 * mutes; without audio it connects through VoIP instead of toggling.
	 */
	private void onClickBtnAudio() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_AUDIO_CODE);
				return;
			}
		}
		if (mInMeetingAudioController.isAudioConnected()) {
			if (mInMeetingAudioController.isMyAudioMuted()) {
				boolean canUnmuteMyAudio = mInMeetingAudioController.canUnmuteMyAudio();
				if (canUnmuteMyAudio){
					mInMeetingAudioController.muteMyAudio(false);
				}
			} else {
				mInMeetingAudioController.muteMyAudio(true);
			}
		} else {
			mInMeetingAudioController.connectAudioWithVoIP();
		}
	}

	/**
	 * Asks for the camera permission on API 23 and above before doing anything; once it is
	 * granted, it unmutes my video if the SDK allows it, or mutes it.
	 */
	private void onClickBtnCamera() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.CAMERA)
					!= PackageManager.PERMISSION_GRANTED) {
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_CODE);
				return;
			}
		}
		if (mInMeetingVideoController.isMyVideoMuted()) {
			if (mInMeetingVideoController.canUnmuteMyVideo()){
				mInMeetingVideoController.muteMyVideo(false);
			}
		} else {
			mInMeetingVideoController.muteMyVideo(true);
		}
	}

	// Swaps the full-screen unit and the small corner unit between myself and the active speaker
	private void switchAttendeeVideoUnitToMain() {
		mDefaultVideoView.setVisibility(View.VISIBLE);
		Display display = getWindowManager().getDefaultDisplay();
		Point outSize = new Point();
		display.getSize(outSize);
		// Main unit in display pixels, for example 1080 x 1920 on a portrait phone, matching
		// showOne2OneLayout.
		int width = outSize.x;
		int height = outSize.y;
		MobileRTCVideoUnitRenderInfo mainRenderInfo = new MobileRTCVideoUnitRenderInfo(0, 0, width, height);
		mainRenderInfo.aspect_mode = 3;
		MobileRTCVideoUnitRenderInfo smallRenderInfo = new MobileRTCVideoUnitRenderInfo(73, 2, 25, 20);
		smallRenderInfo.aspect_mode = 1;
		smallRenderInfo.is_border_visible = true;
		// Both branches clear every unit first, so the swapped pair never sits alongside units
		// from the layout shown before.
		if (!isAttendeeVideoUnitSwitched) {
			mDefaultVideoViewMgr.removeAllVideoUnits();
			mDefaultVideoViewMgr.removeAttendeeVideoUnit(mInMeetingService.getMyUserID());
			mDefaultVideoViewMgr.addAttendeeVideoUnit(mInMeetingService.getMyUserID(), mainRenderInfo);
			mDefaultVideoViewMgr.addActiveVideoUnit(smallRenderInfo);
		} else {
			mDefaultVideoViewMgr.removeAllVideoUnits();
			mDefaultVideoViewMgr.removeAttendeeVideoUnit(mInMeetingService.getMyUserID());
			mDefaultVideoViewMgr.addActiveVideoUnit(mainRenderInfo);
			mDefaultVideoViewMgr.addAttendeeVideoUnit(mInMeetingService.getMyUserID(), smallRenderInfo);
		}
		// After the first tap my own video fills the screen; a second tap restores the active
		// speaker as the main unit.
		isAttendeeVideoUnitSwitched = !isAttendeeVideoUnitSwitched;
		mDefaultVideoView.setVisibility(View.VISIBLE);
	}

	/**
	 * Callbacks from here to the end of the class are required by the listener interfaces and take
	 * no action.
	 */
	@Override
	public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError error) {

	}

	@Override
	public void onUserNetworkQualityChanged(long userId) {

	}

	@Override
	public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler handler) {

	}

	@Override
	public void onLocalRecordingStatus(InMeetingServiceListener.RecordingStatus status) {
		
	}

	@Override
	public void onSilentModeChanged(boolean inSilentMode) {
		
	}

	@Override
	public void onMeetingActiveVideo(long userId) {
		
	}

	@Override
	public void onMeetingHostChanged(long userId) {

	}

	@Override
	public void onMeetingCoHostChanged(long userId) {

	}

	@Override
	public void onMeetingNeedCloseOtherMeeting(InMeetingEventHandler handler) {
		
	}

	@Override
	public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler handler) {

	}

	@Override
	public void onActiveVideoUserChanged(long userId) {
		
	}

	@Override
	public void onActiveSpeakerVideoUserChanged(long userId) {
		
	}
	
	@Override
	public void onSpotlightVideoChanged(boolean on){
		
	}
	
	@Override
	public void onHostAskUnMute(long userId) {
		
	}
	
	@Override
	public void onHostAskStartVideo(long userId) {
		
	}

	@Override
	public void onUserNameChanged(long userId, String name) {

	}

	@Override
	public void onSelfAllowTalkNotification() {

	}

	@Override
	public void onSelfDisallowTalkNotification() {

	}

	@Override
	public void onAllowPanelistStartVideoNotification() {

	}

	@Override
	public void onDisallowPanelistStartVideoNotification() {

	}

	@Override
	public void onInvalidReclaimHostkey() {

	}
	
	@Override
	public void onFreeMeetingReminder(boolean isHost, boolean canUpgrade, boolean isFirstGift){

	}

	@Override
	public void onAttendeeAudioStatusNotification(long userId, boolean allowTake, boolean mute) {
	}

	@Override
	public void onFreeMeetingUpgradeToGiftFreeTrialStart() {

	}

	@Override
	public void onFreeMeetingUpgradeToGiftFreeTrialStop() {

	}

	@Override
	public void onFreeMeetingUpgradeToProMeeting() {

	}

	@Override
	public void onClosedCaptionReceived(String ccContent) {

	}

	@Override
	public void onRecordingStatus(InMeetingServiceListener.RecordingStatus status) {
		
	}

	@Override
	public void onLowOrRaiseHandStatusChanged(long userId, boolean isRaiseHand) {
		
	}

	@Override
	public void onSinkAttendeeChatPriviledgeChanged(int privilege) {

	}

	@Override
	public void onChatMessageReceived(InMeetingChatMessage msg) {

	}

	@Override
	public void onPromptAttendee2PanelistResult(long userId) {

	}

	@Override
	public void onDepromptPanelist2AttendeeResult(long userId) {

	}
	
	@Override
	public void onAttendeePromoteConfirmResult(boolean isApproved, long userId) {
		
	}

	@Override
	public void onShareUserReceivingStatus(long userId) {

	}

	@Override
	public void onShareSettingTypeChanged(ShareSettingType type) {

	}

	@Override
	public void onFreeMeetingNeedToUpgrade(FreeMeetingNeedUpgradeType type, String url) {

	}
}
