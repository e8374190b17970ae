/*
 * Extends the Zoom SDK meeting screen with a full-screen VideoLayLayout overlay and a draggable
 * floating window. About a second after the meeting connects, the overlay is placed on the decor
 * view unless the stored isGuide flag is true; it is removed by the back key or by its own result
 * callback. Tapping window_relative_top_2 calls initWindowParams, createDesktop and showDesktop in
 * that order, because adding the view needs windowManager and layoutParams. It then moves the task
 * to the back. A single still tap or a double tap on the floating window removes it and rejoins
 * the meeting with values stored under "parameter".
 */
package com.branobex.patient.activity;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.branobex.patient.R;
import com.branobex.patient.meeting.MeetingLauncher;
import com.branobex.patient.utils.ScreenUtils;
import com.branobex.patient.utils.SpUtils;
import com.branobex.patient.view.DesktopLayout;
import com.branobex.patient.view.VideoLayLayout;

import us.zoom.sdk.MeetingActivity;

public class VideoActivity extends MeetingActivity {

    private static final String TAG = VideoActivity.class.getSimpleName();
    /**
     * Message code for the delayed request to show the overlay, sent from onMeetingConnected.
     */
    private static final int MSG_SHOW_VIDEO = 1;
    private int orientation;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * showVideo runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SHOW_VIDEO: {
                    // guideShown is read once in onCreate, so when it is true the overlay is never
                    // shown.
                    if (!guideShown) {
                         showVideo();
                    }
                    break;
                }
            }
        }
    };
    private FrameLayout rootLayout;
    private VideoLayLayout videoLayout;
    private boolean videoAdded;

    private boolean guideShown;

    @Override
    protected int getLayout() {
        return R.layout.activity_videolay_little;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onConfigurationChanged can tell a real orientation change from other
        // configuration changes.
        orientation = getResources().getConfiguration().orientation;
        SpUtils spUtils = new SpUtils(this, "test");//读写
        guideShown = spUtils.getBoolean("isGuide");//读取本地保存的isGuide
        this.findViewById(R.id.window_relative_top_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initWindowParams();
                createDesktop();
                showDesktop();
                moveTaskToBack(false);
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }

    /**
     * 显示小窗口
     */
    private void showDesktop() {
        windowManager.addView(desktopLayout, layoutParams);
    }

    /**
     * 隐藏小窗口
     */
    private void hideDesktop() {
        windowManager.removeView(desktopLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Drops a pending show request so showVideo cannot run after the activity is destroyed.
        handler.removeMessages(MSG_SHOW_VIDEO);
        // The parent check means removeView is only called while the floating view is still
        // attached, for example not after a tap already removed it.
        if (desktopLayout != null && desktopLayout.getParent() != null) {
            hideDesktop();
        }
        super.onDestroy();
    }

    @Override
    protected void onMeetingConnected() {
        // 发消息到主UI线程，显示全屏视频界面
        handler.sendEmptyMessageDelayed(MSG_SHOW_VIDEO, 1000);
    }

    @Override
    protected void onAudioStatusChanged() {
        super.onAudioStatusChanged();
        dismissAllTips();

        // Each audio status change that leaves audio disconnected calls the inherited
        // doAudioAction again.
        if (!isAudioConnected()) {
            doAudioAction();
        }
    }

    @Override
    public void showTipMicEchoDetected() {
        super.showTipMicEchoDetected();
        Log.i(TAG, "--showTipMicEchoDetected");


        if (!isAudioConnected()) {
            doAudioAction();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:

                // The first back press only removes the overlay and the next one asks to leave.
                // Returning true keeps the default back handling from running.
                if (videoAdded) {
                    rootLayout.removeView(videoLayout);
                    videoAdded = false;
                } else {
                    showLeaveDialog();
                }

                ret = true;
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }

        return ret;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Before showVideo, videoLayout is null, so the stored orientation is not updated for
        // changes that happen then.
        if (orientation != newConfig.orientation && videoLayout != null) {
            applyOrientation(newConfig.orientation);
        }
    }

    private void showVideo() {
        dismissAllTips();
        // The decor view is cast to FrameLayout so that the overlay can be stacked above the
        // meeting UI.
        rootLayout = (FrameLayout) getWindow().getDecorView();

        videoLayout = new VideoLayLayout(this);
        // Layout params are set before addView, so the overlay is first laid out with the right
        // top margin.
        applyOrientation(getResources().getConfiguration().orientation);

        rootLayout.addView(videoLayout);
        videoAdded = true;
        // Any result, true or false, removes the overlay.
        videoLayout.setOnResultListener(new VideoLayLayout.OnResultListener() {
            @Override
            public void onResult(boolean flag) {
                rootLayout.removeView(videoLayout);
                videoAdded = false;
            }
        });
    }

    private void applyOrientation(int newOrientation) {
        orientation = newOrientation;

        // Landscape fills the screen. Portrait pushes the top down by the status bar height. Any
        // other orientation value leaves the current params unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params.topMargin = 0;
            videoLayout.setLayoutParams(params);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

            params.topMargin = ScreenUtils.getStatusBarHeight(this);
            videoLayout.setLayoutParams(params);
        }
    }

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private DesktopLayout desktopLayout;
    private float downX;
    private float downY;
    private float downRawX;
    private float downRawY;
    private float lastRawX;
    private float lastRawY;
    /**
     * Static cache shared by all instances, where 0 means the height has not been read yet.
     */
    private static int statusBarHeight;
    private long lastTapTime;
    private void createDesktop() {
        desktopLayout = new DesktopLayout(this);

        //监听触摸动作
        desktopLayout.setOnTouchListener(new View.OnTouchListener() {
            float startX,startY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw screen X and Y, with the Y adjusted by the visible frame's top, are saved on
                // every touch event.
                touchRawX = event.getRawX();//触摸点在屏幕上的X坐标
                touchY = event.getRawY() - window_top;//屏幕上的Y坐标减去窗体顶部的高度
                Log.i("startP", "startX" + startX + "====startY" + startY);

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        // The offsets inside the view are kept so that dragging holds the same
                        // point of the view under the finger.
                        downX = event.getX();
                        downY = event.getY();
                        downRawX = event.getRawX();
                        // Raw Y minus the status bar height puts the touch in the same coordinate
                        // space as layoutParams.y.
                        downRawY = event.getRawY() - getStatusBarHeight();

                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getStatusBarHeight();

                        long thisTapTime = System.currentTimeMillis();
                        // lastTapTime starts at 0, so the first press gives a huge interval and is
                        // never a double tap.
                        long tapInterval = thisTapTime - lastTapTime;

                        // 双击时重新进入会议
                        if (tapInterval < 300) {
                            windowManager.removeView(desktopLayout);
                            // The stored string is split by semicolons into meetingId, meetingPwd,
                            // pwd, displayName and token, in that order.
                            String parameter = SpUtils.getString(VideoActivity.this, "parameter", "");
                            String[] split = parameter.split(";");
                            String meetingId = split[0];
                            String meetingPwd = split[1];
                            String pwd = split[2];
                            String displayName = split[3];
                            String token = split[4];
                            new MeetingLauncher(VideoActivity.this, meetingId,
                                    meetingPwd, pwd, displayName, token,
                                    new MeetingLauncher.JoinCallback() {

                                        @Override
                                        public void onJoinResult(int errorCode) {

                                        }
                                    });
                        }

                        // Updated on every press, so two presses less than 300 ms apart count as a
                        // double tap.
                        lastTapTime = System.currentTimeMillis();


                        break;
                    case MotionEvent.ACTION_MOVE:
                        lastRawX = event.getRawX();
                        lastRawY = event.getRawY() - getStatusBarHeight();

                        // Each move event repositions the floating window right away.
                        updateDesktopPosition(v);
                        break;
                    case MotionEvent.ACTION_UP:
                        // 未移动时视为单击，重新进入会议
                        if (downRawX == lastRawX && downRawY == lastRawY
                                && desktopLayout.getParent() != null) {
                            windowManager.removeView(desktopLayout);
                            String parameter = SpUtils.getString(VideoActivity.this,"parameter","");
                            String[] split = parameter.split(";");
                            String meetingId = split[0];
                            String meetingPwd = split[1];
                            String pwd = split[2];
                            String displayName = split[3];
                            String token = split[4];
                            new MeetingLauncher(VideoActivity.this, meetingId,
                                    meetingPwd, pwd, displayName, token,
                                    new MeetingLauncher.JoinCallback() {

                                        @Override
                                        public void onJoinResult(int errorCode) {

                                        }
                                    });

                        }

                        break;
                }
                // Returning true for every event makes sure the move and up events keep arriving
                // for this gesture.
                return true;
            }
        });
    }
    float touchY;
    int window_top;
    float touchRawX;
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        android.graphics.Rect frame = new android.graphics.Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the top of the visible display area, and touchY is measured from it.
        window_top = frame.top;
        Log.i("top",""+window_top);
    }
    private void initWindowParams() {
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        Point outPoint = new Point();
        defaultDisplay.getSize(outPoint);
        int screenWidth = outPoint.x;
        int screenHeight = outPoint.y;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);//窗口管理者对象
        layoutParams = new WindowManager.LayoutParams();//窗口管理者的参数列表

        // A system alert window floats above other apps. FLAG_NOT_FOCUSABLE lets key input go to
        // whatever window is behind it.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        //设置显示的位置
        layoutParams.x = screenWidth;
        layoutParams.y = screenHeight/2;

        //设置控件的宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }
    private int getStatusBarHeight() {
        // If the lookup fails, the value stays 0, so the lookup is tried again on the next call
        // and 0 is returned.
        if (statusBarHeight == 0) {
            try {
                // The status bar height is read by reflection from the platform's internal
                // dimension resources.
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                java.lang.reflect.Field field = c.getField("status_bar_height");
                int x = (Integer) field.get(o);
                statusBarHeight = getResources().getDimensionPixelSize(x);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return statusBarHeight;
    }
    private void updateDesktopPosition(View view) {
        // Example: with a press offset of (40, 30), a raw touch at (500, 860) and a status bar of
        // 60, lastRawY is 800. The window moves to x 460 and y 770.
        layoutParams.x = (int) (lastRawX - downX);
        layoutParams.y = (int) (lastRawY - downY);
        windowManager.updateViewLayout(view, layoutParams);
    }
}
