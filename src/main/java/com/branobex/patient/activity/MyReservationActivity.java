/*
 * Shows the signed-in user's reservation list and asks for camera and microphone access. onCreate
 * reads the user id from the "users" preferences and builds the list view over an adapter that
 * shares the userMyOrderVos list. It then posts a request for that user's orders. The request is
 * sent again on every onResume, and each response replaces the list contents in place before the
 * adapter is notified. onResume also requests camera and then microphone permission, one per
 * resume, until a request is refused. onDestroy cancels the adapter's static timer.
 */
package com.branobex.patient.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.MyReservationAdapter;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.vo.UserMyOrderListVo;
import com.branobex.patient.vo.UserMyOrderVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.zoom.sdk.MeetingService;

/**
 * 我的预约详情
 */
public class MyReservationActivity extends Base2Activity implements View.OnClickListener{
	private static final String TAG = "MyReservationActivity";
	private String doctorids;
	private UserMyOrderListVo userMyOrderListVo;
	private ListView myreservation_lv;
	private FrameLayout myreservation_rl_history;
	private List<UserMyOrderVo> userMyOrderVos;
	private MyReservationAdapter myReservationAdapter;
	/**
	 * Gets the doctor id of every order in each successful response; nothing here clears it
	 * between loads.
	 */
	private List<String> doctorid = new ArrayList<String>();
	private ImageButton myreservation_imageButton_back;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Read once in onCreate and sent as the userId parameter of every order request.
	 */
	private String id;
	private ImageView main_iv_may_dot;
	private MeetingService meetingService;
	private int mLoginErrorCode;
	private TextView myreservation_tv_nodate;
	/**
	 * Set when a camera or microphone request is refused or returns no results; it is never reset
	 * here, so onResume stops prompting for the rest of this instance's life.
	 */
	private boolean permissionDenied;

