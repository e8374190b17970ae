/*
 * Joins a TRTC video-call room as an anchor, publishing the local camera and microphone, and shows
 * remote participants either in one main view or in a horizontal RecyclerView of small windows.
 * Remote arrivals come through onUserVideoAvailable, which may add a record directly and then
 * looks up a display name over HTTP (WdVideoname or Videoname); those lookups append to
 * rtcBeanList and memberBeanList. Index 0 of memberBeanList and mRemoteViewList is the main view,
 * and index i is the small window at adapter position i-1. A Handler-driven Timer refreshes an
 * elapsed-time label every second from beginDate, turning red and playing a sound once a minute
 * limit is passed. Permissions must be granted before initView and enterRoom run, each audio/video
 * state change is reported through Videolog, and exitRoom tears the session down from onDestroy.
 */
package com.branobex.patient.activity.rtc;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.vcs.MemberBean;
import com.branobex.patient.utils.BaseRTCActivity;
import com.branobex.patient.utils.RtcBean;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.whiteboard.IMManager;
import com.branobex.patient.volly.VolleyHttpClient;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.teduboard.TEduBoardController;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class RTCActivity extends BaseRTCActivity implements View.OnClickListener {
    private static final String TAG = "RTCActivity";
    /**
     * Status string sent with every Videolog call: "0" after entering the room, "1" once any
     * remote video event arrives, "2" when leaving.
     */
    private String state;
    /**
     * Local capture flags sent with each log entry: "1" while microphone (audio) or camera (video)
     * is on, "0" after the user turns it off.
     */
    private String audio;
    private String video;
    private String boardId;
    private String whiteboardsign;
    /**
     * Plays the timeout sound; created in initView, started at most once through mpBoolean, and
     * released both on playback completion and in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    private TRTCCloud mTRTCCloud;                           // SDK 核心类
    private TextView mTitleText;
    /**
     * Shows the nickname of the participant currently rendered in the main view.
     */
    private TextView txt_video_mename;
    /**
     * Scratch reference to the small-window video view most recently looked up by adapter
     * position.
     */
    private TXCloudVideoView txview;
    private Button mLogInfo;
    private Button mSwitchCamera;
    private Button mMuteAudio;                              // 开启/关闭声音
    private Button mMuteVideo;                              // 开启/关闭视频
    private Button but_whiteboard;                          //白板按钮

    private String mUserId;                                 // 用户名
    private String mRoomId;                                 // 房间号
    private boolean mIsFrontCamera = true;                 // 标记是否是前置摄像头
    /**
     * Index 0 always holds the main view; index i holds the video view of the small window at
     * adapter position i-1, kept parallel to memberBeanList.
     */
    private List<TXCloudVideoView> mRemoteViewList;         // 远程视频画面控件集合，便于更新
    private List<String> mRemoteUidList;                    // 远程视频 UserId 集合
    private TXCloudVideoView mLocalPreviewView;             // 本地视频画面控件
    private LinearLayout mVideoMutedTipsView;               // 暂停状态图像
    /**
     * Reset to 0 at the end of every permission result, so each request round is counted from
     * zero.
     */
    private int mGrantedCount = 0;                          // 已经通过的权限个数
    private int mUserCount = 0;
    private int mLogLevel = 0;
    /**
     * Set once enterRoom finishes; onDestroy calls exitRoom only while it is true, and exitRoom
     * clears it, so teardown runs at most once per room entry.
     */
    private boolean rootyes_no = false;
    /**
     * Message codes for mHandler; handleMessage switches on the literal values 1, 2 and 3, which
     * equal these constants.
     */
    private static final int MSG_UPDATETIMER = 1;
    private static final int MSG_STARTTIME = 2;
    private static final int MSG_REMOVEFLOAT = 3;
    private TextView prompt_textViewDS_time;//时间
    /**
     * Built with no Looper, so it is bound to the thread that creates the activity (the main
     * thread); the timer thread only posts messages here, and all view work in TimeUtils therefore
     * runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //刷新计时
                case 1:
                    // Recomputes the elapsed time from beginDate to the current moment and redraws
                    // the label.
                    TimeUtils(beginDate, new Date());
                    break;
                case 2:
                    // A new Timer whose task fires after one second and then every second; the
                    // task only sends MSG_UPDATETIMER back to this handler instead of touching
                    // views itself.
                    timerVideoTime = new Timer();
                    timerVideoTime.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(MSG_UPDATETIMER);
                        }
                    }, 1000, 1000);
                    break;
                case 3:
                    // Stops the ticking, and clears beginDate so the next named arrival starts
                    // counting from zero again; the timer bar is hidden.
                    if (timerVideoTime != null) {
                        timerVideoTime.cancel();
                    }
                    beginDate = null;
                    timeViews_linearLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);

        }
    };
    /**
     * Timer thread created by MSG_STARTTIME and cancelled by MSG_REMOVEFLOAT.
     */
    private Timer timerVideoTime;
    private WindowRtcAdapter windowAdapter;
    private RecyclerView windowRcView;

    /**
     * Intent extra keys; handleIntent reads USER_ID and ROOM_ID.
     */
    public static final String ROOM_ID = "room_id";
    public static final String USER_ID = "user_id";
    public static final String ROLE_TYPE = "role_type";
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int REQ_PERMISSION_CODE = 0x1000;

    /**
     * VIDEO_FPS and RTC_VIDEO_BITRATE are applied to the encoder in enterRoom.
     */
    public static final int VIDEO_FPS = 15;
    public static final int RTC_VIDEO_BITRATE = 550;
    public static final int LIVE_720_1280_VIDEO_BITRATE = 1500;
    public static final int LIVE_540_960_VIDEO_BITRATE = 1200;
    public static final int LIVE_360_640_VIDEO_BITRATE = 900;
    public static final int LIVE_270_480_VIDEO_BITRATE = 400;
    public static final int BEAUTY_STYLE_SMOOTH = 0;
    public static final int BEAUTY_STYLE_NATURE = 1;
    /**
     * Filled from the "v" field of the Videolog response; while it stays 0, TimeUtils falls back
     * to a fixed 20-minute limit.
     */
    private int timeover = 0;//超时时间（分钟）
    private LinearLayout timeViews_linearLayout;

    /**
     * Participant records in arrival order (id and name); a departing user's entries are removed,
     * and the name at index 0 is used for the main label after someone leaves.
     */
    private List<RtcBean> rtcBeanList = new ArrayList<>();
    /**
     * Set true when exactly one participant record remains after a departure.
     */
    private boolean typename = true;
    /**
     * Shared scratch objects holding the record most recently created by an arrival handler.
     */
    private RtcBean rtcBean;
    /**
     * Ordering drives rendering: entry 0 plays in the main view, entry i in the small window at
     * adapter position i-1, and switchView swaps entries to move users between views.
     */
    private List<MemberBean> memberBeanList = new ArrayList<>();
    private MemberBean memberBean;

    /**
     * Start of the call timer, set by the first named arrival; being static, it is shared by all
     * instances of the activity and is cleared only by MSG_REMOVEFLOAT.
     */
    static Date beginDate;



    /**
     * Used to fetch a small window's item view by adapter position when binding video views and
     * labels.
     */
    LinearLayoutManager layoutManager;
    /**
     * Plays the chime loaded in enterRoom on every remote video event; released and nulled in
     * onDestroy.
     */
    private SoundPool soundPool;
    /**
     * Cleared after the first play and again in onDestroy.
     */
    private boolean mpBoolean = true;//超时提示音是否尚未播放

    /**
     * Sets the layout, reads the user and room ids, wires the exit control and keeps the screen on
     * while the call is visible; building views and joining the room happen here only when every
     * permission is already held, otherwise onRequestPermissionsResult does both after the user
     * answers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtc);
        handleIntent();
        findViewById(R.id.layout_exit).setOnClickListener(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SharePreferenceUtil.putValue(this,"video_out","2");
        // When something is missing, checkPermission has just launched the request and returns
        // false, so joining waits for the result callback.
        if (checkPermission()) {
            initView();
            enterRoom();
        }
    }

    /**
     * Copies each id only when its extra is present, so a missing extra leaves the field null;
     * enterRoom parses mRoomId as an int, so the room id must be a decimal string.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            if (intent.getStringExtra(USER_ID) != null)
                mUserId = intent.getStringExtra(USER_ID);
            if (intent.getStringExtra(ROOM_ID) != null)
                mRoomId = intent.getStringExtra(ROOM_ID);
        }

    }

    /**
     * Binds the buttons and labels, seeds mRemoteViewList with the main remote view, and sets up
     * the horizontal small-window list; must run before enterRoom, which renders into these views.
     */
    private void initView() {
        but_whiteboard = findViewById(R.id.but_whiteboard);
        but_whiteboard.setOnClickListener(this);
        // Prepares the timeout sound that TimeUtils plays once the limit is passed.
        mediaPlayer = MediaPlayer.create(RTCActivity.this, R.raw.time_over);
        mTitleText = findViewById(R.id.trtc_tv_room_number);
        mLocalPreviewView =  findViewById(R.id.trtc_tc_cloud_view_1);
        mMuteVideo =  findViewById(R.id.trtc_btn_mute_video);
        mMuteAudio =  findViewById(R.id.trtc_btn_mute_audio);
        mSwitchCamera =  findViewById(R.id.trtc_btn_switch_camera);
        mLogInfo =  findViewById(R.id.trtc_btn_log_info);
        mVideoMutedTipsView = findViewById(R.id.ll_trtc_mute_video_default);
        txt_video_mename = findViewById(R.id.txt_video_mename);
        timeViews_linearLayout = findViewById(R.id.timeViews_linearLayout);
        prompt_textViewDS_time = findViewById(R.id.floatwindow_textViewDS_time);

        if (!TextUtils.isEmpty(mRoomId))
            mTitleText.setText(mRoomId);

        mMuteVideo.setOnClickListener(this);
        mMuteAudio.setOnClickListener(this);
        mSwitchCamera.setOnClickListener(this);
        mLogInfo.setOnClickListener(this);
        mRemoteUidList = new ArrayList<>();
        mRemoteViewList = new ArrayList<>();
        // The main view takes index 0, so small-window views are appended from index 1 as
        // participants arrive.
        mRemoteViewList.add((TXCloudVideoView) findViewById(R.id.trtc_tc_cloud_view_main));
        windowRcView = findViewById(R.id.window_rtc_rcview);
        windowAdapter = new WindowRtcAdapter(this);
        ViewGroup.LayoutParams params = windowRcView.getLayoutParams();

        windowRcView.setLayoutParams(params);
        windowRcView.setAdapter(windowAdapter);
        // Disables pooling of view type 0, so a scrapped holder is not handed to another item and
        // the video views stored in mRemoteViewList stay with their windows.
        windowRcView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        windowRcView.setLayoutManager(layoutManager);
        windowAdapter.setOnItemClickLinstener(new WindowRtcAdapter.onItemClickLinstener() {
            @Override
            public void itemClick(View view, int position) {
                // Adapter position p maps to memberBeanList index p+1; tapping the first window
                // (position 0) swaps entries 0 and 1, moving that user into the main view.
                switchView(0, position + 1);//主悬浮窗口发生互换
            }
        });
    }

    /**
     * ********************************* 进出房间 *********************************
     */
    private void enterRoom() {
        // Takes the process-wide TRTC instance; the listener holds the activity only through a
        // weak reference for its error path.
        mTRTCCloud = TRTCCloud.sharedInstance(getApplicationContext());
        mTRTCCloud.setListener(new TRTCCloudImplListener(RTCActivity.this));
        // 初始化 TRTCParams
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        trtcParams.sdkAppId = 0;         // 腾讯云基本信息：SDKAppID
        // The "kinboolean" preference chooses the local id: "kin" followed by mUserId (mUserId
        // "42" gives "kin42"), or else the fixed "type1"; onUserVideoAvailable branches on these
        // same substrings in remote ids.
        boolean kinbo= SharePreferenceUtil.getValue(this,"kinboolean",false);
        if (kinbo){
            trtcParams.userId = "kin"+mUserId;
        }else{
            trtcParams.userId = "type1";                             // 腾讯云基本信息：userId
        }
        // Integer.parseInt throws NumberFormatException when mRoomId is null or not a decimal
        // number.
        trtcParams.roomId = Integer.parseInt(mRoomId);          // 腾讯云基本信息：roomId
        // The signature is generated for the exact userId chosen above, so both must be set
        // together.
        String userSig = GenerateTestUserSig.genTestUserSig(trtcParams.userId); // 校验信息：UserSig
        trtcParams.userSig = userSig;
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;          // 主播模式

        // Enters the room in video-call mode, then starts microphone capture and renders the local
        // camera into mLocalPreviewView using the current camera choice.
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
        // Both capture flags start on and the status starts at "0"; this first log entry records
        // the entry into the call.
        audio = "1";
        video = "1";
        state ="0";
        Videolog(audio, video);
        // Portrait encoding at VIDEO_FPS frames per second and RTC_VIDEO_BITRATE, applied before
        // any remote user joins.
        TRTCCloudDef.TRTCVideoEncParam param = new TRTCCloudDef.TRTCVideoEncParam();
        param.videoResolution = 108;
        param.videoFps = VIDEO_FPS;//15
        param.videoBitrate = RTC_VIDEO_BITRATE;//550
        param.videoResolutionMode=TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        mTRTCCloud.setVideoEncoderParam(param);
        // From here on onDestroy will run exitRoom.
        rootyes_no = true;

        JSONObject json = new JSONObject();
        json.put("roomId", mRoomId);
        // Pool of up to 10 streams on the system audio stream; the chime loaded here is the only
        // sample, and onUserVideoAvailable plays it by sound id 1.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        soundPool.load(RTCActivity.this,R.raw.dingdong, 1);
        Whiteboard(kinbo);
    }


    /**
     * 更新通话计时显示
     *
     * @param c_start 传入开始时间
     * @param c_end   传入结束时间
     */
    public void TimeUtils(Date c_start, Date c_end) {
        // A null start means no call timer is running, so nothing is redrawn.
        if (c_start != null) {
            long days = 0;
            long totalHour = 0;
            long hour = 0;
            long totalMin = 0;
            long totalsecond = 0;
            long min = 0;
            long second = 0;
            long c_time;
            // Both dates are formatted to whole seconds and parsed back with the same pattern,
            // dropping milliseconds, so c_time is an exact multiple of 1000 ms.
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                long b_time = sd.parse(datetimeToString(c_start)).getTime();
                long e_time = sd.parse(datetimeToString(c_end)).getTime();
                c_time = e_time - b_time;
                // Each unit is the total minus the larger units; for c_time 3,725,000 ms: days 0,
                // totalHour 1, hour 1, totalMin 62, min 62-0-60 = 2, totalsecond 3725, second
                // 3725-0-3600-120 = 5, shown as "1 : 2 : 5"; whole days are subtracted out and
                // never displayed.
                days = c_time / (1000 * 60 * 60 * 24);
                totalHour = c_time / (1000 * 60 * 60);
                long dhour = days * 24;
                hour = totalHour - dhour;
                totalMin = c_time / (1000 * 60);
                long dmin = days * 24 * 60;
                long hmin = hour * 60;
                min = totalMin - dmin - hmin;
                totalsecond = c_time / (1000);
                long dsecond = days * 24 * 60 * 60;
                long hsecond = hour * 60 * 60;
                long msecond = min * 60;
                second = totalsecond - dsecond - hsecond - msecond;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A nonzero timeover is the limit from the log response; it is compared with totalMin,
            // the full elapsed minutes including hours, e.g. timeover 30 and 0 : 31 : 0 elapsed
            // gives 31 ≥ 30, the exceeded style.
            if (timeover != 0) {
                if (totalMin >= timeover) {
                    // Exceeded style: warning background, red text, larger size.
                    timeViews_linearLayout.setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                    prompt_textViewDS_time.setTextColor(0xffff0000);
                    prompt_textViewDS_time.setTextSize(18);
                    prompt_textViewDS_time.setText(hour + " : " + min + " : " + second);
                    if (totalMin >= timeover) {
                        // mpBoolean makes the sound start only on the first tick past the limit;
                        // later ticks only refresh the text, while the completion listener below
                        // is registered again on each tick.
                        if (mpBoolean) {
                            mediaPlayer.start();
                            mpBoolean = false;
                        }
                        //播放完释放
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                            }
                        });

                        // Replaces the plain time just set with the same time behind an overtime
                        // prefix.
                        prompt_textViewDS_time.setText("已超时:" +hour + " : " + min + " : " + second);
                    }
                } else {
                    prompt_textViewDS_time.setText(hour + " : " + min + " : " + second);
                }


            } else {
                // Same handling as above, with a fixed limit of 20 minutes when no limit came from
                // the server.
                if (totalMin >= 20) {
                    timeViews_linearLayout.setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                    prompt_textViewDS_time.setTextColor(0xffff0000);
                    prompt_textViewDS_time.setTextSize(18);
                    prompt_textViewDS_time.setText(hour + " : " + min + " : " + second);
                    if (totalMin >= 20) {
                        if (mpBoolean) {
                            mediaPlayer.start();
                            mpBoolean = false;
                        }
                        //播放完释放
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mediaPlayer.release();
                            }
                        });

                        prompt_textViewDS_time.setText("已超时:" +hour + " : " + min + " : " + second);
                    }
                } else {
                    prompt_textViewDS_time.setText(hour + " : " + min + " : " + second);
                }
            }

        }
    }


    /**
     * 格式化时间
     *
     * @param time
     * @return
     */
    public static String datetimeToString(Date time) {
        // Second-precision text in the device's default time zone; TimeUtils parses it back with
        // the identical pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(time);
    }

    /**
     * 音视频日志
     *
     * @param audio 音频状态
     * @param video 视频状态
     */
    private void Videolog(String audio, String video) {
        // No logging at all when the "orderId" extra is null or empty.
        if (StringUtils.isEmpty(getIntent().getStringExtra("orderId"))) {
            return;
        }
        // Parameters: local user id, order id, type "1", the current state field, the current time
        // in ms, version "1.0", and the audio and video flags passed in.
        Map map = new HashMap();
        map.put("userId", mUserId);
        map.put("oid", getIntent().getStringExtra("orderId"));
        map.put("type", "1");
        map.put("status", "" + state);
        map.put("time", System.currentTimeMillis() + "");
        map.put("v", "1.0");
        map.put("audio", audio);
        map.put("video", video);
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/api/app/video/add/log.ap", map, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "----UPDATEVIDEOSTATE res:" + response);
                JSONObject jsonRes = JSONObject.parseObject(response);
                try {
                    // The response's "v" field becomes the minute limit used by TimeUtils; a
                    // missing or non-integer value throws (a missing one on unboxing) and is
                    // caught, leaving timeover unchanged.
                    timeover = jsonRes.getInteger("v");
                } catch (Exception e) {
                    Log.e(TAG, "askScreenSharePermission failed");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "-->" + error.getMessage());
            }
        });
    }

    /**
     * 接收方用户名是否存在(问诊服务接口)
     */
    private void WdVideoname(String videonameid) {
        // Name lookup for remote ids containing "type"; the "type" parameter is the id without its
        // first four characters, e.g. "type2" sends "2".
        Map<String, String> params = new HashMap<>();
        params.put("orderId", getIntent().getStringExtra("orderId"));
        params.put("type", videonameid.substring(4));
        VolleyHttpClient.getInstance(RTCActivity.this)
                .post("http://203.0.113.10:8280/api/tencent/getUserName.ap", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRes = JSONObject.parseObject(response);
                            // Only code 200 is handled, and "reason" carries the display name;
                            // "type1" and "type2" start the call timer, "type3" gets a fixed label
                            // and does not, and any other id is ignored.
                            if (200 == jsonRes.getInteger("code")) {
                                //成功
                                if (videonameid!=null) {
                                    String reason = jsonRes.getString("reason");
                                    if (videonameid.equals("type1")) {
                                        // Only the first named arrival sets beginDate and starts
                                        // the ticking; later arrivals keep the running clock.
                                        if (beginDate == null) {
                                            beginDate = new Date();
                                            mHandler.sendEmptyMessage(2);
                                        }
                                        rtcBean = new RtcBean();
                                        rtcBean.setId(videonameid);
                                        rtcBean.setName(reason);
                                        // The record is appended first so the list size decides
                                        // placement: size 1 means the main view, anything larger a
                                        // new small window.
                                        rtcBeanList.add(rtcBean);
                                        // The item is added to the adapter now, but the video
                                        // binding waits one second because refreshRemoteVideoViews
                                        // fetches the window's view through findViewByPosition,
                                        // which finds nothing until the new item has been laid
                                        // out.
                                        if (rtcBeanList.size() > 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            windowAdapter.addItem(memberBean);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {//执行延时===========》
                                                    refreshRemoteVideoViews();
                                                }
                                            }, 1000);
                                        }
                                        // The first participant goes straight into the main view
                                        // and its name into the main label.
                                        if (rtcBeanList.size() == 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            refreshRemoteVideoViews();
                                            txt_video_mename.setText(reason);

                                        }
                                        // When the first recorded participant has this id and
                                        // there are at least two records, the main label is set
                                        // back to that first name.
                                        if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                            txt_video_mename.setText(rtcBeanList.get(0).getName());
                                        }

                                    } else if (videonameid.equals("type2")) {
                                        if (beginDate == null) {
                                            beginDate = new Date();
                                            mHandler.sendEmptyMessage(2);
                                        }
                                        rtcBean = new RtcBean();
                                        rtcBean.setId(videonameid);
                                        rtcBean.setName(reason);
                                        rtcBeanList.add(rtcBean);
                                        if (rtcBeanList.size() > 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            windowAdapter.addItem(memberBean);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {//执行延时===========》
                                                    refreshRemoteVideoViews();
                                                }
                                            }, 1000);
                                        }
                                        if (rtcBeanList.size() == 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            refreshRemoteVideoViews();
                                            txt_video_mename.setText(reason);
                                        }
                                        if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                            txt_video_mename.setText(rtcBeanList.get(0).getName());
                                        }

                                    } else if (videonameid.equals("type3")) {
                                        // The record gets the fixed id "type3" and a fixed label
                                        // instead of the server's reason.
                                        rtcBean = new RtcBean();
                                        rtcBean.setId("type3");
                                        rtcBean.setName("客服");
                                        rtcBeanList.add(rtcBean);

                                        if (rtcBeanList.size() > 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            windowAdapter.addItem(memberBean);
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {//执行延时===========》
                                                    refreshRemoteVideoViews();
                                                }
                                            }, 1000);
                                        }
                                        if (rtcBeanList.size() == 1) {
                                            memberBean = new MemberBean();
                                            memberBean.setAccountId(videonameid);
                                            memberBean.setAccountNickName(rtcBean.getName());
                                            memberBeanList.add(memberBean);
                                            refreshRemoteVideoViews();
                                            txt_video_mename.setText("客服");

                                        }
                                        if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                            txt_video_mename.setText(rtcBeanList.get(0).getName());
                                        }
                                    }
                                }
                            }

                        }catch (Exception e){
                            // Any failure, including a missing "code" field or an unparsable body,
                            // is logged and leaves the lists as far as they got.
                            Log.e(TAG, "getUserName failed", e);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });

    }

    /**
     * 接收方用户名是否存在
     */
    private void Videoname(String videonameid) {
        // Name lookup for remote ids without "type": success is code 0, and data.userName and
        // data.userType drive the same placement as WdVideoname; userType "0" and "1" start the
        // timer, "3" uses a fixed label without it, other types are ignored.
        Map<String, String> params = new HashMap<>();
        params.put("personId", videonameid);
        VolleyHttpClient.getInstance(RTCActivity.this)
                .getJson("https://userapp.example/person/info", params, null, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonRes = JSONObject.parseObject(response);
                            //code:0 成功
                            if (0 == jsonRes.getInteger("code")) {
                                JSONObject jsonData = jsonRes.getJSONObject("data");
                                String userName = jsonData.getString("userName");
                                String userType = jsonData.getString("userType");
                                if (userType.equals("0")) {
                                    if (beginDate == null) {
                                        beginDate = new Date();
                                        mHandler.sendEmptyMessage(2);
                                    }
                                    rtcBean = new RtcBean();
                                    rtcBean.setId(videonameid);
                                    rtcBean.setName(userName);
                                    rtcBeanList.add(rtcBean);
                                    if (rtcBeanList.size() > 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        windowAdapter.addItem(memberBean);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {//执行延时===========》
                                                refreshRemoteVideoViews();
                                            }
                                        }, 1000);
                                    }
                                    if (rtcBeanList.size() == 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        refreshRemoteVideoViews();
                                        txt_video_mename.setText(userName);
                                    }
                                    if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                        txt_video_mename.setText(rtcBeanList.get(0).getName());
                                    }

                                } else if (userType.equals("1")) {
                                    if (beginDate == null) {
                                        beginDate = new Date();
                                        mHandler.sendEmptyMessage(2);
                                    }
                                    rtcBean = new RtcBean();
                                    rtcBean.setId(videonameid);
                                    rtcBean.setName(userName);
                                    rtcBeanList.add(rtcBean);
                                    if (rtcBeanList.size() > 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        windowAdapter.addItem(memberBean);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {//执行延时===========》
                                                refreshRemoteVideoViews();
                                            }
                                        }, 1000);
                                    }
                                    if (rtcBeanList.size() == 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        refreshRemoteVideoViews();
                                        txt_video_mename.setText(userName);
                                    }
                                    if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                        txt_video_mename.setText(rtcBeanList.get(0).getName());
                                    }

                                } else if (userType.equals("3")) {
                                    rtcBean = new RtcBean();
                                    rtcBean.setId(videonameid);
                                    rtcBean.setName("客服");
                                    rtcBeanList.add(rtcBean);

                                    if (rtcBeanList.size() > 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        windowAdapter.addItem(memberBean);
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {//执行延时===========》
                                                refreshRemoteVideoViews();
                                            }
                                        }, 1000);
                                    }
                                    if (rtcBeanList.size() == 1) {
                                        memberBean = new MemberBean();
                                        memberBean.setAccountId(videonameid);
                                        memberBean.setAccountNickName(rtcBean.getName());
                                        memberBeanList.add(memberBean);
                                        refreshRemoteVideoViews();
                                        txt_video_mename.setText("客服");

                                    }
                                    if (rtcBeanList.get(0).getId().equals(videonameid) && rtcBeanList.size() >= 2) {
                                        txt_video_mename.setText(rtcBeanList.get(0).getName());
                                    }
                                }




                            }

                        }catch (Exception e){}

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        cancelProgress();

                    }
                });

    }

    /**
     * Leaves the room only when enterRoom has completed, blocks any later timeout play, and
     * releases both audio players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (rootyes_no)
            exitRoom();
        mpBoolean = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    /**
     * Clears the flag first so teardown is not repeated, resets the participant records, stops the
     * timer through MSG_REMOVEFLOAT, then stops capture before leaving.
     */
    private void exitRoom() {
        rootyes_no = false;
        rtcBeanList=new ArrayList<>();
        mHandler.sendEmptyMessage(3);
        mTRTCCloud.stopLocalAudio();
        mTRTCCloud.stopLocalPreview();
        // Status "2" with both flags "0" is logged while the SDK is still in the room; the
        // listener is then detached and the shared instance destroyed, so a later enterRoom gets a
        // fresh one.
        state="2";
        Videolog("0", "0");
        mTRTCCloud.exitRoom();
        if (mTRTCCloud != null) {
            mTRTCCloud.setListener(null);
        }
        mTRTCCloud = null;
        TRTCCloud.destroySharedInstance();
    }


    // 动态申请权限
    private boolean checkPermission() {
        // Before API 23 permissions are granted at install time, so this returns true at once;
        // otherwise every missing permission among the four is requested in one dialog and false
        // is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Counts granted results and joins only if all requested permissions were granted, e.g. 3
     * requested and 2 granted gives 2 != 3 and a toast instead, leaving the screen without a call.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQ_PERMISSION_CODE) {
            for (int ret : grantResults) {
                if (ret == PackageManager.PERMISSION_GRANTED) mGrantedCount++;
            }
            if (mGrantedCount == permissions.length) {
                initView();
                enterRoom();
            } else {
                Toast.makeText(this, "用户没有允许需要的权限，加入通话失败", Toast.LENGTH_SHORT).show();
            }
            mGrantedCount = 0;
        }
    }

    /**
     * Exit asks for confirmation and then finishes, which reaches exitRoom through onDestroy; the
     * whiteboard button joins the IM group named after the room before showing the board.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.trtc_btn_mute_video:
                muteVideo();
                break;
            case R.id.trtc_btn_mute_audio:
                muteAudio();
                break;
            case R.id.trtc_btn_switch_camera:
                switchCamera();
                break;
            case R.id.layout_exit:
                showSelectPrompt("提示", "您是否退出视频？", "确定", "取消", new OnDialogCertianClickListener() {
                    @Override
                    public void OnDialogCertianClick(AlertDialog alerDialog, View view) {
                        finish();
                    }
                }, null, null);
                break;

            case R.id.but_whiteboard:
                // The room id is parsed and reformatted as a decimal group id, so "0123" becomes
                // "123"; a non-numeric id throws here.
                int roomid = Integer.parseInt(mRoomId);
                IMManager.getInstance().joinIMGroup(String.format("%d", roomid), new IMManager.IMCallBack() {
                    @Override
                    public void onComplete(int errCode, String description) {
                        // errCode 0 opens the board dialog; any other code shows a toast saying
                        // the board has not been created.
                        if (errCode == 0) {
                            showWhiteboard();
                        } else
                            ToastUtil.showLongToast(RTCActivity.this, "医生未创建白板");
                    }
                });

                break;

        }
    }

    /**
     * 悬浮框切换
     *
     * @param dosw 主画面位置
     * @param posw 悬浮窗位置
     */
    private void switchView(int dosw, int posw) {
        // Views stay fixed while members move: both streams are stopped, the two entries swapped,
        // then each restarted in its slot's view; e.g. dosw 0, posw 2 with members A, B, C gives
        // C, B, A, so C plays in the main view and A in the window at position 1. The labels are
        // then rewritten from the list, and any exception (a missing index or an item not laid
        // out) is printed and ignored.
        try {
            mTRTCCloud.stopRemoteView(memberBeanList.get(dosw).getAccountId());
            mTRTCCloud.stopRemoteView(memberBeanList.get(posw).getAccountId());
            Collections.swap(memberBeanList, dosw, posw);
            mTRTCCloud.startRemoteView(memberBeanList.get(dosw).getAccountId(), mRemoteViewList.get(dosw));
            mTRTCCloud.startRemoteView(memberBeanList.get(posw).getAccountId(), mRemoteViewList.get(posw));

            txt_video_mename.setText(memberBeanList.get(0).getAccountNickName());

            for (int i = 1; i < memberBeanList.size(); i++) {
                LinearLayout c = (LinearLayout) layoutManager.findViewByPosition(i - 1);
                TextView windowname = c.findViewById(R.id.id_tv);
                windowname.setText(memberBeanList.get(i).getAccountNickName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selected means the camera is currently off; the flag sits in a one-element array so the
     * anonymous listeners can write it, since captured locals must be effectively final.
     */
    private void muteVideo() {
        boolean[] buttonSelected = {mMuteVideo.isSelected()};
        if (!buttonSelected[0]) {
            // Turning off needs confirmation: confirming stops the preview, logs video "0", shows
            // the paused placeholder and selects the button.
            showSelectPrompt("视频即将关闭","对方将无法看见你的画面\n是否继续关闭？", "关闭", "取消", new OnDialogCertianClickListener() {
                @Override
                public void OnDialogCertianClick(AlertDialog alerDialog, View view) {
                    mTRTCCloud.stopLocalPreview();
                    video = "0";
                    Videolog(audio, video);
                    mMuteVideo.setBackground(getResources().getDrawable(R.mipmap.rtc_camera_off));
                    mVideoMutedTipsView.setVisibility(View.VISIBLE);
                    mMuteVideo.setSelected(!buttonSelected[0]);
                }
            }, new OnDialogDisClickListener() {
                @Override
                public void OnDialogDisClick(AlertDialog alerDialog, View view) {
                    // Cancelling leaves the button unselected, so the camera stays on.
                    buttonSelected[0] = true;
                    mMuteVideo.setSelected(!buttonSelected[0]);
                }
            },new DialogInterface.OnKeyListener(){

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Any key event reaching the dialog also leaves the button unselected;
                    // returning false lets the dialog still handle the key itself.
                    buttonSelected[0] = true;
                    mMuteVideo.setSelected(!buttonSelected[0]);
                    return false;
                }
            });
        } else {
            // Turning on needs no confirmation: the preview restarts with the current camera
            // choice, video "1" is logged and the placeholder hidden.
            mTRTCCloud.startLocalPreview(mIsFrontCamera, mLocalPreviewView);
            video = "1";
            Videolog(audio, video);
            mMuteVideo.setBackground(getResources().getDrawable(R.mipmap.rtc_camera_on));
            mVideoMutedTipsView.setVisibility(View.GONE);
            mMuteVideo.setSelected(!buttonSelected[0]);
        }
    }

    /**
     * Same flow as muteVideo for the microphone: turning off asks first and logs audio "0",
     * turning on restarts capture at once and logs audio "1".
     */
    private void muteAudio() {
        boolean[] buttonSelected = {mMuteAudio.isSelected()};
        if (!buttonSelected[0]) {
            // 等待用户确认是否关闭声音
            showSelectPrompt("音频即将关闭", "对方将无法听见你的声音\n是否继续关闭？", "关闭", "取消", new OnDialogCertianClickListener() {
                @Override
                public void OnDialogCertianClick(AlertDialog alerDialog, View view) {
                    mTRTCCloud.stopLocalAudio();
                    audio = "0";
                    Videolog(audio, video);
                    mMuteAudio.setBackground(getResources().getDrawable(R.mipmap.rtc_mic_off));
                    mMuteAudio.setSelected(!buttonSelected[0]);
                }
            }, new OnDialogDisClickListener() {
                @Override
                public void OnDialogDisClick(AlertDialog alerDialog, View view) {
                    buttonSelected[0] = true;
                    mMuteAudio.setSelected(!buttonSelected[0]);
                }
            },new DialogInterface.OnKeyListener(){

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    buttonSelected[0] = true;
                    mMuteAudio.setSelected(!buttonSelected[0]);
                    return false;
                }
            });
        } else {
            mTRTCCloud.startLocalAudio();
            audio = "1";
            Videolog(audio, video);
            mMuteAudio.setBackground(getResources().getDrawable(R.mipmap.rtc_mic_on));
            mMuteAudio.setSelected(!buttonSelected[0]);
        }
    }

    /**
     * Switches the SDK camera, then flips the button; mIsFrontCamera, later passed to
     * startLocalPreview in muteVideo, is set from the selection state read before the flip.
     */
    private void switchCamera() {
        mTRTCCloud.switchCamera();
        boolean buttonSelected = mSwitchCamera.isSelected();
        mIsFrontCamera = ! buttonSelected;
        mSwitchCamera.setSelected(! buttonSelected);
    }

    /**
     * @about 这个方法是用来显示对方的画面的，也就是其他界面，不包括自己
     */
    private void refreshRemoteVideoViews() {

        // With a single member, that user is rendered into the main view at index 0.
        if(memberBeanList.size()>0&&memberBeanList.size()==1){
            String mRemoteUid=memberBeanList.get(0).getAccountId();
            mTRTCCloud.startRemoteView(mRemoteUid, mRemoteViewList.get(0));
        }

        // First small windows: while only the main view is recorded, each member i is matched with
        // rtcBeanList entry j where i == j, and the rtc_view of adapter item i-1 is appended, so
        // the item must already be laid out; parameter then starts every small-window stream.
        if(memberBeanList.size()>1&&mRemoteViewList.size()==1){
            for (int i = 1; i <memberBeanList.size(); i++) {
                String mRemoteUid = memberBeanList.get(i).getAccountId();
                for (int j=1;j<rtcBeanList.size();j++){
                    if(rtcBeanList.get(j).getId().equals(mRemoteUid)&&memberBeanList.size()!=mRemoteViewList.size()&&i==j){
                        LinearLayout c = (LinearLayout) layoutManager.findViewByPosition(i - 1);
                        txview = c.findViewById(R.id.rtc_view);
                        mRemoteViewList.add(txview);
                    }
                }
            }
            parameter();
        }
        // Later arrivals: only the last member (i == size - 1) gets its view appended while the
        // two list sizes differ, so existing windows keep their views; all small-window streams
        // are then started.
        if (memberBeanList.size()>1&&mRemoteViewList.size()>1){
            for (int i = 1; i <memberBeanList.size(); i++) {
                String mRemoteUid = memberBeanList.get(i).getAccountId();
                for (int j=1;j<rtcBeanList.size();j++){
                    if(rtcBeanList.get(j).getId().equals(mRemoteUid)&&memberBeanList.size()!=mRemoteViewList.size()&&i==memberBeanList.size()-1){
                        LinearLayout c = (LinearLayout) layoutManager.findViewByPosition(i - 1);
                        txview = c.findViewById(R.id.rtc_view);
                        mRemoteViewList.add(txview);
                    }
                }
            }
            parameter();
        }

    }

    /**
     * Starts member i in mRemoteViewList[i] for every small window; relies on both lists being
     * aligned by index and memberBeanList being at least as long.
     */
    private void parameter(){
        for (int i = 1; i < mRemoteViewList.size(); i++) {
            String mRemoteUid = memberBeanList.get(i).getAccountId();
            mTRTCCloud.startRemoteView(mRemoteUid, mRemoteViewList.get(i));
        }
    }

    /**
     * Called after a departed user has been removed from both lists; slot 0 is reset to the main
     * view because removing entry 0 would shift a small-window view into it, and the new first
     * member is restarted there.
     */
    private void clerlist(String removeid){
        mRemoteViewList.set(0, (TXCloudVideoView) findViewById(R.id.trtc_tc_cloud_view_main));
        String mRemoteUid=memberBeanList.get(0).getAccountId();
        mTRTCCloud.startRemoteView(mRemoteUid, mRemoteViewList.get(0));
        // With one member left, no small windows remain, so the adapter is cleared.
        if(memberBeanList.size()>0&&memberBeanList.size()==1){
            windowAdapter.clearlist();
        }
        if(memberBeanList.size()>1) {
            // Each slot i is rebound to the view now at adapter position i-1 and its label
            // rewritten, e.g. members A, B, C with B leaving become A, C, and C is bound to
            // position 0's view; the adapter's update is called with the departed id on each pass.
            for (int i = 1; i < memberBeanList.size(); i++) {
                LinearLayout c = (LinearLayout) layoutManager.findViewByPosition(i - 1);
                txview = c.findViewById(R.id.rtc_view);
                mRemoteViewList.set(i,txview);
                windowAdapter.update(removeid);
                TextView windowname = c.findViewById(R.id.id_tv);
                windowname.setText(memberBeanList.get(i).getAccountNickName());
            }

            // The adapter holds one item per small window, so its size plus one should equal the
            // number of recorded views; when it does not, removefish is called before the streams
            // restart.
            if (windowAdapter.listsize()+1 != mRemoteViewList.size()) {
                windowAdapter.removefish();
            }

            for (int i = 1; i < mRemoteViewList.size(); i++) {
                String mRemoteUid1 = memberBeanList.get(i).getAccountId();
                mTRTCCloud.startRemoteView(mRemoteUid1, mRemoteViewList.get(i));
            }
        }
    }


    /**
     * Returns the video view held by the adapter's holder at the given position, or null when
     * there is no holder or no view.
     */
    private TXCloudVideoView getTxcloudvideoview(int mRemoteView) {
        WindowRtcAdapter.MyViewHolder v = windowAdapter.getHolder(mRemoteView);

        if (v!=null&&v.textureView!=null){
            return v.textureView;
        }
        return null;
    }


    /**
     * ********************************* 白板 *********************************
     */
    public void showWhiteboard() {
        // Full-screen dialog that touch-outside and back cannot close, with landscape forced; the
        // window content is replaced only after show(), since an AlertDialog sets up its own
        // layout when first shown.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.setCancelable(false);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_whiteboard);
        window.setGravity(Gravity.CENTER);
        window.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        mBoardContainer = window.findViewById(R.id.board_view_container);
        joinClass();
        Button whiteboardout = window.findViewById(R.id.but_whiteboardout);
        whiteboardout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the IM group; on success the board view is removed and portrait restored,
                // on failure a toast shows the code and the dialog still closes.
                IMManager.getInstance().quitIMGroup(String.valueOf(mRoomId), new IMManager.IMCallBack() {
                    @Override
                    public void onComplete(int errCode, String description) {
                        if (errCode == 0) {
                            removeBoardView();
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            dialog.dismiss();
                        } else {
                            ToastUtil.showLongToast(RTCActivity.this, "组聊退出失败quitClassroom#onError: errCode = "
                                    + errCode + "  description " + description);
                            dialog.dismiss();
                        }
                    }
                });
            }
        });


    }

    /**
     * Does nothing when the board, its container or its render view is null; otherwise detaches
     * the render view from the dialog's container.
     */
    private void removeBoardView(){
        if(mBoard==null)
        {
            return;
        }
        View boardRenderView= mBoard.getBoardRenderView();
        if (mBoardContainer==null||boardRenderView==null)
        {
            return;
        }
        mBoardContainer.removeView(boardRenderView);
    }

    private void joinClass() {
        boolean kinbo= SharePreferenceUtil.getValue(this,"kinboolean",false);
        int roomId = Integer.parseInt(mRoomId);
    }

    /**
     * Container inside the whiteboard dialog, found again each time showWhiteboard builds a new
     * dialog.
     */
    private FrameLayout mBoardContainer;
    View boardview;
    TEduBoardController mBoard;
    boolean mCanRedo = true;
    boolean mCanUndo = true;

    /**
     * Requires mBoard and mBoardContainer to be set; removeBoardView later detaches the view added
     * here.
     */
    void addBoardView() {
        boardview = mBoard.getBoardRenderView();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );
        mBoardContainer.addView(boardview);
    }

    /**
     * 组件回调
     */
    boolean mHistroyDataSyncCompleted = false;//是否成功拉取完历史数据可能拉取失败

    /**
     * Marks the board's history as synced and tells the user with a toast.
     */
    private void onTEBHistroyDataSyncCompleted(){
        mHistroyDataSyncCompleted = true;
        ToastUtil.showLongToast(RTCActivity.this, "白板数据同步完成");
    }
    private void Whiteboard(boolean sdk){
    }



    /**
     * ********************************* TRTC 回调 *********************************
     */
    private class TRTCCloudImplListener extends TRTCCloudListener {
        /**
         * Only onError goes through this weak reference; the other callbacks reach the activity's
         * fields through the inner class's own outer reference.
         */
        private WeakReference<RTCActivity> mContext;

        public TRTCCloudImplListener(RTCActivity activity) {
            super();
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
            // The payload is decoded with the platform default charset; only the two exact command
            // texts have an effect and anything else is ignored.
            String text = new String(message);
            if ("msg_openBoard".equals(text)) {
                but_whiteboard.setVisibility(View.VISIBLE);
                showPrompt("医生已打开白板，请点击右上角互动白板。");
            } else if ("msg_closeBoard".equals(text)) {
                showPrompt("医生已关闭白板，请点击左上角退出。");
                but_whiteboard.setVisibility(View.GONE);
            }
        }


        /**
         * SDK callback for video starting or stopping; the work is posted to the UI thread because
         * it changes views and the participant lists.
         */
        @Override
        public void onUserVideoAvailable(final String userId, final boolean available) {
            Log.d(TAG, "onUserVideoAvailable userId " + userId + ", mUserCount " + mUserCount + ",available " + available);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // nume records whether this user already has an entry in memberBeanList.
                    boolean nume=false;
                    if(memberBeanList.size()>0){
                        for (int i = 0; i < memberBeanList.size(); i++) {
                            if (userId.equals(memberBeanList.get(i).getAccountId())){
                                nume = true;
                            }
                        }
                    }
                    {
                        // Every event, arrival or departure, sets status "1", logs and plays the
                        // chime.
                        state = "1";
                        Videolog(audio, video);
                        if(soundPool!=null){
                            soundPool.play(1, 1, 1, 0, 0, 1);
                        }

                        if (available) {
                            //判断发起通话的抚慰方是否存在于当前页面用
                            if(nume&&memberBeanList.size()-1>mRemoteViewList.size()){
                                return ;
                            }
                        } else {
                            // Departure of a user never added is ignored.
                            if (nume==false){
                                return ;
                            }
                            for (int i = 0; i <rtcBeanList.size(); i++) {
                                if (rtcBeanList.get(i).getId().equals(userId)) {
                                    // i-- keeps the index on the element that moved into slot i,
                                    // so several records with this id are all removed.
                                    rtcBeanList.remove(i);
                                    i--;
                                }
                            }
                            if(rtcBeanList.size()==1){
                                typename=true;
                            }
                            if(memberBeanList.size()>=2){
                                // With two or more members every stream is stopped, the user's
                                // entry is removed at the same index from both lists to keep them
                                // aligned, and clerlist rebinds the remaining users.
                                for (int i = 0; i < memberBeanList.size(); i++) {
                                    mTRTCCloud.stopRemoteView(memberBeanList.get(i).getAccountId());
                                }

                                for (int i = 0; i < memberBeanList.size(); i++) {
                                    if (memberBeanList.get(i).getAccountId().equals(userId)){
                                        mRemoteViewList.remove(i);
                                        memberBeanList.remove(i);
                                        i--;
                                    }
                                }
                                clerlist(userId);
                            }else {
                                // With fewer than two members only this stream stops and the
                                // member list is emptied.
                                mTRTCCloud.stopRemoteView(userId);
                                memberBeanList.clear();
                            }

                            // The main label falls back to the first remaining record's name, or
                            // is blanked when no member is left.
                            if (memberBeanList.size()>0){
                                txt_video_mename.setText(rtcBeanList.get(0).getName());
                            }else {
                                txt_video_mename.setText("");
                            }
                            return;
                        }
                    }

                    // Events for the local id are ignored; ids containing "kin" are recorded at
                    // once with blank names (the first in the main view, later ones as small
                    // windows after the one-second delay), and then every id is also passed to a
                    // name lookup.
                    if(!userId.equals(mUserId)){
                        if (userId.contains("kin")) {
                            if (rtcBeanList.size() < 1) {
                                rtcBean = new RtcBean();
                                rtcBean.setId(userId);
                                rtcBean.setName("");
                                rtcBeanList.add(rtcBean);
                                memberBean = new MemberBean();
                                memberBean.setAccountId(userId);
                                memberBean.setAccountNickName(" ");
                                memberBeanList.add(memberBean);
                                refreshRemoteVideoViews();
                            } else {
                                rtcBean = new RtcBean();
                                rtcBean.setId(userId);
                                rtcBean.setName("");
                                rtcBeanList.add(rtcBean);
                                memberBean = new MemberBean();
                                memberBean.setAccountId(userId);
                                memberBean.setAccountNickName(" ");
                                memberBeanList.add(memberBean);
                                windowAdapter.addItem(memberBean);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {//执行延时===========》
                                        refreshRemoteVideoViews();
                                    }
                                }, 1000);
                            }
                        }

                        if (userId.contains("type")) {
                            WdVideoname(userId);
                        } else {
                            Videoname(userId);
                        }
                    }


                }
            });
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            RTCActivity activity = mContext.get();
            if (activity != null) {
                // The activity may already be gone, so the toast appears only while the weak
                // reference still resolves; error -3301 also triggers exitRoom.
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // 进房失败
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }
    }
}
