/*
 * Runs a service that, while a process named zoom_meeting is in the foreground, shows a
 * step-by-step video-test prompt dialog and, for video type "1", adds a draggable elapsed-time
 * float window, and it reports the video status to a server. onStartCommand starts a background
 * thread once; that thread polls every second and only posts message codes to mHandler, which does
 * all the view work on the thread that created the service. createFloatView reads
 * VideoState.videoState, and without it videoType stays null, so the handler ignores every
 * message. Status is reported as 1 when the float window is added, as 2 periodically, and as 0 on
 * destroy; the first accepted report starts the timer.
 */
package com.branobex.patient.service;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.MainActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.VideoState;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.TextViewDS;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.vo.VideoTimerVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * @description 视频等待悬浮窗
 */
public class FloatWindowService extends Service implements View.OnTouchListener, View.OnClickListener {
    private static final String TAG = "FloatWindowService";

    /**
     * Message codes that the polling thread posts to mHandler; each one selects a branch in
     * handleMessage.
     */
    private static final int MSG_UPDATETIMER = 0x01;
    private static final int MSG_SHOWFLOAT = 0x02;
    private static final int MSG_REMOVEFLOAT = 0x03;
    private static final int MSG_UPDATEVIDEOSTATE = 0x04;
    private static final int MSG_NEXT = 0x05;
    private static final int MSG_SHOWFLOAT_PROMPT = 0x06;
    private static final int MSG_REMOVEFLOAT_PROMPT = 0x07;

    /**
     * Base time for the displayed elapsed time; it is set on the first accepted status report and
     * set again once when the 20-minute limit is first seen.
     */
    private long timer;
    /**
     * True while the prompt dialog has been rebuilt with the TYPE_PHONE window type for landscape,
     * and false while it uses TYPE_TOAST; MSG_NEXT toggles it.
     */
    private boolean isUpdate;
    /**
     * Set by the first status response that is accepted, so timer and videoTimer are set only
     * once; until then the float window shows 00:00:00.
     */
    private boolean isUpdateTimer;
    /**
     * Makes sure that timer is reset only on the first tick past the limit, so the overtime count
     * starts from that moment.
     */
    private boolean isUpdateExceedTime;
    /**
     * Start time that the 20-minute overtime check measures against; unlike timer, it is never
     * reset.
     */
    private long videoTimer;
    private String videoType;
    /**
     * Volatile because onDestroy clears it on the main thread while the polling loop reads it on
     * its own thread; the loop exits after its current sleep.
     */
    private volatile boolean isRun;
    /**
     * Guards onStartCommand so that repeated starts do not build a second float view or start a
     * second polling thread.
     */
    private boolean isStarted;
    /**
     * True once the prompt dialog has been shown; the polling loop uses it to choose between
     * MSG_SHOWFLOAT_PROMPT and MSG_NEXT.
     */
    private boolean isShowPrompt;
    /**
     * Image URL for the last step of the prompt, taken from the parameter whose key is
     * app_pic_redpacket; it stays null until that parameter is found.
     */
    private String leaveImportImgUrl;
    private ImageLoader imageLoader;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private TextViewDS mFloatView;
    /**
     * Root of the float window; its tag holds a Boolean that records whether the layout is
     * currently added to the WindowManager.
     */
    private LinearLayout mFloatLayout;

    /**
     * Prompt dialog; MSG_NEXT replaces it with a new instance whenever the window type has to
     * change.
     */
    private AlertDialog dialog;
    private Window window;
    private ImageView window_imageView_baby;
    private ImageView window_imageView_half;   //视频测试图像
    private ImageView window_imageView_test_1;
    private ImageView window_imageView_test_2;
    private ImageView window_imageView_test_3;
    private NetworkImageView window_imageView_test_4; //请假通知
    private LinearLayout window_linear_video;  //视频内容
    private LinearLayout window_linear_share;  //分享内容
    private TextView window_textView_leave;
    private RelativeLayout window_relative_bg;


    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isRun = true;
        // The shared image loader is used when the prompt's last image is loaded from
        // leaveImportImgUrl.
        imageLoader = VolleyHepler.getInstance().getImageLoader();
        // Runs before the first onStartCommand, so the image URL may already be known when the
        // prompt first shows, or it arrives later from the async response.
        initParam();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android calls onStartCommand on every start request, so only the first one creates the
        // views and the thread.
        if (!isStarted) {
            isStarted = true;
            createFloatView();
            foregroundListener();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRun = false;
        // Reports status 0; updateVideoState skips the report when there is no video state or when
        // the video type is "0".
        updateVideoState(0);
        // Removal goes through the handler like every other view change; that branch does nothing
        // if the layout was never inflated or is not attached.
        mHandler.sendEmptyMessage(MSG_REMOVEFLOAT);
        // The dialog is dismissed only if the prompt was shown, so a dialog that was built but
        // never displayed is left alone.
        if (isShowPrompt) {
            dialog.dismiss();
            isShowPrompt = false;
        }
    }


