/*
 * Drives the patient's list of booked consultations: each row shows the doctor, the date and the
 * video time window, plus buttons that change with the order's pay status and the current time.
 * Every button gets a MyReservationListener whose code picks the action, and each click first
 * copies that row's order id, supporter id and patient name into adapter fields. Video joins,
 * grading, reward orders and payment all read those shared fields later. A 30-second timer posts
 * to mHandler to redraw the rows. After a video, videoFinish leads to rating or a reward, whose
 * order is paid by Alipay or WeChat before the grade screen opens.
 */
package com.branobex.patient.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import android.widget.Toast;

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
import com.branobex.patient.activity.CancelOrderActivity;
import com.branobex.patient.activity.GradeActivity;
import com.branobex.patient.activity.MyMeetingActivity;
import com.branobex.patient.activity.OrderInfoActivity;
import com.branobex.patient.activity.PayActivity;
import com.branobex.patient.activity.PayPrivateDoctorActivity;
import com.branobex.patient.activity.kin.KinActivity;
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
import com.branobex.patient.utils.Arith;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.PermissionTest;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.view.MyButton;
import com.branobex.patient.view.MyLinearLayout;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.paho.client.mqttv3.IMqttToken;

import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.JoinMeetingParam4WithoutLogin;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.ZoomSDK;

/**
 * Implements the WeChat pay callback so that sendPayReq can register this adapter and receive the
 * result in onResp.
 */
