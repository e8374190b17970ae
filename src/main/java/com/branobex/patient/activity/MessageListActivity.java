/*
 * Shows the user's push messages in a pull-to-refresh list fetched from the server. Tapping an
 * entry marks it read and routes by its landing string to another screen. onCreate builds the
 * views and an empty adapter, then starts the fetch, then wires item clicks. The adapter and the
 * click handler share mDatas, which is refilled in place so that list positions keep matching
 * entries. Opening the screen also resets the app's badge count.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.adapter.MessagesAdapter;
import com.branobex.patient.entity.PushTask;
import com.branobex.patient.utils.BadgeUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.vo.PushListVo;
import com.branobex.patient.volly.ReqListener;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MessageListActivity extends Base2Activity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView messages_lv_list;
	private MessagesAdapter mAdapter;
	/**
	 * The same list instance is handed to MessagesAdapter. getValue clears and refills it rather
	 * than reassigning it, so the adapter and onItemClick keep reading the current data.
	 */
	private List<PushListVo> mDatas;
	/**
	 * Filled from the "userId" intent extra at the start of getValue and getMoreValue, and sent as
	 * the request parameter.
	 */
	private String mUserId;
	private boolean isOpenCusService = false;

	private static final String TAG = MessageListActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messages);
		initSystemBar(R.color.bg_black_69, false);
		// initViews must run before getValue, because the response callback uses mAdapter and
		// messages_lv_list, which initViews creates.
		initViews();
		getValue();
		messages_lv_list_itemClick();

		Intent intent = getIntent();
		// Defaults to false when the extra is absent.
		boolean tempIsOpenCusService = intent.getBooleanExtra("isopen_customer_service", false);
		isOpenCusService = tempIsOpenCusService;
		Log.i(TAG,"isOpenCusService-----:  "+tempIsOpenCusService);

		BadgeUtil.resetBadgeCount(getApplicationContext());

	}

	private void messages_lv_list_itemClick() {
		messages_lv_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						ImageView messages_iv_new = (ImageView) view
								.findViewById(R.id.messages_iv_new);
							// The pull-to-refresh list counts its header row as position 0, so the
							// first message, at position 1, maps to index 0 of mDatas.
							PushListVo mPushVo = mDatas.get(position - 1);
							PushTask task = mPushVo.getBean();
							String landing = task.getLanding();
							String pathUrl = task.getPathUrl();
							String btnContent = task.getBtnContent();
							String taskId = task.getId();

							// Only entries whose isRead is "0" trigger the server call. The row's
							// new-marker is hidden in that call's success callback, not here.
							String isRead = mPushVo.getLogBean().getIsRead();
							if ("0".equals(isRead)) {
								updUserTaskRead(mUserId, taskId, messages_iv_new);
							}

							if (landing != null) {
								// Maps the landing string to a code in two steps. Unknown strings
								// keep -1, and "url" gives 7; both land in the default branch. For
								// example, "coupon" gives 1, which opens MyCouponActivity, while
								// "index" gives 2, which just finishes this screen.
								int landingCode = -1;
								switch (landing) {
									case "index":
										landingCode = 2;
										break;
									case "account":
										landingCode = 0;
										break;
									case "make":
										landingCode = 4;
										break;
									case "service":
										landingCode = 5;
										break;
									case "coupon":
										landingCode = 1;
										break;
									case "money":
										landingCode = 3;
										break;
									case "url":
										landingCode = 7;
										break;
									case "doctor":
										landingCode = 6;
										break;
								}
								switch (landingCode) {
									case 0:
										startActivity(new Intent(
												MessageListActivity.this,
												AccountActivity.class));
										break;
									case 1:
										startActivity(new Intent(
												MessageListActivity.this,
												MyCouponActivity.class));
										break;
									case 2:
										finish();
										break;
									case 3:
										startActivity(new Intent(
												MessageListActivity.this,
												AddMoneyActivity.class));
										break;
									case 4:
										startActivity(new Intent(
												MessageListActivity.this,
												MyReservationActivityNew.class));
										break;
									case 5:
										// The service entry needs a stored "userid" in the "users"
										// preferences; without one the login prompt is shown
										// instead. Progress is dismissed in the callback whatever
										// result code comes back.
										SharePreferenceUtil user = new SharePreferenceUtil(
												MessageListActivity.this,
												"users");
										String userId = user.getString("userid");
										if (userId != null) {
											MobclickAgent.onEvent(getApplicationContext(), "page2_clickservice");
											showProgress();
											ServiceCtrl.getInstance().start(
													MessageListActivity.this, userId,
													new ServiceCtrl.OnServiceStartResultListener() {

														@Override
														public void onStartResult(int result) {
															cancelProgress();
														}
													});
										} else {
											login();
										}
										break;
									case 6:
										// The doctor landing passes pathUrl as the doctor id. With
										// a null pathUrl the tap does nothing.
										if (pathUrl != null) {
											startActivity(new Intent(
													MessageListActivity.this,
													DoctorInfoActivity.class)
													.putExtra("doctorid", pathUrl)
											);
										}
										break;
									default:
										// Opens AboutActivity with pathUrl as "url". The title
										// falls back to a fixed label when btnContent is null or
										// empty.
										if (pathUrl != null) {
											startActivity(new Intent(
													MessageListActivity.this,
													AboutActivity.class)
													.putExtra("title", StringUtils
															.isEmpty(btnContent) ? "立即查看"
															: btnContent).putExtra(
															"url", pathUrl));
										}
										break;
								}

							}
					}
				});
	}

	/**
	 * Posts userId and taskId to mark one task read. On success it hides the passed row's
	 * new-marker view. Errors are only logged, so the marker stays and a later tap on an unread
	 * entry sends the request again.
	 */
	private void updUserTaskRead(String userId,String taskId,ImageView messages_iv_new) {
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", userId);
		urlParams.put("taskId", taskId);
		Log.i(TAG,"-->UPDUSERTASKREAD:"+urlParams);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.1:8280/warmdoc/app/pushTask/updUserTaskRead.ap", urlParams,
				null, (response)->{
					Log.i(TAG, "-->UPDUSERTASKREAD:" + response);
					messages_iv_new.setVisibility(View.GONE);
				}, (error)->{
					Log.i(TAG, "-->" + error.getMessage());
				});
	}

	private void login() {
		// Confirming opens LoginActivity. The cancel action passes no listener, so it only closes
		// the dialog.
		showSelectPrompt("请登录", "您还没有登录\n请先注册或登录温暖医生账户。",
				"登录", "取消",
				new BaseActivity.OnDialogCertianClickListener() {
					@Override
					public void OnDialogCertianClick(AlertDialog dialog, View v) {
						Intent intent = new Intent(MessageListActivity.this,
								LoginActivity.class);
						startActivity(intent);
					}
				}, null, null);
	}

	private void initViews() {
		findViewById(R.id.messages_imageButton_back)
				.setOnClickListener(this);
		messages_lv_list = (PullToRefreshListView) findViewById(R.id.messages_lv_list);
		// Mode BOTH enables both gestures: pull-down calls onPullDownToRefresh and pull-up calls
		// onPullUpToRefresh.
		messages_lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		messages_lv_list.setOnRefreshListener(this);
		mDatas = new ArrayList<>();
		mAdapter = new MessagesAdapter(this, mUserId, mDatas);
		messages_lv_list.setAdapter(mAdapter);

	}

	private void getValue() {
		// Progress is shown before the request and cancelled in every response branch.
		showProgress();
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("userId");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", mUserId);
		appReqToPost("http://203.0.113.1:8280/warmdoc/app/pushTask/getUserTaskList.ap", urlParams,
				new ReqListener() {

					@Override
					public void resData(int flag, String res, VolleyError error) {

						switch (flag) {
							case 100:
								Log.i(TAG,"-->GETUSERTASKLIST:"+res);
								// Flag 100 is the success path. The response body is parsed as a
								// JSON array of PushListVo. A null or empty result leaves mDatas
								// empty after the clear, so the list is redrawn with no rows.
								List<PushListVo> findList = JSONArray.parseArray(res, PushListVo.class);
								mDatas.clear();
								if (findList != null && findList.size() > 0) {
									mDatas.addAll(findList);
								}
								mAdapter.notifyDataSetChanged();
								cancelProgress();
								// Ends the pull-down animation when this load came from a refresh
								// gesture.
								messages_lv_list.onRefreshComplete();
								break;
							case 101:
								cancelProgress();
								Log.e(getClass().getSimpleName(),
										"-- GETFINDUSERINFO err:"
												+ error.getMessage());
							default:
								cancelProgress();
								Log.e(getClass().getSimpleName(),
										"-- GETFINDUSERINFO res:" + res);
								ToastUtil.showSortToast(
										MessageListActivity.this, "请稍后重试");
								messages_lv_list.onRefreshComplete();
								break;
						}
						// Set after every response, so the empty-state layout appears whenever the
						// list has no rows.
						messages_lv_list.setEmptyView(findViewById(R.id.messages_relative_null));
					}
				});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.messages_imageButton_back:
			finish();
			break;
		}
	}




	/**
	 * onPause and onResume are paired so that the analytics library can track time spent on this
	 * screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down reloads the whole list and replaces its contents.
		getValue();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMoreValue();
	}

	/**
	 * Sends the same request as getValue. On success it only dismisses progress and ends the
	 * pull-up animation; mDatas is left as it is.
	 */
	private void getMoreValue() {
		showProgress();
		Intent intent = getIntent();
		mUserId = intent.getStringExtra("userId");
		Map<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("userId", mUserId);
		appReqToPost("http://203.0.113.1:8280/warmdoc/app/pushTask/getUserTaskList.ap", urlParams,
				new ReqListener() {

					@Override
					public void resData(int flag, String res, VolleyError error) {

						switch (flag) {
							case 100:
								cancelProgress();
								messages_lv_list.onRefreshComplete();
								break;
							case 101:
								cancelProgress();
								Log.e(getClass().getSimpleName(),
										"-- GETFINDUSERINFO err:"
												+ error.getMessage());
							default:
								cancelProgress();
								Log.e(getClass().getSimpleName(),
										"-- GETFINDUSERINFO res:" + res);
								ToastUtil.showSortToast(
										MessageListActivity.this, "请稍后重试");
								messages_lv_list.onRefreshComplete();
								break;
						}
					}
				});
	}
}