    private void initParam() {
        // The parameters are fetched only when the shared cache is empty; otherwise the cached
        // list is scanned at once.
        if (AppUtil.basicParams == null) {
            Map<String, String> requestParams = new HashMap<String, String>();
            requestParams.put("v", "0.1"); //接口版本号
            requestParams.put("okey", "");
            requestParams.put("type", "2");
            // The request is async, so leaveImportImgUrl is set later on the response callback and
            // the cache is filled for later services.
            VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/opera/get.ap", requestParams, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    MoreParamVo paramVo = JSONObject.parseObject(response, MoreParamVo.class);
                    // The cache and URL are taken only when the response code matches the OK
                    // constant; on any other code both stay unset.
                    if (paramVo.getCode() == Constants.CODE_BASE2VO_OK) {
                        AppUtil.basicParams = paramVo.getMessage();
                        // The scan does not stop at the first match, so if several entries share
                        // the key, the last one wins.
                        for (BasicParam param : AppUtil.basicParams) {
                            if ("app_pic_redpacket".equals(param.getOkey())) {
                                leaveImportImgUrl = param.getOvalue();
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
        } else {
            for (BasicParam param : AppUtil.basicParams) {
                if ("app_pic_redpacket".equals(param.getOkey())) {
                    leaveImportImgUrl = param.getOvalue();
                }
            }
        }
    }

    private void createFloatView() {
        // Without a current video state, nothing is built and videoType stays null, which makes
        // mHandler drop all messages.
        if (VideoState.videoState == null) return;
        videoType = VideoState.videoState.getVideoType();
        // The dialog is built from the application context, not an Activity, so it needs an
        // explicit system window type to be shown from the service.
        dialog = new AlertDialog.Builder(getApplicationContext(), R.style.dialog_videoTest).create();
        dialog.setCanceledOnTouchOutside(false);
        // The first prompt uses TYPE_TOAST; MSG_NEXT swaps in TYPE_PHONE when the screen is
        // landscape.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);


        // The float window exists only for video type "1", so mParams, mWindowManager and
        // mFloatLayout are set only in that case.
        if ("1".equals(videoType)) {
            mParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
            mParams.type = WindowManager.LayoutParams.TYPE_PHONE; //悬浮窗的类型
            mParams.format = PixelFormat.RGBA_8888;  //悬浮窗的背景，为透明
            mParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;  //悬浮窗的初始位置 顶部居中
            mParams.x = 0;
            // Offset in pixels from the top edge, since gravity is TOP; onTouch later switches
            // gravity to LEFT|TOP and puts absolute coordinates here.
            mParams.y = 105;

            // FLAG_NOT_FOCUSABLE keeps key input going to the app behind the float window.
            mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; //悬浮窗的属性
            mParams.width = WindowManager.LayoutParams.WRAP_CONTENT; //父布局所需要的大小
            mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

            //增加布局用于响应点击事件
            mFloatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.layout_floatwindow, null);
            //获取布局的宽高
            mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            mFloatLayout.setOnTouchListener(this);
            // false means the layout is not yet added; MSG_SHOWFLOAT checks this before calling
            // addView.
            mFloatLayout.setTag(false);
        }

    }

    // 以指定窗口类型重建测试提示窗口
    private void updateWindow(int count, int type) {
        // Always makes a new dialog, because the window type has to be set before show; the old
        // one is dismissed by the caller first.
        dialog = new AlertDialog.Builder(getApplicationContext(), R.style.dialog_videoTest).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setType(type);
        dialog.show();

        window = dialog.getWindow();
        window.setContentView(R.layout.layout_window_videotest);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.BOTTOM | Gravity.FILL);

        window_imageView_baby = (ImageView) window.findViewById(R.id.window_imageView_baby);
        window_imageView_half = (ImageView) window.findViewById(R.id.window_imageView_half);
        window_imageView_test_1 = (ImageView) window.findViewById(R.id.window_imageView_test_1);
        window_imageView_test_2 = (ImageView) window.findViewById(R.id.window_imageView_test_2);
        window_imageView_test_3 = (ImageView) window.findViewById(R.id.window_imageView_test_3);
        window_imageView_test_4 = (NetworkImageView) window.findViewById(R.id.window_imageView_test_4);

        window_linear_video = (LinearLayout) window.findViewById(R.id.window_linear_video);
        window_linear_share = (LinearLayout) window.findViewById(R.id.window_linear_share);
        window_textView_leave = (TextView) window.findViewById(R.id.window_textView_leave);
        window_relative_bg = (RelativeLayout) window.findViewById(R.id.window_relative_bg);
        // The default and error images cover the time before the network image loads and any
        // failed load.
        window_imageView_test_4.setDefaultImageResId(R.drawable.img_guide_ok_8_def);
        window_imageView_test_4.setErrorImageResId(R.drawable.img_guide_ok_8_def);
        // The remote image is loaded only for video type "1" and only once the URL is known;
        // otherwise the default image stays.
        if (leaveImportImgUrl != null && "1".equals(videoType)) {
            window_imageView_test_4.setImageUrl(leaveImportImgUrl, imageLoader);
        }

        // When the rebuild happens after the tenth tick, the dialog is put back into its finished
        // state and the click handlers are attached again, because the new views have lost them;
        // for example, count 11 restores them and count 7 does not.
        if (count > 10) {
            window_imageView_baby.setImageResource(R.drawable.img_guide_baby_4);
            window_imageView_test_1.setVisibility(View.VISIBLE);
            window_imageView_half.setOnClickListener(this);
            window_imageView_test_2.setOnClickListener(this);
            window_imageView_test_3.setOnClickListener(this);
            window_imageView_test_4.setOnClickListener(this);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Switching gravity to LEFT|TOP makes x and y absolute screen coordinates instead of
        // offsets from the top center.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;  //悬浮窗的位置 左上角
        // Centers the window horizontally on the finger; for example, rawX 500 with a measured
        // width of 200 gives x = 400.
        mParams.x = (int) motionEvent.getRawX() - mFloatLayout.getMeasuredWidth() / 2;//将悬浮窗中心移动到指针处
        if (AppUtil.isScreenChange(getApplicationContext())) {  //横屏状态
            mParams.y = (int) motionEvent.getRawY() - mFloatLayout.getMeasuredHeight() / 2;
        } else {
            // In portrait, MainActivity.stateHight is also subtracted, so y is measured below that
            // height; in landscape only half the measured height is subtracted.
            mParams.y = (int) motionEvent.getRawY() - mFloatLayout.getMeasuredHeight() / 2 - MainActivity.stateHight;
        }
        mWindowManager.updateViewLayout(mFloatLayout, mParams);
        // Sets the attached flag again after moving the window, so the polling loop keeps treating
        // it as shown.
        mFloatLayout.setTag(true);
        return false;
    }

    @Override
    public void onClick(View view) {
        // The four clickable images step the prompt forward in order: half shows the video panel,
        // test_2 shows the share panel, test_3 shows the leave image and text, and test_4 closes
        // the dialog.
        switch (view.getId()) {
            case R.id.window_imageView_half:
                window_relative_bg.setVisibility(View.VISIBLE);
                window_imageView_test_1.setVisibility(View.GONE);
                window_imageView_test_2.setVisibility(View.VISIBLE);
                window_linear_video.setVisibility(View.VISIBLE);
                // Turning off half's clickable state also stops MSG_NEXT from closing the dialog
                // on its own after tick 25, since that check requires half to still be clickable.
                window_imageView_half.setFocusable(false);
                window_imageView_half.setClickable(false);
                break;
            case R.id.window_imageView_test_2:
                window_imageView_test_2.setVisibility(View.GONE);
                window_linear_video.setVisibility(View.INVISIBLE);
                window_imageView_test_3.setVisibility(View.VISIBLE);
                window_linear_share.setVisibility(View.VISIBLE);
                break;
            case R.id.window_imageView_test_3:
                window_imageView_test_3.setVisibility(View.GONE);
                window_linear_share.setVisibility(View.INVISIBLE);
                window_imageView_test_4.setVisibility(View.VISIBLE);
                window_textView_leave.setVisibility(View.VISIBLE);
                break;
            case R.id.window_imageView_test_4:
                window_imageView_test_4.setVisibility(View.GONE);
                window_textView_leave.setVisibility(View.GONE);
                // Closing by hand uses the same toast rule as the automatic close in MSG_NEXT,
                // which shows the toast only for video type "0".
                dialog.dismiss();
                if (VideoState.videoState != null && "0".equals(VideoState.videoState.getVideoType())) {
                    ToastUtil.showSortToast(getApplicationContext(), "恭喜您！测试通过！");
                }
                break;
        }
    }

    /**
     * Tick counters used by MSG_UPDATEVIDEOSTATE and MSG_UPDATETIMER; each one sends status 2 on
     * every 30th message and then resets to 0.
     */
    private int count_videoState = 0;
    private int count_time = 0;

    /**
     * 上报视频状态
     *
     * @param status 视频状态
     */
    private void updateVideoState(int status) {
        // No report is sent without a video state, or for video type "0", which is the test-only
        // type.
        if (VideoState.videoState == null) return;
        if ("0".equals(VideoState.videoState.getVideoType())) return;
        String userId = VideoState.videoState.getUserId();
        // Null fields are sent as empty strings, so the request always carries every key.
        if (userId == null) userId = "";
        String oid = VideoState.videoState.getOrderId();
        if (oid == null) oid = "";
        String type = VideoState.videoState.getUserType();
        if (type == null) type = "";
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("userId", userId);
        requestParams.put("oid", oid);
        requestParams.put("type", type);
        requestParams.put("status", status + "");
        // The client timestamp in epoch milliseconds goes with every report.
        requestParams.put("time", System.currentTimeMillis() + "");
        requestParams.put("v", "1.0");
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/video/add/log.ap", requestParams, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "----UPDATEVIDEOSTATE res:" + response);
                VideoTimerVo paramVo = JSONObject.parseObject(response, VideoTimerVo.class);
                // Only a response that is OK and has a true message starts the timers; later
                // accepted responses do not change them because isUpdateTimer is already set.
                if (paramVo.getCode() == Constants.CODE_BASE2VO_OK && paramVo.getMessage()) {
                    if (!isUpdateTimer) {
                        timer = System.currentTimeMillis();
                        videoTimer = System.currentTimeMillis();
                        isUpdateTimer = true;
                    }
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
     * 上报视频测试通过
     */
    private void sendVideoTestOk() {
        // Reports the passed test for the current user; the response is only logged, and nothing
        // in the service changes.
        if (VideoState.videoState == null) return;
        String userId = VideoState.videoState.getUserId();
        if (userId == null) userId = "";
        Map<String, String> requestParams = new HashMap<String, String>();
        requestParams.put("v", "0.1"); //接口版本号
        requestParams.put("userId", userId);
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/video/mark.ap", requestParams, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Base2Vo base2Vo = JSONObject.parseObject(response, Base2Vo.class);
                Log.i(TAG, "------- base2Vo" + base2Vo.getCode() + base2Vo.getReason());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "-->" + volleyError.getMessage());
            }
        });
    }

