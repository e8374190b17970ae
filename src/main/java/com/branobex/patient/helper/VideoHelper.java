package com.branobex.patient.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.branobex.patient.activity.MyMeetingActivity;
import com.branobex.patient.service.HelpWindowService;
import com.branobex.patient.utils.SharePreferenceUtil;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParam4WithoutLogin;
import us.zoom.sdk.MeetingError;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

public class VideoHelper {
    private static final String TAG = VideoHelper.class.getSimpleName();
    private String DISPLAY_NAME = null;
    private MeetingService mMeetingService;
    private MeetingServiceListener mMeetingListener;
    private Context mContext;
    private String mUserId;
    private String mOrderId;
    private String mVideoType;
    private Intent mHelpServiceIntent;
    private OnVideoStateListener mListener;
    private SharePreferenceUtil sp;
    public static final int STATE_VIDEO_STATED=0b01100101;//开始视频
    public static final int STATE_VIDEO_CLOSED=0b01100110;//关闭视频
    public static final int STATE_VIDEO_COMPLETE=0b01100111;

    public VideoHelper(Context mContext,String type, String userName, String meetingNo,String userId,String orderId,String videoHelpType, OnVideoStateListener listener) {
        sp=new SharePreferenceUtil(mContext,"test");
        this.mContext=mContext;
        this.mListener=listener;
        DISPLAY_NAME =userName;
        mUserId=userId;
        mOrderId=orderId;
        mVideoType=type;

        if("1".equals(type)){//值为 0：病人发起视频 1：医生发起视频
            sp.getEditor().putBoolean("isGuide",true).commit();
        }else if("0".equals(mVideoType)){
            sp.getEditor().putBoolean("isGuide",false).commit();
        }
        // IMPORTANT: we use wo login, so we should check if SDK
        // has been initialized successfully
        final ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
            Log.i(TAG, "--> ZoomSDK has not been initialized successfully");
            return;
        }

        JoinMeetingParam4WithoutLogin param = new JoinMeetingParam4WithoutLogin();

        param.meetingNo = meetingNo;
        param.displayName = "用户"+DISPLAY_NAME;
        param.password="<MEETING_PASSWORD>";

        JoinMeetingOptions options = new JoinMeetingOptions();

        mMeetingService = zoomSDK.getMeetingService();
        ZoomSDK zoomSDK11 = ZoomSDK.getInstance();
        MeetingSettingsHelper meetingSettingsHelper = zoomSDK11.getMeetingSettingsHelper();
        meetingSettingsHelper.setCustomizedMeetingUIEnabled(true);
        mMeetingListener=new MeetingServiceListener() {
            @Override
            public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
                                               int i2) {
                Log.i(TAG, "--onMeetingEvent, meetingStatus=" + meetingStatus.name());
                if (meetingStatus.name().equals("MEETING_STATUS_CONNECTING")) {//表示正在连接
                    if(mListener!=null){
                        mListener.onListener(STATE_VIDEO_STATED);
                    }
                    Intent intent = new Intent(mContext, MyMeetingActivity.class);
                    intent.putExtra("userId",mUserId);
                    intent.putExtra("orderId",mOrderId);
                    mContext.startActivity(intent);
                } else if (meetingStatus.name().equals("MEETING_STATUS_DISCONNECTING")) {//表示结束或挂断
                    removeListener();
                    Log.i(TAG, "--onMeetingEvent, meetingStatus123=" + meetingStatus.name());
                    if(mListener!=null){
                        mListener.onListener(STATE_VIDEO_COMPLETE);
                    }
                } else if (meetingStatus.name().equals("MEETING_STATUS_FAILED")) {
                    removeListener();
                }
            }
        };
        mMeetingService.addListener(mMeetingListener);

        int ret = mMeetingService.joinMeetingWithParams(mContext, param, options);
        Log.i(TAG, "--onClickBtnJoinMeeting, ret=" + ret+",meetingNo="+meetingNo+",DISPLAY_NAME="+DISPLAY_NAME);
        if (ret != MeetingError.MEETING_ERROR_SUCCESS) {
            removeListener();
        }
    }
    public void removeListener(){
        if(mMeetingListener != null) {
            mMeetingService.removeListener(mMeetingListener);
        }
    }
    public interface OnVideoStateListener{
        void onListener(int state);
    }
    private void showVideoHelpView() {
        if(mOrderId==null||mUserId==null){//如果任意一个为空则不进入此逻辑
            return;
        }

        if("0".equals(mVideoType)) return;
        mHelpServiceIntent=new Intent(mContext,HelpWindowService.class);
        mHelpServiceIntent.putExtra("userId",mUserId).putExtra("orderId",mOrderId).putExtra("userType", "1");
        mContext.startService(mHelpServiceIntent);
    }
}