public class MyReservationAdapter extends android.widget.BaseAdapter implements WXCallbackListener.OnWXPayCallbackListener {
	private static final String TAG = "MyReservationAdapter";
	public LayoutInflater inflater;
    private AlertDialog dialog;
	private List<UserMyOrderVo> userMyOrderVos;
	private BaseActivity activity;
	private ImageLoader loader;
	private SharePreferenceUtil sharePreferenceUtil;
	private String userId;
	private String userCard;
	private String supporterId;
	private String patientName;
	/**
	 * Order id of the row clicked last. Row clicks and the MODE 1 QR button overwrite it. Video
	 * join, reward order, grade screen and complete() read it later, so they act on whichever row
	 * was clicked most recently.
	 */
	private String orderId = "";
	/**
	 * What-codes for mHandler. UPDATE_DATE redraws the whole list. UPDATE_ITEM rebinds the one
	 * holder passed in the message.
	 */
	private static final int UPDATE_DATE = 1;
	private final static int UPDATE_ITEM = 2;
	/**
	 * Default pay method for the reward popup. In pay() and changePayMethod, 1 selects WeChat and
	 * 0 selects Alipay.
	 */
	private static final int PAYTYPE_DEF = 1;
	/**
	 * Static and public so other code can reach it. Each new adapter assigns a fresh Timer here,
	 * replacing the reference to the earlier one.
	 */
	public static Timer mTimer;
	private BaseProgressDialog pDialog;
	private String agreementUrl;
	private MeetingService mMeetingService;
	private MeetingServiceListener mMeetingListener;

	
	/**
	 * The activity must be stored before getRewardList runs, because that request uses it as the
	 * Volley context. The user id comes from the "users" preferences and is sent with the
	 * patient-list and reward requests.
	 */
	public MyReservationAdapter(BaseActivity activity, List<UserMyOrderVo> userMyOrderVos){
		this.userMyOrderVos = userMyOrderVos;
		this.activity = activity;
		getRewardList();

		inflater = LayoutInflater.from(activity);
		loader = VolleyHepler.getInstance().getImageLoader();
		sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
		userId = sharePreferenceUtil.getString("userid");
		
		mTimer = new Timer();
		// Waits 30000 ms and then fires every 30000 ms on the timer's background thread. It only
		// posts UPDATE_DATE, so notifyDataSetChanged runs on mHandler's looper. mHandler is a
		// field initializer and is set before this constructor body runs, so it is never null
		// here.
		mTimer.schedule(new TimerTask() {			
			
			@Override
			public void run() {
				mHandler.sendEmptyMessage(UPDATE_DATE);
			}
		}, 30000, 30000);

		// With params already cached, the value under "app_agreement_url" becomes the agreement
		// page. If several entries match, the last one wins.
		if (AppUtil.basicParams != null) {
			if (agreementUrl == null) {
				for (BasicParam basicParam : AppUtil.basicParams) {
					if ("app_agreement_url".equals(basicParam.getOkey())) {
						agreementUrl = basicParam.getOvalue();
					}
				}
			}
		} else {
			// Without cached params, they are fetched and stored in AppUtil.basicParams, where
			// videoFinish can reuse them. Until the reply arrives agreementUrl stays null, and
			// isJoinMeeting falls back to the bundled agreement page.
			Map<String, String> map = new HashMap<String, String>();
			map.put("v", "0.1");
			map.put("okey", "");
			map.put("type", "2");
			VolleyHttpClient.getInstance(activity.getApplicationContext()).getJson("http://203.0.113.10:8280/svc/app/opera/get.ap", map, null, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					MoreParamVo moreParamVo = JSONObject.parseObject(response, MoreParamVo.class);
					if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
						AppUtil.basicParams = moreParamVo.getMessage();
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
					// A failed fetch is only logged. agreementUrl stays null, so the bundled
					// agreement page is shown.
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
		return position;
	}

	/**
	 * Uses the view-holder pattern: a new row is inflated only when there is no recycled view, and
	 * the holder is stored as its tag. The layout depends on Constants.MODE: 1 uses the land
	 * layout, any other value the standard one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getCount() == 0) {
			return null;
		} 
		ViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(1 == Constants.MODE
					? R.layout.item_my_reservation_land
					: R.layout.item_myreservation, null);
			holder = new ViewHolder();
			holder.myreservation_img_head = (NetworkImageView) convertView.findViewById(R.id.myreservation_img_head);
			holder.myreservation_tv_name = (TextView) convertView.findViewById(R.id.myreservation_tv_name);
			holder.myreservation_tv_post = (TextView) convertView.findViewById(R.id.myreservation_tv_post);
			holder.myreservation_tv_hospital = (TextView) convertView.findViewById(R.id.myreservation_tv_hospital);
			holder.myreservation_tv_departments = (TextView) convertView.findViewById(R.id.myreservation_tv_departments);
			
			holder.myreservation_tv_time = (TextView) convertView.findViewById(R.id.myreservation_tv_time);
			holder.myreservation_tv_videoTime = (TextView) convertView.findViewById(R.id.myreservation_tv_videoTime);
			holder.myreservation_tv_startVideo = (TextView) convertView.findViewById(R.id.myreservation_tv_startVideo);
			holder.myreservation_button_updatePatient = (MyButton) convertView.findViewById(R.id.myreservation_button_updatePatient);
			holder.my_reservation_button_cancel_order = (MyButton) convertView.findViewById(R.id.my_reservation_button_cancel_order);
			holder.myreservation_button_kin = (MyButton) convertView.findViewById(R.id.myreservation_button_kin);

			holder.tv_img_time = (TextView) convertView.findViewById(R.id.tv_img_time);
			holder.tv_img_content = (TextView) convertView.findViewById(R.id.tv_img_content);
			holder.myreservation_button_pay = (MyButton) convertView.findViewById(R.id.myreservation_button_pay);
			holder.myreservation_ll_time = (MyLinearLayout) convertView.findViewById(R.id.myreservation_ll_time);
			holder.myreservation_text_prompt = (TextView) convertView.findViewById(R.id.myreservation_text_prompt);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener is set on each bind so the captured position matches the row a recycled
		// view now shows. Tapping the row opens the order detail screen.
		convertView.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_VIDEO_VISITS, null, null));
		setItemData(position, holder);
		return convertView;
	}
   
	/**
	 * Every visibility and listener is set again on each bind, because a recycled holder keeps
	 * whatever the previous row left. Start and end times must be at least 16 characters shaped
	 * like "yyyy-MM-dd HH:mm:ss". Offsets 0–4, 5–7 and 8–10 give year, month and day, and 11–16
	 * gives "HH:mm".
	 */
	private void setItemData(int position, ViewHolder holder){
		String str = userMyOrderVos.get(position).getServeTime();
		if(!TextUtils.isEmpty(str)){
			// A serve time of exactly "20" gets the yellow badge and any other non-empty value
			// gets the second drawable. Both show the value followed by the minutes suffix.
			if("20".equals(str)){
				holder.tv_img_time.setBackgroundResource(R.drawable.ic_btn_bg_yellow);
				holder.tv_img_content.setText(str+"分钟");
			}else{
				holder.tv_img_time.setBackgroundResource(R.drawable.time10);
				holder.tv_img_content.setText(str+"分钟");
			}
		}
		// The default and error images cover loading and failed downloads. A network load is
		// started only for a non-empty portrait URL.
		holder.myreservation_img_head.setDefaultImageResId(R.drawable.ic_logo_patint);
		holder.myreservation_img_head.setErrorImageResId(R.drawable.ic_logo_patint);
		String headPortrait = userMyOrderVos.get(position).getHeadPortrait();
		if(headPortrait == null || "".equals(headPortrait)){
		}else{
			holder.myreservation_img_head.setImageUrl(headPortrait, loader);
		}
		holder.myreservation_tv_name.setText(userMyOrderVos.get(position).getRealName());
		holder.myreservation_tv_post.setText(userMyOrderVos.get(position).getJobtitleName());
		holder.myreservation_tv_hospital.setText(userMyOrderVos.get(position).getHospitalName());
		holder.myreservation_tv_departments.setText(userMyOrderVos.get(position).getDepartmentsName());

		String dateStr = userMyOrderVos.get(position).getStartTime();
		String year = dateStr.substring(0, 4);
		String month = dateStr.substring(5, 7);
		String day = dateStr.substring(8, 10);
		holder.myreservation_tv_time.setText(year + "年" + month + "月" + day + "日");
		String payStatus = userMyOrderVos.get(position).getPayStatus();
		String endTime = userMyOrderVos.get(position).getEndTime();
		String startVideo = dateStr.substring(11, 16);
		String endVideo   = endTime.substring(11, 16);
		holder.myreservation_tv_videoTime.setText(startVideo + " - " + endVideo);
		// The unpaid prompt is hidden first. Only the unpaid case with a patient and a flag other
		// than 1 turns it back on.
		if(holder.myreservation_text_prompt.getVisibility() != View.GONE) {
			holder.myreservation_text_prompt.setVisibility(View.GONE);
		}
		// This is only a first setting: the unpaid branch below always shows the cancel button,
		// and MODE 1 always hides it.
		if(userMyOrderVos.get(position).isCancel()){
			holder.my_reservation_button_cancel_order.setVisibility(View.GONE);
		}else{
			holder.my_reservation_button_cancel_order.setVisibility(View.VISIBLE);
		}

		// payStatus "0" means unpaid. The kin and update buttons and the time block are hidden,
		// and the pay button is shown. What the pay button does depends on the patient record.
		if("0".equals(payStatus)){
			holder.my_reservation_button_cancel_order.setVisibility(View.VISIBLE);
			holder.myreservation_button_kin.setVisibility(View.GONE);
			if(holder.myreservation_button_updatePatient.getVisibility() == View.VISIBLE){
				holder.myreservation_button_updatePatient.setVisibility(View.GONE);
			}
			if(holder.myreservation_button_kin.getVisibility() == View.GONE){
				holder.myreservation_button_kin.setVisibility(View.GONE);
			}
			if(holder.myreservation_ll_time.getVisibility() != View.GONE){
				holder.myreservation_ll_time.setVisibility(View.GONE);
			}
			if(holder.myreservation_button_pay.getVisibility() != View.VISIBLE){
				holder.myreservation_button_pay.setVisibility(View.VISIBLE);
			}

			String patientId = userMyOrderVos.get(position).getPatientId();
			// The default action is payment. With no patient id it becomes add-record. With flag 1
			// it becomes edit-record, and the button carries the same add-record label.
			int index = MyReservationListener.CODE_PALY;
			int flag = userMyOrderVos.get(position).getFlag(); // 0, 1
			if(patientId == null || "".equals(patientId)){
				holder.myreservation_button_pay.setText("添加病历");
				index = MyReservationListener.CODE_ADD_NEW_RECORD;
			}else{
				if(flag == 1) {
					holder.myreservation_button_pay.setText("添加病历");
					index = MyReservationListener.CODE_EDIT_RECORD;
				}else{
					holder.myreservation_button_pay.setText("支付");
					// 展示unpay提示
					if(holder.myreservation_text_prompt.getVisibility() != View.VISIBLE) {
						holder.myreservation_text_prompt.setVisibility(View.VISIBLE);
					}
				}
			}
            // Unpaid orders are cancelled through a confirm prompt that calls dismissOrder
            // directly, not through CancelOrderActivity.
            holder.myreservation_button_pay.setOnClickListener(new MyReservationListener(position, index, null, null));
            holder.my_reservation_button_cancel_order.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_CANCEL_UNPAID_ORDER, "", null));
		}
		else {
			if(holder.myreservation_button_pay.getVisibility() != View.GONE){
				holder.myreservation_button_pay.setVisibility(View.GONE);
			}
			if(holder.myreservation_ll_time.getVisibility() != View.VISIBLE){
				holder.myreservation_ll_time.setVisibility(View.VISIBLE);
			}
			if(holder.myreservation_button_updatePatient.getVisibility() != View.VISIBLE){
				holder.myreservation_button_updatePatient.setVisibility(View.VISIBLE);
			}
			if(holder.myreservation_button_kin.getVisibility() != View.VISIBLE){
				holder.myreservation_button_kin.setVisibility(View.VISIBLE);
			}

			// Captures position, so the kin screen receives the order id of the row bound here.
			holder.myreservation_button_kin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(activity, KinActivity.class);
					intent.putExtra("orderId",userMyOrderVos.get(position).getOrderId());
					activity.startActivity(intent);
				}
			});
			holder.myreservation_button_updatePatient.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_UPDATE_RECORD, null,null));
			holder.myreservation_tv_startVideo.setText("开始视频");
			// All three differences are milliseconds from now. time uses the parsed start string,
			// while time3 and time4 use the order's video start and end fields.
			Date currentDateTime = new Date(System.currentTimeMillis());
			
			Date startTime = null;
			try {
				// The string must match "yyyy-MM-dd HH:mm:ss". A parse failure is swallowed here.
				startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateStr);
			} catch (ParseException e) {
			}
			long time = startTime.getTime() - currentDateTime.getTime();
			long time3 = userMyOrderVos.get(position).getVideoStartTime() - currentDateTime.getTime();
			Log.e("testTag","order:"+ userMyOrderVos.get(position).toString());
			long time4 = userMyOrderVos.get(position).getVideoEndTime() - currentDateTime.getTime();
			
			// Example: a video start 10 minutes ahead gives time3 = 600000 > 0, so tapping shows
			// "not started". Once time3 < 0 and time4 > 0, tapping starts the video, with the
			// "HH:mm - HH:mm" window passed along. After the end, or at exactly time3 == 0, the
			// block gets no listener.
			if (time3 > 0){
				holder.myreservation_ll_time.setBackgroundResource(R.drawable.bg_button_shape_gray_20r);
				holder.myreservation_ll_time.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_VIDEO_NOT_START, null, null));
			}else if(time3 < 0 && time4 > 0){
				holder.myreservation_ll_time.setBackgroundResource(R.drawable.bg_button_shape_gray_20r);
				holder.myreservation_ll_time.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_START_VIDEO, startVideo + " - " + endVideo, null));
			}else{
				holder.myreservation_ll_time.setOnClickListener(null);
			}
			
			// Once the start time is reached or passed (time <= 0) the update-record button is
			// hidden, so the record can only be changed before the appointment.
			if(time <= 0){
				if (holder.myreservation_button_updatePatient.getVisibility() == View.VISIBLE)
				holder.myreservation_button_updatePatient.setVisibility(View.GONE);
			}
			// Booked orders are cancelled through a warning prompt that opens CancelOrderActivity,
			// not through the direct unpaid-order cancel.
			holder.my_reservation_button_cancel_order.setOnClickListener(new MyReservationListener(position, MyReservationListener.CODE_CANCEL_ORDER, "", null));
		}

		// In MODE 1 cancelling is never offered. The update button shows a 150 dp QR code linking
		// this order and user to a web form for the record, or lets the user fill it in directly.
		// Any exception, including a missing external files directory, ends in the same failure
		// toast.
		if (1 == Constants.MODE) {
			holder.my_reservation_button_cancel_order.setVisibility(View.GONE);
			holder.myreservation_button_updatePatient.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						String file = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
								File.separator + "qr_cache.jpg";
						// Also writes the shared orderId field, as a row click does, so later
						// steps follow this row.
						orderId = userMyOrderVos.get(position).getOrderId();
						String url = String.format("http://cardrecord.example/large-size-patient/dist/#/?orderId=%s&userId=%s",
								orderId, AppUtil.getUserId(activity));
						if (AppUtil.createQRImage(url, AppUtil.dip2px(activity, 150), AppUtil.dip2px(activity, 150), null, file)) {
							AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
							ImageView qrCodeIv = new ImageView(activity);
							qrCodeIv.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(activity, 150),
									AppUtil.dip2px(activity, 150)));
							qrCodeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
							qrCodeIv.setImageBitmap(BitmapFactory.decodeFile(file));
							dialog.setTitle("您可以微信扫描二维码完善病历")
									.setView(qrCodeIv)
									.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
										}
									})
									.setNegativeButton("直接填写", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											dialogInterface.dismiss();
											// A throwaway listener is built only to reach
											// memberAllPatientList. Its position selects the
											// patient id, and -1 is passed as the stop time.
											new MyReservationListener(position, MyReservationListener.CODE_UPDATE_RECORD, null, null)
													.memberAllPatientList(-1, "action_updatePatient", orderId);
										}
									}).create().show();
						} else {
							ToastUtil.showLongToast(activity, "打开二维码失败，请稍后重试");
						}
					} catch (Exception e) {
						ToastUtil.showLongToast(activity, "打开二维码失败，请稍后重试");
					}
				}
			});
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the adapter. The timer
	 * and any UPDATE_ITEM sender rely on that thread being the UI thread for view work.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DATE:
				notifyDataSetChanged();
				break;
			case UPDATE_ITEM:
					setItemData(msg.arg1, (ViewHolder)msg.obj);
				break;
			
			default:
				break;
			}
		};
	};
	
	/**
	 * Caches the row's view lookups. It is kept as the convertView tag and reused by setItemData.
	 */
	public class ViewHolder{
		NetworkImageView myreservation_img_head;
		TextView myreservation_tv_name;
		TextView myreservation_tv_post;
		TextView myreservation_tv_hospital;
		TextView myreservation_tv_departments;
		TextView myreservation_tv_time;
		TextView myreservation_tv_videoTime;
		TextView myreservation_tv_startVideo;
		MyButton myreservation_button_updatePatient;
		MyButton my_reservation_button_cancel_order; //取消订单
		MyButton myreservation_button_kin;
		TextView tv_img_time;
		TextView tv_img_content;
		MyButton myreservation_button_pay;
		MyLinearLayout myreservation_ll_time;
		TextView myreservation_text_prompt;
	}
	
	/**
	 * One instance is made per button per bind. code selects the action, and position selects the
	 * order in userMyOrderVos. patient, patientId and stopTime belong to each instance. The
	 * startTime written in onClick is the adapter's field, shared by all listeners.
	 */
	class MyReservationListener implements View.OnClickListener{

		private int code;
		private String roomNo;
		private String time;
		private int position;
		/**
		 * The codes only need to be distinct. The two cancel codes sit far from the small action
		 * codes.
		 */
		private static final int CODE_CANCEL_ORDER = 513;
		private static final int CODE_UPDATE_RECORD = 2;
		private static final int CODE_PALY = 0;
		private static final int CODE_VIDEO_VISITS = 3;
		private static final int CODE_ADD_NEW_RECORD = 5;
		private static final int CODE_EDIT_RECORD = 6;
		private static final int CODE_VIDEO_NOT_START = 4;
		private static final int CODE_START_VIDEO = 1;
		private static final int CODE_CANCEL_UNPAID_ORDER = 514;
		private Patient patient;
		private String patientId;
		private long stopTime;
		public MyReservationListener(int position, int code,String time,String roomNo){
			this.position = position;
			this.code = code;
			this.time = time;
			this.roomNo = roomNo;
		}

        @Override
        public void onClick(View v) {
            // When attached to the agreement dialog's views, the ids send accept to the permission
            // check and decline to closing both dialogs. Any other view is treated as a row
            // action.
            int i = v.getId();
            if (i == R.id.aldog_linear_agreement_ok) {
				PermissionRemind();
				dialog.dismiss();
            } else if (i == R.id.aldog_button_agreement_no) {
				pDialog.dismiss();
				dialog.dismiss();
            } else {
				// Copies the clicked row's identifiers into adapter fields before dispatching.
				// Asynchronous steps that finish later, such as the video and reward flows, read
				// those fields.
				orderId = userMyOrderVos.get(position).getOrderId();
				supporterId = userMyOrderVos.get(position).getSupporterId();
				String stopTimeStr = userMyOrderVos.get(position).getStopTime();
				if (userMyOrderVos.get(position).getPatientRealName() != null) {
					patientName = userMyOrderVos.get(position).getPatientRealName();
				}
				// Both times become epoch milliseconds. If parsing throws, it is only printed, and
				// the earlier values stay: 0 for a new listener's stopTime, and the last stored
				// value for the adapter's startTime.
				try {
					stopTime = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", stopTimeStr);
					startTime = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", userMyOrderVos.get(position).getStartTime());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				Intent intent = new Intent();
				switch (code) {
					// After the warning prompt, CancelOrderActivity receives the whole order as
					// JSON. Request code 20481 lets the activity recognise the result.
					case CODE_CANCEL_ORDER:
						activity.showPrompt("若临时需取消请至少提前2小时取消。二次以上爽约或没按要求取消，视频卡将暂停使用3个月",
								new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(activity, CancelOrderActivity.class);
										intent.putExtra("orderVoJson", JSONObject.toJSONString(userMyOrderVos.get(position)));
										activity.startActivityForResult(intent, 20481);
									}
								});
						break;
					// Family orders (isFamily 1) pay in PayPrivateDoctorActivity and all others in
					// PayActivity. Both receive stopTime, orderId and a card flag, which is true
					// only when the order's userCard is non-null.
					case CODE_PALY:
						userCard = userMyOrderVos.get(position).getUserCard();
						if (userMyOrderVos.get(position).getIsFamily() == 1) {//health
							intent.setClass(activity, PayPrivateDoctorActivity.class);
							intent.putExtra("stopTime", stopTime);
							intent.putExtra("orderId", orderId);

							if (userCard != null) {
								Log.e("MyReservationAdapter", "cardtrue");
								intent.putExtra("card", true);
							} else {
								Log.e("MyReservationAdapter", "cardfalse");
								intent.putExtra("card", false);
							}
							activity.startActivity(intent);
						} else {
							intent.setClass(activity, PayActivity.class);//普通
							intent.putExtra("stopTime", stopTime);
							intent.putExtra("orderId", orderId);

							if (userCard != null) {
								Log.e("MyReservationAdapter", "cardtrue");
								intent.putExtra("card", true);
							} else {
								Log.e("MyReservationAdapter", "cardfalse");
								intent.putExtra("card", false);
							}
							activity.startActivity(intent);
						}
						break;
					// A progress dialog stays up while the agreement dialog is shown. Accepting a
					// Zoom-type order runs the permission check, which leads to rtcroomid. A
					// VCS-type order goes to startVcsVideo. Any other type closes the progress
					// dialog and shows a toast.
					case CODE_START_VIDEO:
						pDialog = new BaseProgressDialog(activity);
						pDialog.setMessage("正在加载");
						pDialog.show();
						int videoType = userMyOrderVos.get(position).getVideoType();
						if (UserMyOrderVo.VIDEO_TYPE_ZOOM == videoType) {
							isJoinMeeting("", "", v1 -> {
								// 打开摄像视频
								PermissionRemind();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}, null, videoType);
						} else if (UserMyOrderVo.VIDEO_TYPE_VCS == videoType) {
							isJoinMeeting("", "", v1 -> {
								startVcsVideo();
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
							}, null, videoType);
						} else {
							pDialog.dismiss();
							ToastUtil.showSortToast(activity, "无法打开视频通讯,请联系客服");
						}
						break;
					case MyReservationListener.CODE_UPDATE_RECORD:
						memberAllPatientList(-1, "action_updatePatient", orderId);
						break;
					// orderTime is the stop time minus one hour (3600000 ms). A stop at 10:00
					// shows 09:00. minus is total − sdkAmount − balance: with total 100, sdk 60
					// and balance 10 it shows 30. Start and end times go through as epoch
					// milliseconds.
					case MyReservationListener.CODE_VIDEO_VISITS: {
						UserMyOrderVo userMyOrderVo = userMyOrderVos.get(position);
						String payStatus = userMyOrderVo.getPayStatus();
						long order = 3600000L;
						long orderDate = DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", stopTimeStr);
						intent.setClass(activity, OrderInfoActivity.class);
						intent.putExtra("patientId", userMyOrderVo.getPatientId());
						intent.putExtra("orderStatus", payStatus);
						intent.putExtra("docName", userMyOrderVo.getRealName());
						intent.putExtra("docTitle", userMyOrderVo.getDepartmentsName() + " " + userMyOrderVo.getJobtitleName());
						intent.putExtra("docHos", userMyOrderVo.getHospitalName());
						intent.putExtra("time", DateUtil.getStrDate(startTime, "yyyy-MM-dd HH:mm"));
						intent.putExtra("orderTime", DateUtil.getStrDate(orderDate - order, "yyyy-MM-dd HH:mm"));
						intent.putExtra("price", "¥" + userMyOrderVo.getTotalPrice());
						intent.putExtra("minus", "-¥" + Arith.sub(Arith.sub(userMyOrderVo.getTotalPrice(), userMyOrderVo.getSdkAmount()), userMyOrderVo.getBalanceAmount()));
						intent.putExtra("balanceMinus", "-¥" + userMyOrderVo.getBalanceAmount());
						intent.putExtra("pay", "¥" + userMyOrderVo.getSdkAmount());
						intent.putExtra("stopTime", stopTime);
						intent.putExtra("orderId", userMyOrderVo.getOrderId() + "");
						intent.putExtra("startTime", startTime);
						intent.putExtra("endTime", DateUtil.setMSDate("yyyy-MM-dd HH:mm:ss", userMyOrderVo.getEndTime()));
						activity.startActivity(intent);
					}
					break;
					case CODE_VIDEO_NOT_START:
						activity.showSelectPrompt("提示", "会议未开始", "知道了", "", null, null, null);
						break;
					// After confirmation the row's own order id is re-read and cancelled at once
					// through dismissOrder.
					case CODE_CANCEL_UNPAID_ORDER:
						activity.showSelectPrompt("提示", "是否直接取消未支付订单", "确认", "取消", new BaseActivity.OnDialogCertianClickListener() {
							@Override
							public void OnDialogCertianClick(AlertDialog alertDialog, View view) {
								String orderId = userMyOrderVos.get(position).getOrderId();
								dismissOrder(orderId);
							}
						}, null, null);
						break;
					// In MODE 1 the user gets a QR code or a direct-fill choice. The dialog cannot
					// be dismissed by back or an outside tap. Without MODE 1, or if the QR image
					// fails, the add-patient screen opens directly.
					case CODE_ADD_NEW_RECORD:
						if (1 == Constants.MODE) {
							String file = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
									File.separator + "qr_cache.jpg";
							String url = String.format("http://cardrecord.example/large-size-patient/dist/#/?orderId=%s&userId=%s",
									orderId, AppUtil.getUserId(activity));
							if (AppUtil.createQRImage(url, AppUtil.dip2px(activity, 150), AppUtil.dip2px(activity, 150), null, file)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
								ImageView qrCodeIv = new ImageView(activity);
								qrCodeIv.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(activity, 150),
										AppUtil.dip2px(activity, 150)));
								qrCodeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								qrCodeIv.setImageBitmap(BitmapFactory.decodeFile(file));
								AlertDialog alertDialog = dialog.setTitle("填写病历")
										.setMessage("您可以选择微信扫描二维码填写病历或直接填写")
										.setView(qrCodeIv)
										.setNegativeButton("直接填写", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												memberAllPatientList(stopTime, "action_updatePatient_pay", orderId);
											}
										}).setPositiveButton("下一步", null).create();
								alertDialog.setCancelable(false);
								alertDialog.setCanceledOnTouchOutside(false);
								alertDialog.show();
								// The positive button's listener is replaced after show(), because
								// the buttons exist only then and a builder listener would always
								// close the dialog. The dialog stays open until the server reports
								// code "200", meaning the record is complete. It then goes to
								// payment just as CODE_PALY does.
								alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Map<String, String> param = new HashMap<>();
										param.put("orderId", orderId);
										VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/svc/patient/getOrderForPatient.ap",
												param, null, new Response.Listener<String>() {
													@Override
													public void onResponse(String s) {
														try {
															JSONObject jsonObject = JSONObject.parseObject(s);
															String retCode = jsonObject.getString("code");
															if ("200".equals(retCode)) {
																if (alertDialog != null && alertDialog.isShowing()) {
																	alertDialog.dismiss();
																}
																userCard = userMyOrderVos.get(position).getUserCard();
																int isFamily = userMyOrderVos.get(position).getIsFamily();
																Intent intent = new Intent();
																if (isFamily == 1) {//health
																	intent.setClass(activity, PayPrivateDoctorActivity.class);
																	intent.putExtra("stopTime", stopTime);
																	intent.putExtra("orderId", orderId);
																	if (userCard != null) {
																		intent.putExtra("card", true);
																	} else {
																		intent.putExtra("card", false);
																	}
																	activity.startActivity(intent);
																} else {
																	intent.setClass(activity, PayActivity.class);//普通
																	intent.putExtra("stopTime", stopTime);
																	intent.putExtra("orderId", orderId);
																	if (userCard != null) {
																		intent.putExtra("card", true);
																	} else {
																		intent.putExtra("card", false);
																	}
																	activity.startActivity(intent);
																}
															} else {
																ToastUtil.showLongToast(activity, "检测到您的病历未填写完成，请继续填写");
															}
														} catch (Exception e) {
															ToastUtil.showLongToast(activity, "网络连接失败，请重试");
														}
													}
												}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(VolleyError volleyError) {
														ToastUtil.showLongToast(activity, "网络连接失败，请重试");
													}
												});
									}
								});
							} else {
								addNewRecord(position, orderId);
							}
						} else {
							addNewRecord(position, orderId);
						}
						break;
					// The same QR choice as for adding, but closing needs no server check. "Direct
					// fill" edits the existing record with the pay action, so the order id travels
					// along. A failed QR image or a mode other than 1 goes straight to editing.
					case CODE_EDIT_RECORD:
						if (1 == Constants.MODE) {
							String file = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() +
									File.separator + "qr_cache.jpg";
							String url = String.format("http://cardrecord.example/large-size-patient/dist/#/?orderId=%s&userId=%s",
									orderId, AppUtil.getUserId(activity));
							if (AppUtil.createQRImage(url, AppUtil.dip2px(activity, 150), AppUtil.dip2px(activity, 150), null, file)) {
								AlertDialog.Builder dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_HOLO_LIGHT);
								ImageView qrCodeIv = new ImageView(activity);
								qrCodeIv.setLayoutParams(new ViewGroup.LayoutParams(AppUtil.dip2px(activity, 150),
										AppUtil.dip2px(activity, 150)));
								qrCodeIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
								qrCodeIv.setImageBitmap(BitmapFactory.decodeFile(file));
								dialog.setTitle("填写病历")
										.setMessage("您可以选择微信扫描二维码填写病历或直接填写")
										.setView(qrCodeIv)
										.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										}).setNegativeButton("直接填写", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										memberAllPatientList(stopTime, "action_updatePatient_pay", orderId);
									}
								}).create().show();
							} else {
								memberAllPatientList(stopTime, "action_updatePatient_pay", orderId);
							}
						} else {
							memberAllPatientList(stopTime, "action_updatePatient_pay", orderId);
						}
						break;
				}
			}
		}

        /**
         * Posts the order id to cancel it. A true status shows a prompt whose button closes the
         * activity. A false status only shows a toast, and a network error only closes the
         * progress dialog.
         */
        private void dismissOrder(String orderId) {
			pDialog = new BaseProgressDialog(activity);
			pDialog.setMessage(activity.getResources().getString(R.string.dialog_msg_load));
			pDialog.show();
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
			VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8080/svcmobile/mobile/patinet/cancelMemberOrder",
					param, null
					, new Response.Listener<String>() {
						@Override
						public void onResponse(String s) {
							pDialog.dismiss();
							if (JSONObject.parseObject(s, BaseVo.class).isStatus()) {
								activity.showPrompt("取消预约成功，将为您退回首页", view -> activity.finish());
							} else {
								ToastUtil.showSortToast(activity, R.string.toast_msg_dismissOrder_failed);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							pDialog.dismiss();
						}
					});
        }

		/**
		 * Opens the add-patient screen in add mode with the listener's stop time, the order id and
		 * the same card flag rule as payment.
		 */
		private void addNewRecord(int position, String orderId) {
			userCard = userMyOrderVos.get(position).getUserCard();
			Intent intent = new Intent();
			intent.setClass(activity, AddPatientActivity.class);
			intent.setAction("action_addPatient");
			intent.putExtra("stopTime", stopTime);
			intent.putExtra("orderId", orderId);
			if (userCard != null) {
				intent.putExtra("card", true);
			} else {
				intent.putExtra("card", false);
			}
			activity.startActivity(intent);
		}

		/**
		 * All three permissions must already be granted. Otherwise permissions are requested with
		 * code 9011, the progress dialog is closed, and the user has to tap again after granting.
		 * The enterRoom request sends the shared orderId with kind 1 and devType 2.
		 */
		private void startVcsVideo() {
            boolean hasCamera = ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED;
            boolean hasAudio = ContextCompat.checkSelfPermission(activity,
                    "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED;
            boolean hasStorage = ContextCompat.checkSelfPermission(activity,
                    "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED;
            if (!hasCamera || !hasAudio || !hasStorage) {
                ToastUtil.showLongToast(activity, "检测到您未授予应用所需的权限，请授予权限后重新尝试");
                // 申请权限
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.WRITE_EXTERNAL_STORAGE"}, 9011);
                pDialog.dismiss();
                return ;
            }
            Map<String, String> param = new HashMap<>();
            param.put("orderId", orderId);
            param.put("kind", "1");
            param.put("devType", "2");
            VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/svc/vcs/enterRoom.ap", param, null,
            	new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						pDialog.dismiss();
						JSONObject result;
						Integer code;
						// The first block only checks the reply code. A missing code fails on
						// unboxing, and a non-200 code shows the server message or a default text.
						// Both end with a toast.
						try {
							String message; JSONObject jsonObject = JSONObject.parseObject(response);
							code = jsonObject.getInteger("code");
							result = jsonObject.getJSONObject("result");
							if (200 != code) {
								message = jsonObject.getString("message");
								ToastUtil.showLongToast(activity, TextUtils.isEmpty(message) ? "获取数据失败，请重试" : message);
								return ;
							}
						} catch (Exception e) {
							ToastUtil.showLongToast(activity, "获取数据失败，请重试");
							return ;
						}
						// Reads the nested room, account, content/data/reg and message/data
						// objects. Any missing key throws and ends in the failure toast, before
						// VcsServer is touched.
						try {
							String stream_host = result.getString("stream_host");
							Integer stream_port = result.getInteger("stream_port");
							String meeting_host = result.getString("meeting_host");
							Integer meeting_port = result.getInteger("meeting_port");
							String session = result.getString("session");
							JSONObject meetingRoomBean = result.getJSONObject("room");
							String room_id = meetingRoomBean.getString("id");
							int roomSdkNo = meetingRoomBean.getInteger("sdk_no");
							int accountSdkNo = result.getInteger("sdk_no");
							JSONObject accountBean = result.getJSONObject("vcsUserBean");
							String account_id = accountBean.getString("accountId");
							String account_name = accountBean.getString("name");
							String account_nickname = accountBean.getString("nickname");

							MeetingBean meetingBean = new MeetingBean();
							meetingBean.setStream_host(stream_host);
							meetingBean.setStream_port(stream_port);
							meetingBean.setMeeting_host(meeting_host);
							meetingBean.setMeeting_port(meeting_port);
							meetingBean.setSession(session);
							meetingBean.setRoom_id(room_id);
							String wb_host = result.getString("wb_host");
							meetingBean.setWb_host(wb_host);

							UserBean userBean = new UserBean();
							userBean.setId(account_id);
							userBean.setName(account_name);
							userBean.setNickname(account_nickname);

							RoomBean roomBean = new RoomBean();
							roomBean.setId(room_id);
							roomBean.setSdk_no(String.valueOf(accountSdkNo));
							roomBean.setNo(meetingRoomBean.getString("no"));
							userBean.setRoom(roomBean);

							meetingBean.setAccount(userBean);
							meetingBean.setRoom(roomBean);

							// The running VcsServer is stopped before new user info is set and
							// start is called with the MQTT settings from reg.
							VcsServer.getInstance().stop();

							// 跳转到会议界面
							JSONObject contentJson = accountBean.getJSONObject("content");
							JSONObject dataJson = contentJson.getJSONObject("data");
							JSONObject regJson = dataJson.getJSONObject("reg");
							String meeting_server_id = result.getJSONObject("message").getJSONObject("data").getString("meeting_server_id");
							VcsServer.getInstance().setUserInfo(userBean.getId(), userBean.getName(), userBean.getNickname(), null);
							String token = accountBean.getString("token");
							int mqttPort = regJson.getInteger("mqtt_port");
							String mqttAddress = regJson.getString("mqtt_address");
							String mqttServerId = regJson.getString("server_id");
							// orderId is read when the callback runs, so it is the row clicked
							// last at that moment. On success, shouldTryExitRoom and
							// lastVcsVideoOrderId are armed so that exitVcsRoom can leave the room
							// later. Failure toasts are posted with runOnUiThread.
							MqttConnectActionImpl callback = new MqttConnectActionImpl() {
								@Override
								public void onSuccess() {
									SharePreferenceUtil.putValue(activity, "kid_out", "0");
									Intent intent = new Intent(activity, MeetingActivity.class);
									intent.putExtra("roomSdkNo", roomSdkNo);
									intent.putExtra("accountSdkNo", accountSdkNo);
									intent.putExtra("meetingBean", meetingBean);
									intent.putExtra("userId", userId);
									intent.putExtra("meeting_server_id", meeting_server_id);
									intent.putExtra("orderId", orderId);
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
							VcsServer.getInstance().start(userBean.getId(), token, mqttPort, mqttAddress, mqttServerId, callback);
						} catch (Exception e) {
							try {
								ToastUtil.showLongToast(activity, "获取数据失败，请重试");
								Log.e("testTag","exception:"+ e.getLocalizedMessage(), e);
							} catch (Exception e2) {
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

		/**
		 * Fetches all patients of the user and keeps the one whose id equals the row's patient id;
		 * the last match wins. It then chains to searchPatientInfo, which closes the progress
		 * dialog. A false status or a network error closes it here instead.
		 */
		private void memberAllPatientList(long stopTime, String action, String orderId) {
			patientId = userMyOrderVos.get(position).getPatientId();
			pDialog = new BaseProgressDialog(activity);
			pDialog.setMessage("正在加载");
			pDialog.show();
			
			Map<String, String> param = new HashMap<String, String>();	
			param.put("userId", userId);
			VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8080/svcmobile/mobile/patinet/memberAllPatientList",
					param, null
					, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					PatientVo patientVo = JSONObject.parseObject(response, PatientVo.class);
					if(patientVo.isStatus()){
						for (int i = 0; i < patientVo.getListPatients().size(); i++) {
							Patient patient2 = (Patient) patientVo.getListPatients().get(i);
							if(patientId.equals(patient2.getId())){
								patient = patient2;
							}
						}
						searchPatientInfo(stopTime, action, orderId);
					}else{
						pDialog.dismiss();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					pDialog.dismiss();
					Log.i("MyReservationAdapter", "-->" + error.getMessage());
				}
			});
		}
		/**
		 * Looks up the single patient and opens AddPatientActivity in the given action mode when
		 * the reply parses to a non-null object. The order id is added only for
		 * "action_updatePatient_pay".
		 */
		private void searchPatientInfo(long stopTime, String action, String orderId) {
			
			Map<String, String> param = new HashMap<String, String>();	
			param.put("patientId", patientId);
			VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8080/svcmobile/mobile/patinet/memberFindPatientByPatientId",
					param, null
					, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					pDialog.dismiss();
					if(JSONObject.parseObject(response, PatientVo.class) != null){
						Intent intent = new Intent();
						intent.setClass(activity, AddPatientActivity.class);
						intent.setAction(action);
						intent.putExtra("patientId", patientId);
						intent.putExtra("stopTime", stopTime);
						if ("action_updatePatient_pay".equals(action)) {
							intent.putExtra("orderId", orderId);
						}
						activity.startActivity(intent);
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					pDialog.dismiss();
					Log.i("MyReservationAdapter", "-->" + error.getMessage());
				}
			});
		}
	}

    /**
     * Stores "1;meetingNo;userId;orderId;displayName" under "parameter" before any check, so even
     * an empty number is saved. For example "88", "u1", "o7", "Bob" gives "1;88;u1;o7;Bob". An
     * empty number shows a toast, and an uninitialised SDK shows a toast and closes the progress
     * dialog.
     */
    public void onClickBtnJoinMeeting(String meetingNo, String displayName) {
        SharePreferenceUtil.putValue(activity.getApplicationContext(), "parameter", "1;" + meetingNo + 
        		";" + userId + ";" + orderId + ";" + displayName);
        
        if (meetingNo.length() == 0) {
            Toast.makeText(activity, "You need to enter a meeting number which you want to join.", Toast.LENGTH_LONG).show();
            return;
        }

        ZoomSDK zoomSDK = ZoomSDK.getInstance();
        if (!zoomSDK.isInitialized()) {
        	Log.i(TAG, "--> ZoomSDK has not been initialized successfully");
        	ToastUtil.showLongToast(activity, "视频组件加载失败，请重启APP后重试");
        	try {
        		if (pDialog!=null && pDialog.isShowing()) pDialog.dismiss();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
            return;
        }

        mMeetingService = zoomSDK.getMeetingService();
        // Any earlier listener is removed first, so at most one listener from this adapter is
        // registered. CONNECTING opens MyMeetingActivity as single-top with the shared userId and
        // orderId. DISCONNECTING unregisters the listener.
        if (mMeetingListener != null) {
            mMeetingService.removeListener(mMeetingListener);
        }
        mMeetingListener = new MeetingServiceListener() {

            @Override
            public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode,
                                               int internalErrorCode) {
            	if (meetingStatus == MeetingStatus.MEETING_STATUS_CONNECTING) {
            		Log.i(TAG, "--onClickBtnJoinMeeting, meetingStatus=" + meetingStatus);
            		pDialog.dismiss();
            		Intent intent = new Intent(activity,MyMeetingActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("userId",userId);
                    intent.putExtra("orderId",orderId);
                    activity.startActivity(intent);
            	} else if (meetingStatus == MeetingStatus.MEETING_STATUS_DISCONNECTING) {
            		Log.i(TAG, "--onClickBtnJoinMeeting, meetingStatus123=" + meetingStatus);
            		mMeetingService.removeListener(mMeetingListener);
            	}
            }
        };
        mMeetingService.addListener(mMeetingListener);

        JoinMeetingParam4WithoutLogin params = new JoinMeetingParam4WithoutLogin();
        params.meetingNo = meetingNo;
        // The display name is the fixed prefix, then the stored patient name, then the caller's
        // display name. A patient name never set gives the text "null".
        params.displayName = "用户" + patientName + displayName;
        params.password = "MEETING_PASSWORD";
        JoinMeetingOptions opts = new JoinMeetingOptions();

        // The customised meeting UI is switched on before joining. The SDK's return code is only
        // logged.
        ZoomSDK.getInstance().getMeetingSettingsHelper().setCustomizedMeetingUIEnabled(true);
        int ret = mMeetingService.joinMeetingWithParams(activity, params, opts);
        Log.i(TAG, "--onClickBtnJoinMeeting, ret=" + ret + ",meetingNo=" + meetingNo + ",DISPLAY_NAME=" + displayName);
    }
	
    private Intent mHelpServiceIntent;
    
	/**
	 * Starts HelpWindowService only when orderId and userId are non-null and userType is not "0".
	 * The intent is stored so toOver can stop the same service. The extra userType is always "1".
	 */
	private void showVideoHelpView(String orderId, String userId, String userType){
		if (null != orderId && null != userId && !"0".equals(userType)) {
			mHelpServiceIntent = new Intent(activity,HelpWindowService.class);
            mHelpServiceIntent.putExtra("userId",userId).putExtra("orderId",orderId).putExtra("userType","1");
			activity.startService(mHelpServiceIntent);
		}
	}
	
	/**
	 * Stops the service only if showVideoHelpView stored an intent and the same checks pass.
	 */
	private void toOver(String orderId, String userId, String userType){
		if (null != orderId && null != userId &&  null != mHelpServiceIntent&& !"0".equals(userType)) {
			activity.stopService(mHelpServiceIntent);
		}
	}
	
	
    /**
     * Window attributes of the activity, captured by initPopup and re-applied each time popup()
     * shows.
     */
    private WindowManager.LayoutParams parames;
    private Button pay_queding;
    private TextView cancel_popu;
    private PopupWindow popupWindow;
    /**
     * Becomes true once a reward amount is preselected or tapped. No code here sets it back, so it
     * stays true for later dialogs.
     */
    private boolean isPricesCheeck = false;
    private boolean mIsShowing = false;


	/**
	 * The dialog gives three ways out: close, rate the doctor (GradeActivity), or give a reward
	 * (showFudaiInfo). An empty message gets the built-in text.
	 */
	private void showAfterVideoDialog(String msg, final String orderId) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(activity, R.style.dialog_half_transparent_background);
		View layout = View.inflate(activity, R.layout.dialog_after_video_fudai, null);
		TextView textView1 = ((TextView) layout.findViewById(R.id.tv_tip));
		textView1.setText(TextUtils.isEmpty(msg) ? "结束一天忙碌的工作，专家都是利用有限的业余时间为您提供视频咨询。\n" +
				"动动您的小手，无论是简简单单文字的赞扬，还是点点心意的回馈，都能让他们备受鼓舞和欣慰" : msg);
		AlertDialog dialogDashang = dialog.create();
		layout.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDashang.dismiss();
			}
		});
		layout.findViewById(R.id.layout_grade).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDashang.dismiss();
				showGradeActivity(orderId);
			}
		});
		layout.findViewById(R.id.layout_fudai).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogDashang.dismiss();
				showFudaiInfo();
			}
		});
		dialogDashang.setCanceledOnTouchOutside(false);
		dialogDashang.setCancelable(false);
		dialogDashang.show();
		// Size and gravity are set after show(), because the dialog window's attributes take
		// effect once the window exists. The width is 98% of the screen: 1080 px gives (int)
		// 1058.4 = 1058.
		Window dialogWindow = dialogDashang.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		WindowManager wm = activity.getWindowManager();    //获取屏幕宽、高用
		DisplayMetrics metrics = new DisplayMetrics();
		Display defaultDisplay = wm.getDefaultDisplay();
		defaultDisplay.getMetrics(metrics);
		p.width = (int) (metrics.widthPixels * 0.98); // 宽度
		p.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		dialogWindow.setAttributes(p);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setContentView(layout);
	}

	private void showGradeActivity(final String orderId) {
		Intent intent = new Intent(activity, GradeActivity.class);
		intent.putExtra("userId", userId);
		intent.putExtra("orderId", orderId);
		intent.putExtra("supporterId", supporterId);
		activity.startActivity(intent);
	}

	/**
	 * Start time of the clicked order in milliseconds, written by MyReservationListener.onClick
	 * and passed to the order detail screen.
	 */
	private long startTime;
    /**
     * Does nothing once the activity is finishing. With cached params, one dialog is shown per
     * "share_fudai_tip" entry, and none if the key is absent. Otherwise the params are fetched and
     * cached first. A failed fetch goes straight to the grade screen, and a reply without the OK
     * code shows nothing.
     */
    public void videoFinish(){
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
			Map<String, String> map = new HashMap<String, String>();
			map.put("v", "0.1");
			map.put("okey", "");
			map.put("type", "2");
			VolleyHttpClient.getInstance(activity.getApplicationContext()).getJson("http://203.0.113.10:8280/svc/app/opera/get.ap", map, null, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					MoreParamVo moreParamVo = JSONObject.parseObject(response, MoreParamVo.class);
					if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
						AppUtil.basicParams = moreParamVo.getMessage();
						for (BasicParam basicParam : AppUtil.basicParams) {
							if ("share_fudai_tip".equals(basicParam.getOkey())) {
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
    
    private RewardPriceAdapter priceAdapter;
    private String rewardId;
    /**
     * Id of the reward order returned by createRewardOrder. Both payment requests send it as their
     * orderId.
     */
    private String message;//订单号
    /**
     * Filled by getRewardList when its reply arrives. Until then the price grid is empty.
     */
    private List<RewardEntry> rewardEntry = new ArrayList<RewardEntry>();
    
	/**
	 * When the list is not empty, the first reward is preselected as the amount to pay. Cancel
	 * opens the grade screen. Confirm creates the reward order only when an amount has been
	 * chosen, and otherwise shows a toast.
	 */
	public void showFudaiInfo() {
		final AlertDialog create = new AlertDialog.Builder(activity).create();
		create.setCanceledOnTouchOutside(false);
		create.show();
		Window window = create.getWindow();
		window.setContentView(R.layout.item_dashang_info);
		window.setGravity(Gravity.CENTER);
		ImageView update_indicator_img = (ImageView) window.findViewById(R.id.update_indicator_img);
		update_indicator_img.setImageResource(R.drawable.dashang);
		TextView text_tishi = (TextView) window.findViewById(R.id.text_tishi);
		text_tishi.setText("医生辛苦啦，聊表心意");
		// getRewardList assigns whatever parseArray returns, so a null is swapped for an empty
		// list before the adapter and the isEmpty check use it.
		if (rewardEntry == null) {
			rewardEntry = new ArrayList<RewardEntry>();
		}
		priceAdapter = new RewardPriceAdapter(activity, rewardEntry);
				if (!rewardEntry.isEmpty()) {
				isPricesCheeck = true;
				rewardId = rewardEntry.get(0).getId();
				}
		GridView dashang_money_list = (GridView) window.findViewById(R.id.dashang_money_list);
		dashang_money_list.setAdapter(priceAdapter);
		dashang_money_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isPricesCheeck = true;
				rewardId = rewardEntry.get(position).getId();
				priceAdapter.setSeclection(position);
				priceAdapter.notifyDataSetChanged();
				Log.d(TAG, "rewardId--->" + rewardId + ",price--->" + rewardEntry.get(position).getPrice());
			}
		});
		Button dasgang_bt_cancel = (Button) window.findViewById(R.id.dasgang_bt_cancel);
		dasgang_bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GradeActivity.class);
				intent.putExtra("userId", userId);
				intent.putExtra("orderId", orderId);
				intent.putExtra("supporterId", supporterId);
				activity.startActivity(intent);
				create.dismiss();
			}
		});
		Button queren_bt_cancel = (Button) window.findViewById(R.id.queren_bt_cancel);
		queren_bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isPricesCheeck) {
					createRewardOrder();
					create.dismiss();
				}else{
					ToastUtil.showSortToast(activity, "亲，请选择一个金额吧");
				}
			}

		});

	}
	
	/**
	 * When no popup exists or none is showing, initPopup builds a new one and resets mIsShowing,
	 * so the show step below runs. It is anchored at the bottom of item_myreservation_layout,
	 * which must be present in the activity's view tree.
	 */
	private void popup() {
		if (null == popupWindow || !popupWindow.isShowing()) {
			initPopup();
		}
		if (mIsShowing == false) {
			activity.getWindow().setAttributes(parames);
			popupWindow.showAtLocation((View) activity.findViewById(R.id.item_myreservation_layout), Gravity.BOTTOM, 0, 0);
			mIsShowing = true;
		}
	}
	

	/**
	 * The two checkboxes must be assigned before changePayMethod, which calls setChecked on both.
	 * Cancel opens the grade screen only while the popup is flagged as showing. Confirm starts
	 * payment and closes the popup.
	 */
	private void initPopup() {
		parames = activity.getWindow().getAttributes();

		View view = View.inflate(activity, R.layout.popu_window, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		mIsShowing = false;
		
		view.findViewById(R.id.cancel_popu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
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
		appAliaCheckBox = (CheckBox) view.findViewById(R.id.aliba_pay_checkbox);
		appAliaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking one box unchecks the other. That triggers the other listener with
				// isChecked false, which changes nothing, so there is no loop. Unchecking a box
				// leaves mPayMethod as it was.
				if (isChecked) {
					mPayMethod = 0;
					appWxCheckBox.setChecked(false);
				}
			}
		});
		
		appWxCheckBox = (CheckBox) view.findViewById(R.id.aliba_wx_checkbox);
		appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					mPayMethod = 1;
					appAliaCheckBox.setChecked(false);
				}
			}
		});
		view.findViewById(R.id.pay_queding).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
				popupWindow.dismiss();
			}
		});
		changePayMethod(PAYTYPE_DEF);
	}
	
	
	private CheckBox aliba_pay_checkbox = null;
	private CheckBox aliba_wx_checkbox = null;
	private CheckBox appAliaCheckBox;
	private CheckBox appWxCheckBox;
	private int mPayMethod = PAYTYPE_DEF; // 0 is ali, 1 is wx
	/**
	 * Sets the method and mirrors it on the checkboxes. Values other than 0 and 1 change the
	 * method but leave both boxes as they are.
	 */
	private void changePayMethod(int index) {
		mPayMethod = index;
		
		if (mPayMethod == 0) {
			appAliaCheckBox.setChecked(true);
			appWxCheckBox.setChecked(false);
		} else if (mPayMethod == 1) {
			appAliaCheckBox.setChecked(false);
			appWxCheckBox.setChecked(true);
		}
	}
	
	/**
	 * Sends an empty parameter map and parses the reply as a JSON array of RewardEntry into
	 * rewardEntry. A network error shows a retry toast.
	 */
	private void getRewardList(){
		Map<String, String> param = new HashMap<String, String>();
		VolleyHttpClient.getInstance(activity).getJson("http://203.0.113.10:8280/svc/userreward/getRewardList.ap", param, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				Log.d(TAG, "res------->" + s);
				rewardEntry = JSONArray.parseArray(s, RewardEntry.class);
				new RewardEntry().setList(rewardEntry);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				Log.i(TAG, "-->" + volleyError.getMessage());
				ToastUtil.showSortToast(activity, "请稍后重试");
			}
		});
	}
	
	/**
	 * Re-reads userId from preferences before posting. The request uses the selected rewardId and
	 * the shared orderId. Only reply code "200" stores the returned reward order id in message and
	 * opens the payment popup.
	 */
	public void createRewardOrder() {
		Map<String, String> param = new HashMap<String, String>();
		sharePreferenceUtil = new SharePreferenceUtil(activity, "users");
		userId = sharePreferenceUtil.getString("userid");
		param.put("userId", userId);
		param.put("rewardId", rewardId);
		param.put("orderId", orderId);
		Log.d(TAG, "rewardId--->" + rewardId + ",orderId---->" + orderId);
		VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/svc/userreward/createRewardOrder.ap", param, null, new Response.Listener<String>() {

			@Override
			public void onResponse(String s) {
				DashangOrder dashangOrder = JSONObject.parseObject(s, DashangOrder.class);
				if (dashangOrder.getCode().equals("200")) {
					message = dashangOrder.getMessage();
					Log.i(TAG, "-->" + "message" + dashangOrder.getMessage());
					popup();
				}
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.showSortToast(activity, "请稍后重试7");
				Log.i(TAG, "-->" + volleyError.getMessage());
			}
		});
	}
	
	/**
	 * 0 pays with Alipay. 1 first checks that the WeChat package is installed, and a
	 * NameNotFoundException shows a toast instead. Any other value does nothing.
	 */
	public void pay() {
        switch (mPayMethod) {
        case 0:
            payOfAliPay();
            break;
        case 1:
			try {
				activity.getPackageManager().getApplicationInfo("com.tencent.mm", PackageManager.GET_UNINSTALLED_PACKAGES);
				payOfWXPay();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				ToastUtil.showSortToast(activity, "微信没有安装，请换个支付方式");
			}
            break;
        }
    }
	
    /**
     * Sends the reward order id. A true status parses the nested "wXparam" object and hands its
     * fields to sendPayReq. A false status shows a toast, and network errors are only logged.
     */
    private void payOfWXPay() {
    	Map<String, String> param = new HashMap<String, String>();
    	param.put("orderId", message);
		VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8080/svcmobile/mobile/pay/weixinpay", param, null,
		new Response.Listener<String>() {
			
			@Override
			public void onResponse(String s) {
				Log.i(TAG, "---->"+s);
				JSONObject parseObject = JSONObject.parseObject(s);
				WXparamVo wXparamVo = JSONObject.parseObject(s, WXparamVo.class);
					WXALorserId = wXparamVo.getOrderId();
					if (wXparamVo.isStatus()) {
						WXparam wXparam = JSONObject.parseObject(parseObject.getString("wXparam"), WXparam.class);
						String appid = wXparam.getAppid();
						String partnerid = wXparam.getPartnerid();
						String prepayid = wXparam.getPrepayid();
						String noncestr = wXparam.getNoncestr();
						long timestamp = wXparam.getTimestamp();
						String sign = wXparam.getSign();
						sendPayReq(appid, partnerid, prepayid, noncestr, timestamp, sign);
					} else {
						ToastUtil.showSortToast(activity, "获取支付订单失败!请重新获取");
					}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("MyReservationAdapter","---->"+error.getMessage());
			}
		});
    }

    private String WXALorserId;
    /**
     * The adapter registers as the WeChat pay callback before the request is sent, so onResp
     * receives this payment's result. The timestamp is sent as text. A null API from getWXApi
     * shows a toast instead.
     */
    private void sendPayReq(String appId, String partnerId, String prepayId, String nonceStr, long timeStamp, String sign) {
        IWXAPI msgApi = getWXApi(appId);
        WXCallbackListener.getInstance().setOnWXPayCallbackListener(MyReservationAdapter.this);
        PayReq req = new PayReq();

        req.appId = appId;

        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = "" + timeStamp;
        req.sign = sign;
        if (msgApi != null) {
            msgApi.sendReq(req);
        } else {
            ToastUtil.showSortToast(activity, "亲！未安装微信，请您安装！");
        }
    }

    /**
     * An empty appID falls back to the placeholder id for registration. When the reported
     * supported API level is below the threshold, it shows a toast and returns null.
     */
    private IWXAPI getWXApi(String appID) {
        IWXAPI mIWXAPI = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");
        if (org.apache.commons.lang3.StringUtils.isEmpty(appID)) {
            appID = "YOUR_WX_APP_ID";
        }
        mIWXAPI.registerApp(appID);
        boolean payAPI = mIWXAPI.getWXAppSupportAPI()>=0x22000001;
        if (!payAPI) {
            ToastUtil.showSortToast(activity, "请更新微信版本用来支付");
            return null;
        }
        return mIWXAPI;
    }
    
    /**
     * 0 counts as success and opens the grade screen through complete(). -2 shows "cancelled", and
     * every other code shows the failure toast.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case 0:
                ToastUtil.showLongToast(activity, "支付成功");
                complete();
                break;
            case -2:
                ToastUtil.showLongToast(activity, "已取消");
                break;
            default:
                ToastUtil.showLongToast(activity, "微信支付失败");
        }
    }
    
    /**
     * Sends the reward order id. The reply body goes to sendAliPay, and a network error shows a
     * retry toast.
     */
    private void payOfAliPay() {
    	
    	Map<String, String> param = new HashMap<String, String>();
		param.put("orderId", message);
		Log.i(TAG, "---->Ali-rewardId"+rewardId+",userId="+userId);
		VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/svc/app/order/alipay.ap", param, null, 
        		new Response.Listener<String>() {
					
					@Override
					public void onResponse(String s) {
						sendAliPay(s);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.showSortToast(activity, "请稍后重试7");
						Log.i(TAG, "-->" + volleyError.getMessage());
					}
				});
    }
    private static final int FLAG_PAY_ALISDK = 104;
    
    /**
     * Brings the Alipay result from the pay thread back to the adapter's looper, so aliPayResult
     * can show toasts and start activities.
     */
    private Handler mHandlerd = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_PAY_ALISDK:
                    String result = (String)msg.obj;
                    aliPayResult(result);
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * An empty reply or empty content shows a toast and stops. PayTask.pay blocks until the
     * payment ends, so it runs on a new thread and posts its result string with FLAG_PAY_ALISDK.
     */
    private void sendAliPay(String response) {
        if (StringUtils.isEmpty(response)) {
            ToastUtil.showSortToast(activity, "请稍后重试8");
            return;
        }
        AliPayParamVo aliPayParamVo = JSONObject.parseObject(response, AliPayParamVo.class);
        final String payInfo = aliPayParamVo.getContent();

        if (StringUtils.isEmpty(payInfo)) {
            ToastUtil.showSortToast(activity, "请稍后重试9");
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(payInfo, true);

                Message msg = new Message();
                msg.what = FLAG_PAY_ALISDK;
                msg.obj = result;
                mHandlerd.sendMessage(msg);
            }
        };


        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
    
    private void aliPayResult(String result) {
        Log.i(TAG, "---aliPayResult result:" + result);
        AliPayResult payResult = new AliPayResult(result);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // Status "9000" shows success and opens the grade screen. "8000" shows no message, and any
        // other status shows the Alipay failure toast.
        if (TextUtils.equals(resultStatus, "9000")) {
            ToastUtil.showSortToast(activity, "支付成功");
            complete();
        } else if (!TextUtils.equals(resultStatus, "8000")) {
            ToastUtil.showSortToast(activity, "支付宝支付失败");
        }
    }
    
    /**
     * Opens the grade screen with the shared userId, orderId and supporterId, so it rates the
     * order clicked last.
     */
    public void complete(){
        Intent intent = new Intent(activity,GradeActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("supporterId", supporterId);
        activity.startActivity(intent);
    }

	/**
	 * With a null okListener neither branch of the full overload wires a button, so the dialog
	 * opens with no listeners set here.
	 */
	private void isJoinMeeting(String title, String msg) {
		isJoinMeeting(title, msg, null, null, UserMyOrderVo.VIDEO_TYPE_ZOOM);
	}
	/**
	 * The dialog is stored in the shared dialog field, which the ok lambdas close. The content
	 * view is set after show(), once the window exists. The agreement loads from agreementUrl when
	 * known, and otherwise from the bundled asset. Buttons are wired only for Zoom or VCS types
	 * with a non-null okListener.
	 */
	private void isJoinMeeting(String title, String msg, View.OnClickListener okListener, View.OnClickListener deleteListener, int videoType) {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_zoom_agreement);
		window.setGravity(Gravity.CENTER);
		agreement_webView_content = (WebView) window.findViewById(R.id.agreement_webView_content);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			agreement_webView_content.getSettings().setSafeBrowsingEnabled(false);
		}
		agreement_webView_content.getSettings().setJavaScriptEnabled(true);
		agreement_webView_content.getSettings().setDefaultTextEncodingName("UTF-8");
		agreement_webView_content.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		agreement_webView_content.getSettings().setUseWideViewPort(true);
		agreement_webView_content.getSettings().setLoadWithOverviewMode(true);
		agreement_webView_content.getSettings().setDomStorageEnabled(true);
		if (agreementUrl != null) {
			agreement_webView_content.loadUrl(agreementUrl);
			Log.d("linqin", "agreement_webView_content agreementUrl = " + agreementUrl);
		} else {
			agreement_webView_content.loadUrl("file:///android_asset/html/agreement.html");
			Log.d(TAG, "agreement_webView_content agreementUrl kong= " + agreementUrl);
		}
		aldog_linear_agreement_ok = (LinearLayout) window.findViewById(R.id.aldog_linear_agreement_ok);
		aldog_button_agreement_no = (Button) window.findViewById(R.id.aldog_button_agreement_no);
		if (UserMyOrderVo.VIDEO_TYPE_ZOOM == videoType && okListener != null) {
			aldog_linear_agreement_ok.setOnClickListener(okListener);
			aldog_button_agreement_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					pDialog.dismiss();
				}
			});
		} else if (UserMyOrderVo.VIDEO_TYPE_VCS == videoType && okListener != null) {
			aldog_linear_agreement_ok.setOnClickListener(okListener);
			aldog_button_agreement_no.setOnClickListener(new View.OnClickListener() {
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
	 * pDialog must already exist, because both denied branches check it. A missing camera
	 * permission prompts and then asks for the camera alone, or, if audio is also missing, for
	 * both after a second prompt. A missing microphone permission alone asks for audio. All
	 * permissions are requested with code 9028. Only when both are granted does rtcroomid run.
	 */
	private void PermissionRemind() {
		PermissionTest permissionTest=new PermissionTest();
		if (!permissionTest.isCameraPermission()) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			activity.showSelectPrompt("摄像头打开失败", "请确认摄像头完好\n并且已经打开本应用调用摄像头权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
				@Override
				public void OnDialogCertianClick(AlertDialog alertDialog, View view) {
					if (PermissionTest.isHasVoicePermission()) {
						ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 9028);
					} else {
						activity.showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开本应用调用话筒录音权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
							@Override
							public void OnDialogCertianClick(AlertDialog alertDialog, View view) {
								ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 9028);
							}
						}, null, null);
					}
				}
			}, null, null);

		} else if (!PermissionTest.isHasVoicePermission()) {
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			activity.showSelectPrompt("话筒打开失败", "请确认话筒完好\n并且已经打开本应用调用话筒录音权限。", "知道了", "", new BaseActivity.OnDialogCertianClickListener() {
				@Override
				public void OnDialogCertianClick(AlertDialog alertDialog, View view) {
					ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 9028);
				}
			}, null, null);
		}else {
			rtcroomid();
		}
	}

	/**
	 * Posts the shared orderId and reads the room id from "reason". A missing "code" throws on
	 * intValue and takes the catch path. A non-null room id sets "kid_out" to "0" and "kinboolean"
	 * to false before opening RTCActivity.
	 */
	private void rtcroomid(){
		Map<String, String> param = new HashMap<String, String>();
		param.put("orderId",orderId);
		VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8280/svc/tencent/getTencentRoomNo.ap", param, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							 JSONObject object = JSONObject.parseObject(response);
							object.getInteger("code").intValue();
							String room_id = object.getString("reason");
							if (room_id != null){
								SharePreferenceUtil.putValue(activity,"kid_out","0");
								Intent intent = new Intent(activity, RTCActivity.class);
								intent.putExtra("user_id", userId);
								intent.putExtra("room_id", room_id);
								intent.putExtra("orderId", orderId);
								SharePreferenceUtil.putValue(activity,"kinboolean", false);
								activity.startActivity(intent);
								pDialog.dismiss();
							}else {
								pDialog.dismiss();
								ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
							}
						}catch (Exception e){
							pDialog.dismiss();
							ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						pDialog.dismiss();
						ToastUtil.showLongToast(activity, "无法进入您的视频房间，请重试");
					}
				}
		);
	}

	/**
	 * videoType is not used. Every call joins through the meeting SDK path.
	 */
	public void startVideo(String meetingNo, int videoType, String displayName) {
		onClickBtnJoinMeeting(meetingNo, displayName);
	}

	/**
	 * Armed by the VCS connect callback. exitVcsRoom clears both fields before posting, so one
	 * joined room leads to at most one outRoom request. The reply is ignored.
	 */
	private boolean shouldTryExitRoom = false;
	private String lastVcsVideoOrderId = "";
	public void exitVcsRoom() {
		if (!shouldTryExitRoom || TextUtils.isEmpty(lastVcsVideoOrderId)) {
			return;
		}
		Map<String, String> param = new HashMap<>();
		param.put("orderId", lastVcsVideoOrderId);
		param.put("kind", "1");
		shouldTryExitRoom = false;
		lastVcsVideoOrderId = "";
		// 调用退出房间接口
		VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/svc/vcs/outRoom.ap", param, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Set by each isJoinMeeting call. The ids of these two views are what
	 * MyReservationListener.onClick checks.
	 */
	private LinearLayout aldog_linear_agreement_ok;
	private WebView agreement_webView_content;
	private Button aldog_button_agreement_no;
}