	public static final int STATE_VIDEO_STATED = 101;
	public static final int STATE_VIDEO_CLOSED = 102;
	public static final int STATE_VIDEO_COMPLETE = 103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_black_69,false);
		setContentView(R.layout.activity_myreservation);
		sharePreferenceUtil = new SharePreferenceUtil(MyReservationActivity.this, "users");
		id = sharePreferenceUtil.getString("userid");
		initView();
		// onResume runs right after onCreate and calls postMemberLogin again, so a fresh start
		// sends two order requests.
		postMemberLogin();
	}
	
	/**
	 * 获取摄像头权限
	 */
	private final int REQUEST_CODE_ASK_PERMISSIONS = 1;
	/**
	 * Codes 1 and 2 are handled in onRequestPermissionsResult; code 101 falls to its default
	 * branch, so a refusal under 101 does not set permissionDenied.
	 */
	private final int REQUEST_RECORD_ASK_PERMISSIONS = 2;
	private final int REQUEST_CAMERE_PERMISSION_STATE = 101;
	public void CameraPermission()
	{
		// Only prompts when camera access is not already granted; if it is granted, nothing
		// happens.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERE_PERMISSION_STATE);

		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		this.postMemberLogin();
		// Once a refusal is recorded, the resume-time prompts stop, which avoids asking again on
		// every return to the screen.
		if (!permissionDenied) {
			PermissionRemind();
		}
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mTimer is static on the adapter and shared by every instance, so it is cancelled here to
		// stop it once this screen is gone.
		if(MyReservationAdapter.mTimer != null){
			MyReservationAdapter.mTimer.cancel();
		}

	}

	private void initView() {
		myreservation_imageButton_back = (ImageButton) findViewById(R.id.myreservation_imageButton_back);
		myreservation_imageButton_back.setOnClickListener(MyReservationActivity.this);
		myreservation_lv = (ListView) findViewById(R.id.myreservation_lv);
		myreservation_tv_nodate = (TextView) findViewById(R.id.myreservation_tv_nodate);
		main_iv_may_dot = (ImageView) findViewById(R.id.main_iv_may_dot);
		myreservation_rl_history = (FrameLayout) findViewById(R.id.myreservation_rl_history);
		myreservation_rl_history.setOnClickListener(this);
		// The activity and the adapter hold the same list object, so responses update it with
		// clear and addAll rather than swapping in a new list.
		userMyOrderVos = new ArrayList<UserMyOrderVo>();
		myReservationAdapter = new MyReservationAdapter(MyReservationActivity.this, userMyOrderVos);
		myreservation_lv.setAdapter(myReservationAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myreservation_imageButton_back
				:
			MyReservationActivity.this.finish();
			break;
			case R.id.myreservation_rl_history:
				startActivity(new Intent(MyReservationActivity.this,HistoryActivity.class));
		default:
			break;
		}
	}

	/**
	 * Shows a progress indicator and posts userId to the order endpoint. Success fills the shared
	 * list and sets the no-data text and the dot; failure keeps whatever list is already shown.
	 */
	private void postMemberLogin() {
		showProgress();
		Map<String, String> pms = new HashMap<String, String>();
		pms.put("userId", id);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8080/warmdoctor/mobile/user/getUserOrder", pms, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						cancelProgress();
						// 将返回的字符串解析成订单列表对象
						userMyOrderListVo = JSONObject.parseObject(result, UserMyOrderListVo.class);
		
						// A null parse result or a false status is treated as no orders: the list
						// is emptied and the no-data text is shown.
						if (userMyOrderListVo != null && userMyOrderListVo.isStatus()) {
							userMyOrderVos.clear();
							userMyOrderVos.addAll(userMyOrderListVo.getUserMyOrderVos());
							for (UserMyOrderVo uv : userMyOrderVos) {
								myreservation_tv_nodate.setVisibility(View.GONE);
								doctorid.add(uv.getDoctorinfoId());
							}
							// Decided after the loop so an empty order list shows the no-data
							// text. For example, zero orders makes it VISIBLE and three orders
							// make it GONE.
							myreservation_tv_nodate.setVisibility(userMyOrderVos.isEmpty() ? View.VISIBLE : View.GONE);
							myReservationAdapter.notifyDataSetChanged();
							setProgressBarIndeterminateVisibility(false);
						} else {
							userMyOrderVos.clear();
							myReservationAdapter.notifyDataSetChanged();
							myreservation_tv_nodate.setVisibility(View.VISIBLE);
						}
						// A non-empty comment field shows the dot. On a null response the dot
						// keeps its previous visibility.
						if (userMyOrderListVo != null) {
							if (!TextUtils.isEmpty(userMyOrderListVo.getComment())) {
								main_iv_may_dot.setVisibility(View.VISIBLE);
							} else {
								main_iv_may_dot.setVisibility(View.GONE);

							}
						}
		
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError e) {
						cancelProgress();
						Log.i(TAG, "-->" + e.getMessage());
						Toast.makeText(MyReservationActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
						// Orders from an earlier successful load stay on screen; the no-data text
						// appears only when nothing has been loaded.
						if (userMyOrderVos.isEmpty()) {
							myreservation_tv_nodate.setVisibility(View.VISIBLE);
						}
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取拍照和录音权限
	 */
	private void PermissionRemind(){
		// Camera is checked first, and microphone only once camera is granted. For example, with
		// camera granted and microphone not, a request with code 2 goes out, which keeps it to one
		// system dialog per resume.
		int cameraSuccess = ContextCompat.checkSelfPermission(MyReservationActivity.this, Manifest.permission.CAMERA);
		int recordSuccess = ContextCompat.checkSelfPermission(MyReservationActivity.this, Manifest.permission.RECORD_AUDIO);
		if(cameraSuccess != PackageManager.PERMISSION_GRANTED){
			explainDialog();
		}else if(recordSuccess != PackageManager.PERMISSION_GRANTED){
			explainRecordDialog();
		}else{
			Log.d("linqin", "PermissionRemind_carme_success------>" +cameraSuccess +
					 "PermissionRemind_record_success------>" + recordSuccess
					  );
		}

	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode){
			case REQUEST_CODE_ASK_PERMISSIONS:
			// An empty grantResults array, as when the request is interrupted, counts as a
			// refusal.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(MyReservationActivity.this,"已授权限",Toast.LENGTH_SHORT).show();
			} else {
				permissionDenied = true;
			}
				break;
			case REQUEST_RECORD_ASK_PERMISSIONS:
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				Toast.makeText(MyReservationActivity.this,"已授权限",Toast.LENGTH_SHORT).show();
			} else {
				permissionDenied = true;
			}
				break;
			default:
				break;
		}
	}
	
	private void explainDialog(){
		Log.d("linqin", "explainDialogd-------->");
		// The camera permission is requested directly with code 1; no explanation is shown first.
		ActivityCompat.requestPermissions(MyReservationActivity.this, new String[]{Manifest.permission.CAMERA},REQUEST_CODE_ASK_PERMISSIONS);
	}
	private void explainRecordDialog(){
		ActivityCompat.requestPermissions(MyReservationActivity.this, new String[]{Manifest.permission.RECORD_AUDIO},REQUEST_RECORD_ASK_PERMISSIONS);
	}
	
}
