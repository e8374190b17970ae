/*
 * Runs one video consultation session on screen. It reads the room and account from the launching
 * intent, builds a room client and joins the room, then reacts to the client's callbacks to keep a
 * main video view and a horizontal strip of member windows in step with who is present, what each
 * member sends, and whether a whiteboard or shared stream is active. The call order matters:
 * prepareVideo checks the extras, then startVideo binds the views and creates waitHandler, and
 * only then does initVcsApi configure and open the client, so every callback can rely on the
 * views, waitHandler, selfMember and mainWindowMember. Local camera frames arrive in
 * onPreviewFrame and remote ones in onFrame, and getTargetSurfaceView routes both by treating
 * mainWindowMember and selfMember as a swap pair. updateVideoState posts the session status over
 * HTTP, and the reply sets the timeout that the timer handler enforces, while a second handler
 * broadcasts the mute state every five minutes.
 */
package com.branobex.patient.activity.vcs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pellalio.vcs.CameraPreview;
import com.pellalio.vcs.Models;
import com.pellalio.vcs.RoomClient;
import com.pellalio.vcs.RoomEvent;
import com.pellalio.vcs.RoomServer;
import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.board.DrawFrameLayout;
import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.ook.android.InterfaceHelper.IAudioModeListener;
import com.ook.android.ikPlayer.VcsPlayerGlSurfaceView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MeetingActivity extends PermissionActivity implements RoomEvent, CameraPreview {
    public static final String VIDEO_LEVEL = "video_level";
    public static final String FPS = "fps";
    public static final String ROOM_INFO = "room_info";
    public static final String HARD_DECODER = "hard_decoder";
    public static final String AGC = "agc";
    public static final String AEC = "aec";
    public static final String SAMPLE_RATE = "sample_rate";
    public static final String DEBUG_ADDR = "debug_addr";
    public static final String DEBUG_SWITCH = "debug_switch";
    public static final String MULTI = "multi";
    public static final String CLOSE_SELF_VIDEO = "close_self_video";
    public static final String CLOSE_SELF_AUDIO = "close_self_audio";
    public static final String CLOSE_OTHER_VIDEO = "close_other_video";
    public static final String CLOSE_OTHER_AUDIO = "close_other_audio";

    //region info
    private MeetingBean meetingBean;
    /**
     * Local account taken from meetingBean. Its id, room sdk number, names and portrait go to the
     * room client. prepareVideo finishes the activity when it is null, so later code reads it
     * without checks.
     */
    private UserBean mAccount;
    /**
     * Both sdk numbers come from intent extras that default to -1, and prepareVideo accepts only
     * values above zero. roomSdkNo keys the RoomClient, and accountSdkNo becomes selfMember's
     * sdkNo.
     */
    private int roomSdkNo;
    private int accountSdkNo;
    /**
     * Status strings sent by updateVideoState: audio and video are "1" for on and "0" for off, and
     * state moves from "0" to "1" to "2". state is null until initVcsApi sets it to "0".
     */
    private String audio, video, state;

    /**
     * These are only starting values, because initView overwrites them with 1280x720 before
     * initVcsApi hands them to setResolutionSize and setVideoOutput.
     */
    private int videoH = 480,videoW = 848;
    /**
     * 当前通话参数
     */
    private int fps = 24, bitRate = 2000;
    //是否开启闪光灯
    private boolean isLight = false;
    //当前是否是前置摄像头
    private boolean isFront = true;

    //自己是否开启了视频
    private boolean isSendSelfVideo = true;
    //自己是否开启了音频
    private boolean isSendSelfAudio = true;
    /**
     * Audio tuning values that initVcsApi passes to setAgcAec and setAudioSampleRate without
     * changing them.
     */
    private int agc = 10000;
    private int aec = 12;
    private int sampleRate = 48000;


    int level = 0;
    //endregion

    //region View
    @BindView(R.id.timeViews_linearLayout)
    LinearLayout timeViews_linearLayout;
    /**
     * WaitHandler holds this view weakly and writes the elapsed call time into it each second
     * after the timer starts.
     */
    @BindView(R.id.floatwindow_textViewDS_time)
    TextView prompt_textViewDS_time;
    @BindView(R.id.camera_light_btn)
    Button cameraLightBtn;
    /**
     * Main video surface. getTargetSurfaceView returns it for whichever sdkNo mainWindowMember
     * holds, whether that is the local camera or a remote member.
     */
    @BindView(R.id.cameraTextureView)
    VcsPlayerGlSurfaceView cameraTextureView;
    @BindView(R.id.client_tv)
    TextView nameTv;
    /**
     * Overlay that covers the main view while the member shown there has video closed.
     * updateViewInfo and closeSelfVideo toggle it.
     */
    @BindView(R.id.close_preview_tv)
    LinearLayout closePreviewTv;
    @BindView(R.id.close_self_audio_btn)
    LinearLayout closeSelfAudioBtn;
    @BindView(R.id.close_self_video_btn)
    LinearLayout closeSelfVideoBtn;
    @BindView(R.id.layout_switch_self_camera)
    LinearLayout layout_switch_self_camera;
    @BindView(R.id.not_recv_audio_btn)
    Button notRecvAudioBtn;
    @BindView(R.id.not_recv_video_btn)
    Button notRecvVideoBtn;
    /**
     * Shown by onSendInfo when most of the recent upload delays are high, and hidden again when
     * they recover.
     */
    @BindView(R.id.upload_tv)
    TextView uploadTv;
    /**
     * Shown by onNotifyAccount with the nicknames of members whose delay is high.
     */
    @BindView(R.id.los_tv)
    TextView losTv;
    /**
     * Horizontal strip of small member windows. initVcsApi sizes it to 70% of the screen width and
     * attaches windowAdapter to it.
     */
    @BindView(R.id.window_rcview)
    RecyclerView windowRcView;
    @BindView(R.id.tv_close_preview_text)
    TextView tv_close_preview_text;
    @BindView(R.id.rec_btn)
    Button recordingBtn;
    @BindView(R.id.tv_camera_switch)
    TextView tvCameraSwitch;
    @BindView(R.id.tv_self_video)
    TextView tv_self_video;
    @BindView(R.id.tv_self_audio)
    TextView tv_self_audio;
    /**
     * startVideo hides this view unconditionally.
     */
    @BindView(R.id.tv_debug)
    TextView tv_debug;
    /**
     * Counts the seconds spent waiting while nobody has entered. onNotifyEnter hides it and stops
     * the count.
     */
    @BindView(R.id.tv_wait_hint)
    TextView tv_wait_hint;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.iv_self_video)
    ImageView iv_self_video;
    @BindView(R.id.iv_self_audio)
    ImageView iv_self_audio;

    /**
     * The visibility of this container is the only record of whether a board is showing.
     * onNotifyRoom and onDestroy read it to decide whether to start or tear down the board.
     */
    @BindView(R.id.boardFl)
    FrameLayout boardFl;
    /**
     * Board view that initBoard starts with a host, port, room number, account id and aspect
     * ratio, and that hideBoard closes.
     */
    @BindView(R.id.drawer)
    DrawFrameLayout drawFrameLayout;
    //endregion

    //region adapter
    public int spanCount = 2;
    /**
     * Holds the member list and the view holders, which are looked up by sdkNo throughout this
     * class. It is created in initVcsApi, so callbacks that arrive earlier find it null.
     */
    private WindowAdapter windowAdapter;
    //endregion

    /*************************************************************************************/
    private boolean  isRecvAudio =true;

    /**
     * Global receive switches flipped by the two "not receive" buttons. While one is false, every
     * newcomer is marked as closed for that medium.
     */
    private boolean  isRecvVideo =true;

    /**
     * Reset to false by initView. When true, onNotifyEnter tells the client to stop receiving that
     * medium from each new member.
     */
    private boolean closeOtherAudio;

    private boolean closeOtherVideo;

    /**
     * Intent aimed at FloatingButtonService, built in onCreate().
     */
    Intent floatIntent;

    /**
     * Member whose video fills cameraTextureView, and selfMember when nobody has been picked.
     * clickWindow and closeSelfVideo compare it by reference, so it must be either selfMember
     * itself or the exact MemberBean object held in the adapter list.
     */
    public MemberBean mainWindowMember;

    /**
     * Stays false here. If it were true, initVcsApi would set a default label before opening the
     * client.
     */
    private boolean isBigPad = false;

    /**
     * Created in initVcsApi and closed in the exit dialog and in onDestroy. Methods called from
     * buttons use it without null checks.
     */
    RoomClient roomClient;

    /**
     * Local participant's entry. It is built in initVcsApi before roomClient.open(), because
     * onPreviewFrame and getTargetSurfaceView read its sdkNo.
     */
    public MemberBean selfMember;

    private static String TAG = "4444444444";

    /**
     * Plays the entry chime. onDestroy releases it and sets it to null, which is why onNotifyEnter
     * checks it before playing.
     */
    private SoundPool soundPool;
    private int dingdongSoundId;

    /**
     * When this is empty or null, updateVideoState sends nothing. prepareVideo fills it from the
     * intent.
     */
    private String orderId = "";
    /**
     * Visitors get no periodic status broadcast, because startVideo skips creating
     * broadcastHandler for them.
     */
    private boolean isVisitor = false;

    /**
     * Account id of the current sharer. initVcsApi seeds it with the local id, and onNotifyRoom
     * sets it for each sharing type and clears it when sharing stops.
     */
    public String shareAccId = "";

    /**
     * Sliding window of the last 10 send delays parsed in onSendInfo. The oldest entry is dropped
     * before a new one is appended.
     */
    private final LinkedList<Integer> sendInfoDelayList = new LinkedList<>();

    /**
     * Nicknames of members whose latest reported delay is -1 or above 1000. Because entries are
     * keyed by nickname, two members with the same nickname share one entry.
     */
    private final ArrayList<String> highLostNickNames = new ArrayList<>();

    /**
     * Timeout in minutes returned by the status request. It is static so the static WaitHandler
     * can read it, and 0 makes the timer fall back to a 20-minute limit.
     */
    public static int timeover;
    /**
     * Timeout alert sound created in startVideo. WaitHandler holds it weakly, and onDestroy
     * releases it.
     */
    private MediaPlayer mediaPlayer;

    //会议广播 Handler
    private BroadcastHandler broadcastHandler;

    /**
     * Set by the first onNotifyEnter. startVideo reads it to decide whether to show the waiting
     * hint.
     */
    private boolean hasAnyOneEntered = false;
    /**
     * Tracks the current orientation. It is set in onCreate() and onConfigurationChanged and read
     * by startVideo and changeSize.
     */
    public boolean isLand = true;

    /**
     * Callback type stored by setTXVideoexit.
     */
    public interface TXVideoexit {
        void tXVideoexitListener();
    }

    /**
     * 会议状态信息更新(音频,视频)
     *
     * @param audio 音频状态（1开启 0关闭）
     * @param video 视频状态（1开启 0关闭）
     */
    private void updateVideoState(String audio, String video) {
        // StringUtils.isEmpty is true for both null and "", so a visitor or an order-less session
        // never reports its status.
        if (StringUtils.isEmpty(orderId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // userId comes straight from the launching intent, not from the account bean.
        params.put("userId", this.getIntent().getStringExtra("userId"));
        params.put("oid", orderId);
        params.put("type", "1");
        // Concatenation turns a null state into the text "null". initVcsApi assigns state before
        // its first call.
        params.put("status", state + "");
        params.put("time", System.currentTimeMillis() + "");
        params.put("v", "1.0");
        params.put("audio", audio);
        params.put("video", video);

        // Volley sends the request asynchronously and calls both listeners on the main thread, so
        // the response may arrive after later toggles have already changed audio or video.
        VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/video/add/log.ap", params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "----UPDATEVIDEOSTATE res:" + response);
                        try {
                            // If the reply has no numeric "v" field, getInteger returns null and
                            // the unboxing cast throws. The catch then keeps the previous
                            // timeover.
                            JSONObject json = JSONObject.parseObject(response);
                            timeover = (int) json.getInteger("v");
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

    /*************************************************************************************/

    @Override
    public void onEnter(int sdkNo) {
    }

    @Override
    public void onExit(int sdkNo) {
    }

    @Override
    public void onNotifyRoom(Models.Room room) {
        // Dispatches on the sharing type number: 1 starts a plain whiteboard, 2 starts a
        // whiteboard over a picture, 3 switches to a shared stream track, and 0 ends sharing.
        Log.e(TAG, "onNotifyRoom" + "  id:" + room.getId() + "  sdkNo:" + room.getSdkNo() + "  sharingAccId:" + room.getSharingAccId()
                + "  sharingType:" + room.getSharingType() + "  whiteBoard:" + room.getWhiteBoard() + "  state:" + room.getState() + "  type:" + room.getType());
        switch (room.getSharingType().getNumber()) {
            case 1:
                // The visibility check stops repeated room notifications from restarting a board
                // that is already shown.
                if (boardFl.getVisibility() != View.VISIBLE) {
                    shareAccId = room.getSharingAccId();
                    loadBoard(false);
                }
                break;
            case 2:
                if (boardFl.getVisibility() != View.VISIBLE) {
                    shareAccId = room.getSharingAccId();
                    String whiteboardUrl = room.getSharingPicUrl();
                    loadBoardImg(whiteboardUrl);
                }
                break;
            case 3:
                shareAccId = room.getSharingAccId();
                // Both values start at 0. If the first string fails to parse, sdkNo stays 0 and
                // setStreamTrack receives 0. The parsed streamId is not passed on.
                int sdkNo = 0;
                int streamId = 0;
                try {
                    sdkNo = Integer.parseInt(room.getSharingSdkno());
                    streamId = Integer.parseInt(room.getSharingStreamId());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                roomClient.setStreamTrack(sdkNo, 2);
                break;
            case 0://不共享
                // When a board was visible, shareAccId is cleared here, so the check below skips
                // pickStreamMain. When only a stream was shared, the sharer's id is still set, so
                // that account's main stream is picked again before the id is cleared.
                if (boardFl.getVisibility() != View.GONE) {
                    hideBoard();
                    shareAccId = "";
                }
                if (!shareAccId.isEmpty()) {
                    roomClient.pickStreamMain(shareAccId);
                }
                shareAccId = "";
                break;
        }
    }

    @Override
    public void onNotifyEnter(Models.Account account) {
        // The first arrival cancels the pending wait-hint tick, so the counter stops at its last
        // value and the hint disappears.
        hasAnyOneEntered = true;
        waitHandler.removeMessages(WHAT_WAIT_HINT);
        tv_wait_hint.setVisibility(View.GONE);

        // The account's stream id serves as the sdkNo key for adapter holders, frame routing and
        // receive control.
        int sdkNo = account.getStreamId();
        Log.e("5555555", "onNotifyEnter: 有人进入房间  sdkno: " + sdkNo);
        // Marks the session as in call ("1") and reports it with the current audio and video
        // flags.
        state = "1";
        updateVideoState(audio, video);
        if (soundPool != null) {
            soundPool.play(dingdongSoundId, 1, 1, 0, 0, 1);
        }

        /*非客服进入时显示计时*/
        if (!account.getNickname().startsWith("客服")) {
            // The hasMessages guard keeps a single one-second timer loop running even when several
            // members enter.
            timeViews_linearLayout.setVisibility(View.VISIBLE);
            if (!waitHandler.hasMessages(WHAT_TIMER)) {
                waitHandler.sendEmptyMessage(WHAT_TIMER);
            }
        }

        MemberBean memberBean = new MemberBean();
        memberBean.setSdkNo(sdkNo);
        memberBean.setAccountId(account.getId());
        memberBean.setCloseVideo(account.getVideoState());
        memberBean.setMute(account.getAudioState());
        memberBean.setAccountNickName(account.getNickname());

        // A global "not receive" switch overrides the per-member default. For example, with
        // isRecvAudio false the member is marked audio-closed even though closeOtherAudio is
        // false.
        if (!isRecvAudio) {
            memberBean.setCloseOtherAudio(true);
        } else {
            memberBean.setCloseOtherAudio(closeOtherAudio);
        }

        if (!isRecvVideo) {
            memberBean.setCloseOtherVideo(true);
        } else {
            memberBean.setCloseOtherVideo(closeOtherVideo);
        }

        // These flags only affect the server-side receive state of the new sdkNo, and the
        // MemberBean flags above only affect display.
        if (closeOtherVideo) {
            roomClient.enableRecvVideo(sdkNo, false);
        }
        if (closeOtherAudio) {
            roomClient.enableRecvAudio(sdkNo, false);
        }

        //当前无成员 默认显示第一个进来的成员
        if (windowAdapter.getMemberList().isEmpty()) {
            // The first member is always added and picked, even when its nickname has the
            // customer-service prefix. Later members with that prefix are skipped, and so is any
            // member whose sdkNo is already listed.
            windowAdapter.addItem(memberBean);
            roomClient.pickMember(account.getStreamId(), true);
        } else {
            if (!memberBean.getAccountNickName().startsWith("客服")) {
                boolean contains = false;
                for (MemberBean mb : windowAdapter.getMemberList()) {
                    if (mb.getSdkNo() == sdkNo) {
                        contains = true;
                        break;
                    }
                }

                if (!contains) {
                    windowAdapter.addItem(memberBean);
                    roomClient.pickMember(account.getStreamId(), true);
                }
            }
        }
    }

    @Override
    public void onNotifyExit(Models.Account account) {
        int sdkNo = account.getStreamId();
        Log.e("5555555", "onNotifyExit: 有人离开房间  roomSdkNo: " + sdkNo);

        // Removes the leaver's small window. If the leaver filled the main view, selfMember takes
        // it back and the camera id is reset, so local preview frames render with the right
        // orientation.
        windowAdapter.removeItem(sdkNo);
        //离开的人是全屏的人 自动将自己设置为全屏
        if (mainWindowMember.getSdkNo() == sdkNo) {
            mainWindowMember = selfMember;
            cameraTextureView.setCameraId(isFront ? 1 : 0);
            updateViewInfo();
        }
    }

    @Override
    public void onNotifyBegin(String s) {
        Log.e(TAG, "onNotifyBegin");
    }

    @Override
    public void onNotifyEnd(String s) {
        Log.e(TAG, "onNotifyEnd");
        // The host ending the meeting closes the screen through the normal back path.
        ToastUtil.getInstance().showLongToast(this, "主持人结束会议");
        onBackPressed();
    }

    @Override
    public void onFrame(byte[] yPlane, byte[] uPlane, byte[] vPlane, int width, int height, int yStride, int sdkNo, int mask, int uvStride) {
        // Remote frame callback. It drops frames until the adapter exists and whenever no surface
        // is mapped to the sdkNo, which can happen while windows are being switched.
        Log.e("3333333333", "onFrame    clientId: " + sdkNo + "   " + width + " " + height + "   mask:" + mask);
        if (windowAdapter == null) {
            return;
        }

        VcsPlayerGlSurfaceView view = getTargetSurfaceView(sdkNo);
        //实时切换的时候可能出现为空的情况
        if (view == null) {
            return;
        }

        // Dimensions are set before the planes are pushed. Remote frames always use camera id 1
        // and a landscape value of 0, unlike local frames.
        view.update(width, height, yStride);
        view.update(yPlane, uPlane, vPlane, yStride, uvStride);
        view.setCameraId(1);
        view.setLANDSCAPE(0);
    }

    /**
     * Frames for the main member go to the main surface. Frames for selfMember go to the small
     * slot of whoever is currently main, because the two views trade places. For example, with
     * self 5 and main 9, sdkNo 9 draws on cameraTextureView, sdkNo 5 draws in holder 9, and sdkNo
     * 7 draws in holder 7. The result is null when no holder or surface exists.
     */
    private VcsPlayerGlSurfaceView getTargetSurfaceView(int sdkNo) {
        VcsPlayerGlSurfaceView mPlayerView = null;
        if (mainWindowMember != null && mainWindowMember.getSdkNo() == sdkNo) {
            mPlayerView = cameraTextureView;
        } else {
            WindowAdapter.MyViewHolder holder = null;
            if (sdkNo == selfMember.getSdkNo()) {
                holder = windowAdapter.getHolders().get(mainWindowMember.getSdkNo());
            } else {
                holder = windowAdapter.getHolders().get(sdkNo);
            }
            if (holder != null) {
                if (holder.textureView != null) {
                    mPlayerView = holder.textureView;
                }
            }
        }
        return mPlayerView;
    }

    @Override
    public void onSendInfo(String s) {
        try {
            // The number is taken from 7 characters after the start of "delay" up to 2 characters
            // before "buffer". For the fragment "delay":120,"buffer" this gives 120. Any malformed
            // text throws and is ignored by the empty catch.
            int delay = Integer.parseInt(s.substring(s.indexOf("delay") + 7, s.indexOf("buffer") - 2));
            if (sendInfoDelayList.size() >= 10) {
                sendInfoDelayList.removeFirst();
            }
            sendInfoDelayList.addLast(delay);

            int highDelayCount = 0;
            for (int i : sendInfoDelayList) {
                // A delay of -1 or above 2000 counts as high. For example, if 6 of the last 10
                // entries qualify, uploadTv is shown. With fewer than 6 entries in total the hint
                // can never appear.
                if (-1 == i || i > 2000) {
                    highDelayCount++;
                }
            }

            if (highDelayCount > 5) {
                //当前用户网络不稳定
                uploadTv.setVisibility(View.VISIBLE);
            } else {
                uploadTv.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onRecvInfo(String s) {
    }

    @Override
    public void onRecvStatus(int i, int i1) {
    }

    @Override
    public void onXBitrate(int level, int bitrate) {
        Log.e("testTag", "on x bitrate. level:" + level + ",bitrate:" + bitrate);
    }

    @Override
    public void onTestSpeed(String s) {
    }

    @Override
    public void onNotifyMyAccount(RoomServer.MyAccountNotify myAccountNotify, boolean b) {
        // The server reports the local account's device states. Only a real mismatch with the
        // local flags triggers closeSelfVideo or closeSelfAudio in server-controlled mode, so
        // repeated identical notifications change nothing.
        Models.Account myAccount = myAccountNotify.getAccount();
        Log.e(TAG, "onNotifyMyAccount" + "  " + "id:" + myAccount.getId() + "  streamId:" + myAccount.getStreamId()
                + "  name:" + myAccount.getName() + "  nickname:" + myAccount.getNickname() + "  hasVideo:" + myAccount.hasVideoState()
                + "   hasAudio:" + myAccount.hasAudioState() + "  videoState:" + myAccount.getVideoState()
                + "  audioState:" + myAccount.getAudioState() + "  role:" + myAccount.getRole());

        if (myAccount.hasVideoState()) {
            if (isSendSelfVideo != (myAccount.getVideoState() == Models.DeviceState.DS_Active)) {
                closeSelfVideo(true, myAccount.getVideoState());
            }
        }
        if (myAccount.hasAudioState()) {
            if (isSendSelfAudio != (myAccount.getAudioState() == Models.DeviceState.DS_Active)) {
                closeSelfAudio(true, myAccount.getAudioState());
            }
        }

    }

    @Override
    public void onNotifyAccount(Models.Account account) {
        // The threshold here is 1000, half of the 2000 used for the local upload delay. A member
        // drops out of the list only when a later report has a normal delay.
        if (-1 == account.getDelay() || account.getDelay() > 1000) {
            if (!highLostNickNames.contains(account.getNickname())) {
                highLostNickNames.add(account.getNickname());
            }
        } else {
            highLostNickNames.remove(account.getNickname());
        }


        if (highLostNickNames.size() > 0) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("检测到用户：");
            for (String nickname : highLostNickNames) {
                stringBuilder.append(nickname).append(" ");
            }
            stringBuilder.append("与服务器的连接不稳定，请尝试等待对方网络稳定或让对方重新进入视频");

            losTv.setText(stringBuilder.toString());
            losTv.setVisibility(View.VISIBLE);
        } else {
            losTv.setVisibility(View.GONE);
        }

        // The logged text carries only the account's stream id.
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("StreamList: ").append("  streamId:" + account.getStreamId());
        for (Models.Stream stream : account.getStreamsList()) {
        }
        Log.e(TAG, strBuilder.toString());

        // Finds the member by account id and copies the device states. Only a video-state change
        // refreshes the strip, so an audio-only change is stored but not redrawn until something
        // else calls notifyDataSetChanged.
        List<MemberBean> memberList = windowAdapter.getMemberList();
        boolean changed = false;
        for (int i = 0, size = memberList.size(); i < size; i++) {
            MemberBean fact = memberList.get(i);
            if (fact.getAccountId().equals(account.getId())) {
                if (fact.getCloseVideo() != account.getVideoState()) {
                    fact.setCloseVideo(account.getVideoState());
                    changed = true;
                }

                if (fact.getMute() != account.getAudioState()) {
                    fact.setMute(account.getAudioState());
                }

                break;
            }
        }

        if (changed) {
            windowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNotifyKickOut(RoomServer.KickoutNotify kickoutNotify) {
        // Being kicked out leaves through the same back path as a normal end.
        Log.e(TAG, "onNotifyKickout" + "   你被踢出了会议室");
        onBackPressed();
    }

    @Override
    public void onNotifyStreamChanged(RoomServer.StreamNotify streamNotify) {
        // Only logs the change. The account id and operation number read below are not acted on.
        Log.e(TAG, "onNotifyStreamChanged:" + "    sdkNo:" + streamNotify.getSdkNo() + "  operation:" + streamNotify.getOperation() + "  streamName:" + streamNotify.getStream().getName()
                + "  channelType:" + streamNotify.getStream().getChannelType() + "  type:" + streamNotify.getStream().getType());
        String accountId = streamNotify.getAccountId();
        int operation = streamNotify.getOperation().getNumber();
    }

    @Override
    public void onNotifyPassThough(RoomServer.PassthroughNotify passthroughNotify) {
        Log.e(TAG, "onNotifyPassThough:" + "  " + passthroughNotify.getMessage());
    }

    @Override
    public void onNotifyChat(RoomServer.ChatNotify chatNotify) {
        // Shows each chat message as "sender:message" in a long toast.
        ToastUtil.getInstance().showLongToast(this, chatNotify.getAccountName() + ":" + chatNotify.getMessage());
    }

    public void hostCtrlMember(String accountId, Models.DeviceState videoState, Models.DeviceState audioState) {
    }

    /**
     * Acts only for embedded terminals. The first non-courseware stream fixes the camera channel
     * and type, then courseware and camera main stream ids are collected. When both main ids are
     * non-zero, the track is set to 2 for the account's stream id. The sub ids collected here do
     * not affect the result.
     */
    public void pickStream(Models.Account account) {
        List<Models.Stream> streamsList = account.getStreamsList();
        if(account.getTerminalType() == Models.TerminalType.Terminal_Embedded) {
            int channelType = -1;
            int channel = -1;
            for(Models.Stream stream : streamsList) {
                if(stream.getChannelType() != Models.ChannelType.CT_Courseware ) {
                    channelType = stream.getChannelType().getNumber();
                    channel = stream.getChannel();
                    break;
                }
            }

            int videoCameraStreamId = 0;
            int videoScreenShareId = 0;
            int cameraSubId = 0;
            int sharedSubId = 0;
            for(Models.Stream stream : streamsList) {
                if(stream.getChannelType() == Models.ChannelType.CT_Courseware) {
                    if(stream.getType() == Models.StreamType.Stream_Main) {
                        videoScreenShareId = stream.getId();
                    }

                    if(stream.getType() == Models.StreamType.Stream_Sub) {
                        cameraSubId = stream.getId();
                    }
                }

                if(stream.getChannel() == channel && stream.getChannelType().getNumber() == channelType) {
                    if(stream.getType() == Models.StreamType.Stream_Main) {
                        videoCameraStreamId = stream.getId();
                    }

                    if(stream.getType() == Models.StreamType.Stream_Sub) {
                        sharedSubId = stream.getId();
                    }
                }
            }

            if(videoCameraStreamId != 0 && videoScreenShareId != 0) {
                roomClient.setStreamTrack(account.getStreamId(), 2);
            }
        }
    }

    /**
     * Passes the channel as the first argument of setStreamTrack, the same slot that onNotifyRoom
     * and pickStream fill with an sdk or stream number.
     */
    public void useChannel(int channel, int channelType) {
        roomClient.setStreamTrack(channel, channelType);
    }

    public void kickOut(String accountId) {
        roomClient.hostKickOut(accountId);
    }

    /**
     * Both helpers invert the flag, because the client call takes "enable" and not "mute". For
     * example, muteOtherAudio(7, true) disables receiving audio from 7.
     */
    public void muteOtherAudio(int accountSdk, boolean muteAudio) {
        roomClient.enableRecvAudio(accountSdk, !muteAudio);
    }

    public void closeOtherVideo(int accountSdk, boolean closeVideo) {
        roomClient.enableRecvVideo(accountSdk, !closeVideo);
    }

    //controlVideo:是否为服务器控制端，true：是，false：非服务器控制端
    private void closeSelfVideo(boolean controlVideo, Models.DeviceState videoStateParam) {
        // Server-controlled path: applies the given state as is and updates no button text or
        // icon, so the labels can lag behind until the user taps again.
        if (controlVideo) {
            roomClient.enableSendVideo(videoStateParam);
            selfMember.setCloseVideo(videoStateParam);
            isSendSelfVideo = videoStateParam == Models.DeviceState.DS_Active;
        } else {
            // User-toggle path: the current state is read from the client account rather than the
            // local flag, so the toggle follows the server's view. A host-disabled state blocks it
            // with a toast.
            Models.Account account = roomClient.getAccount();
            if (account.getVideoState() == Models.DeviceState.DS_Disabled) {
                ToastUtil.getInstance().showLongToast(this, "当前被主持人关闭，不可操作");
                return;
            }

            // Inverts the current state. For example, Active makes isSendSelfVideo false and sends
            // Closed, while Closed (or any other non-disabled state) makes it true and sends
            // Active.
            isSendSelfVideo = !(account.getVideoState() == Models.DeviceState.DS_Active);
            if (isSendSelfVideo) {
                roomClient.enableSendVideo(Models.DeviceState.DS_Active);
                selfMember.setCloseVideo(Models.DeviceState.DS_Active);
            } else {
                roomClient.enableSendVideo(Models.DeviceState.DS_Closed);
                selfMember.setCloseVideo(Models.DeviceState.DS_Closed);
            }

            // Each toggle also reports the new video flag together with the unchanged audio flag.
            if (isSendSelfVideo) {
                video = "1";
                updateVideoState(audio, video);

                tv_self_video.setText("关闭镜头");
                iv_self_video.setImageResource(R.drawable.icon_meeting_video_mute);
            } else {
                video = "0";
                updateVideoState(audio, video);

                tv_self_video.setText("打开镜头");
                iv_self_video.setImageResource(R.drawable.icon_meeting_video);
            }
        }

        // When self fills the main view, the main overlay reflects the local state. Otherwise self
        // is drawn in the current main member's small slot (see getTargetSurfaceView), so that
        // holder's overlay is updated instead.
        if (mainWindowMember == selfMember) {
            closePreviewTv.setVisibility(isSendSelfVideo ? View.GONE : View.VISIBLE);
        } else {
            //更新自己界面
            WindowAdapter.MyViewHolder holder = windowAdapter.getHolders().get(mainWindowMember.getSdkNo());
            holder.selfCloseTv.setVisibility(selfMember.isCloseVideo() ? View.VISIBLE : View.GONE);
        }
    }


    //controlAudio:是否为服务器控制端，true：是，false：非服务器控制端
    private void closeSelfAudio(boolean controlAudio, Models.DeviceState audioStateParam) {
        // Mirrors closeSelfVideo for audio: the server path applies the given state, and the user
        // path checks for a host block, inverts, reports and relabels. No preview overlay exists
        // for audio.
        if (controlAudio) {
            roomClient.enableSendAudio(audioStateParam);
            selfMember.setMute(audioStateParam);
            isSendSelfAudio = audioStateParam == Models.DeviceState.DS_Active;
        } else {
            Models.Account account = roomClient.getAccount();
            if (account.getAudioState() == Models.DeviceState.DS_Disabled) {
                ToastUtil.getInstance().showLongToast(this, "当前被主持人禁言，不可操作");
                return;
            }

            isSendSelfAudio = !(account.getAudioState() == Models.DeviceState.DS_Active);
            if (isSendSelfAudio) {
                roomClient.enableSendAudio(Models.DeviceState.DS_Active);
                selfMember.setMute(Models.DeviceState.DS_Active);
            } else {
                roomClient.enableSendAudio(Models.DeviceState.DS_Closed);
                selfMember.setMute(Models.DeviceState.DS_Closed);
            }

            if (isSendSelfAudio) {
                audio = "1";
                updateVideoState(audio, video);

                tv_self_audio.setText("静音");
                iv_self_audio.setImageResource(R.drawable.icon_meeting_audio_mute);
            } else {
                audio = "0";
                updateVideoState(audio, video);

                tv_self_audio.setText("恢复");
                iv_self_audio.setImageResource(R.drawable.icon_meeting_audio);
            }
        }
    }


    @OnClick({R.id.layout_exit, R.id.camera_light_btn, R.id.close_self_video_btn, R.id.close_self_audio_btn, R.id.not_recv_audio_btn
            , R.id.not_recv_video_btn, R.id.layout_switch_self_camera, R.id.change_orientation_btn, R.id.send_msg_btn, R.id.rec_btn, R.id.rotateBoardBtn})
    public void onClick(View paramView) {
        // One handler serves every button listed in @OnClick and switches on the view id.
        switch (paramView.getId()) {
            case R.id.layout_switch_self_camera:
                switchCamera();
                break;
            case R.id.camera_light_btn:
                switchLight();
                break;
            case R.id.close_self_video_btn:
                closeSelfVideo(false, null);
                break;
            case R.id.close_self_audio_btn:
                closeSelfAudio(false, null);
                break;
            case R.id.not_recv_audio_btn:
                isRecvAudio = !isRecvAudio;
                // Passes 0 rather than a member's sdkNo, then marks every listed member so the
                // strip shows the change after notifyDataSetChanged.
                roomClient.enableRecvAudio(0, isRecvAudio);
                if (isRecvAudio) {
                    notRecvAudioBtn.setText("不接收所有人音频");
                } else {
                    notRecvAudioBtn.setText("接收所有人音频");
                }

                for (MemberBean memberBean : windowAdapter.getMemberList()) {
                    memberBean.setCloseOtherAudio(!isRecvAudio);
                }
                windowAdapter.notifyDataSetChanged();
                break;
            case R.id.not_recv_video_btn:
                isRecvVideo = !isRecvVideo;
                roomClient.enableRecvVideo(0, isRecvVideo);
                if (isRecvVideo) {
                    notRecvVideoBtn.setText("不接收所有人视频");
                } else {
                    notRecvVideoBtn.setText("接收所有人视频");
                }
                for (MemberBean memberBean : windowAdapter.getMemberList()) {
                    memberBean.setCloseOtherVideo(!isRecvVideo);
                }
                windowAdapter.notifyDataSetChanged();
                break;
            case R.id.change_orientation_btn:
                // Chooses the opposite of the current configuration orientation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.send_msg_btn:
                // Sends a fixed greeting with a null first argument.
                roomClient.sendChatMsg(null, "你好");
                break;
            case R.id.layout_exit:
                // Leaving needs confirmation. The negative button only dismisses the dialog.
                new AlertDialog.Builder(this)
                        .setMessage("是否退出视频")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                /*退出时候更新会话状态 进入状态 0；视频中 1；结束 2 ； */
                                audio = "0";
                                video = "0";
                                state = "2";
                                // The final report of state "2" with both media off is queued
                                // before the client closes and the activity finishes, so it goes
                                // out even though the screen is gone.
                                updateVideoState(audio, video);

                                if (roomClient != null) {
                                    roomClient.close();
                                }
                                finish();
                            }
                        })
                        .setNegativeButton("返回", null)
                        .create()
                        .show();
                break;
            case R.id.rec_btn:
                // On API 23 and above, recording starts only when the floating-window permission
                // check passes. Otherwise the tap does nothing.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean overlay = PermissionUtil.getInstance().isGrandFloating(this);
                    if (!overlay) {
                        return;
                    }
                    startRecord();
                } else {
                    startRecord();
                }
                break;
            case R.id.rotateBoardBtn:
                // Unlike change_orientation_btn, this toggle follows its own flag and not the
                // current configuration. Its first tap requests landscape.
                if (rotateboolean) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    rotateboolean = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    rotateboolean = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * true means the next rotateBoardBtn tap requests landscape.
     */
    private boolean rotateboolean = true;

    /**
     * Toggles recording based on the client's busy state, so one button both starts and stops it.
     */
    public void startRecord() {
        if (roomClient.isBusyRecording()) {
            roomClient.stopScreenRecording();
        } else {
            roomClient.startScreenRecording();
        }
    }

    private TXVideoexit mtxvideoexit;

    public void setTXVideoexit(TXVideoexit paramtx) {
        mtxvideoexit = paramtx;
    }

    /**
     * The client receives the facing before the flip. The label then names the camera that the
     * next tap would switch to.
     */
    private void switchCamera() {
        roomClient.switchCamera(isFront);
        isFront = !isFront;
        if (isFront) {
            tvCameraSwitch.setText("切换后置");
        } else {
            tvCameraSwitch.setText("切换前置");
        }
    }

    /**
     * The flash is refused while the front camera is active, and isLight changes only for the rear
     * camera.
     */
    private void switchLight() {
        if (isFront) {
            ToastUtil.getInstance().showLongToast(this, "后置摄像头才能开启闪光灯");
            return;
        }
        isLight = !isLight;
        roomClient.cameraLight(isLight);
        if (isLight) {
            cameraLightBtn.setText("关闪光灯");
        } else {
            cameraLightBtn.setText("开闪光灯");
        }
    }


    /*************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the window flags: hardware acceleration, fullscreen, screen kept on and a hidden
        // status bar.
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // 设置全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 设置屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    @Override
    public void onCreate() {
        // Marks a video session in preferences, fixes or reads the orientation, loads the entry
        // chime and then starts the session through prepareVideo.
        super.onCreate();
        //视频标志位
        SharePreferenceUtil.putValue(this, "video_out", "1");
        //region 悬浮窗服务
        floatIntent = new Intent(this, FloatingButtonService.class);
        //endregion

        if (Constants.MODE == 1) {
            // With Constants.MODE set to 1, landscape is forced and isLand is set without waiting
            // for the configuration to change.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isLand = true;
        } else {
            int ori = getResources().getConfiguration().orientation;
            isLand = (ori == Configuration.ORIENTATION_LANDSCAPE);
        }
        UserConfig.init(this);

        // The pool allows up to 10 streams on the system audio stream. load works asynchronously,
        // so a member entering very early may hear no chime.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        dingdongSoundId = soundPool.load(this, R.raw.dingdong, 1);
        prepareVideo();
    }

    /**
     * Static handler that holds the activity weakly, so pending messages do not keep a finished
     * activity alive. The user and order ids are copied at creation, and null becomes "".
     */
    private static class BroadcastHandler extends Handler {
        private final String userId, orderId;
        private WeakReference<MeetingActivity> weakReference = null;

        public BroadcastHandler(MeetingActivity activity, String userId, String orderId) {
            if (activity != null)
                weakReference = new WeakReference<>(activity);

            if (!TextUtils.isEmpty(userId))
                this.userId = userId;
            else
                this.userId = "";

            if (!TextUtils.isEmpty(orderId))
                this.orderId = orderId;
            else
                this.orderId = "";
        }

        @Override
        public void handleMessage(Message msg) {
            if (WHAT_BROADCAST_SEND == msg.what) {
                Intent loginIntent = new Intent("com.branobex.patient.VIDEO_STATUS");

                // While the activity is alive, each tick builds the status text by inverting the
                // send flags. For example, sending audio with video closed gives isAudioMuted
                // false and isVideoMuted true. setPackage limits delivery to this app, and the
                // tick reschedules itself every 5*60*1000 = 300000 ms. The loop stops once the
                // activity is collected.
                if (weakReference != null) {
                    if (weakReference.get() != null) {
                        //{"isAudioMuted":true,"isVideoMuted":true}

                        loginIntent.putExtra("AudioVideoStatus", "{\"isAudioMuted\":" + !weakReference.get().isSendSelfAudio + ",\"isVideoMuted\":" + !weakReference.get().isSendSelfVideo + ",\"isAudioConnected\":true}");
                        loginIntent.putExtra("userId", userId);
                        loginIntent.putExtra("orderId", orderId);

                        loginIntent.setPackage(weakReference.get().getPackageName());
                        weakReference.get().sendBroadcast(loginIntent);
                        sendEmptyMessageDelayed(WHAT_BROADCAST_SEND, 5 * 60 * 1000);
                    }
                }
            }
        }
    }

    /**
     * 音视频状态广播
     */
    private static final int WHAT_BROADCAST_SEND = 8193;
    /**
     * 更新 view 界面
     */
    private static final int WHAT_UPDATE_VIEW = 4099;
    /**
     * 等待提示
     */
    private static final int WHAT_WAIT_HINT = 4097;
    /**
     * 计时器相关
     */
    private static final int WHAT_TIMER = 4098;

    /**
     * Runs three kinds of message on one looper: the one-second wait-hint counter, the one-second
     * call timer, and the delayed switch of the main view to a new member. Each view is held
     * weakly.
     */
    private static class WaitHandler extends Handler {
        private final WeakReference<TextView> textViewWeakReference;
        private final WeakReference<LinearLayout> timerLayoutWeakReference;
        private final WeakReference<TextView> timerTextViewWeakReference;
        private final WeakReference<MeetingActivity> meetingActivityWeakReference;
        private final WeakReference<MediaPlayer> mediaPlayerWeakReference;
        /**
         * startTime counts wait seconds. beginDate is fixed on the first timer tick and is the
         * base for all elapsed times after it.
         */
        private int startTime = 0;
        private Date beginDate = null;

        /**
         * Lets the timeout sound start only once, although every later tick still takes the
         * timeout branch.
         */
        private boolean mpBoolean = true;

        private WaitHandler(MeetingActivity activity, TextView tv, LinearLayout ll, TextView tv2, MediaPlayer mediaPlayer) {
            textViewWeakReference = new WeakReference<>(tv);
            timerLayoutWeakReference = new WeakReference<>(ll);
            timerTextViewWeakReference = new WeakReference<>(tv2);
            meetingActivityWeakReference = new WeakReference<>(activity);
            mediaPlayerWeakReference = new WeakReference<>(mediaPlayer);
        }

        @Override
        public void handleMessage(Message msg) {
            if (WHAT_WAIT_HINT == msg.what) {
                if (textViewWeakReference.get() != null) {
                    // The counter goes up only while the hint view exists, and then the handler
                    // queues the next tick one second later.
                    startTime++;
                    textViewWeakReference.get().setText(Html.fromHtml(String.format(Locale.CHINESE,
                            "正在为您分配在线客服，您已等待<span style='color:red'>%d</span>秒", startTime)));

                    //每一秒钟执行一次循环执行自己
                    sendEmptyMessageDelayed(WHAT_WAIT_HINT, 1000);
                }
            } else if (WHAT_TIMER == msg.what) {
                if (timerTextViewWeakReference.get() == null) return;

                //时间格式转换
                SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                if (beginDate == null)
                    beginDate = new Date();

                long diff = 0;
                try {
                    // Formatting and then parsing both dates drops the milliseconds, so the
                    // difference is a whole number of seconds. It is begin minus now, which is
                    // negative.
                    diff = fm.parse(datetimeToString(beginDate)).getTime() - fm.parse(datetimeToString(new Date())).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Splits the elapsed time into parts. For example, 3725000 ms gives day 0, hour 1,
                // minute 2, second 5 and totalMinute 62. The hour part drops whole days, so calls
                // over 24 hours show only the remainder.
                long diff2 = -diff;
                long day = diff2 / (24 * 60 * 60 * 1000);
                long hour = (diff2 / (60 * 60 * 1000) - day * 24);
                long minute = ((diff2 / (60 * 1000)) - day * 24 * 60 - hour * 60);
                long second = (diff2 / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);
                long totalMinute = diff2 / (60 * 1000);

                // A server-provided timeover in minutes replaces the default limit. For example,
                // with timeover 15 and totalMinute 15, the layout turns red and the text gets the
                // "timed out" prefix.
                if (timeover != 0) { // 视频问诊超时时间
                    if (totalMinute >= timeover) {
                        if (timerLayoutWeakReference.get() != null) {
                            timerLayoutWeakReference.get().setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                        }
                        timerTextViewWeakReference.get().setTextColor(Color.RED);
                        timerTextViewWeakReference.get().setTextSize(18);
                        timerTextViewWeakReference.get().setText(hour + " : " + minute + " : " + second);
                        if (totalMinute >= timeover) {
                            if (mpBoolean) {
                                mediaPlayerWeakReference.get().start();
                                mpBoolean = false;
                            }
                            // The completion listener is set again on every tick. It releases the
                            // player once the sound finishes, and startTime is not reset.
                            mediaPlayerWeakReference.get().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    mediaPlayerWeakReference.get().release();
                                }
                            });
                            timerTextViewWeakReference.get().setText("已超时:" + hour + " : " + minute + " : " + second);
                        }
                    } else {
                        timerTextViewWeakReference.get().setText(hour + " : " + minute + " : " + second);
                    }
                } else {
                    // Without a server value the limit is 20 minutes. For example, 19:59 elapsed
                    // still shows plain white time, and 20:00 switches to the timed-out style.
                    if (totalMinute >= 20) {
                        if (timerLayoutWeakReference.get() != null) {
                            timerLayoutWeakReference.get().setBackgroundResource(R.drawable.ic_bg_floatwindow_exceed);
                        }
                        timerTextViewWeakReference.get().setTextColor(Color.RED);
                        timerTextViewWeakReference.get().setTextSize(18);
                        timerTextViewWeakReference.get().setText(hour + " : " + minute + " : " + second);
                        if (totalMinute >= 20) {
                            if (mpBoolean) {
                                mediaPlayerWeakReference.get().start();
                                mpBoolean = false;
                            }
                            mediaPlayerWeakReference.get().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer arg0) {
                                    mediaPlayerWeakReference.get().release();
                                }
                            });
                            timerTextViewWeakReference.get().setText("已超时:" + hour + " : " + minute + " : " + second);
                        }
                    } else {
                        timerTextViewWeakReference.get().setText(hour + " : " + minute + " : " + second);
                    }
                }

                //每一秒钟执行一次循环执行自己
                sendEmptyMessageDelayed(WHAT_TIMER, 1000);
            } else if (WHAT_UPDATE_VIEW == msg.what) {
                // Needs a live activity and a bundle with a MemberBean. Otherwise the message is
                // dropped.
                Bundle bundle = msg.getData();
                if (meetingActivityWeakReference.get() == null || bundle == null || bundle.get("memberBean") == null)
                    return;

                Object obj = bundle.get("memberBean");
                if (obj instanceof MemberBean) {
                    com.branobex.patient.utils.ToastUtil.showLongToast(meetingActivityWeakReference.get(), "检测到新用户进入，自动为您切换画面");
                    MemberBean memberBean = (MemberBean) obj;

                    // Uses the same path as a user tap on a small window, so the previous main
                    // member goes back to its small slot.
                    meetingActivityWeakReference.get().clickWindow(memberBean);
                }
            }
        }
    }

    /**
     * Builds a new formatter on each call with the default locale and time zone. The pattern
     * matches the parser in WaitHandler, so the round trip keeps whole seconds.
     */
    public static String datetimeToString(Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(d);
    }

    /**
     * Views must be bound before the handler is built and before initVcsApi touches them.
     * mediaPlayer and waitHandler exist before the client opens, because onNotifyEnter uses
     * waitHandler.
     */
    private void startVideo() {
        initView();

        /*媒体对象*/
        mediaPlayer = MediaPlayer.create(this, R.raw.time_over);

        /*处理超时*/
        waitHandler = new WaitHandler(this, tv_wait_hint, timeViews_linearLayout, prompt_textViewDS_time, mediaPlayer);

        // A Throwable from client setup shows a toast and calls finish().
        try {
            initVcsApi();
            initRecording();
        } catch (Throwable t) {
            com.branobex.patient.utils.ToastUtil.showLongToast(this, "检测到资源加载错误，请重启app后重试");
            finish();
        }

        tv_debug.setVisibility(View.GONE);
        // The waiting hint appears only in landscape and only while nobody has entered. Its first
        // tick comes after one second.
        if (!hasAnyOneEntered && isLand) {
            tv_wait_hint.setVisibility(View.VISIBLE);
            waitHandler.sendEmptyMessageDelayed(WHAT_WAIT_HINT, 1000);
        }
        cameraTextureView.setZOrderOnTop(false);
        cameraTextureView.setZOrderMediaOverlay(false);
        cameraTextureView.setViewScaleType(1);

        // Non-visitors broadcast their status at once and then every five minutes.
        if (!isVisitor) {
            broadcastHandler = new BroadcastHandler(this, AppUtil.getUserId(this), TextUtils.isEmpty(orderId) ? "" : orderId);
            broadcastHandler.sendEmptyMessage(WHAT_BROADCAST_SEND);
        }
    }


    /**
     * Removing any pending switch first means several entries within two seconds lead to a single
     * switch, to the most recent member.
     */
    private void sendEnterChangeToCenterMessage(MemberBean memberBean) {
        Message msg = new Message();
        msg.what = WHAT_UPDATE_VIEW;
        Bundle bundle = new Bundle();
        bundle.putSerializable("memberBean", memberBean);
        msg.setData(bundle);
        waitHandler.removeMessages(WHAT_UPDATE_VIEW);

        //两秒后发消息 画面切换
        waitHandler.sendMessageDelayed(msg, 2000);
    }

    private void prepareVideo() {
        Intent intent = getIntent();
        // Missing integer extras default to -1 and fail the check below.
        this.roomSdkNo = intent.getIntExtra("roomSdkNo", -1);
        this.accountSdkNo = intent.getIntExtra("accountSdkNo", -1);
        this.orderId = intent.getStringExtra("orderId");
        Serializable meetingBean = intent.getSerializableExtra("meetingBean");
        if (meetingBean instanceof MeetingBean) {
            this.meetingBean = (MeetingBean) meetingBean;
            this.mAccount = this.meetingBean.getAccount();
        }
        this.isVisitor = intent.getBooleanExtra("isVisitor", false);
        //如果信息不完整 直接结束掉 页面
        if (roomSdkNo <= 0 || accountSdkNo <= 0 || this.meetingBean == null || mAccount == null) {
            // Reached when either sdk number is not positive or the bean or its account is absent.
            // startVideo is never called, so no client or handler is created.
            ToastUtil.getInstance().showLongToast(this, "获取数据失败，请重试");
            finish();
            return;
        }

        startVideo();
    }

    private void initView() {
        setContentView(R.layout.activity_meeting);
        ButterKnife.bind(this);
        closeOtherAudio = false;
        closeOtherVideo = false;
        isSendSelfVideo = true;
        isSendSelfAudio = true;
        level = 1;

        videoW = 1280;
        videoH = 720;
        bitRate = 2000;
    }

    @Override
    protected void onResume() {
        // Resumes the client's camera after the app returns to the foreground. The check covers a
        // screen that finished before the client existed.
        super.onResume();
        if (null != roomClient) {
            roomClient.onResumeCamera();
        }
    }

    private void initVcsApi() {
        windowAdapter = new WindowAdapter(this);
        ViewGroup.LayoutParams layoutParams = windowRcView.getLayoutParams();
        // For example, a 1080 px wide screen gives a strip 756 px wide.
        layoutParams.width = DisplayUtil.getInstance().getMobileWidth(this) * 7 / 10;
        windowRcView.setLayoutParams(layoutParams);
        windowRcView.setAdapter(windowAdapter);
        // Zero pooled views for view type 0 means scrapped holders are discarded and not reused
        // with another member's surface.
        windowRcView.getRecycledViewPool().setMaxRecycledViews(0, 0);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        windowRcView.setLayoutManager(layoutManager);

        // A tap on a small window swaps it with the main view through clickWindow.
        windowAdapter.setOnItemClickListener(new WindowAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, MemberBean memberBean) {
                clickWindow(memberBean);
            }
        });

        // The room event listener must be set before open() so that no notification is missed.
        roomClient = new RoomClient(this, roomSdkNo);
        roomClient.setRoomEvent(this);//接收服务器通知消息
        shareAccId = mAccount.getId();
        roomClient.setAccount(mAccount.getId(), mAccount.getRoom().getSdk_no(),mAccount.getName(),
                mAccount.getNickname(),mAccount.getPortrait());
        roomClient.setRoom(meetingBean.getRoom().getId(),roomSdkNo, meetingBean.getSession());
        roomClient.setStreamAddr(meetingBean.getStream_host(), meetingBean.getStream_port());
        roomClient.setMeetingAddr(meetingBean.getMeeting_host(), meetingBean.getMeeting_port());

        String meeting_server_id = getIntent().getStringExtra("meeting_server_id");
        roomClient.setMqttServerId(meeting_server_id,meetingBean.getRoom().getId());
        roomClient.useMultiStream(true);
        roomClient.setMinEncoderSoft(false);
        roomClient.setAudioEncodeType(1398100047);
        roomClient.setResolutionSize(videoW, videoH);
        roomClient.setVideoOutput(videoW,videoH, fps,bitRate);
        roomClient.setAudioSampleRate(sampleRate);
        roomClient.setAgcAec(agc, aec);
        roomClient.setFps(fps);
        // Passing this as the CameraPreview makes local camera frames arrive in onPreviewFrame.
        roomClient.openCamera(null, this);
        roomClient.enableXDelay(true);

        roomClient.useHwDecoder(true);
        roomClient.setSoft3A(true);
        roomClient.setAudioCurrentModeCallback(new IAudioModeListener() {
            @Override
            public void OnAudioModeInfo(int AudioMode) {
                Log.d("134", "模式：" + AudioMode);
            }
        });
        roomClient.switchRouter(20480);
        Log.d("134", "日志：" + LogUtils.getLogFiles().toString());

        // Initial status: both media on and state "0", reported once before the client opens.
        audio = "1";
        video = "1";
        state = "0";
        /*会话状态 进入状态 0， 视频中 1， 结束 2；*/
        updateVideoState("1", "1");

        // The button labels are set from the flags that initView reset to true.
        if (isSendSelfAudio) {
            roomClient.setDefaultSendSelfAudio(true);
            tv_self_audio.setText("静音");
            iv_self_audio.setImageResource(R.drawable.icon_meeting_audio_mute);
        } else {
            roomClient.setDefaultSendSelfAudio(false);
            tv_self_audio.setText("恢复");
            iv_self_audio.setImageResource(R.drawable.icon_meeting_audio);
        }

        if (isSendSelfVideo) {
            roomClient.setDefaultSendSelfVideo(true);
            tv_self_video.setText("关闭镜头");
            iv_self_video.setImageResource(R.drawable.icon_meeting_video_mute);
            closePreviewTv.setVisibility(View.GONE);
        } else {
            roomClient.setDefaultSendSelfVideo(false);
            tv_self_video.setText("打开镜头");
            iv_self_video.setImageResource(R.drawable.icon_meeting_video);
            closePreviewTv.setVisibility(View.VISIBLE);
        }

        // selfMember mirrors the initial send flags. It becomes the main member, so local preview
        // frames draw on cameraTextureView from the first frame.
        selfMember = new MemberBean();
        selfMember.setAccountId(mAccount.getId());
        selfMember.setSdkNo(accountSdkNo);
        selfMember.setMute(isSendSelfAudio ? Models.DeviceState.DS_Active : Models.DeviceState.DS_Closed);
        selfMember.setCloseVideo(isSendSelfVideo ? Models.DeviceState.DS_Active : Models.DeviceState.DS_Closed);
        mainWindowMember = selfMember;
        if(isBigPad) {
            roomClient.setDefaultLabel(0x434D4132);
        }

        // open() comes last, after every setting and selfMember are in place, because callbacks
        // may start right away.
        roomClient.open();
    }

    public void streamKickOut(String accountId){ roomClient.streamKickOut(accountId); }

    /**
     * Tapping the member already in the main view sends self back to it. Tapping any other member
     * first returns the current main member to its small slot on the sub stream, then makes the
     * tapped member main.
     */
    private void clickWindow(MemberBean memberBean) {
        if (windowAdapter != null) {
            WindowAdapter.MyViewHolder myViewHolder = windowAdapter.getHolders().get(memberBean.getSdkNo());
            if (mainWindowMember == memberBean) {
                mainWindowMember = selfMember;
            } else {
                updateViewInfoSmallOld(mainWindowMember);
                mainWindowMember = memberBean;
            }
            updateViewInfo();
            // The tapped member's holder is looked up before the swap. After the swap, it shows
            // either self or the member that was returned.
            updateViewInfoSmall(memberBean, myViewHolder);
        }
    }

    //更新主窗口
    private void updateViewInfo() {
        // Refreshes the name and closed-video overlay of the main view. An empty nickname drops
        // the name line from the overlay text.
        if (mainWindowMember == null) return;
        String nickname = mainWindowMember.getAccountNickName();
        nameTv.setText(StringUtils.isNotEmpty(nickname) ? nickname : "");
        closePreviewTv.setVisibility(mainWindowMember.isCloseVideo() ? View.VISIBLE : View.GONE);
        tv_close_preview_text.setText((StringUtils.isNotEmpty(nickname) ? nickname + "\n" : "") + "视频已关闭");
    }

    //更新小窗口
    private void updateViewInfoSmall(MemberBean memberBean, WindowAdapter.MyViewHolder myViewHolder) {
        // This runs after mainWindowMember has changed. If someone other than self is now main,
        // the tapped slot shows self and that member's main stream is picked. Otherwise the tapped
        // member has returned to its slot and its sub stream is picked.
        if (null == myViewHolder) return;
        if (mainWindowMember != selfMember) {
            Models.Account bean = roomClient.getAccount();
            String nickname = bean.getNickname();
            myViewHolder.nameTv.setText(StringUtils.isNotEmpty(nickname) ? nickname : "");
            myViewHolder.tv_self_close_text.setText((StringUtils.isNotEmpty(nickname) ? nickname + "\n" : "") + "视频已关闭");
            myViewHolder.selfCloseTv.setVisibility(selfMember.isCloseVideo() ? View.VISIBLE : View.GONE);
            Map<Integer, Models.Account> accountMap = roomClient.getAccountList();
            Models.Account account = accountMap.get(mainWindowMember.getSdkNo());
            if (null != account) {
                if (account.getTerminalType() == Models.TerminalType.Terminal_Embedded) {
                    List<Models.Stream> streamList = account.getStreamsList();

                    for (Models.Stream stream : streamList) {
                        // For embedded terminals, the stream whose id is 1 supplies the channel
                        // and type to pick. If no stream has id 1, nothing is picked.
                        if (stream.getId() == 1) {
                            roomClient.pickStream(account.getId(), stream.getChannel(), stream.getChannelType(), Models.StreamType.Stream_Main);
                            break;
                        }
                    }
                } else {
                    roomClient.pickStreamMain(account.getId());
                }
            }
        } else {
            if (null == memberBean) return;
            String nickname = memberBean.getAccountNickName();
            myViewHolder.nameTv.setText(StringUtils.isNotEmpty(nickname) ? nickname : "");
            myViewHolder.tv_self_close_text.setText((StringUtils.isNotEmpty(nickname) ? nickname + "\n" : "") + "视频已关闭");
            myViewHolder.selfCloseTv.setVisibility(memberBean.isCloseVideo() ? View.VISIBLE : View.GONE);
            Map<Integer, Models.Account> accountMap = roomClient.getAccountList();
            Models.Account account = accountMap.get(memberBean.getSdkNo());
            if (null != account) {
                if (account.getTerminalType() == Models.TerminalType.Terminal_Embedded) {
                    List<Models.Stream> streamList = account.getStreamsList();

                    for (Models.Stream stream : streamList) {
                        if (stream.getId() == 1) {
                            roomClient.pickStream(account.getId(), stream.getChannel(), stream.getChannelType(), Models.StreamType.Stream_Sub);
                            break;
                        }
                    }
                } else {
                    roomClient.pickStreamSub(account.getId());
                }
            }

        }
    }

    //更新小窗口
    private void updateViewInfoSmallOld(MemberBean memberBean) {
        // Returns a member that is leaving the main view to its small slot. The slot text is
        // updated only when a holder exists, but the sub stream is requested in either case.
        if (null == memberBean) return;
        WindowAdapter.MyViewHolder myViewHolder = windowAdapter.getHolders().get(memberBean.getSdkNo());
        if (myViewHolder != null) {
            String nickname = memberBean.getAccountNickName();
            myViewHolder.nameTv.setText(StringUtils.isNotEmpty(nickname) ? nickname : "");
            myViewHolder.tv_self_close_text.setText((StringUtils.isNotEmpty(nickname) ? nickname + "\n" : "") + "视频已关闭");
            myViewHolder.selfCloseTv.setVisibility(memberBean.isCloseVideo() ? View.VISIBLE : View.GONE);
        }
        Map<Integer, Models.Account> accountMap = roomClient.getAccountList();
        Models.Account account = accountMap.get(memberBean.getSdkNo());
        if (null != account) {
            if (account.getTerminalType() == Models.TerminalType.Terminal_Embedded) {
                List<Models.Stream> streamList = account.getStreamsList();

                for (Models.Stream stream : streamList) {
                    if (stream.getId() == 1) {
                        roomClient.pickStream(account.getId(), stream.getChannel(), stream.getChannelType(), Models.StreamType.Stream_Sub);
                        break;
                    }
                }
            } else {
                roomClient.pickStreamSub(account.getId());
            }
        }
    }

    //region board
    private void initBoard(boolean isPhoto, String whiteboardUrl) {
        // wb_host must look like "host:port". The host is the text before the first colon and the
        // port the text after it, and a value without a colon leaves the board unstarted.
        String wbHost = null;
        int wbPort = 0;
        String wb = meetingBean.getWb_host();
        if(!wb.contains(":")) return;
        try {
            wbHost = meetingBean.getWb_host().split(":")[0];
            wbPort = Integer.parseInt(meetingBean.getWb_host().split(":")[1]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if(wbHost == null) return;

        // The custom image is enabled before start for both the photo and the plain board.
        drawFrameLayout.setCustomImgShow(true);

        if(isPhoto) {
            // The picture loads asynchronously, so the board starts only when Glide calls back.
            // Host and port are parsed again from meetingBean inside the callback.
            Glide.with(this).asBitmap().load(whiteboardUrl).into(new SimpleTarget<Bitmap>(){

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    float width = resource.getWidth();
                    float height = resource.getHeight();
                    // The board follows the picture's shape. For example, 1920x1080 gives a ratio
                    // of about 1.78.
                    float aspectRatio = (float) (width * 1.0 / height);
                    drawFrameLayout.start(meetingBean.getWb_host().split(":")[0] , Integer.parseInt(meetingBean.getWb_host().split(":")[1]), meetingBean.getRoom().getNo(), mAccount.getId(), aspectRatio,true);
                    drawFrameLayout.setDrawToolBarShow(false);
                    drawFrameLayout.getBackView().setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                    ToastUtil.getInstance().showLongToast(MeetingActivity.this, "图片加载失败");
                    // If the picture fails to load, the board still starts, sized to the screen
                    // ratio.
                    float aspectRatio = (float) (DisplayUtil.getInstance().getMobileWidth(MeetingActivity.this) * 1.0/ DisplayUtil.getInstance().getMobileHeight(MeetingActivity.this));
                    drawFrameLayout.start(meetingBean.getWb_host().split(":")[0], Integer.parseInt(meetingBean.getWb_host().split(":")[1]), meetingBean.getRoom().getNo(), mAccount.getId(), aspectRatio,true);
                }
            });
        } else {
            // A plain board takes the screen's width-to-height ratio.
            float aspectRatio = (float) (DisplayUtil.getInstance().getMobileWidth(this) * 1.0 / DisplayUtil.getInstance().getMobileHeight(this));
            drawFrameLayout.start(wbHost, wbPort, meetingBean.getRoom().getNo(), mAccount.getId(),aspectRatio,true);
        }
    }

    /**
     * The container is shown at once, even while a photo board is still loading.
     */
    private void loadBoard(boolean isPhoto) {
        initBoard(isPhoto, null);
        boardFl.setVisibility(View.VISIBLE);
    }

    private void loadBoardImg(String whiteboardUrl) {
        initBoard(true, whiteboardUrl);
        boardFl.setVisibility(View.VISIBLE);
    }

    /**
     * Ending a board also forces portrait before closing the board connection.
     */
    private void hideBoard() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        boardFl.setVisibility(View.GONE);
        drawFrameLayout.close();
    }
    //endregion

    @Override
    protected void onDestroy() {
        // The whiteboard and client are shut down first, then every queued handler message is
        // removed, so no tick can touch released players or views.
        VcsServer.getInstance().stop();
        if (boardFl != null && boardFl.getVisibility() == View.VISIBLE) { //结束时 还得退出白板 不然一直连接
            hideBoard();
        }
        if (roomClient != null) {
            roomClient.close();
        }

        if (waitHandler != null) {
            waitHandler.removeMessages(WHAT_WAIT_HINT);
            waitHandler.removeMessages(WHAT_TIMER);
            waitHandler.removeMessages(WHAT_UPDATE_VIEW);
        }

        // Both players are set to null after release so that later checks in this class see them
        // as gone.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        if (null != broadcastHandler)
            broadcastHandler.removeMessages(WHAT_BROADCAST_SEND);

        // super.onDestroy runs last, after every resource owned here is freed.
        super.onDestroy();
    }


    @Override
    public void onPreviewFrame(byte[] bytes, int width, int height, long timeStamp, int rotation, int mask) {
        // Local camera frames follow selfMember through getTargetSurfaceView, so they draw in the
        // main view or in the main member's small slot. Unlike remote frames, the camera id
        // follows isFront and the landscape mask comes from the camera.
        VcsPlayerGlSurfaceView view = getTargetSurfaceView(selfMember.getSdkNo());
        if (view != null) {
            view.update(width, height, rotation);
            view.update(bytes, rotation);
            view.setLANDSCAPE(mask);
            view.setCameraId(isFront ? 1 : 0);
        }
    }

    /**
     * Created in startVideo. onNotifyEnter and sendEnterChangeToCenterMessage use it without null
     * checks.
     */
    private WaitHandler waitHandler;

    private void initRecording() {}


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The orientation flag is updated before the windows are resized, because changeSize reads
        // it.
        super.onConfigurationChanged(newConfig);
        isLand = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        changeSize();
    }


    public void changeSize() {
        int windowRcViewHeight = 0;
        // Both sides start at half the screen width and are then split by spanCount. For example,
        // width 1080 gives a base of 540 and 270 per span. In landscape the slot is 270 high and
        // 270*9/16 = 151 wide, and in portrait it is 270 wide and 270*16/9 = 480 high.
        int windowRcViewWidth = windowRcViewHeight = DisplayUtil.getInstance().getMobileWidth(this) * 5 / 10;
        if (isLand) {
            windowRcViewHeight = windowRcViewWidth / spanCount;
            windowRcViewWidth = (windowRcViewWidth / spanCount) * 9 / 16;
        } else {
            windowRcViewWidth = windowRcViewHeight / spanCount;
            windowRcViewHeight = (windowRcViewHeight / spanCount) * 16 / 9;
        }
        // Resizes only holders that already exist. Each gets a new ConstraintLayout.LayoutParams,
        // so margins or constraints that were on the old params are not carried over.
        for (WindowAdapter.MyViewHolder holder : windowAdapter.getHolders().values()) {
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(windowRcViewWidth, windowRcViewHeight);
            holder.frameLayout.setLayoutParams(layoutParams);
        }
    }

}//end class
