/*
 * Floats two overlay windows over the screen during a video call, a draggable elapsed-time window
 * and a help prompt, and reports call state to a server. onStartCommand reads the user and order
 * ids, obtains the WindowManager, and builds both windows. It then starts a one-second Timer whose
 * task posts to mHandler. On each tick the handler re-adds and refreshes the windows while the app
 * is in front, or removes them when it is not. updateVideoState sends status 1 at start, 2 on each
 * status broadcast and 0 on destroy. The first successful reply sets startTimeOfTimer, which
 * starts the clock shown in the time window.
 */
package com.branobex.patient.service;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.VideoStatus;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.view.TextViewDS;
import com.branobex.patient.vo.VideoTimerVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class HelpWindowService extends Service implements View.OnTouchListener, View.OnClickListener {

    private static final String TAG = "HelpWindowService";


    /**
     * Holds the ids of the views now attached to the WindowManager. addView and clearView check it
     * so that a view is not added twice or removed when absent.
     */
    private List<Long> mWindowViewIds = new ArrayList<>();


    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mTimeParam; // 窗口的参数
    private WindowManager.LayoutParams mHelpParam; // 窗口的参数
    private View mTimeView; // 当前显示的窗口
    private View mHelpView; // 当前显示的窗口

    private String userId;
    private String orderId;
    private String userType;

    private MsgVideoReceiver msgReceiver;


    private Timer timerVideoTime;
    /**
     * Stays 0 until the server accepts a status report. While it is 0 the time window keeps its
     * initial text.
     */
    private long startTimeOfTimer;  //记录计时时间


    private static final int MSG_UPDATETIMER = 1;
    private static final int MSG_STARTTIME = 2;
    private static final int MSG_REMOVEFLOAT = 3;
    private static final int MSG_UPDATEVIDEOSTATE = 4;
    private static final int MSG_NEXT = 5;
    private static final int MSG_STARTTIME_PROMPT = 6;
    private static final int MSG_REMOVEFLOAT_PROMPT = 7;

    private LinearLayout prompt_linear_time;
    private TextViewDS prompt_textViewDS_time;
    private VideoStatus videoStatus;
    private Timer timerVideoState;
    private AlertDialog dialog;
    /** The call windows float over other apps: from Android 8 only as an application overlay. */
    private static final int WINDOW_TYPE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;

    /**
     * Created on the service's main thread, so every window change runs there. The Timer thread
     * only posts messages to it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_UPDATETIMER:
                    //创建窗口  显示
                    if (mWindowViewIds.size() < 1) {
                        addView();
                    }
                    if (mWindowViewIds.size() < 1) {
                        return;
                    }
                    if (startTimeOfTimer == 0) {
                        return;
                    }
                    long timeConsuming = System.currentTimeMillis() - startTimeOfTimer;
                    // 20 minutes is 1,200,000 ms. At 25 minutes elapsed, the window switches to
                    // the exceed background with larger red text and a prefix. Below the limit,
                    // only the formatted time is updated.
                    if (timeConsuming >= 20 * 60 * 1000) {
                        mTimeView.setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                        prompt_textViewDS_time.setTextColor(Color.RED);
                        prompt_textViewDS_time.setTextSize(25);
                        prompt_textViewDS_time.setText("已超时：" + DateUtil.formatElapsed(timeConsuming));
                    } else {
                        prompt_textViewDS_time.setText(DateUtil.formatElapsed(timeConsuming));
                    }
                    break;
                case MSG_STARTTIME:
                    // Cancels any earlier Timer, so repeated start commands do not stack up
                    // periodic tasks.
                    if (timerVideoTime != null) {
                        timerVideoTime.cancel();
                    }
                    timerVideoTime = new Timer();
                    timerVideoTime.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // The task runs on the Timer thread, so it only decides which message
                            // to post. The windows show only when both foreground checks pass: the
                            // app's pages and the named meeting process.
                            boolean isTopAct = AppUtil.isAppOnForegroundBeingPages(HelpWindowService.this);
                            boolean isPush = AppUtil.isAppOnForeground(HelpWindowService.this, "com.branobex.patient:zoom_meeting");
                            if (isTopAct && isPush) {
                                mHandler.sendEmptyMessage(MSG_UPDATETIMER);
                            } else {
                                mHandler.sendEmptyMessage(MSG_REMOVEFLOAT);
                            }
                        }
                    }, 1000, 1000);
                    break;
                case MSG_REMOVEFLOAT:
                    clearView();
                    break;
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "MsgVideoReceiver=");
        msgReceiver = new MsgVideoReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.branobex.patient.VIDEO_STATUS");
        // On Android 13 and later the receiver is registered as not exported, so it gets
        // broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(msgReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(msgReceiver, intentFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a system restart, builds nothing and starts no timer.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The ids must be read first, because createTimeWin reports status 1 and that report needs
        // orderId. The WindowManager must exist before either window calls addView.
        initParam(intent);
        //获取窗体管理器
        createFloatView();
        createTimeWin();
        createHelpWin();
        mHandler.sendEmptyMessage(MSG_STARTTIME);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        clear();
        super.onDestroy();
    }


    private void initParam(Intent intent) {
        userId = intent.getStringExtra("userId");
        orderId = intent.getStringExtra("orderId");
        userType = intent.getStringExtra("userType");
    }


    private void createFloatView() {
        //方法让应用在任意界面展现
        mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
    }

    private void createTimeWin() {
        mTimeParam = new WindowManager.LayoutParams();
        mTimeParam.type = WINDOW_TYPE;
        mTimeParam.format = PixelFormat.RGBA_8888; // 使图标的背景透明
        mTimeParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mTimeParam.x = 0;
        mTimeParam.y = 150;
        mTimeParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mTimeParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mTimeParam.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mTimeView = LayoutInflater.from(this).inflate(R.layout.layout_floatwindow, null);
        // Measuring with UNSPECIFIED gives the view's natural size before it is attached; onTouch
        // uses that size to center the window on the finger.
        mTimeView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Tag 1 is how onTouch recognizes the time window.
        mTimeView.setTag(1);
        mTimeView.setOnTouchListener(this);

        // On the first start mHelpView does not exist yet, so only the time window is added here.
        // The help window is added later by createHelpWin.
        addView();

        prompt_textViewDS_time = (TextViewDS) mTimeView.findViewById(R.id.floatwindow_textViewDS_time);
        //初始化通话时间
        prompt_textViewDS_time.setText("00:00:00");
        //初始化：用户进入 1
        updateVideoState(1);
        Log.i("HelpWindowService", "HelpWindowServiceupdateVideoState 1=");
    }


    private void createHelpWin() {
        mHelpParam = new WindowManager.LayoutParams();
        mHelpParam.type = WINDOW_TYPE;
        mHelpParam.format = PixelFormat.RGBA_8888; // 使图标的背景透明
        mHelpParam.y = 500;
        mHelpParam.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        mHelpParam.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mHelpParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mHelpParam.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mHelpView = LayoutInflater.from(this).inflate(R.layout.layout_video_prompt, null);
        mHelpView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mHelpView.findViewById(R.id.prompt_tv_btn).setOnClickListener(this);
        // The tag holds whether the prompt group is expanded; it starts collapsed.
        mHelpView.findViewById(R.id.prompt_tv_btn).setTag(false);

        addView();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = (int) view.getTag();
        if (id == 1) {
            // With TOP|LEFT gravity, x and y become offsets from the top-left corner. Each move
            // event centers the window on the touch point: for rawX 500 and a measured width of
            // 200, x is 400.
            mTimeParam.gravity = Gravity.TOP | Gravity.LEFT;
            mTimeParam.x = (int) event.getRawX() - mTimeView.getMeasuredWidth() / 2;
            if (AppUtil.isScreenChange(getApplicationContext())) {
                mTimeParam.y = (int) event.getRawY() - mTimeView.getMeasuredHeight() / 2;
            } else {
                // 获取状态栏高度
                int statusBarHeight = 0;
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                // The status bar height comes from the system dimen resource. It stays 0 if that
                // resource is not found.
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
                mTimeParam.y = (int) event.getRawY() - mTimeView.getMeasuredHeight() / 2 - statusBarHeight;
            }
            mWindowManager.updateViewLayout(mTimeView, mTimeParam);

        }
        // Returning false leaves the event unconsumed.
        return false;
    }


    @Override
    public void onClick(View view) {
        //点击不同的按钮做出不同的响应
        switch (view.getId()) {
            case R.id.prompt_tv_btn:
                boolean istag = (Boolean) mHelpView.findViewById(R.id.prompt_tv_btn).getTag();
                // Each tap flips the tag and shows or hides the prompt group to match.
                if (!istag) {
                    mHelpView.findViewById(R.id.prompt_linear_group).setVisibility(View.VISIBLE);
                    mHelpView.findViewById(R.id.prompt_tv_btn).setTag(true);
                } else {
                    mHelpView.findViewById(R.id.prompt_linear_group).setVisibility(View.GONE);
                    mHelpView.findViewById(R.id.prompt_tv_btn).setTag(false);
                }
                break;
        }

    }


    private void updateVideoState(final int type) { //0离开  1初始化  2进入房间
        Log.i(TAG, ",orderId=" + orderId);
        // Nothing is sent without an order id, as at start without that extra or after a broadcast
        // that lacks it.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("userId", userId);
        param.put("oid", orderId);
        param.put("type", "1");
        param.put("status", type + "");
        param.put("time", System.currentTimeMillis() + "");
        param.put("v", "1.0");
        // The audio and video keys are sent only when a status broadcast has been parsed. Audio
        // counts as on only when it is both connected and unmuted; video depends only on its mute
        // flag.
        if (videoStatus != null) {
            if (!videoStatus.isIsAudioMuted() && videoStatus.isIsAudioConnected()) {
                param.put("audio", "1");
                Log.i(TAG, "audio=1");
            } else {
                param.put("audio", "0");
                Log.i(TAG, "audio=0");
            }
            if (!videoStatus.isIsVideoMuted()) {
                param.put("video", "1");
                Log.i(TAG, "video=1");
            } else {
                param.put("video", "0");
                Log.i(TAG, "video=0");
            }
        }
        Log.i(TAG, "userId=" + userId + ",orderId=" + orderId + "userType=" + userType + "videoStatus=" + videoStatus);
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/video/add/log.ap", param,
                null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "----UPDATEVIDEOSTATE res:" + response);
                        VideoTimerVo videoTimerVo = JSONObject.parseObject(response, VideoTimerVo.class);
                        if (videoTimerVo != null && videoTimerVo.getCode() == Constants.CODE_BASE2VO_OK) {//调用成功开始计时
                            if (videoTimerVo.getMessage()) {
                                // Only the first accepted report sets the start time, so later
                                // reports do not reset the elapsed clock.
                                if (startTimeOfTimer == 0) {
                                    startTimeOfTimer = System.currentTimeMillis();
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "-->" + error.getMessage());
                    }
                }
        );
    }

    private void clear() {
        // Clearing the status first means the leave report (status 0) carries no audio or video
        // keys.
        videoStatus = null;
        //用户离开 0
        updateVideoState(0);
        if (timerVideoState != null) {
            timerVideoState.cancel();
        }
        if (timerVideoTime != null) {
            timerVideoTime.cancel();
        }
        timerVideoState = null;
        timerVideoTime = null;
        clearView();
        if (msgReceiver != null) {
            unregisterReceiver(msgReceiver);
        }
    }

    private void clearView() {
        // removeView throws IllegalArgumentException for a view that is not attached. That
        // exception is caught here so teardown can continue.
        try {
            if (mWindowManager != null && mTimeView != null && mWindowViewIds.contains(Long.valueOf(mTimeView.getId()))) {
                mWindowManager.removeView(mTimeView);
                mWindowViewIds.remove(Long.valueOf(mTimeView.getId()));
            }
            if (mWindowManager != null && mHelpView != null && mWindowViewIds.contains(Long.valueOf(mHelpView.getId()))) {
                mWindowManager.removeView(mHelpView);
                mWindowViewIds.remove(Long.valueOf(mHelpView.getId()));
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private void addView() {
        // Without overlay permission on Android 6 and later, nothing is added. The id list then
        // stays empty, and each timer tick returns early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            return;
        }
        if (mWindowManager != null && mTimeView != null && mTimeParam != null && !mWindowViewIds.contains(Long.valueOf(mTimeView.getId()))) {
            mWindowManager.addView(mTimeView, mTimeParam);
            mWindowViewIds.add(Long.valueOf(mTimeView.getId()));
        }
        if (mWindowManager != null && mHelpView != null && mHelpParam != null && !mWindowViewIds.contains(Long.valueOf(mHelpView.getId()))) {
            mWindowManager.addView(mHelpView, mHelpParam);
            mWindowViewIds.add(Long.valueOf(mHelpView.getId()));
        }
    }

    private class MsgVideoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "MsgVideoReceiver=" + intent.getStringExtra("AudioVideoStatus"));
            String stringExtra = intent.getStringExtra("AudioVideoStatus");
            // The ids are overwritten on every broadcast. If the orderId extra is missing, the
            // report below is skipped.
            userId = intent.getStringExtra("userId");
            orderId = intent.getStringExtra("orderId");
            // An empty status extra keeps the previously parsed status.
            if (!TextUtils.isEmpty(stringExtra)) {
                videoStatus = JSONObject.parseObject(stringExtra, VideoStatus.class);
            }
            //获取状态 进入2
            updateVideoState(2);
            Log.i(TAG, "HelpWindowServiceupdateVideoState 2=");
        }
    }
}