    private int count_videoTest = 0;
    /**
     * Created while the service is constructed, so it is bound to that thread's looper; that
     * thread is where every view change in this service happens.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // videoType is null when createFloatView returned early, and in that case every
            // message, including prompt and removal, is dropped.
            if (videoType == null) return;
            switch (msg.what) {
                case MSG_UPDATETIMER:
                    // 20 * 60 * 1000 = 1,200,000 ms, or 20 minutes since the first accepted
                    // report; after that the window switches to the red overtime style.
                    if (isUpdateTimer && (System.currentTimeMillis() - videoTimer) >= 20 * 60 * 1000) {
                        if (!isUpdateExceedTime) {
                            timer = System.currentTimeMillis();
                            isUpdateExceedTime = true;
                        }
                        mFloatLayout.setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                        mFloatView.setTextColor(Color.RED);
                        mFloatView.setTextSize(25);

                        // Since timer was reset when the limit was first seen, this shows the time
                        // past the limit: for example, 25 minutes after the start it shows about 5
                        // minutes.
                        mFloatView.setText("已超时：" + DateUtil.formatElapsed(System.currentTimeMillis() - timer));
                    } else if (isUpdateTimer) {
                        mFloatView.setText(DateUtil.formatElapsed(System.currentTimeMillis() - timer));
                    } else {
                        mFloatView.setText("00:00:00");
                    }

                    // The polling loop sends MSG_UPDATETIMER about once a second while the float
                    // window is attached, so status 2 is sent about every 30 seconds from here.
                    count_time++;
                    if (count_time == 30) { //每30次刷新上报一次
                        updateVideoState(2);
                        count_time = 0;
                    }
                    break;
                case MSG_SHOWFLOAT:
                    // The tag check stops a second addView on a layout that is already attached.
                    if (!(boolean) mFloatLayout.getTag()) {//判定是否已增加mFloatLayout视图
                        mWindowManager.addView(mFloatLayout, mParams);
                        mFloatLayout.setTag(true);
                    }
                    // mFloatView is first assigned here, so MSG_UPDATETIMER relies on this branch
                    // having run before it.
                    mFloatView = (TextViewDS) mFloatLayout.findViewById(R.id.floatwindow_textViewDS_time);
                    updateVideoState(1);
                    break;
                case MSG_REMOVEFLOAT:
                    if (mFloatLayout == null) return;
                    // removeView runs only while attached, and the tag is cleared so the next
                    // foreground tick adds the view back.
                    if ((boolean) mFloatLayout.getTag()) {
                        mWindowManager.removeView(mFloatLayout);
                        mFloatLayout.setTag(false);
                    }
                    break;
                case MSG_UPDATEVIDEOSTATE:
                    // This counter runs on its own beside count_time; the loop sends this message
                    // both while the float window is attached and while it is detached.
                    count_videoState++;
                    if (count_videoState == 30) { //每30次刷新上报一次
                        updateVideoState(2);
                        count_videoState = 0;
                    }
                    break;
                case MSG_NEXT:
                    // One tick per second while the prompt is shown and the watched process is in
                    // the foreground; ticks 10 and 25 trigger the steps below.
                    count_videoTest++;
                    // On a change to landscape, the dialog is rebuilt with TYPE_PHONE; on a change
                    // back to portrait, the next branch rebuilds it with TYPE_TOAST, and isUpdate
                    // records which type is current.
                    if (dialog.isShowing() && AppUtil.isScreenChange(getApplicationContext()) && !isUpdate) {
                        dialog.dismiss();
                        updateWindow(count_videoTest, WindowManager.LayoutParams.TYPE_PHONE);
                        // Clamping the count to 11 keeps it off 10 so the pass step does not fire
                        // again, but above 10 so updateWindow restores the finished state.
                        if (count_videoTest > 10) count_videoTest = 11; //流程走完后不再进入
                        isUpdate = true;
                    } else if (dialog.isShowing() && !AppUtil.isScreenChange(getApplicationContext()) && isUpdate) {
                        dialog.dismiss();
                        updateWindow(count_videoTest, WindowManager.LayoutParams.TYPE_TOAST);
                        if (count_videoTest > 10) count_videoTest = 11; //流程走完后不再进入
                        isUpdate = false;
                    }
                    // The tenth tick with the dialog showing counts as a pass: for type "0", the
                    // pass is reported and the isGuide flag in the test preferences is set, and
                    // then the finished image and click handlers appear.
                    if (count_videoTest == 10 && dialog.isShowing()) { //测试通过
                        if (VideoState.videoState != null && "0".equals(VideoState.videoState.getVideoType())) {
                            sendVideoTestOk();
                            SharePreferenceUtil preferenceUtil = new SharePreferenceUtil(getApplicationContext(), "test");
                            preferenceUtil.getEditor().putBoolean("isGuide", true).commit();
                        }

                        window_imageView_baby.setImageResource(R.drawable.img_guide_baby_4);
                        window_imageView_test_1.setVisibility(View.VISIBLE);
                        window_imageView_half.setOnClickListener(FloatWindowService.this);
                        window_imageView_test_2.setOnClickListener(FloatWindowService.this);
                        window_imageView_test_3.setOnClickListener(FloatWindowService.this);
                        window_imageView_test_4.setOnClickListener(FloatWindowService.this);
                    }
                    // If the user has not tapped the half image by tick 26, the dialog closes by
                    // itself.
                    if (count_videoTest > 25 && window_imageView_half.isClickable() && dialog.isShowing()) {  //关闭窗口
                        dialog.dismiss();
                        if (VideoState.videoState != null && "0".equals(VideoState.videoState.getVideoType())) {
                            ToastUtil.showSortToast(getApplicationContext(), "恭喜您！测试通过！");
                        }
                    }
                    break;
                case MSG_SHOWFLOAT_PROMPT:
                    // Shows the dialog made in createFloatView; the content view is set after
                    // show, and the view fields point at this window until updateWindow replaces
                    // them.
                    dialog.show();
                    window = dialog.getWindow();
                    window.setContentView(R.layout.layout_window_videotest);
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    window.setGravity(Gravity.BOTTOM | Gravity.FILL);

                    window_imageView_baby = (ImageView) window.findViewById(R.id.window_imageView_baby);
                    window_imageView_half = (ImageView) window.findViewById(R.id.window_imageView_half);
                    window_imageView_test_1 = (ImageView) window.findViewById(R.id.window_imageView_test_1);
                    window_imageView_test_2 = (ImageView) window.findViewById(R.id.window_imageView_test_2);
                    window_imageView_test_3 = (ImageView) window.findViewById(R.id.window_imageView_test_3);
                    window_imageView_test_4 = (NetworkImageView) window.findViewById(R.id.window_imageView_test_4);

                    window_linear_video = (LinearLayout) window.findViewById(R.id.window_linear_video);
                    window_linear_share = (LinearLayout) window.findViewById(R.id.window_linear_share);
                    window_textView_leave = (TextView) window.findViewById(R.id.window_textView_leave);
                    window_relative_bg = (RelativeLayout) window.findViewById(R.id.window_relative_bg);

                    window_imageView_test_4.setDefaultImageResId(R.drawable.img_guide_ok_8_def);
                    window_imageView_test_4.setErrorImageResId(R.drawable.img_guide_ok_8_def);
                    if (leaveImportImgUrl != null && "1".equals(videoType)) {
                        window_imageView_test_4.setImageUrl(leaveImportImgUrl, imageLoader);
                    }
                    // From now on the polling loop sends MSG_NEXT instead of showing the prompt
                    // again.
                    isShowPrompt = true;
                    break;
                case MSG_REMOVEFLOAT_PROMPT:
                    // Only dismisses the dialog; isShowPrompt stays true, so a later foreground
                    // tick moves to MSG_NEXT, where no tick-10 or tick-25 step runs while the
                    // dialog is hidden.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    break;
            }
        }
    };


    /**
     * Starts the polling thread; it posts messages and never touches views itself, so all UI
     * changes happen inside mHandler.
     */
    public void foregroundListener() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs once a second until onDestroy clears isRun.
                while (isRun) {
                    // Both checks must pass: the current process name must be zoom_meeting, and
                    // that process must be in the foreground; otherwise the else branch hides the
                    // windows.
                    if ("zoom_meeting".equals(AppUtil.getCurProcessName(FloatWindowService.this))
                            && AppUtil.isAppOnForeground(FloatWindowService.this, "com.branobex.patient:zoom_meeting")) {
                        if (!isShowPrompt) {
                            mHandler.sendEmptyMessage(MSG_SHOWFLOAT_PROMPT);
                        } else {
                            mHandler.sendEmptyMessage(MSG_NEXT);
                        }
                        if ("1".equals(videoType)) {
                            // The tag is read on this thread to pick between adding the view and
                            // refreshing it; the handler checks the tag again before acting.
                            if (!(boolean) mFloatLayout.getTag()) {//判定是否已移除视图
                                mHandler.sendEmptyMessage(MSG_SHOWFLOAT);
                            } else {
                                mHandler.sendEmptyMessage(MSG_UPDATETIMER);   //刷新悬浮框中的提示文本
                                mHandler.sendEmptyMessage(MSG_UPDATEVIDEOSTATE);
                            }
                        }
                    } else {
                        // When the watched process is in the background, the prompt is hidden and
                        // the float window is removed; status ticks go on only while the window is
                        // detached.
                        if (isShowPrompt) {
                            mHandler.sendEmptyMessage(MSG_REMOVEFLOAT_PROMPT);
                        }
                        if ("1".equals(videoType)) {
                            if ((boolean) mFloatLayout.getTag()) {//判定是否已增加mFloatLayout视图
                                mHandler.sendEmptyMessage(MSG_REMOVEFLOAT);
                            } else {
                                mHandler.sendEmptyMessage(MSG_UPDATEVIDEOSTATE);
                            }
                        }
                    }
                    try {
                        // The sleep sets the tick rate that the 30-tick report interval and the
                        // tick-10 and tick-25 prompt steps count.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

}
