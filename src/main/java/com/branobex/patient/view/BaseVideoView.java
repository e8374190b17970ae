/*
 * A video player built in code: a VideoView, a centred spinner, a full-size preview image and a
 * centred play button are stacked in that order. Tapping the button, or calling playVideo, hides
 * the preview and button, shows the spinner and loads the path. When the player is prepared, the
 * spinner is hidden and playback starts. Completion or closeVideo brings the preview and button
 * back. Callers can add prepared, completion and play-click listeners: the first two run after
 * this view's own handling, and the click listener runs before playback starts.
 */
package com.branobex.patient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;

/**
 * 自定义视频播放控件，支持http和本地地址播放
 */
public class BaseVideoView extends RelativeLayout implements MediaPlayer.OnPreparedListener,
		View.OnClickListener, MediaPlayer.OnCompletionListener {
	//视频显示控件
	private VideoView mVideoView;
	//视频地址
	private String mVideoPath;
	//进度条控件
	private ProgressBar mPro;
	//视频控制条控件，进度条，音量调节等
	private MediaController mediaController;
	//当视频准备就绪时的监听事件
	private MediaPlayer.OnPreparedListener mPreparedListener;
	//播放结束的监听
	private MediaPlayer.OnCompletionListener mCompletionListener;

	//视频第一帧图片控件，避免用户点击播放后立即加载视频等待的这段时间对用户友好些
	private NetworkImageView mFrameImg;
	//播放按钮
	private ImageView mPlay;
	private Context mContext;

	public BaseVideoView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		init();
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.mContext = context;
		init();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Children are added in drawing order, so each later view draws above the earlier ones: the
	 * play button sits over the preview, and the preview covers the area while the video is
	 * hidden.
	 */
	private void init() {
		//布局中添加一个VideoView，并设置居中显示
		mVideoView = new VideoView(mContext);

		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		// -1 is the value of RelativeLayout.TRUE, which is what verb rules like CENTER_IN_PARENT
		// take.
		vParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mVideoView.setLayoutParams(vParams);
		// Stays hidden until playVideo, so at first only the preview image and play button show.
		mVideoView.setVisibility(GONE);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setZOrderOnTop(true);
		// This background stays until onPrepared replaces it with the transparent colour.
		mVideoView.setBackgroundResource(R.drawable.img_bg_video);
		mediaController = new MediaController(mContext);
		mediaController.setForegroundGravity(Gravity.FILL);
		mVideoView.setMediaController(mediaController);
		mVideoView.setOnCompletionListener(this);
		addView(mVideoView);
		//添加一个进度条控件，并设置居中显示
		mPro = new ProgressBar(mContext);
		LayoutParams proParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		proParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mPro.setLayoutParams(proParams);
		mPro.setVisibility(GONE);
		addView(mPro);
		//初始时显示第一帧图片
		mFrameImg = new NetworkImageView(mContext);
		LayoutParams frameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mFrameImg.setLayoutParams(frameParams);
		mFrameImg.setVisibility(VISIBLE);
		mFrameImg.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(mFrameImg);
		//添加一个播放按钮，置于居中位置
		mPlay = new ImageView(mContext);
		LayoutParams viewParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		viewParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
		mPlay.setLayoutParams(viewParams);
		mPlay.setImageResource(R.drawable.ic_video_ic);
		mPlay.setOnClickListener(this);
		addView(mPlay);
	}

	public void setZOrderOnTop(boolean sort) {
		mVideoView.setZOrderOnTop(sort);
	}

	//设置视频播放地址和第一帧图片网络URL
	public void setVideoPathAndFrame(String videoPath, String frameUrl) {
		this.mVideoPath = videoPath;
		// A null frameUrl leaves the image already shown; the same holds for a null bitmap in the
		// overload below.
		if (frameUrl != null) mFrameImg.setImageUrl(frameUrl, VolleyHepler.getInstance().getImageLoader());
	}

	//设置视频播放地址和第一帧图片
	public void setVideoPathAndFrame(String videoPath, Bitmap bmp) {
		this.mVideoPath = videoPath;
		if (bmp != null) mFrameImg.setImageBitmap(bmp);
	}

	public interface OnPlayButtonClickListener {
		void onButtonClick(BaseVideoView view);
	}

	/**
	 * 播放按钮点击监听
	 */
	private OnPlayButtonClickListener mListener;

	public void setOnPlayButtonClickListener(OnPlayButtonClickListener listener) {
		this.mListener = listener;
	}


	//播放视频
	public void playVideo() {
		// Only null is rejected here; an empty path still hides the button and begins loading.
		if (mVideoPath == null) {
			ToastUtil.showSortToast(mContext, "无效的视频地址");
			return;
		}
		//开始播放视频则隐藏第一帧和开始键，显示进度条
		mPlay.setVisibility(GONE);
		mFrameImg.setVisibility(GONE);
		mPro.setVisibility(VISIBLE);
		mVideoView.setVisibility(View.VISIBLE);
		// Preparation runs asynchronously, and the spinner stays up until onPrepared hides it.
		mVideoView.setVideoPath(mVideoPath);
	}

	public boolean closeVideo() {
		// The visibility check makes this return true while the video is still loading, before
		// isPlaying does; false means nothing was open to close.
		if (mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE) {
			mVideoView.stopPlayback();
			mVideoView.setVisibility(GONE);
			mPlay.setVisibility(VISIBLE);
			mPro.setVisibility(GONE);
			mFrameImg.setVisibility(VISIBLE);
			return true;
		}
        return false;
	}

	public boolean isPlaying() {
		// Also true while loading or paused, for as long as the video view stays visible.
		return mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE;
	}

	public MediaController getMediaController() {
		return mediaController;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// A transparent background lets the decoded frames show through.
		mVideoView.setBackgroundColor(getResources().getColor(R.color.transparency));
		mVideoView.start();
		mPro.setVisibility(GONE);
		if (mPreparedListener != null) mPreparedListener.onPrepared(mp);
	}

	@Override
	public void onClick(View v) {
		// The external listener runs first, and playback starts whatever it does.
		if (mListener != null) mListener.onButtonClick(this);
		playVideo();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Skipped if closeVideo already hid the video; the external listener is still told.
		if (mVideoView.getVisibility() == View.VISIBLE) {
			mVideoView.setVisibility(GONE);
			mPlay.setVisibility(VISIBLE);
			mFrameImg.setVisibility(VISIBLE);
		}
		if (mCompletionListener != null) {
			mCompletionListener.onCompletion(mp);
		}
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mVideoView.setOnTouchListener(l);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		this.mPreparedListener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
		this.mCompletionListener = completionListener;
	}
}
