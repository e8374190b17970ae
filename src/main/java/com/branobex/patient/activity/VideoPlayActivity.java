/*
 * Plays a video full screen in landscape with the screen kept on, and shows a title bar with a
 * back button over it only briefly. The bar appears when playback is prepared and hides three
 * seconds later. A touch shows it again while the media controller is hidden, and hides it at once
 * while the controller is shown. All showing and hiding goes through mHander messages, so a
 * pending hide can be cancelled and restarted.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branobex.patient.R;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.view.BaseVideoView;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

    private static final String TAG = VideoPlayActivity.class.getSimpleName();
    private BaseVideoView play_vv_video;
    private String url;
    private LinearLayout play_linear_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //去掉信息栏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//横屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮
        init();
    }

    private void init() {
        Intent intent = getIntent();
        String videoPath = intent.getStringExtra("videoPath");//获得播放路径
        String frameUrl = intent.getStringExtra("frameUrl");
        String title = intent.getStringExtra("title");
        play_vv_video = (BaseVideoView)findViewById(R.id.play_vv_video);//初始化
        play_vv_video.setVideoPathAndFrame(videoPath,frameUrl);//设置视频路径和封面
        play_vv_video.setZOrderOnTop(false);//不置顶
        play_vv_video.playVideo();//播放
        play_vv_video.setOnTouchListener(this);//触摸控件
        play_vv_video.setOnPreparedListener(this);//设置监听事件
        play_vv_video.setOnCompletionListener(this);//播放完成
        play_linear_title = (LinearLayout)findViewById(R.id.play_linear_title);//包含返回按钮和标题的布局
        findViewById(R.id.play_ib_back).setOnClickListener(this);//返回按钮
        ((TextView)findViewById(R.id.play_tv_title)).setText(title+"");//标题
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the video only while it is playing; a paused or finished video is left as it is.
        if(play_vv_video.isPlaying()) {//正在播放
            play_vv_video.closeVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(play_vv_video.isPlaying()) {//正在播放
            play_vv_video.closeVideo();
        }
    }

    //处理消息
    private Handler mHander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what) {
                case MSG_WHAT_SHOWTITLE://显示标题
                    play_linear_title.setVisibility(View.VISIBLE);
                    break;
                case MSG_WHAT_HIDETITLE://隐藏标题
                    play_linear_title.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private static final int MSG_WHAT_SHOWTITLE = 1;
    private static final int MSG_WHAT_HIDETITLE = 2;

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.play_ib_back://返回
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {//触摸事件
        if(!play_vv_video.getMediaController().isShowing()) {//多媒体控制栏未显示
            mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);//显示标题
            // Removing the pending hide first restarts the countdown, so repeated touches keep the
            // title up until 3000 ms after the last one.
            mHander.removeMessages(MSG_WHAT_HIDETITLE);//移除隐藏的消息
            mHander.sendEmptyMessageDelayed(MSG_WHAT_HIDETITLE, 3000);//延迟3秒
        } else {
            // With the controller already showing, any scheduled hide is dropped and the title is
            // hidden at once.
            mHander.removeMessages(MSG_WHAT_HIDETITLE);
            mHander.sendEmptyMessage(MSG_WHAT_HIDETITLE);
        }
        // Returns false so the video view still receives the touch.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {//准备完成
        mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);
        mHander.sendEmptyMessageDelayed(MSG_WHAT_HIDETITLE, 3000);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // No hide is scheduled here, so the title bar and back button stay visible once the video
        // ends.
        mHander.sendEmptyMessage(MSG_WHAT_SHOWTITLE);
    }

}
