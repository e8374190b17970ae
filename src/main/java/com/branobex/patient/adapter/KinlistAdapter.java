/*
 * Shows a list of video-consultation appointments for a family member and drives everything
 * reached from a row: joining the video room, the post-video prompt, a reward order and its
 * payment. Each row is bound from a MessageVo. A Timer re-renders the list every 30 seconds, so a
 * row's state, which depends on the current time relative to one hour before the start time, stays
 * current. Tapping a joinable row shows an agreement dialog. After that, either the camera and
 * microphone are checked and a room number is fetched for RTCActivity, or a VCS session is
 * fetched, an MQTT connection is started through VcsServer, and MeetingActivity is opened. Row
 * clicks set the shared fields orderId, supporterId and pDialog, and later callbacks read them, so
 * a click must come first. In the reward flow, createRewardOrder must succeed before pay(),
 * because its response is stored in message and payOfAliPay and payOfWXPay send it as the order
 * id.
 */
package com.branobex.patient.adapter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pellalio.vcs.VcsServer;
import com.pellalio.vcs.impl.MqttConnectActionImpl;
import com.branobex.patient.R;
import com.branobex.patient.activity.AddPatientActivity;
import com.branobex.patient.activity.GradeActivity;
import com.branobex.patient.activity.rtc.RTCActivity;
import com.branobex.patient.activity.vcs.MeetingActivity;
import com.branobex.patient.activity.vcs.MeetingBean;
import com.branobex.patient.activity.vcs.RoomBean;
import com.branobex.patient.activity.vcs.UserBean;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.DashangOrder;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.entity.RewardEntry;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.service.HelpWindowService;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.PermissionTest;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.view.MyLinearLayout;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.MessageVo;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.branobex.patient.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;

/**
 * Implements OnWXPayCallbackListener so that sendPayReq can register this instance with
 * WXCallbackListener, and the WeChat SDK's payment result then arrives in onResp.
 */
public class KinlistAdapter extends android.widget.BaseAdapter implements WXCallbackListener.OnWXPayCallbackListener {
    private static final String TAG = "MyReservationAdapter";
    /**
     * True while the payment-method popup is on screen. popup() checks it to avoid showing the
     * popup twice, and the cancel text resets it to false.
     */
    private boolean mIsShowing;
    private WindowManager.LayoutParams parames;
    /**
     * Backing list held by reference, not copied. Changes the caller makes to it show up on the
     * next notifyDataSetChanged, such as the one the 30-second timer triggers.
     */
    private List<MessageVo> userMyOrderVos;
    /**
     * Message codes for mHandler. UPDATE_DATE re-renders the whole list, and UPDATE_ITEM rebinds
     * one row whose position is in arg1 and whose ViewHolder is in obj.
     */
    private static final int UPDATE_DATE = 1;
    private static final int UPDATE_ITEM = 2;
    /**
     * Default payment method used by initPopup. Value 1 makes changePayMethod tick the WeChat
     * checkbox, and value 0 would tick the Alipay one.
     */
    private static final int PAYTYPE_DEF=1;
    /**
     * Static, so only one Timer reference exists across instances, and each new adapter replaces
     * it with its own Timer.
     */
    public static Timer mTimer;

    private String DISPLAY_NAME = null;
    private BaseActivity activity;
    public LayoutInflater inflater;
    private ImageLoader loader;
    private SharePreferenceUtil sharePreferenceUtil;
    /**
     * Read once from the "users" preferences at construction. createRewardOrder reads it again
     * before posting.
     */
    private String userId;
    /**
     * Kept so that toOver can stop the same HelpWindowService that showVideoHelpView started. It
     * stays null until showVideoHelpView has run.
     */
    private Intent mHelpServiceIntent;
    private PopupWindow popupWindow;
    private WebView agreement_webView_content;
    private LinearLayout aldog_linear_agreement_ok;
    private Button aldog_button_agreement_no;
    private Button pay_queding;
    private TextView cancel_popu;
    /**
     * Created fresh on each row click with code 1. The agreement dialog's refuse button,
     * PermissionRemind, rtcroomid and startVcsVideo all dismiss it, so those paths need a click to
     * have created it first.
     */
    private BaseProgressDialog pDialog;
    /**
     * The agreement dialog built by isJoinMeeting. Its accept and refuse listeners dismiss it.
     */
    private AlertDialog dialog;
    private CheckBox appAliaCheckBox;
    private CheckBox appWxCheckBox;
    /**
     * Supporter id of the last clicked row. GradeActivity receives it from showGradeActivity,
     * showFudaiInfo's cancel button, the popup's cancel text and complete().
     */
    private String supporterId;
    private long startTime;
    /**
     * Value of the "app_agreement_url" basic parameter. While it is null, isJoinMeeting falls back
     * to the agreement page bundled in the app's assets.
     */
    private String agreementUrl;
    private String patientName;
    /**
     * Order id of the last clicked row. It is shared by rtcroomid, startVcsVideo,
     * createRewardOrder and every GradeActivity launch.
     */
    private String orderId = "";

    /**
     * Uses the no-argument Handler constructor, which binds to the Looper of the constructing
     * thread. Because the adapter is built on the UI thread, the timer thread can post UPDATE_DATE
     * here, and notifyDataSetChanged then runs where list views may be touched.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_DATE:
                    notifyDataSetChanged();
                    break;
                case UPDATE_ITEM:
                    setItemData(msg.arg1, (ViewHolder) msg.obj);
                    break;
            }
        }
    };
    private RewardPriceAdapter priceAdapter;
    /**
     * Gates the reward confirm button. showFudaiInfo sets it when the reward list is non-empty or
     * an amount is tapped, and it is never reset to false here.
     */
    private boolean isPricesCheeck = false;

    /**
     * Id of the selected RewardEntry, sent to createRewardOrder. It defaults to the first entry
     * when showFudaiInfo opens.
     */
    private String rewardId;
    private String userCard;
    /**
     * Message field of a successful createRewardOrder response. payOfAliPay and payOfWXPay send it
     * as the "orderId" parameter, so it must be set before pay() runs.
     */
    private String message ;

