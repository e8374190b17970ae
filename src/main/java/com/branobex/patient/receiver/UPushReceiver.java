package com.branobex.patient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.entity.PushLogBean;
import com.branobex.patient.entity.PushTaskMag;
import com.branobex.patient.utils.BadgeUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class UPushReceiver extends BroadcastReceiver {
    private static final String TAG=UPushReceiver.class.getSimpleName();
    private PushAgent mPushAgent;
    private SharePreferenceUtil mPreferenceUtil;
    private String mUserId;
    private Context mContext;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("onReceive","onReceive");
        mContext=context;
        if(intent == null){
            return;
        }
        String action=intent.getAction();
        switch(action){
            case "com.branobex.patient.action.UPUSH_MESSAGE_CLICK": //用户在通知栏点击了打开消息动作后会分发的广播
                String msgId = intent.getStringExtra("message_id");
                String msg =intent.getStringExtra("msg");
                Log.i(TAG,"----msg:"+msg);
                PushTaskMag pushTaskMag = JSONArray.parseObject(msg, PushTaskMag.class);
                String landing = pushTaskMag.getLanding();
                String urlData = pushTaskMag.getUrl();
                String taskId = pushTaskMag.getTaskId();
                String userId = new SharePreferenceUtil(mContext, "users").getString("userid");
                updUserTaskRead(userId,taskId);
                Intent intent1 = new Intent();
                if(landing!=null){
                    switch (landing){
                        case "index"://app首页
                            intent1.setClassName(mContext,"com.branobex.patient.activity.MainActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "account"://我的账户
                            intent1.setClassName(mContext,"com.branobex.patient.activity.AccountActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "make"://我的预约
                            intent1.setClassName(mContext,"com.branobex.patient.activity.MyReservationActivityNew");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "doctor"://医生信息页 url传值医生id
                            if(urlData!=null) {
                                intent1.setClassName(mContext, "com.branobex.patient.activity.DoctorInfoActivity").putExtra("doctorid",urlData);
                            }
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "coupon"://我的优惠券
                            intent1.setClassName(mContext,"com.branobex.patient.activity.MyCouponActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "url"://根据url地址跳转
                            if(urlData!=null) {
                                intent1.setClassName(mContext, "com.branobex.patient.activity.AboutActivity").putExtra("url",urlData);
                            }
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                        case "service"://客服
                            if(userId!=null){
                                MobclickAgent.onEvent(mContext, "page2_clickservice");
                                ServiceCtrl.getInstance().start(mContext,userId,new ServiceCtrl.OnServiceStartResultListener() {
                                    @Override
                                    public void onStartResult(int code) {
                                        Log.i(TAG,"code-->"+code);
                                    }
                                });
                            } else {
                                login();
                            }
                            break;
                        case "money"://充值
                            intent1.setClassName(mContext,"com.branobex.patient.activity.AddMoneyActivity");
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent1);
                            break;
                    }
                }
                break;
            case "com.branobex.patient.action.UPUSH_UPDATE_STATUS": //更新推送状态
                init(context, intent);
                if (mUserId == null) {
                    mPushAgent.disable(new IUmengCallback() {

                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure(String s, String s1) {

                        }
                    });
                } else {
                    //更新未读推送数
                    updatePushCount();
                }

                break;
        }
    }
    /**
     * 更新用户推送消息数
     */
    private void updatePushCount() {
        HashMap<String, String> params = new HashMap<>();
        final String userId = new SharePreferenceUtil(mContext, "users").getString("userid");
        params.put("userId",userId);
        VolleyHttpClient.getInstance(mContext).post("http://203.0.113.10:8280/warmdoc/app/pushTask/getUserUnReadTaskCount.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                PushLogBean pushLogBean = JSONObject.parseObject(s, PushLogBean.class);
                if(pushLogBean!=null){
                    int unReadCount = pushLogBean.getUnReadCount();
                    if(unReadCount>0){
                        if(userId!=null)
                        BadgeUtil.setBadgeCount(mContext,unReadCount);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(TAG,"--->"+volleyError.getMessage());
            }
        });

    }
    private void login(){
        // a receiver has no screen to prompt on: the login screen opens directly
        Intent intent = new Intent();
        intent.setClassName(mContext,"com.branobex.patient.activity.login.LoginActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
    /**
     * 更新任务阅读状态
     * @param userId 用户id
     * @param taskId 任务id
     */
    private void updUserTaskRead(String userId,String taskId){
        HashMap<String, String> params = new HashMap<>();
        params.put("userId",userId);
        params.put("taskId",taskId);
        VolleyHttpClient.getInstance(mContext.getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/pushTask/updUserTaskRead.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                Log.i(TAG,"-->"+s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG,"-->"+volleyError.getMessage());
            }
        });

    }

    private void init(Context context, Intent intent) {
        if (mPreferenceUtil == null) {
            mPreferenceUtil = new SharePreferenceUtil(context, "users");
        }
        mUserId = mPreferenceUtil.getString("userid");
        mPushAgent = PushAgent.getInstance(context);
        PushAgent.getInstance(context).onAppStart();
        mPushAgent.setDisplayNotificationNumber(5);

        String pkgName = context.getApplicationContext().getPackageName();
        if (mUserId != null) {
            addAlias(mUserId, "WD");
        }

    }
    /**
     * 绑定别名
     * @param alias uid
     * @param aliasType 类型 WD
     */
    private void addAlias(String alias, String aliasType) {
        if (StringUtils.isEmpty(alias)) {
            if(StringUtils.isEmpty(mUserId)) {
                return;
            }
            alias = mUserId;
        }
        if (StringUtils.isEmpty(aliasType)) {
            aliasType = "WD";
        }

        mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean isSuccess, String status) {
                Log.i(TAG,"isSuccess:"+isSuccess+","+status);
                if (isSuccess) {
                    Log.i(TAG,"alias was set successfully.");
                }
            }
        });
    }

    /**
     * 删除别名
     * @param alisa uid
     * @param alisaType 类型 WD
     */
    private void deletAlias(String alisa,String alisaType){
        if (StringUtils.isEmpty(alisa)) {
            return;
        }
        if (StringUtils.isEmpty(alisaType)) {
            return;
        }
        mPushAgent.deleteAlias(alisa, alisaType,new UTrack.ICallBack() {
            @Override
            public void onMessage(boolean b, String s) {
                if (Boolean.TRUE.equals(b)) {
                    Log.i(TAG,"delet alias was set successfully.");
                }
            }
        });
    }



}
