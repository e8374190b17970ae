/*
 * Shows the user's lucky bags from the server, lets them claim a new one, and lets them share one
 * to WeChat from a bottom popup. Tapping a list item's button opens the popup and asks the server
 * for share content, which is stored in shareValue; the popup's share buttons then read it in
 * doShare. The authorized flag decides whether those buttons start a WeChat login or share at
 * once. It is set by the server check in onStart and by the "authlogin" broadcast. The give-record
 * button fires three record requests, and GiveRecordeActivity opens only once all three have
 * returned non-empty bodies.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.adapter.FudaiListAdapter;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.entity.FudaiEntity;
import com.branobex.patient.entity.OutServicesCeshi;
import com.branobex.patient.entity.ShareFudaiEntry;
import com.branobex.patient.utils.BaseActionBarActivity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFubaoActivity extends BaseActionBarActivity implements View.OnClickListener {
	private TextView fudai_count;
	private Button send_fudai_friend;
	private Intent intent;
	private ListView fudai_lv;
	/**
	 * Replaced with a new list on each list response, not appended to, so reloading after a claim
	 * shows the full server list.
	 */
	private List<FudaiEntity> fudaiEntity = new ArrayList<>();
	private FudaiListAdapter fudaiListAdapter;
	private String userId;
	private ImageView fudaikong;
	/**
	 * successCard, getCard and resed hold the "send", "get" and "sending" record responses;
	 * joinRecordcard reads all three.
	 */
	private String successCard;
	private String getCard;
	private String resed;
	private String resCard;
	private Handler mHandler;
	private String myFudai;
	private ReceiveBroadCast receiveBroadCast;
	/**
	 * Flipped by getUserAcreditByUserId and by ReceiveBroadCast; while false, both share buttons
	 * send a login request instead of sharing.
	 */
	private Boolean authorized = false;
	/**
	 * Message codes handled by mHandler: this one loads the discount data, SHARE_FUDAI runs the
	 * authorization check.
	 */
	private static final int JIEXI_CARD_PERCE = 101;
	private ConfigEntityModel shareValue;
	private static final int SHARE_FUDAI = 102;
	private SHARE_MEDIA share_MEDIA;
	/**
	 * Captured once in onCreate and written back to the window each time the popup is shown.
	 */
	private WindowManager.LayoutParams params;
	private PopupWindow popupWindow;
	/**
	 * Tracks whether this activity showed the popup, separately from popupWindow.isShowing(); it
	 * gates both showing and dismissing.
	 */
	private boolean mIsShowing = false;
	/**
	 * Static and public, so the latest WeChat API instance created on a share tap is reachable
	 * through the class from anywhere.
	 */
	public static IWXAPI WXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_black_69, false);
		setContentView(R.layout.activity_my_fubao);
		params = getWindow().getAttributes();
		intent = getIntent();
		// Every request in this class sends this value as "userId"; if the extra is absent, null
		// goes into each map.
		userId = intent.getStringExtra("userId");

		com.branobex.patient.volly.Log.d("linqin", "myFudai=" + myFudai);
		// Safe to call before initView because Volley delivers the response later on the main
		// thread, after the views are assigned.
		MyFuDaiList();
		initView();
		showFudaiInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fudai_imageButton_back:
				MyFubaoActivity.this.finish();
				break;
			case R.id.fubao_share_people:
				com.branobex.patient.volly.Log.d("linqin", "authorized1111=" + authorized);

				// No share happens on this branch; the user has to tap again once authorized has
				// turned true through the broadcast or the server check.
				if (!authorized) {
					com.branobex.patient.volly.Log.d("linqin", "authorized=" + authorized);
					// 快速授权分享
					WXapi = WXAPIFactory.createWXAPI(MyFubaoActivity.this, "YOUR_WECHAT_APP_ID", true);
					// 将应用的appId注册到微信
					WXapi.registerApp("YOUR_WECHAT_APP_ID");
					// 申请授权 Sends a request to the WeChat client to get the
					// user's information
					SendAuth.Req req = new SendAuth.Req();
					// "snsapi_userinfo" asks for the user's profile, and the state string comes
					// back in the WeChat response for matching.
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk";
					WXapi.sendReq(req);

				} else {
					// Kept in the share_MEDIA field, so the circle button's log line shows the
					// platform last chosen.
					share_MEDIA = SHARE_MEDIA.WEIXIN;
					doShare(share_MEDIA);
				}
				break;
			case R.id.fubao_share_cricle:

				com.branobex.patient.volly.Log.d("linqin", "resp onclick=" + "," + "share_MEDIA=" + share_MEDIA);
				if (!authorized) {
					com.branobex.patient.volly.Log.d("linqin", "authorized=" + authorized);
					// 快速授权分享
					WXapi = WXAPIFactory.createWXAPI(MyFubaoActivity.this, "YOUR_WECHAT_APP_ID", true);
					// 将应用的appId注册到微信
					WXapi.registerApp("YOUR_WECHAT_APP_ID");
					// 申请授权 Sends a request to the WeChat client to get the
					// user's information
					SendAuth.Req req = new SendAuth.Req();
					req.scope = "snsapi_userinfo";
					req.state = "wechat_sdk";
					WXapi.sendReq(req);

				} else {
					share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
					doShare(share_MEDIA);
				}
				break;

			case R.id.fubao_cancel_btn:
				if (popupWindow != null && mIsShowing) {
					popupWindow.dismiss();
					mIsShowing = false;
				}
				break;
			case R.id.send_fudai_friend:

				addFuDaiList();
				break;
			case R.id.record_give:
				// Clearing the three results stops joinRecordcard from opening the record screen
				// with data from an earlier tap; it now waits for three fresh responses.
				resed = null;
				successCard = null;
				getCard = null;
				waitGiveCard();
				successGiveCard();
				getGiveCard();
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-checks authorization each time the screen becomes visible; mHandler exists here
		// because initView ran in onCreate.
		mHandler.sendEmptyMessage(SHARE_FUDAI);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(JIEXI_CARD_PERCE);
		// The null check registers the receiver once even though onResume runs many times; on API
		// 33 and above, RECEIVER_NOT_EXPORTED accepts only broadcasts from inside this app.
		if (receiveBroadCast == null) {
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();
			filter.addAction("authlogin");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiveBroadCast, filter);
			}
		}
	}

	private void MyFuDaiList() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/usercard/getMyLucky.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						fudaiEntity = JSONObject.parseArray(response, FudaiEntity.class);
						// An empty array keeps the list hidden and shows the empty image and text
						// instead.
						if (fudaiEntity.size() > 0) {
							fudaikong.setVisibility(View.GONE);
							fudai_lv.setVisibility(View.VISIBLE);
							// For example, three entries give the text "-累计获得3个福袋-".
							fudai_count.setText("-累计获得" + fudaiEntity.size() + "个福袋-");
							fudaiListAdapter = new FudaiListAdapter(MyFubaoActivity.this, fudaiEntity, userId);
							fudai_lv.setAdapter(fudaiListAdapter);
							// The adapter hands over the tapped item's send button, and this code
							// attaches the real click action to that button.
							fudaiListAdapter.setmItemOnClickListener(new FudaiListAdapter.ItemOnClickListener() {
								@Override
								public void itemOnClickListener(View v) {
									Button btn_send = (Button) v;
									btn_send.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											popup();
											// The popup opens before the share content arrives;
											// shareValue is only filled when this request's
											// response comes back, so an earlier share tap uses
											// whatever it held before.
											doSharefudai(userId, fudaiListAdapter.getLuckid());
										}
									});
								}
							});

						} else {
							fudaikong.setVisibility(View.VISIBLE);
							fudai_count.setText("你的福袋空空如也~~");
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Hides any progress shown elsewhere; this request does not start one
						// itself.
						cancelProgress();
						Log.i("linqin", "getUserCardList-->" + error.getMessage());
					}
				});
	}

	private void doShare(SHARE_MEDIA stype) {
		com.branobex.patient.volly.Log.d("linqin", "doShare=" + stype);
		// The WeChat callback is registered only for the two WeChat platforms; the share library's
		// own listener is set for every platform.
		if (stype == SHARE_MEDIA.WEIXIN_CIRCLE || stype == SHARE_MEDIA.WEIXIN) {
			WXCallbackListener.getInstance().setOnWXShareCallbackListener(wxShareCallbackListener);
		}

		UMImage image = null;
		// Without an image string, only the text and, if present, the web link are shared.
		String svr = shareValue.getImg();
		if (svr != null)
			image = new UMImage(MyFubaoActivity.this, svr);
		ShareAction action = new ShareAction(MyFubaoActivity.this);
		action.setPlatform(stype);
		action.setCallback(umShareListener);
		shareValue.getImgShare();
		if (image != null) {
			image.setTitle(shareValue.getTitile());
		}
		action.withText("" + shareValue.getContent());
		// A null or empty link adds no web media.
		if (shareValue.getLink() != null && !shareValue.getLink().isEmpty()) {
			action.withMedia(new UMWeb(shareValue.getLink()));
		}
		// When both exist, the web page and the image are each added to the same share action.
		if (image != null) {
			action.withMedia(image);
		}
		action.share();

	}

	/**
	 * 友盟分享回调
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		// Nothing is needed when sharing starts; only the final result is shown.
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.i("linqin", "------UMShareListener onResult:" + platform + " 分享成功啦");
			ToastUtil.showSortToast(MyFubaoActivity.this, platform + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.i("linqin", "------UMShareListener onError:" + platform + " 分享失败啦");
			if (t != null) {
				t.printStackTrace();
			}
			ToastUtil.showSortToast(MyFubaoActivity.this, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.i("linqin", "------UMShareListener onCancel:" + platform + " 分享取消了");
			ToastUtil.showSortToast(MyFubaoActivity.this, platform + " 分享取消了");
		}
	};

	/**
	 * 微信分享回调
	 */
	private WXCallbackListener.OnWXShareCallbackListener wxShareCallbackListener = new WXCallbackListener.OnWXShareCallbackListener() {

		@Override
		public void onCallback(BaseResp resp) {
			String result = null;
			// Maps the WeChat result code to a toast; any code other than success, cancel or auth
			// denied shows the generic "returned" text.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					result = "分享成功";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					result = "分享取消";
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					result = "分享失败";
					break;
				default:
					result = "分享返回";
					break;
			}
			ToastUtil.showSortToast(MyFubaoActivity.this, result);
		}
	};

	private void successGiveCard() {
		Map<String, String> map = new HashMap<>();
		// The "send" record list; its sibling requests differ only in the type value and in which
		// field they fill.
		map.put("type", "send");
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						successCard = response;
						// Each of the three callbacks calls joinRecordcard, so whichever response
						// arrives last opens the record screen.
						joinRecordcard();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						// Any one failure dismisses the progress, and the other fields stay null,
						// so the record screen does not open for this tap.
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void getGiveCard() {
		Map<String, String> map = new HashMap<>();
		map.put("type", "get");
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						getCard = response;
						joinRecordcard();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void waitGiveCard() {
		// Of the three record requests, only this one shows progress; it runs first in onClick, so
		// the indicator covers all three.
		showProgress();
		Map<String, String> map = new HashMap<>();
		map.put("type", "sending");
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						resed = response;
						joinRecordcard();
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void joinRecordcard() {
		// All three must be non-empty. For example, if "get" arrives first and "sending" second,
		// those calls do nothing, and the "send" response on the third call passes and launches.
		if (!TextUtils.isEmpty(resed) && !TextUtils.isEmpty(successCard) && !TextUtils.isEmpty(getCard)) {
			Intent intent = new Intent(MyFubaoActivity.this, GiveRecordeActivity.class);
			intent.putExtra("res", resed);
			intent.putExtra("successCard", successCard);
			intent.putExtra("getCard", getCard);
			// Progress is hidden just before the next screen opens, so it does not stay visible
			// behind it.
			cancelProgress();
			startActivity(intent);
		}

	}

	private void addFuDaiList() {

		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/lucky/addLucky.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("linqin", "MyCouponList-->" + response);

						OutServicesCeshi out = JSONObject.parseObject(response, OutServicesCeshi.class);
						// A response code of "200" reloads the whole list so the new bag shows up;
						// any other code only shows a failure toast.
						if (out.getCode().equals("200")) {
							MyFuDaiList();
							ToastUtil.showLongToast(MyFubaoActivity.this, "已获取");
						} else {
							ToastUtil.showLongToast(MyFubaoActivity.this, "获取失败");
						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						Log.i("linqin", "getUserCardList-->" + error.getMessage());
					}
				});
	}

	public void initView() {
		shareValue = new ConfigEntityModel();
		fudai_count = (TextView) findViewById(R.id.my_vediocard_text);
		fudai_lv = (ListView) findViewById(R.id.fudai_lv);
		fudaikong = (ImageView) findViewById(R.id.fudaikong);
		findViewById(R.id.fudai_imageButton_back).setOnClickListener(this);
		send_fudai_friend = (Button) findViewById(R.id.send_fudai_friend);
		send_fudai_friend.setOnClickListener(this);
		findViewById(R.id.record_give).setOnClickListener(this);
		// Must exist before onStart and onResume post to it; it runs both requests on the main
		// thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case JIEXI_CARD_PERCE:
						jiexionlycardTyp();
						break;
					case SHARE_FUDAI:
						getUserAcreditByUserId();
						break;
				}

			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiveBroadCast);
	}

	public void getUserAcreditByUserId() {
		Map<String, String> map = new HashMap<>();
		map.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/accredit/getUserAcreditByUserId.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						com.branobex.patient.volly.Log.d("linqin", "getUserAcreditByUserId()--->" + response);
						// An empty body means not authorized and any other body means authorized;
						// a network error leaves the flag unchanged.
						if (response.equals("")) {
							authorized = false;
						} else {
							authorized = true;

						}

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	// 弹出popupWindow
	private void popup() {
		com.branobex.patient.volly.Log.d("linqin", "popup()-->");
		// 自定义布局popuWindow
		if ((popupWindow == null) || (!popupWindow.isShowing())) {
			initPopup();
		}
		// mIsShowing keeps a second tap from showing the popup twice.
		if (!mIsShowing) {
			getWindow().setAttributes(params);
			// Slides in at the bottom of the window that holds the share-type view, full width and
			// as tall as its content.
			popupWindow.showAtLocation((View) findViewById(R.id.fubao_share_type), Gravity.BOTTOM, 0, 0);
			mIsShowing = true;
		}
	}

	// 初始化popupWindow
	private void initPopup() {
		// 加载popupwindow的布局文件
		View contentView = View.inflate(this, R.layout.share_popu_window, null);
		// 这里使用PopupWindow(View contentView, int width, int height)
		popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		// 设置popupWindow的显示效果
		popupWindow.setTouchable(true);
		// Touches outside do not dismiss it; the cancel button or a share-content error closes it.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);

		// A freshly built popup is not on screen yet, so the flag is reset to let popup() show it.
		mIsShowing = false;
		// 设置popupWindow里的按钮的事件
		contentView.findViewById(R.id.fubao_cancel_btn).setOnClickListener(this);
		// The share buttons route to this activity's onClick, which picks the platform from the
		// view id.
		contentView.findViewById(R.id.fubao_share_people).setOnClickListener(this);
		contentView.findViewById(R.id.fubao_share_cricle).setOnClickListener(this);
	}

	class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			com.branobex.patient.volly.Log.d("linqin", "ReceiveBroadCast-->" + intent.getBooleanExtra("authorized", false));
			// A missing extra reads as false, so that broadcast would turn sharing back into a
			// login request.
			authorized = intent.getBooleanExtra("authorized", false);
		}

	}

	private void doSharefudai(String userId, String luckyId) {
		Map<String, String> map = new HashMap<>();

		map.put("userId", userId);
		map.put("luckyId", luckyId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/accredit/shareLucky.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.i("linqin", "doSharefudai-->" + response);
						ShareFudaiEntry shareFudaiEntry = JSONObject.parseObject(response, ShareFudaiEntry.class);
						String message = shareFudaiEntry.getMessage();
						String reason = shareFudaiEntry.getReason();
						// Response fields map onto the share content: reason becomes the text,
						// message the title, the getUserId value the image, and getV the link.
						String img = shareFudaiEntry.getUserId();
						String v = shareFudaiEntry.getV();
						com.branobex.patient.volly.Log.d("linqin", "message--->" + message);
						shareValue.setContent(reason);
						shareValue.setTitile(message);
						shareValue.setImg(img);
						shareValue.setLink(v);

					}
				}, new com.android.volley.Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A failure closes the popup so the user cannot share content that never
						// loaded.
						if (popupWindow != null && mIsShowing) {
							popupWindow.dismiss();
							mIsShowing = false;
						}
						Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void jiexionlycardTyp() {
		HashMap<String, String> map = new HashMap<>();

		// A GET with no parameters; the result is kept in resCard, and an empty body only shows an
		// error toast.
		VolleyHttpClient.getInstance(getApplicationContext()).getJson(
				"http://203.0.113.1:8280/warmdoc/app/usercard/getProxyCardDiscount.ap", map, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (TextUtils.isEmpty(response)) {
							ToastUtil.showLongToast(MyFubaoActivity.this, "获取数据错误");
							return;
						}
						Log.i("linqin", "MyFubaoActivity getCardList-->" + response);
						resCard = response;

					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						Log.i("linqin", "getUserCardList-->" + error.getMessage());
					}
				});
	}

	public void showFudaiInfo() {
		android.app.AlertDialog mDialog = new AlertDialog.Builder(MyFubaoActivity.this).create();
		mDialog.show();
		Window window = mDialog.getWindow();
		// 核心代码
		// setContentView一点要放在show下面
		window.setContentView(R.layout.item_fudai_info);
		// Centers the custom layout from item_fudai_info; this dialog opens on every onCreate.
		window.setGravity(Gravity.CENTER);
		// 如果需要获取布局中的控件，可以这样
		Button btn_cancel = (Button) window.findViewById(R.id.fubao_bt_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The cancel button only closes this info dialog and leaves the activity running.
				mDialog.dismiss();
			}
		});
	}
}