    private CheckBox aliba_pay_checkbox=null,aliba_wx_checkbox=null;
    private int videoMethod ;
    /**
     * 0 means Alipay and 1 means WeChat. The two popup checkboxes write it, and pay() reads it to
     * pick the payment path.
     */
    private int    mPayMethod = PAYTYPE_DEF;
    /**
     * Replaced with the parsed server list when getRewardList succeeds. Until then it is the empty
     * list created here.
     */
    private List<RewardEntry> rewardEntry = new ArrayList<>();
    /**
     * Receives the Alipay result string that sendAliPay's worker thread posts, so that
     * aliPayResult and its toasts run on the thread this handler was created on.
     */
    private Handler mHandlerd = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case FLAG_PAY_ALISDK:// 支付宝支付
                    String result = (String) msg.obj;
                    aliPayResult(result);
                    break;
                default:
                    break;
            }
        }
    };
    private static final int FLAG_PAY_ALISDK = 104;
    /**
     * Order id echoed back in the WeChat pay response, stored from payOfWXPay.
     */
    private String WXALorserId;

    private MeetingService mMeetingService;
    private MeetingServiceListener mMeetingListener;
    /**
     * Armed by a successful VCS MQTT connection and consumed once by exitVcsRoom. Together with
     * lastVcsVideoOrderId, it decides whether a leave-room request is sent.
     */
    private boolean shouldTryExitRoom = false;
    private String lastVcsVideoOrderId = "";

    /**
     * activity is assigned before getRewardList runs, because that request uses activity to get
     * the Volley client.
     */
    public KinlistAdapter(BaseActivity activity, List<MessageVo> userMyOrderVos) {
        this.userMyOrderVos = userMyOrderVos;
        this.activity = activity;
        getRewardList();


        inflater = LayoutInflater.from(activity);
        loader = VolleyHepler.getInstance().getImageLoader();
        sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
        userId = sharePreferenceUtil.getString("userid");
        // First fires after 30 seconds and then every 30 seconds. run() executes on the Timer's
        // own thread, so it only posts a message instead of touching the list view.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_DATE);
            }
        }, 30000, 30000);

        // AppUtil.basicParams is a shared cache of platform parameters. When it is already filled,
        // no request is made and the agreement URL is read from it directly.
        if (AppUtil.basicParams != null) {
            if (agreementUrl == null) {
                // Scans every entry, so if the key appears more than once, the last match wins.
                for (BasicParam basicParam : AppUtil.basicParams) {
                    if ("app_agreement_url".equals(basicParam.getOkey())) {
                        agreementUrl = basicParam.getOvalue();
                    }
                }
            }

        } else {
            // When the cache is empty, the parameters are fetched with type "2" and an empty okey.
            // On success the global cache is filled, and later adapters and videoFinish then reuse
            // it.
            Map<String, String> map = new HashMap<String, String>();
            map.put("v", "0.1");
            map.put("okey", "");
            map.put("type", "2");
            String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";

            VolleyHttpClient.getInstance(activity.getApplicationContext())
                    .getJson(url, map, null, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            MoreParamVo vo = JSONObject.parseObject(arg0, MoreParamVo.class);
                            // The cache and agreementUrl are only set when the response code
                            // matches CODE_BASE2VO_OK. Any other code, or a network error that is
                            // only logged, leaves agreementUrl null, so the bundled agreement page
                            // is used.
                            if (vo.getCode() == Constants.CODE_BASE2VO_OK) {
                                AppUtil.basicParams = vo.getMessage();
                                for (BasicParam basicParam : AppUtil.basicParams) {
                                    if ("app_agreement_url".equals(basicParam.getOkey())) {
                                        agreementUrl = basicParam.getOvalue();
                                    }
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.i("CollaborateActivity", "-->" + error.getMessage());
                        }
                    });
        }


    }

    @Override
    public int getCount() {
        return userMyOrderVos.size();
    }

    @Override
    public Object getItem(int position) {
        return userMyOrderVos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, because rows have no stable numeric key here.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (getCount() == 0) {
            return null;
        }
        ViewHolder holder;
        // Standard view recycling. The layout is inflated and its child views are looked up only
        // for a new row, and the holder is stored in the tag so reused views skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_kin_content, null);
            holder = new ViewHolder();
            holder.myreservation_img_head = (NetworkImageView) convertView
                    .findViewById(R.id.myreservation_img_head);
            holder.myreservation_tv_name = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_name);
            holder.myreservation_tv_post = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_post);
            holder.myreservation_tv_hospital = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_hospital);
            holder.myreservation_tv_departments = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_departments);
            holder.myreservation_tv_time = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_time);
            holder.myreservation_tv_videoTime = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_videoTime);
            holder.myreservation_tv_startVideo = (TextView) convertView
                    .findViewById(R.id.myreservation_tv_startVideo);
            holder.tv_img_time = (TextView) convertView
                    .findViewById(R.id.tv_img_time);
            holder.tv_img_content = (TextView) convertView
                    .findViewById(R.id.tv_img_content);
            holder.myreservation_ll_time = (MyLinearLayout) convertView
                    .findViewById(R.id.myreservation_ll_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Always rebinds, because a recycled view still shows the previous row's text, images and
        // click listener.
        setItemData(position, holder);

        return convertView;
    }

   /**
    * Fills one row from the MessageVo at position. It also decides from the current time whether
    * the start button opens the video flow (code 1) or a "not started" prompt (code 4).
    */
   private  void setItemData(int position, ViewHolder holder){
       String serveTime = userMyOrderVos.get(position).getServeTime();
       // A serveTime of "20" gets the yellow badge and any other non-empty value gets the time10
       // badge. Either way the text is the value followed by minutes. An empty value leaves
       // whatever badge the recycled view already had.
       if (!TextUtils.isEmpty(serveTime)) {
           if ("20".equals(serveTime)) {
               holder.tv_img_time.setBackgroundResource
                       (R.drawable.ic_btn_bg_yellow);
               holder.tv_img_content.setText(serveTime+"分钟");
           } else {
               holder.tv_img_time.setBackgroundResource
                       (R.drawable.time10);
               holder.tv_img_content.setText(serveTime+"分钟");
           }

       }
       // The default and error images are set before each load, so a row without a portrait, or
       // with a failed download, shows the patient logo.
       holder.myreservation_img_head
               .setDefaultImageResId(R.drawable.ic_logo_patint);
       holder.myreservation_img_head
               .setErrorImageResId(R.drawable.ic_logo_patint);

       String headPortrait = userMyOrderVos.get(position)
               .getHeadPortrait();
       // Passing a null URL for an empty portrait clears any image left from a recycled row, so
       // the default resource shows instead.
       if (headPortrait != null && !"".equals(headPortrait)) {
           holder.myreservation_img_head.setImageUrl(headPortrait,
                   loader);
       } else {
           holder.myreservation_img_head.setImageUrl(null, loader);
       }
       holder.myreservation_tv_name.setText(userMyOrderVos.get(position)
               .getRealName());
       holder.myreservation_tv_post.setText(userMyOrderVos.get(position)
               .getJobtitleName());
       holder.myreservation_tv_hospital.setText(userMyOrderVos
               .get(position).getHosName());
       holder.myreservation_tv_departments.setText(userMyOrderVos.get(
               position).getDepartName());
       // Expects the "yyyy-MM-dd HH:mm:ss" shape. Characters 0–4 give the year, 5–7 the month and
       // 8–10 the day, which are joined with the Chinese year, month and day markers.
       String startTime = userMyOrderVos.get(position).getStartTime();

       String year = startTime.substring(0, 4);
       String month = startTime.substring(5, 7);
       String day = startTime.substring(8, 10);

//		时间开始
       holder.myreservation_tv_time
               .setText(year + "年" + month + "月" + day + "日");
       String endTime = userMyOrderVos.get(position).getEndTime();
       // Characters 11–16 give HH:mm. For example, a start ending in "09:30:00" and an end ending
       // in "10:00:00" display as "09:30 - 10:00".
       String startTimes = startTime.substring(11, 16);
       String endTimes = endTime.substring(11, 16);
//		视频时间
       holder.myreservation_tv_videoTime
               .setText((startTimes) + " - " + (endTimes));

//			正常状态
       if (holder.myreservation_ll_time.getVisibility() != View.VISIBLE) {
           holder.myreservation_ll_time.setVisibility(View.VISIBLE);
       }
       holder.myreservation_tv_startVideo.setText("开始视频");
       String pattern = "yyyy-MM-dd HH:mm:ss";
       java.util.Date date = new Date(System.currentTimeMillis());
       SimpleDateFormat sdf = new SimpleDateFormat(pattern);

       Date stop = null;
       try {
           stop = sdf.parse(startTime);
       } catch (ParseException e) {
       }
       // 开始时间前一小时
       Calendar calendar = Calendar.getInstance();
       calendar.setTime(stop);
       calendar.add(Calendar.HOUR_OF_DAY, -1);
       Date newDate = calendar.getTime();
       long diff = newDate.getTime() - date.getTime();

       if (diff > 0) {
           holder.myreservation_ll_time
                   .setBackgroundResource(R.drawable.bg_button_shape_gray_20r);
       } else if (diff < 0) {
           holder.myreservation_ll_time
                   .setBackgroundResource(R.drawable.bg_button_shape_gray_20r);
       }
       // Only a positive or negative diff installs a new listener. Code 1 also carries the "HH:mm
       // - HH:mm" range as the time argument, and roomNo is always null here.
       if (diff > 0) {
           holder.myreservation_ll_time
                   .setOnClickListener(new MyReservationListener(position, 4, null,
                           null));
       } else if (diff < 0) {
           holder.myreservation_ll_time
                   .setOnClickListener(new MyReservationListener(position, 1,
                           (startTimes) + " - " + (endTimes),
                           null));
       }
   }

    /**
     * Starts HelpWindowService with the order, the user and user type "1". It does nothing when
     * either id is null or devType is "0".
     */
    private void showVideoHelpView(String orderId, String userId, String devType) {
        if (orderId != null && userId != null) {
            if (!"0".equals(devType)) {
                mHelpServiceIntent = new Intent(activity, HelpWindowService.class);
                mHelpServiceIntent
                        .putExtra("userId", userId)
                        .putExtra("orderId", orderId)
                        .putExtra("userType", "1");
                activity.startService(mHelpServiceIntent);
            }
        }
    }

    /**
     * Stops the help service only under the same conditions that started it, and only when
     * mHelpServiceIntent was stored by an earlier showVideoHelpView.
     */
    private void toOver(String orderId, String userId, String devType) {
        if (orderId != null && userId != null) {
            if (mHelpServiceIntent != null) {
                if (!"0".equals(devType)) {
                    activity.stopService(mHelpServiceIntent);
                }
            }
        }
    }

    /**
     * Click handler for one row, fixed to its position and an action code: 1 means join the video,
     * and 4 means the meeting has not started. Its onClick also recognises the agreement dialog's
     * button ids when a listener of this type is attached to them.
     */
    class MyReservationListener implements OnClickListener {

        private int position;
        private int code;
        private String patientId;
        private Patient patient;
        private String time;
        private String roomNo;

        public MyReservationListener(int position, int code, String time,
                                     String roomNo) {
            super();
            this.position = position;
            this.code = code;
            this.time = time;
            this.roomNo = roomNo;

        }

        @Override
        public void onClick(final View v) {
            // The agreement dialog's buttons are matched by id first. Any other view is treated as
            // the row's start button.
            switch (v.getId()) {
                case R.id.aldog_button_agreement_no:
                    pDialog.dismiss();
                    dialog.dismiss();
                    break;
                case R.id.aldog_linear_agreement_ok:
                    PermissionRemind();
                    dialog.dismiss();
                    break;
                default:
                    // Copies the row's order, supporter and start time into adapter fields before
                    // any dialog opens. The permission, room, reward and grade steps all read
                    // these fields, not the row.
                    orderId = userMyOrderVos.get(position).getId();
                    supporterId = userMyOrderVos.get(position).getSupporterId();
                    try {
                        // On a parse failure the stack trace is printed and startTime keeps its
                        // previous value.
                        startTime = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", userMyOrderVos.get(position).getStartTime());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    Intent intent = new Intent();
                    switch (code) {
                        case 1:
                            // 加载视频服务
                            pDialog = new BaseProgressDialog(activity);
                            pDialog.setMessage("正在加载");
                            pDialog.show();
                            final int videoType = userMyOrderVos.get(position).getVideoType();
                            // Orders of the VIDEO_TYPE_ZOOM type go through the agreement and then
                            // PermissionRemind, which leads to rtcroomid and RTCActivity.
                            // VIDEO_TYPE_VCS orders go through the agreement and then
                            // startVcsVideo. Any other type dismisses the progress dialog and
                            // shows a contact-support toast.
                            if (UserMyOrderVo.VIDEO_TYPE_ZOOM == videoType) {
                                isJoinMeeting("", "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        PermissionRemind();
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, null, videoType);
                                return;
                            } else if (UserMyOrderVo.VIDEO_TYPE_VCS == videoType) {
                                isJoinMeeting("", "", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startVcsVideo();
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                        }
                                    }
                                }, null, videoType);
                                return;
                            } else {
                                pDialog.dismiss();
                                ToastUtil.showSortToast(activity, "无法打开视频通讯,请联系客服");
                                return;
                            }

                        case 4:
                            activity.showSelectPrompt("提示", "会议未开始", "知道了", "", null, null, null);
                            break;
                    }

            }

        }

        /**
         * Checks the camera first and then the microphone. A missing permission dismisses the
         * progress dialog, shows a prompt and requests it with request code 9028, and the flow
         * stops there, so the user has to tap the row again after granting. Only when both are
         * present does it go on to rtcroomid.
         */
        private void PermissionRemind() {
            PermissionTest permissionTest = new PermissionTest();
            if (!permissionTest.isCameraPermission()) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                activity.showSelectPrompt("摄像头打开失败", "请确认摄像头完好\n并且已经打开温暖医生调用摄像头权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
                    @Override
                    public void OnDialogCertianClick(AlertDialog dialog, View btn) {
                        // Runs when the user acknowledges the camera prompt. If the microphone is
                        // also missing, a second prompt follows and both permissions are requested
                        // together; otherwise only the camera is requested.
                        if (!PermissionTest.isHasVoicePermission()) {
                            activity.showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
                                @Override
                                public void OnDialogCertianClick(AlertDialog dialog, View btn) {
                                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 9028);
                                }
                            }, null, null);
                        } else {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 9028);
                        }
                    }
                }, null, null);

            } else {
                if (!PermissionTest.isHasVoicePermission()) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    activity.showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开温暖医生调用话筒录音权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
                        @Override
                        public void OnDialogCertianClick(AlertDialog dialog, View btn) {
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 9028);
                        }
                    }, null, null);
                    return;
                }
                rtcroomid();

            }

        }

        /**
         * Posts the current orderId and takes the room id from the response's "reason" field. It
         * sets the "kid_out" and "kinboolean" preferences before launching RTCActivity with the
         * user, room and order ids.
         */
        private void rtcroomid() {
            java.util.Map<String, String> map = new java.util.HashMap<String, String>();
            map.put("orderId", orderId);
            VolleyHttpClient.getInstance(activity.getApplicationContext()).
                    post("http://203.0.113.10:8280/warmdoc/tencent/getTencentRoomNo.ap", map, null,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsObj = JSONObject.parseObject(response);
                                        int code = jsObj.getInteger("code");
                                        String roomId = jsObj.getString("reason");
                                        // A null reason, a parse exception or a network error all
                                        // end with the progress dialog dismissed and a retry
                                        // toast, so the spinner never stays up on this path.
                                        if (roomId != null) {
                                            SharePreferenceUtil.putValue(activity, "kid_out", "1");
                                            Intent intent = new Intent(activity, RTCActivity.class);
                                            intent.putExtra("user_id", userId);
                                            intent.putExtra("room_id", roomId);
                                            intent.putExtra("orderId", orderId);
                                            SharePreferenceUtil.putValue(activity,"kinboolean",true);
                                            activity.startActivity(intent);
                                            pDialog.dismiss();
                                        } else {
                                            pDialog.dismiss();
                                            ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
                                        }
                                    } catch (Exception e) {
                                        pDialog.dismiss();
                                        ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
                                    }

                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    pDialog.dismiss();
                                    ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
                                }
                            });
        }

        /**
         * Looks up the patient by the listener's patientId and, when the response parses to a
         * non-null PatientVo, opens AddPatientActivity with the given action and stopTime. The
         * orderId extra is added only for the "action_updatePatient_pay" action.
         */
        private void searchPatientInfo(final long stopTime,
                                       final String action, final String orderId) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("patientId", patientId);
            String url = "http://203.0.113.10:8080/warmdoctor/mobile/patinet/memberFindPatientByPatientId";
            VolleyHttpClient.getInstance(activity.getApplicationContext())
                    .post(url, map, null, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            pDialog.dismiss();

                            PatientVo vo = JSONObject.parseObject(arg0, PatientVo.class);
                            if (vo != null) {
                                Intent intent = new Intent();
                                intent.setClass(activity,
                                        AddPatientActivity.class);
                                intent.setAction(action);
                                intent.putExtra("patientId", patientId);
                                intent.putExtra("stopTime", stopTime);
                                if ("action_updatePatient_pay"
                                        .equals(action)) {
                                    intent.putExtra("orderId", orderId);
                                }

                                activity.startActivity(intent);
                            }

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Log.i(TAG, "-->" + error.getMessage());
                        }
                    });
        }

        /**
         * Needs camera, microphone and external-storage write permission all granted. If any one
         * is missing, it shows a toast, requests all three with request code 9011, dismisses the
         * progress dialog and returns, so a second tap is needed after granting.
         */
        private void startVcsVideo() {
            int[] permissionCheckResuleList = new int[3];
            permissionCheckResuleList[0] = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
            permissionCheckResuleList[1] = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
            permissionCheckResuleList[2] = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheckResuleList[0] != PackageManager.PERMISSION_GRANTED
                    || permissionCheckResuleList[1] != PackageManager.PERMISSION_GRANTED
                    || permissionCheckResuleList[2] != PackageManager.PERMISSION_GRANTED) {
                ToastUtil.showLongToast(activity, "检测到您未授予应用所需的权限，请授予权限后重新尝试");
                //申请权限
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 9011);
                pDialog.dismiss();
                return;
            }

            Map<String, String> vcsVideoParam = new HashMap<>();
            vcsVideoParam.put("orderId", orderId);
            vcsVideoParam.put("userId", userId);
            vcsVideoParam.put("devType", "2");
            // Asks the server to enter the room for this order and user with devType "2". The
            // progress dialog is dismissed as soon as any response arrives.
            VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/warmdoc/ordercorrelation/orderCorrelationKinsfolkEnterRoom.ap", vcsVideoParam, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    pDialog.dismiss();
                    JSONObject result = null;
                    try {
                        JSONObject resObj = JSONObject.parseObject(response);
                        int code = resObj.getInteger("code");
                        result = resObj.getJSONObject("result");
                        // A non-200 code shows the server's message, or a generic failure toast
                        // when that message is empty. A response that cannot be parsed falls into
                        // the catch below with the same generic toast.
                        if (200 != code) {//response code not right
                            String msg = resObj.getString("message");
                            ToastUtil.showLongToast(activity, TextUtils.isEmpty(msg) ? "获取数据失败，请重试" : msg);//get data: fail
                            return;
                        }
                    } catch (Exception e) {
                        ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                        return;
                    }
                    // Every field below is required. A missing object gives a null dereference,
                    // and a missing integer fails when the Integer is unboxed, and either lands in
                    // the outer catch with a failure toast instead of a crash.
                    try {
                        String stream_host = result.getString("stream_host");//Streaming server address
                        final int stream_port = result.getInteger("stream_port");//Stream server port
                        String meeting_host = result.getString("meeting_host");//Conference server address
                        int meeting_port = result.getInteger("meeting_port");//Conference server port
                        String session = result.getString("session");//session
                        JSONObject room = result.getJSONObject("room");//conference
                        String room_id = room.getString("id");
                        // round is the room's sdk_no and sdk_no is the one at the top level of
                        // result. MeetingActivity receives them as roomSdkNo and accountSdkNo.
                        final int round = room.getInteger("sdk_no");

                        int sdk_no = result.getInteger("sdk_no");

                        JSONObject account = result.getJSONObject("vcsUserBean");//account
                        String account_id = account.getString("accountId");
                        String name = account.getString("name");
                        String nickname = account.getString("nickname");


                        MeetingBean meetingBean = new MeetingBean();
                        meetingBean.setStream_host(stream_host);
                        meetingBean.setStream_port(stream_port);
                        meetingBean.setMeeting_host(meeting_host);
                        meetingBean.setMeeting_port(meeting_port);
                        meetingBean.setSession(session);
                        meetingBean.setRoom_id(room_id);
                        meetingBean.setWb_host(result.getString("wb_host"));

                        UserBean userBean = new UserBean();
                        userBean.setId(account_id);
                        userBean.setName(name);
                        userBean.setNickname(nickname);

                        RoomBean roomBean = new RoomBean();
                        roomBean.setId(room_id);
                        roomBean.setSdk_no(String.valueOf(sdk_no));
                        roomBean.setNo(room.getString("no"));
                        userBean.setRoom(roomBean);

                        meetingBean.setAccount(userBean);
                        meetingBean.setRoom(roomBean);

                        // Any earlier VcsServer session is stopped before the new user info is set
                        // and start is called, so two sessions never share the singleton.
                        VcsServer.getInstance().stop();

                        // MQTT connection details sit under vcsUserBean.content.data.reg, while
                        // the meeting server id comes from result.message.data.
                        final JSONObject mqtt = account.getJSONObject("content").getJSONObject("data").getJSONObject("reg");

                        JSONObject messageObj = result.getJSONObject("message");

                        String server_id = messageObj.getJSONObject("data").getString("meeting_server_id");

                        VcsServer.getInstance().setUserInfo(userBean.getId(), userBean.getName(), userBean.getNickname(), null);

                        // This local userId is the VCS account id passed to VcsServer.start. It
                        // shadows the adapter's field, which is why the intent below uses
                        // KinlistAdapter.this.userId.
                        String userId = userBean.getId();
                        String token = account.getString("token");
                        int mqtt_port = mqtt.getInteger("mqtt_port");
                        String mqtt_address = mqtt.getString("mqtt_address");
                        String server_id2 = mqtt.getString("server_id");

                        // onSuccess launches MeetingActivity and arms exitVcsRoom with this order.
                        // onFailure shows its toast through runOnUiThread, and
                        // onSubscribeTopicFailure does nothing.
                        MqttConnectActionImpl action = new MqttConnectActionImpl() {
                            @Override
                            public void onSuccess() {
                                SharePreferenceUtil.putValue(activity, "kid_out","1");
                                Intent intent = new Intent(activity, MeetingActivity.class);
                                intent.putExtra("roomSdkNo", round);
                                intent.putExtra("accountSdkNo", sdk_no);
                                intent.putExtra("meetingBean", meetingBean);
                                intent.putExtra("userId", KinlistAdapter.this.userId);
                                intent.putExtra("meeting_server_id", server_id);
                                intent.putExtra("orderId", orderId);//订单号
                                // These flags are set before the activity starts, so a later
                                // exitVcsRoom call knows which order to leave.
                                shouldTryExitRoom = true;
                                lastVcsVideoOrderId = orderId;
                                activity.startActivity(intent);

                            }

                            @Override
                            public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                                    }
                                });
                            }

                            @Override
                            public void onSubscribeTopicFailure(Throwable throwable) {

                            }
                        };

                        VcsServer.getInstance().start(userId, token, mqtt_port, mqtt_address, server_id2, action);
                    } catch (Exception e) {
                        try {
                            ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                            Log.e("testTag", "exception:" + e.getLocalizedMessage(), e);
                        } catch (Exception a) {
                            ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                        }
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    ToastUtil.showLongToast(activity, "获取数据失败，请重试");
                }
            });
        }

    }

    /**
     * Caches one row's child views, and getView stores it in the row's tag. Its field names match
     * the view ids looked up in getView.
     */
    public class ViewHolder {
        NetworkImageView myreservation_img_head;
        TextView myreservation_tv_name;
        TextView myreservation_tv_post;
        TextView myreservation_tv_hospital;
        TextView myreservation_tv_departments;
        TextView myreservation_tv_time;
        TextView myreservation_tv_videoTime;
        TextView myreservation_tv_startVideo;
        TextView tv_img_time;
        TextView tv_img_content;
        MyLinearLayout myreservation_ll_time;

    }



    /**
     * Shows the non-cancelable post-video dialog at the bottom of the screen with the given tip,
     * or a built-in text when the tip is empty. Close only dismisses it, grade opens
     * GradeActivity, and the fudai area opens the reward picker.
     */
    private void showAfterVideoDialog(String tip, final String orderId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.dialog_half_transparent_background);
        View dialogAfterVideo = View.inflate(activity, R.layout.dialog_after_video_fudai, null);
        ((TextView) dialogAfterVideo.findViewById(R.id.tv_tip)).setText(TextUtils.isEmpty(tip) ? "结束一天忙碌的工作，专家都是利用有限的业余时间为您提供视频咨询。\n" +
                "动动您的小手，无论是简简单单文字的赞扬，还是点点心意的回馈，都能让他们备受鼓舞和欣慰" : tip);
        final AlertDialog dialog = builder.create();
        dialogAfterVideo.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialogAfterVideo.findViewById(R.id.layout_grade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showGradeActivity(orderId);
            }
        });
        dialogAfterVideo.findViewById(R.id.layout_fudai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showFudaiInfo();
            }
        });
        // The window only exists once show() has run, so the width, gravity and content view are
        // set afterwards. The width is 98% of the screen, so 1080 px gives (int) 1058.4 = 1058 px.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = activity.getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        params.width = (int) (displayMetrics.widthPixels * 0.98);
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(dialogAfterVideo);
    }

    /**
     * Opens the rating screen for the given order together with the adapter's userId and
     * supporterId.
     */
    private void showGradeActivity(String orderId) {
        Intent intent = new Intent(activity, GradeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("supporterId", supporterId);
        activity.startActivity(intent);
    }

    /**
     * 视频结束 后平台配置 获取视频后的提示语
     */
    public void videoFinish(){
        // Does nothing once the activity is finishing. A post-video dialog opens for every
        // "share_fudai_tip" entry, so none opens if the key is absent and several open if it
        // repeats.
        if (activity.isFinishing()) {
            return;
        }
        if (AppUtil.basicParams != null) {
            for (BasicParam basicParam : AppUtil.basicParams) {
                if ("share_fudai_tip".equals(basicParam.getOkey())) {
                    showAfterVideoDialog(basicParam.getOvalue(), orderId);
                }
            }
        } else {
            // Same parameter request as the constructor. Here a network error skips the tip dialog
            // and opens the rating screen directly.
            Map<String, String> map = new HashMap<String, String>();
            map.put("v", "0.1");
            map.put("okey", "");
            map.put("type", "2");
            String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";

            VolleyHttpClient.getInstance(activity.getApplicationContext())
                    .getJson(url, map, null, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String arg0) {
                            MoreParamVo vo = JSONObject.parseObject(arg0, MoreParamVo.class);
                            if (vo.getCode() == Constants.CODE_BASE2VO_OK) {
                                AppUtil.basicParams = vo.getMessage();
                                for (BasicParam basicParam : AppUtil.basicParams) {
                                    if (("share_fudai_tip".equals(basicParam
                                            .getOkey()))) {
                                        showAfterVideoDialog(basicParam.getOvalue(), orderId);
                                    }

                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showGradeActivity(orderId);
                        }
                    });
        }
    }

    /**
     * Opens the reward-amount dialog over rewardEntry. Confirming creates a reward order, and
     * cancelling goes straight to the rating screen.
     */
    public void showFudaiInfo() {
        final AlertDialog dialogFubao = new AlertDialog.Builder(activity).create();
        dialogFubao.setCanceledOnTouchOutside(false);
        dialogFubao.show();
        Window window = dialogFubao.getWindow();
        window.setContentView(R.layout.item_dashang_info);
        window.setGravity(Gravity.CENTER);
        ImageView updaindi = (ImageView) window
                .findViewById(R.id.update_indicator_img);
        updaindi.setImageResource(R.drawable.dashang);
        TextView textView = (TextView) window.findViewById(R.id.text_tishi);
        textView.setText("医生辛苦啦，聊表心意");
        // Keeps the price adapter and the isEmpty check below from receiving a null list.
        if (rewardEntry == null) {
            rewardEntry = new ArrayList<>();
        }
        priceAdapter = new RewardPriceAdapter(activity, rewardEntry);
        // The first entry's id is preselected, so confirming without tapping an amount orders the
        // first reward.
        if (!rewardEntry.isEmpty()) {
            isPricesCheeck = true;
            rewardId = rewardEntry.get(0).getId();
        }
        GridView gridView = (GridView) window.findViewById(R.id.dashang_money_list);
        gridView.setAdapter(priceAdapter);
        // Tapping an amount records its id, marks it in the price adapter and redraws the grid.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                isPricesCheeck = true;

                rewardId = rewardEntry.get(position).getId();
                priceAdapter.setSeclection(position);
                priceAdapter.notifyDataSetChanged();
                Log.d(TAG, "rewardId--->" + rewardId + ",price--->" + rewardEntry.get(position).getPrice());

            }
        });
        Button button_no = (Button) window
                .findViewById(R.id.dasgang_bt_cancel);
        button_no.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, GradeActivity.class);
                intent.putExtra("userId", userId);
                intent.putExtra("orderId", orderId);
                intent.putExtra("supporterId", supporterId);
                activity.startActivity(intent);
                dialogFubao.dismiss();
            }
        });

        final Button button_yes = (Button) window
                .findViewById(R.id.queren_bt_cancel);
        button_yes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without any amount, either preselected or tapped, only a toast asking for a
                // choice is shown and no order is created.
                if (isPricesCheeck) {

                    createRewardOrder();
                    dialogFubao.dismiss();
                } else {
                    ToastUtil.showSortToast(activity, "亲，请选择一个金额吧");
                }
            }
        });
    }
    /*
     * 弹出框
     */

    private void popup() {
        // The popup is rebuilt unless one is already showing. mIsShowing then prevents a second
        // showAtLocation on an open popup.
        if (popupWindow == null || !popupWindow.isShowing()) {
            initPopup();
        }
        if (!mIsShowing) {
            // Reapplies the window attributes captured in initPopup before the popup is anchored
            // at the bottom of item_myreservation_layout.
            activity.getWindow().setAttributes(parames);
            popupWindow.showAtLocation(
                    (View) activity.findViewById(R.id.item_myreservation_layout),
                    Gravity.BOTTOM, 0, 0);
            mIsShowing = true;
        }

    }



    /**
     * Builds the payment-method popup: a cancel text that leads to rating, two mutually exclusive
     * checkboxes, and a confirm button that calls pay().
     */
    private void initPopup() {
        parames = activity.getWindow().getAttributes();
        View popuView = View.inflate(activity, R.layout.popu_window, null);
        popupWindow = new PopupWindow(popuView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
        mIsShowing = false; // 弹出框弹出状态，这里不弹出
        cancel_popu = (TextView) popuView.findViewById(R.id.cancel_popu);

        // Acts only while the popup is marked as showing, so a stale click cannot open
        // GradeActivity twice.
        cancel_popu.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {
                if (popupWindow != null && mIsShowing) {
                    popupWindow.dismiss();
                    mIsShowing = false;
                    Intent intent = new Intent(activity, GradeActivity.class);
                    intent.putExtra("userId", userId);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("supporterId", supporterId);
                    activity.startActivity(intent);
                }
            }
        });
        appAliaCheckBox = (CheckBox) popuView.findViewById(R.id.aliba_pay_checkbox);
        // Checking one box unchecks the other and sets mPayMethod. Unchecking a box leaves
        // mPayMethod unchanged, so pay() uses the last box checked.
        appAliaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = 0;
                    appWxCheckBox.setChecked(false);
                }

            }
        });

        appWxCheckBox = (CheckBox) popuView.findViewById(R.id.aliba_wx_checkbox);
        appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mPayMethod = 1;
                    appAliaCheckBox.setChecked(false);
                }
            }
        });
        pay_queding = (Button) popuView.findViewById(R.id.pay_queding);
        // pay() runs before dismiss. Its network requests are asynchronous, so dismissing does not
        // cancel them.
        pay_queding.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                pay();
                popupWindow.dismiss();
            }
        });

        // Runs after both checkboxes and their listeners exist, since changePayMethod checks them
        // and those listeners fire.
        changePayMethod(PAYTYPE_DEF);
    }

    /**
     * Sets the method and ticks the matching box. Values other than 0 or 1 leave both boxes as
     * they are.
     */
    private void changePayMethod(int defFlag) {
        mPayMethod = defFlag;
        if (mPayMethod == 0 ) {
            appAliaCheckBox.setChecked(true);
            appWxCheckBox.setChecked(false);
        }else if(mPayMethod == 1 ){
            appAliaCheckBox.setChecked(false);
            appWxCheckBox.setChecked(true);
        }
    }

    /**
     * 获取打赏列表
     */
    private void getRewardList() {
        // An empty parameter map, so the full reward list is requested.
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();

        VolleyHttpClient.getInstance(activity)
                .getJson("http://203.0.113.10:8280/warmdoc/userreward/getRewardList.ap", map,
                null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        Log.d(TAG, "res------->" + arg0);
                        // Replaces the field with the parsed list. showFudaiInfo builds its
                        // adapter from the current field, so entries fetched after the dialog
                        // opened do not appear in it.
                        rewardEntry = JSONArray.parseArray(arg0, RewardEntry.class);
                        RewardEntry rewardEntry1 = new RewardEntry();
                        rewardEntry1.setList(rewardEntry);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.i(TAG, "-->" + error.getMessage());
                        ToastUtil.showSortToast(activity, "请稍后重试");
                    }
                });
    }

    //订单
    public void createRewardOrder() {
        // Creates a reward order for the current user, the selected rewardId and the consultation
        // orderId.
        java.util.Map<String, String> map = new java.util.HashMap<String, String>();
        // userId is re-read from preferences so the order uses the currently stored user.
        sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
        userId = sharePreferenceUtil.getString("userid");
        map.put("userId", userId);
        map.put("rewardId", rewardId);
        map.put("orderId", orderId);

        Log.d(TAG, "rewardId--->" + rewardId + ",orderId---->" + orderId);
        VolleyHttpClient
                .getInstance(activity)
                .post("http://203.0.113.10:8280/warmdoc/userreward/createRewardOrder.ap",
                        map, null, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                DashangOrder yuyue = JSONObject.parseObject(
                                        arg0, DashangOrder.class);
                                String code = yuyue.getCode();
                                // Only code "200" stores the response message, which the pay calls
                                // send as the order id, and opens the payment-method popup. Other
                                // codes do nothing visible.
                                if (code.equals("200")) {
                                    message = yuyue.getMessage();
                                    Log.i(TAG, "-->message" + message);
                                    popup();
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.showSortToast(activity, "请稍后重试7");
                        Log.i(TAG, "-->" + error.getMessage());

                    }
                });
    }


    /**
     * mPayMethod 0 goes to Alipay. For 1, the WeChat app is looked up with getApplicationInfo, and
     * a NameNotFoundException means it is not installed, so a toast asks for another method.
     */
    public void pay() {
        if (mPayMethod == 0) {
            payOfAliPay();
            return;
        } else if (mPayMethod == 1) {
            try {
                activity.getPackageManager().getApplicationInfo(
                        "com.tencent.mm", PackageManager.MATCH_UNINSTALLED_PACKAGES);
                payOfWXPay();
                return;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ToastUtil.showSortToast(activity, "微信没有安装，请换个支付方式");
            }

        }
    }

    /**
     * Requests WeChat pay parameters for the reward order held in message. When the status is
     * true, the nested "wXparam" object supplies the fields for sendPayReq; otherwise a failure
     * toast is shown.
     */
    private void payOfWXPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", message);
        String url = "http://203.0.113.10:8080/warmdoctor/mobile/pay/weixinpay";
        VolleyHttpClient.getInstance(activity)
                .post(url, map, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        Log.i(TAG, "---->" + arg0);
                        JSONObject object = JSONObject.parseObject(arg0);
                        WXparamVo vo = JSONObject.parseObject(arg0, WXparamVo.class);
                        WXALorserId = vo.getOrderId();
                        if (vo.isStatus()) {
                            WXparam param = JSONObject.parseObject(
                                    object.getString("wXparam"), WXparam.class);
                            String appid = param.getAppid();
                            String partnerid = param.getPartnerid();
                            String prepayid = param.getPrepayid();
                            String noncestr = param.getNoncestr();
                            long timestamp = param.getTimestamp();
                            String sign = param.getSign();
                            sendPayReq(appid, partnerid, prepayid, noncestr,
                                    timestamp, sign);

                        } else {
                            ToastUtil.showSortToast(activity, "获取支付订单失败!请重新获取");
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        Log.i(TAG, "---->" + arg0.getMessage());
                    }
                });
    }

    /**
     * This adapter is registered as the pay callback before the request is sent, so onResp
     * receives the result. The package value is the fixed "Sign=WXPay", and the timestamp is sent
     * as a string.
     */
    private void sendPayReq(String appId, String partnerId, String prepayId,
                            String nonceStr, long time, String sign) {
        IWXAPI api = getWXApi(appId);
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = time + "";
        req.sign = sign;

        if (api != null) {
            api.sendReq(req);
        } else {
            ToastUtil.showSortToast(activity, "亲！未安装微信，请您安装！");
        }
    }

    /**
     * Registers with the server-supplied appId, or with the placeholder id when it is empty. It
     * returns null after a toast asking to update WeChat when the supported API level is below the
     * constant, and sendPayReq then shows its own toast.
     */
    private IWXAPI getWXApi(String appId) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity,
                "YOUR_WECHAT_APP_ID");
        api.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID"
                : appId);
        boolean isPaySupported_api = api.getWXAppSupportAPI() >= 0x22000001;
        if (!isPaySupported_api) {
            ToastUtil.showSortToast(activity, "请更新微信版本用来支付");
            return null;
        }

        return api;

    }

    /**
     * errCode 0 shows success and runs complete(). -2 shows a cancelled toast. Any other value
     * shows a failure toast.
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case 0:
                ToastUtil.showLongToast(activity, "支付成功");
                complete();
                break;
            case -2:
                ToastUtil.showLongToast(activity, "已取消");
                break;
            default:
                ToastUtil.showLongToast(activity, "微信支付失败");
                break;
        }
    }

    /**
     * Requests the Alipay order string for the reward order held in message. The raw response goes
     * to sendAliPay.
     */
    private void payOfAliPay() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", message);

        Log.i(TAG, "---->Ali-rewardId" + rewardId + ",userId=" + userId);
        String url = "http://203.0.113.10:8280/warmdoc/app/order/alipay.ap";
        VolleyHttpClient.getInstance(activity)
                .post(url, map, null, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        sendAliPay(arg0);
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        ToastUtil.showSortToast(activity, "请稍后重试7");
                        Log.i(TAG, "-->" + arg0.getMessage());
                    }
                });
    }

    /**
     * Stops with a retry toast when the response or its content field is empty.
     */
    private void sendAliPay(String arg0) {
        if (StringUtils.isEmpty(arg0)) {
            ToastUtil.showSortToast(activity, "请稍后重试8");
            return;
        }

        final String payInfo = JSONObject.parseObject(arg0, AliPayParamVo.class)
                .getContent();
        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(activity, "请稍后重试9");
            return;
        }

        // PayTask.pay blocks until the payment finishes, so it runs on a new thread. The result is
        // passed back through mHandlerd instead of being handled on that thread.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask aliPay = new PayTask(activity);
                // 调用支付宝支付产生结果
                String result = aliPay.pay(payInfo, true);
                Message msg = new Message();
                msg.what = FLAG_PAY_ALISDK;
                msg.obj = result;
                mHandlerd.sendMessage(msg);
            }
        };
        Thread aliPayThread = new Thread(payRunnable);
        aliPayThread.start();
    }

    /**
     * The code treats resultStatus "9000" as success, with a toast and complete(). "8000" shows
     * nothing, and any other status shows a failure toast.
     */
    private void aliPayResult(String result) {
        Log.i(TAG, "---aliPayResult result:" + result);
        AliPayResult resultOrderInfo = new AliPayResult(result);
        String aliPayResult = resultOrderInfo.getResult();
        // 获得支付宝返回结果状态码
        final String resultStatus = resultOrderInfo.getResultStatus();
        // 判断是否支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(activity, "支付成功");
            complete();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // 8000 不提示
        } else {
            ToastUtil.showSortToast(activity, "支付宝支付失败");
        }
    }

    /**
     * Opens the rating screen for the current order after a successful payment.
     */
    public void complete() {
        Intent intent = new Intent(activity, GradeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("supporterId", supporterId);
        activity.startActivity(intent);
    }

    /**
     * Shows a non-cancelable dialog with a JavaScript-enabled WebView of the agreement. Buttons
     * are wired only when videoType is ZOOM or VCS and btnListener is non-null. Accept then runs
     * btnListener, and refuse closes both the dialog and the progress spinner.
     */
    private void isJoinMeeting(String meetingNo, String pwd, OnClickListener btnListener, OnClickListener refuseClickListener, int videoType) {
        dialog = new AlertDialog.Builder(activity).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_zoom_agreement);
        window.setGravity(Gravity.CENTER);


        agreement_webView_content = (WebView) window.findViewById(R.id.agreement_webView_content);

        // setSafeBrowsingEnabled exists only from API level 26 (Android O), so the call is guarded
        // by the SDK check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            agreement_webView_content.getSettings().setSafeBrowsingEnabled(false);
        }
        //如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        agreement_webView_content.getSettings().setJavaScriptEnabled(true);
        agreement_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");
        agreement_webView_content.setScrollBarStyle(0);//滚动条风格，为0就是不给滚动条留空间，滚动条覆盖在网页上
        //支持缩放
        agreement_webView_content.getSettings().setUseWideViewPort(true);
        agreement_webView_content.getSettings().setLoadWithOverviewMode(true);
        agreement_webView_content.getSettings().setDomStorageEnabled(true);//启用或禁止DOM缓存


        // Loads the configured agreement URL when one was found; otherwise loads the copy bundled
        // in the app's assets.
        if (agreementUrl != null) {
            agreement_webView_content.loadUrl(agreementUrl);
            Log.d("AgreementLog", "agreement_webView_content agreementUrl = " + agreementUrl);
        } else {
            agreement_webView_content.loadUrl("file:///android_asset/html/agreement.html");
            Log.d(TAG, "agreement_webView_content agreementUrl kong= " + agreementUrl);
        }

        aldog_linear_agreement_ok = (LinearLayout) window.findViewById(R.id.aldog_linear_agreement_ok);
        aldog_button_agreement_no = (Button) window.findViewById(R.id.aldog_button_agreement_no);

        if (UserMyOrderVo.VIDEO_TYPE_ZOOM == videoType && btnListener != null) {

            aldog_linear_agreement_ok.setOnClickListener(btnListener);
            aldog_button_agreement_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    pDialog.dismiss();
                }
            });

        } else if (UserMyOrderVo.VIDEO_TYPE_VCS == videoType && btnListener != null) {
            aldog_linear_agreement_ok.setOnClickListener(btnListener);
            aldog_button_agreement_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    pDialog.dismiss();
                }
            });

        }

    }

    /**
     * Sends a leave-room request at most once per successful VCS join. The flags are cleared
     * before posting, so repeated calls do not resend, and the response and any error are ignored.
     */
    public void exitVcsRoom() {
        if (shouldTryExitRoom && !TextUtils.isEmpty(lastVcsVideoOrderId)) {
            HashMap<String, String> params = new HashMap<>();
            params.put("orderId", lastVcsVideoOrderId);
            params.put("userId", userId);
            shouldTryExitRoom = false;
            lastVcsVideoOrderId = "";
            VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/warmdoc/ordercorrelation/orderCorrelationKinsfolkOutRoom.ap", params, null,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
        }
    }
}
