/*
 * Loads a discounted card and creates its order, then lets the user pay for it with the Alipay SDK
 * or the WeChat SDK. onCreate posts the card id to the discount endpoint, and on success chains a
 * create-order post whose message field becomes orderId. Only when both succeed does initView bind
 * the screen. Any failure in that chain toasts and finishes. The buy button shows a bottom popup
 * that sets mPayMethod, and confirm routes through pay to one SDK. A successful payment from
 * either SDK calls complete, which fetches the user's card list and opens the next screen
 * according to the giveOroOnly extra.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.entity.WXparam;
import com.branobex.patient.utils.AliPayResult;
import com.branobex.patient.utils.BaseActionBarActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.AliPayParamVo;
import com.branobex.patient.vo.WXparamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Serves as the click listener for every button and popup control, and as the WeChat pay callback,
 * which sendPayReq registers on the shared WXCallbackListener before each request.
 */
public class PayVideoCardActivity extends BaseActionBarActivity implements
		View.OnClickListener, WXCallbackListener.OnWXPayCallbackListener {

	private static final String TAG = PayVideoCardActivity.class.getSimpleName();
	private TextView coupon_text, tv_number, cancel_popu; // 套餐描述、套餐价格
	private Button pay_card, pay_queding; //底部按钮(套餐购买按钮,套餐确认支付按钮)
	private ImageButton pay_imageButton_back; // actionbar的返回按钮
	private NetworkImageView mNetworkImageView, hNetworkImageView; 
	private ImageLoader loader;
	private RelativeLayout share_layout;
	private Intent intent;
	/**
	 * payCardId is required from the intent, and onCreate finishes without it; luckyId is optional
	 * and only sent when non-empty; userId is read from the "users" preferences.
	 */
	private String code2 = "799", payCardId, userId, luckyId;
	/**
	 * Holds a single parsed card despite its name; the first response sets it, and initView, the
	 * order requests and getUserCardList all read it afterwards.
	 */
	private CardEntity cardEntityList;
	private String cardImg;
	private VolumeOrderEntity mVolumeOrderEntity;
	/**
	 * Taken from the create-order response's message field when its code is "200"; both payment
	 * requests send it, so payment is only reachable after initView has run.
	 */
	private String orderId;

	/**
	 * Value 1 selects WeChat, so the popup opens with WeChat checked unless the user picks Alipay.
	 */
	private static final int PAYTYPE_DEF = 1;
	private int screenWidthDip, screenHeightDip;
	private WindowManager.LayoutParams params;
	private PopupWindow popupWindow;
	private String fudaiAction;
	/**
	 * Filled from the card's discountsPrice; when non-empty, the buy button shows it as a prompt
	 * whose confirmation opens the pay popup.
	 */
	private String boughtHint;

	private static final String TOAST_HINT_GET_CARD_INFO_FAILED = "获取数据失败，请重新尝试。";
	private static final String TOAST_HINT_GET_ORDER_FAILED = "创建订单失败，请重新尝试。";
	private String couponCard = "";
	/**
	 * Raw response body from fudaiShareImage, forwarded unchanged to the share screen; it stays
	 * null if that request fails or has not returned.
	 */
	private String fudaiCard;
	/**
	 * Order id echoed by the WeChat pay endpoint; it is stored even when that response reports
	 * failure, and forwarded to the share screen.
	 */
	private String WXALorserId;
	private LinearLayout linerLayout_greetingsText;
	/**
	 * 0 means Alipay and 1 means WeChat; the checkbox listeners and changePayMethod are the only
	 * writers.
	 */
	private int mPayMethod = PAYTYPE_DEF;
	/**
	 * Tracks whether this activity has shown the popup; it is cleared by the cancel button and by
	 * initPopup.
	 */
	private boolean mIsShowing = false;
	private CheckBox aliba_pay_checkbox = null; // 支付宝支付
	private CheckBox aliba_wx_checkbox = null; // 微信支付
	private CheckBox appAliaCheckBox;
	private CheckBox appWxCheckBox;

	private final static int FLAG_PAY_ALISDK = 104;
	/**
	 * Built with the no-argument constructor while the activity is constructed, so messages are
	 * handled on the main thread; the Alipay worker thread posts its result here so the toasts and
	 * the follow-up request run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FLAG_PAY_ALISDK: // 支付宝支付结果
				aliPayResult((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_black_69, false);
		setContentView(R.layout.activity_pay_video_card);
		// Keeps the window attributes so popup can reapply them each time it shows the payment
		// sheet.
		params = this.getWindow().getAttributes();

		this.intent = this.getIntent();
		fudaiAction = intent.getAction();
		payCardId = intent.getStringExtra("payCardId");

		// 幸运券
		luckyId = intent.getStringExtra("luckyId");

		SharePreferenceUtil userSp = new SharePreferenceUtil(
				PayVideoCardActivity.this, "users");
		userId = userSp.getString("userid");
		// Without a card id there is nothing to price, and the return stops the requests below
		// from being sent.
		if (TextUtils.isEmpty(payCardId)) {
			ToastUtil.showSortToast(PayVideoCardActivity.this,
					TOAST_HINT_GET_CARD_INFO_FAILED);
			finish();
			return;
		}
		// Runs in parallel with the discount request; only getUserCardList later reads what it
		// stores.
		fudaiShareImage();
		// This local map hides the window-attribute field of the same name for the rest of
		// onCreate.
		HashMap<String, String> params = new HashMap<>();
		params.put("userId", userId);
		params.put("payCardId", payCardId);
		// 幸运券
		if (!TextUtils.isEmpty(luckyId)) {
			params.put("luckyId", luckyId);
		}
		// The progress stays up across both chained requests; every success or failure branch
		// below cancels it exactly once.
		this.showProgress();
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.10:8280/warmdoc/app/usercard/calculatePayProxyCardDiscount.ap", params, null,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// A malformed or empty body either throws here or yields null, which
							// then throws on the next call; both cases land in the catch and
							// finish with the card-info hint.
							cardEntityList = JSONObject.parseObject(response,
									CardEntity.class);
							boughtHint = cardEntityList.getDiscountsPrice();

							// The order is created only after the card is known, because its
							// cardId comes from the first response.
							HashMap<String, String> params2 = new HashMap<>();
							params2.put("userId", userId);
							params2.put("cardId", cardEntityList.getCardId());
							cardImg = cardEntityList.getCardImg();

							VolleyHttpClient
									.getInstance(
											PayVideoCardActivity.this
													.getApplicationContext())
									.post("http://203.0.113.10:8280/warmdoc/app/usercard/createDiscountOrderCard.ap",
											params2, null,
											new Response.Listener<String>() {

												@Override
												public void onResponse(
														String response) {
													cancelProgress();
													try {
														mVolumeOrderEntity = JSONObject
																.parseObject(
																		response,
																		VolumeOrderEntity.class);
														// Only code "200" counts as success. Any other code,
														// a parse exception or a network error finishes the
														// activity with the order-failure hint.
														if (mVolumeOrderEntity != null
																&& "200"
																		.equals(mVolumeOrderEntity
																				.getCode())) {
															orderId = mVolumeOrderEntity
																	.getMessage();
															// Views are bound only here, so clicks cannot reach
															// pay before orderId is set.
															initView();
														} else {
															toastHintAndFinish(TOAST_HINT_GET_ORDER_FAILED);
														}
													} catch (Exception e) {
														toastHintAndFinish(TOAST_HINT_GET_ORDER_FAILED);
													}
												}
											}, new Response.ErrorListener() {

												@Override
												public void onErrorResponse(
														VolleyError error) {
													cancelProgress();
													toastHintAndFinish(TOAST_HINT_GET_ORDER_FAILED);
												}
											});

						} catch (Exception e) {
							cancelProgress();
							toastHintAndFinish(TOAST_HINT_GET_CARD_INFO_FAILED);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						toastHintAndFinish(TOAST_HINT_GET_CARD_INFO_FAILED);
					}
				});
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_pay:
			// With a non-empty discount hint, the popup opens only from the prompt's confirm
			// listener; otherwise it opens directly.
			if (!TextUtils.isEmpty(boughtHint)) {
				showPrompt(boughtHint, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popup();
					}
				});
			} else {
				popup();
			}
			break;
		case R.id.pay_queding:
			pay();
			break;
		case R.id.cancel_popu:
			// The mIsShowing check keeps a second cancel tap from dismissing an already closed
			// popup.
			if (popupWindow != null && mIsShowing) {
				popupWindow.dismiss();
				mIsShowing = false;
			}
			break;
		case R.id.pay_imageButton_back:
			finish();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void popup() {
		// A dismissed popup is rebuilt on the next tap, so the choice resets to WeChat. For
		// example: first tap builds and shows it, cancel dismisses it, and the next tap finds it
		// not showing, inflates a new one and calls changePayMethod(1) again.
		if (popupWindow == null || !popupWindow.isShowing()) {
			initPopup();
		}

		if (!mIsShowing) {
			// Reapplies the attributes saved in onCreate before the sheet appears.
			getWindow().setAttributes(params);
			// Anchored to the root layout at the bottom; R.style.anim_menu_bottombar set in
			// initPopup animates it.
			popupWindow.showAtLocation((View) this.findViewById(R.id.layout_main),
					Gravity.BOTTOM, 0, 0);
			mIsShowing = true;
		}
	}

	private void initPopup() {
		View view = View.inflate(this, R.layout.popu_window, null);
		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		// 点击窗口外边窗口不消失
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		mIsShowing = false;
		view.findViewById(R.id.cancel_popu).setOnClickListener(this);

		// 支付宝支付
		appAliaCheckBox = (CheckBox) view.findViewById(R.id.aliba_pay_checkbox);
		// The two listeners keep the boxes mutually exclusive. Unchecking does nothing, so if both
		// end unchecked, mPayMethod keeps the last checked choice.
		appAliaCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							mPayMethod = 0;
							appWxCheckBox.setChecked(false);
						}
					}
				});

		// 微信支付
		appWxCheckBox = (CheckBox) view.findViewById(R.id.aliba_wx_checkbox);
		appWxCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mPayMethod = 1;
					appAliaCheckBox.setChecked(false);
				}
			}
		});

		// 确认支付
		view.findViewById(R.id.pay_queding).setOnClickListener(this);

		// Runs after both boxes are assigned, because checking one fires its listener, which
		// unchecks the other.
		changePayMethod(PAYTYPE_DEF);
	}

	/**
	 * Values other than 0 or 1 are stored but leave both boxes unchanged.
	 */
	private void changePayMethod(int mPayMethod) {
		this.mPayMethod = mPayMethod;
		if (mPayMethod == 0) {
			appAliaCheckBox.setChecked(true);
			appWxCheckBox.setChecked(false);
		} else if (mPayMethod == 1) {
			appAliaCheckBox.setChecked(false);
			appWxCheckBox.setChecked(true);
		}
	}

	/**
	 * Reads cardEntityList, so it must only run after the discount response parsed; onCreate calls
	 * it from the order callback.
	 */
	private void initView() {
		share_layout = (RelativeLayout) findViewById(R.id.share_layout);
		coupon_text = (TextView) findViewById(R.id.coupon_text); // 套餐描述
		tv_number = (TextView) findViewById(R.id.text_number); // 套餐价格
		linerLayout_greetingsText = (LinearLayout) findViewById(R.id.linerLayout_greetingsText);
		coupon_text.setText(cardEntityList.getDescription());
		tv_number.setText(cardEntityList.getTotalPrice());

		pay_card = (Button) findViewById(R.id.button_pay); // 套餐购买按钮
		pay_card.setOnClickListener(this);

		mNetworkImageView = (NetworkImageView) findViewById(R.id.card299);
		hNetworkImageView = (NetworkImageView) findViewById(R.id.card799);
		pay_imageButton_back = (ImageButton) findViewById(R.id.pay_imageButton_back); // actionbar返回按钮
		pay_imageButton_back.setOnClickListener(this);

		loader = VolleyHepler.getInstance().getImageLoader();
		// The card image loads through the shared Volley ImageLoader only when the server sent a
		// URL; otherwise the view keeps its layout default.
		if (!TextUtils.isEmpty(cardImg)) {
			mNetworkImageView.setImageUrl(cardImg, loader);
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.layout_card_des);
		TextView textView = (TextView) findViewById(R.id.tv_card_des);
		// The invite-code row is shown only when a code exists; otherwise its text is cleared and
		// the row is removed from layout.
		if (!TextUtils.isEmpty(cardEntityList.getInviteCode())) {
			textView.setText(cardEntityList.getInviteCode());
			layout.setVisibility(View.VISIBLE);
		} else {
			textView.setText("");
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 发包
	 */
	public void pay() {
		// Progress is shown before branching; each payment path, or its failure handling, is
		// responsible for cancelling it.
		this.showProgress();

		// 支付宝支付
		if (mPayMethod == 0) {
			payOfAliPay();
		}
		// 微信支付
		else if (mPayMethod == 1) {
			try {
				// A lookup that throws NameNotFoundException means WeChat is not installed, so the
				// user is told to pick another method instead of calling the SDK.
				getPackageManager().getApplicationInfo("com.tencent.mm",
						PackageManager.GET_UNINSTALLED_PACKAGES);
				payOfWXPay();
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				cancelProgress();
				ToastUtil.showSortToast(this, "微信没有安装，请换个支付方式");
			}
		}
	}

	/**
	 * Posts the create-order request again, using the intent's userId extra rather than the
	 * preference value. Code "200" replaces orderId, and "400" shows a toast.
	 */
	private void jiexiVideoPay() {
		final Map<String, String> params = new HashMap<String, String>();
        params.put("userId", intent.getStringExtra("userId"));
        params.put("cardId", cardEntityList.getCardId());
        VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/createDiscountOrderCard.ap",
                params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i("linqin", "couponPayCard-->" + response);
                        mVolumeOrderEntity = JSONObject.parseObject(response, VolumeOrderEntity.class);
                        if (mVolumeOrderEntity != null) {
                            if (mVolumeOrderEntity.getCode().equals("200")) {
                                orderId = mVolumeOrderEntity.getMessage();
                            } else if (mVolumeOrderEntity.getCode().equals("400")) {
                                Toast.makeText(PayVideoCardActivity.this,
                                        "订单创建失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

    }

	/**
	 * 微信支付
	 */
	private void payOfWXPay() {
		// Progress from pay stays shown until onResp or a failure branch here cancels it.
		final Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);

		Log.i("linqin", "---->linqin" + orderId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/pay/weixinpay", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "---->" + response);
						// The body is parsed twice: once as WXparamVo for the status flag and
						// order id, and once as a raw object to pull the nested "wXparam" string,
						// which is then parsed into WXparam.
						JSONObject jsonObject = JSONObject
								.parseObject(response);
						WXparamVo wXparamVo = JSONObject.parseObject(response,
								WXparamVo.class);
						WXALorserId = wXparamVo.getOrderId();
						if (wXparamVo.isStatus()) {
							WXparam wxparam = JSONObject.parseObject(
									jsonObject.getString("wXparam"),
									WXparam.class);
							String appid = wxparam.getAppid();
							String partnerid = wxparam.getPartnerid();
							String prepayid = wxparam.getPrepayid();
							String noncestr = wxparam.getNoncestr();
							long timestamp = wxparam.getTimestamp();
							String sign = wxparam.getSign();
							sendPayReq(appid, partnerid, prepayid, noncestr,
									timestamp, sign);
						} else {
							cancelProgress();
							ToastUtil.showSortToast(PayVideoCardActivity.this,
									"获取支付订单失败!请重新获取");
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						Log.i(TAG, "---->" + error.getMessage());
						ToastUtil.showSortToast(PayVideoCardActivity.this,
								"获取支付订单失败!请重新获取");
					}
				});
	}

	/**
	 * 发起微信支付请求
	 * 
	 * @param appId
	 * @param partnerId
	 * @param prepayId
	 * @param nonceStr
	 * @param timeStamp
	 * @param sign
	 */
	private void sendPayReq(String appId, String partnerId, String prepayId,
			String nonceStr, long timeStamp, String sign) {
		// A null API means getWXApi already told the user to update WeChat; only the progress
		// needs cancelling here.
		IWXAPI wxapi = getWXApi(appId);
		// 微信版本过低时无法支付
		if (wxapi == null) {
			cancelProgress();
			return;
		}
		// Registered before sendReq so the SDK's result is routed back to this activity's onResp.
		WXCallbackListener.getInstance().setOnWXPayCallbackListener(this);
		PayReq request = new PayReq();
		request.appId = appId;
		request.partnerId = partnerId;
		request.prepayId = prepayId;
		// PayReq carries only strings, so the fixed package value goes in as is and the numeric
		// timestamp is converted below.
		request.packageValue = "Sign=WXPay";
		request.nonceStr = nonceStr;
		request.timeStamp = timeStamp + "";
		request.sign = sign;
		wxapi.sendReq(request);
	}

	private IWXAPI getWXApi(String appId) {
		// The API is created with a fixed id, but registered with the server-supplied appId,
		// falling back to the fixed id when that is empty.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(this.getApplicationContext(),
				"YOUR_WX_APP_ID");
		wxapi.registerApp(StringUtils.isEmpty(appId) ? "YOUR_WX_APP_ID"
				: appId);
		// Payment requires the installed WeChat's supported API level to reach the threshold;
		// below it, the user is asked to update and null is returned.
		boolean supportAPI = wxapi.getWXAppSupportAPI() >= 570425345;
		if (!supportAPI) {
			ToastUtil.showSortToast(this, "请更新微信版本用来支付");
			return null;
		}
		return wxapi;
	}

	/**
	 * 微信支付回调
	 * 
	 * @param baseResp
	 */
	@Override
	public void onResp(BaseResp baseResp) {
		cancelProgress();

		this.cancelProgress();
		// In the WeChat SDK, 0 is success, which triggers complete; -2 is a user cancel; any other
		// code is reported as a failure without retrying.
		switch (baseResp.errCode) {
		case 0:
			ToastUtil.showLongToast(this, "支付成功");
			this.complete();
			break;
		case -2:
			// 用户取消
			ToastUtil.showLongToast(this, "已取消");
			break;
		default:
			ToastUtil.showLongToast(this, "微信支付失败");
			break;
		}
	}

	private void complete() {
		// Shared success step for both payment paths.
		this.getUserCardList();
	}

	private void getUserCardList() {
		this.showProgress();
		HashMap<String, String> params = new HashMap<>();
		// A GET with an empty parameter map; the card list body is passed on as-is rather than
		// parsed.
		VolleyHttpClient.getInstance(getApplicationContext()).getJson(
				"http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						cancelProgress();
						// An empty body stops here with a toast, so no next screen opens.
						if (TextUtils.isEmpty(response)) {
							ToastUtil.showLongToast(PayVideoCardActivity.this,
									"获取数据错误");
							return;
						}

						Log.i(TAG, "getUserCardList-->" + response);
						// "1" opens SearchActivity with the si_jia_doc action, the raw list as
						// cardEntityJson and the card's id and price, then finishes this screen.
						// "0" opens the share screen and leaves this one open. Any other value
						// opens nothing.
						if (intent.getStringExtra("giveOroOnly").equals("1")) {
							Intent intentSiJia = new Intent(
									PayVideoCardActivity.this,
									SearchActivity.class);
							intentSiJia.putExtra("cardId",
									cardEntityList.getCardId());
							intentSiJia.putExtra("userId",
									intent.getStringExtra("userId"));
							intentSiJia.putExtra("cardEntityJson", response);
							intentSiJia.putExtra("totalPrice",
									cardEntityList.getTotalPrice());
							intentSiJia.setAction("si_jia_doc");
							intentSiJia.putExtra("param", "");
							intentSiJia.putExtra("title", "私家医生预约");
							startActivity(intentSiJia);
							finish();
						} else if (intent.getStringExtra("giveOroOnly").equals(
								"0")) {
							Intent jiexihaobao = new Intent(
									PayVideoCardActivity.this,
									VieoCardShareActivity.class);
							// Unlike the search branch, this one uses the preference userId rather
							// than the intent's userId extra.
							jiexihaobao.putExtra("userId", userId);
							// 把所有的数据一起穿递过去
							jiexihaobao.putExtra("fudaiCard", fudaiCard);
							jiexihaobao.putExtra("WXALorserId", WXALorserId);
							jiexihaobao.putExtra("cardId",
									cardEntityList.getCardId());
							jiexihaobao.putExtra("WXALorserIdFalse", false);
							startActivity(jiexihaobao); 
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PayVideoCardActivity.this.cancelProgress();
						Log.i(TAG, "getUserCardList-->" + error.getMessage());
					}
				});
	}

	private void fudaiShareImage() {
		// Posts to the same discount endpoint without parameters; errors are ignored, leaving
		// fudaiCard null.
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.10:8280/warmdoc/app/usercard/calculatePayProxyCardDiscount.ap", null, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("linqin", "fudaiShareImage-->" + response);
						fudaiCard = response;
						Log.i("linqin", "fudaiShareImage fudaiCard-->"
								+ fudaiCard);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	// 支付宝支付 包括请求接口获取订单号进行支付回调
	private void payOfAliPay() {
		final Map<String, String> params = new HashMap<String, String>();
		params.put("orderId", orderId);
		// Sends the orderId from the create-order step; progress is cancelled as soon as the
		// response arrives, before the SDK screen opens.
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.10:8280/warmdoc/app/order/alipay.ap", params, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						PayVideoCardActivity.this.cancelProgress();
						sendAliPay(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						PayVideoCardActivity.this.cancelProgress();
						ToastUtil.showSortToast(PayVideoCardActivity.this,
								"请稍后重试7");
						Log.i(TAG, "-->" + error.getMessage());
					}
				});
	}

	/*
	 * 调起支付宝支付
	 */
	private void sendAliPay(String response) {
		// An empty body, or one whose content field is empty, stops with a toast before the SDK is
		// started.
		if (StringUtils.isEmpty(response)) {
			ToastUtil.showSortToast(PayVideoCardActivity.this, "请稍后重试8");
			return;
		}
		AliPayParamVo aliPayParamVo = JSONObject.parseObject(response,
				AliPayParamVo.class);
		final String payInfo = aliPayParamVo.getContent();
		if (StringUtils.isEmpty(payInfo)) {
			ToastUtil.showSortToast(PayVideoCardActivity.this, "请稍后重试9");
			return;
		}

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, which is why it runs on the worker
				// thread below; true lets the SDK show its own loading UI.
				PayTask alipay = new PayTask(PayVideoCardActivity.this);

				String result = alipay.pay(payInfo, true);

				Message msg = new Message();
				msg.what = FLAG_PAY_ALISDK;
				msg.obj = result;
				// Hands the raw result string to mHandler so aliPayResult runs on the main thread.
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 支付宝支付回调
	 * 
	 * @param result
	 */
	private void aliPayResult(String result) {
		Log.i(TAG, "---aliPayResult result:" + result);
		// The result string is parsed into a status code; only "9000" leads to complete.
		AliPayResult payResult = new AliPayResult(result);
		// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
		payResult.getResult();
		String resultStatus = payResult.getResultStatus();

		if (TextUtils.equals(resultStatus, "9000")) {
			ToastUtil.showSortToast(PayVideoCardActivity.this, "支付成功");
			this.complete();
		} else {
			// 判断resultStatus 为非"9000"则代表可能支付失败
			// "8000" 代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
			if (!TextUtils.equals(resultStatus, "8000")) {
				ToastUtil.showSortToast(PayVideoCardActivity.this, "支付宝支付失败");
			}
		}
	}

	/**
	 * Shared exit for every failure in the onCreate request chain; each caller cancels the
	 * progress first.
	 */
	private void toastHintAndFinish(String hint) {
		ToastUtil.showSortToast(PayVideoCardActivity.this, hint);
		finish();
	}
}
