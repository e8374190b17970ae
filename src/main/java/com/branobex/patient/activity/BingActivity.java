/*
 * Takes a card password and either pays an order with it or activates the card, depending on
 * whether the starting intent carried an orderId. The intent extras and action set the title,
 * button text and prompt, and a stored image URL fills the card picture. Both paths post form
 * parameters through VolleyHttpClient and show a progress indicator, which each callback cancels.
 * Payment results go through showDialog, whose button closes the screen only after a successful
 * payment started from PayActivity. A successful activation chains a second request and opens
 * MyVideoCardActivity with that request's raw response.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.branobex.patient.R;
import com.branobex.patient.entity.ActivateProxyCard;
import com.branobex.patient.utils.Base3Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

public class BingActivity extends Base3Activity {

	@BindView(R.id.mBack)
	ImageButton mBack;
	@BindView(R.id.mTitle)
	TextView mTitle;
	@BindView(R.id.relative_title)
	RelativeLayout relativeTitle;
	@BindView(R.id.passWard)
	EditText passWard;
	@BindView(R.id.bt_bing)
	TextView btBing;
	@BindView(R.id.mImg_bing)
	ImageView mImgBing;
	@BindView(R.id.c_title)
	TextView cTitle;
	/**
	 * isFsh stores the last payment response code, which the dialog button reads later to decide
	 * whether to close the screen.
	 */
	private String userId, cardpwd, mImgBing_url, isFsh;
	/**
	 * Despite the names, these hold pixel sizes from Display.getSize.
	 */
	private int screenHeightDip, screenWidthDip;
	private AlertDialog dialog;
	private Button aldog_button_go_yu_yue_prompt;
	private TextView aldog_textView_pay_ok;
	private String title;
	private String pay_text, mAction, orderId;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_bing_card;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏
		initSystemBar(R.color.bg_black_69, false);
		mTitle.setText("绑定健康卡");
		mTitle.setTextColor(getResources().getColor(R.color.white));
		// The leading space is part of the hint text; the span renders it at 12 dip.
		setHintTextSize(passWard, " 卡密码不区分大小写", 12);
		userId = getIntent().getStringExtra("userId");
		orderId = getIntent().getStringExtra("orderId");
		title = getIntent().getStringExtra("title");
		// A title extra replaces the default title set just above.
		if (!TextUtils.isEmpty(title)) {
			mTitle.setText(title);
			mTitle.setTextColor(getResources().getColor(R.color.white));
		}
		pay_text = getIntent().getStringExtra("pay_text");
		if (!TextUtils.isEmpty(pay_text)) {
			btBing.setText(pay_text);
		}
		mAction = getIntent().getAction();
		if (!TextUtils.isEmpty(mAction)) {
			// Only these three starting actions change the prompt text; any other action, or none,
			// keeps the layout's prompt.
			if (mAction.equals("PayActivity") || mAction.equals("MainActivity") || mAction.equals("LoginActivity")) {
				cTitle.setText("请输入温暖医生视频卡背面密码:");
			}
		}
		showImg_bing();
	}

	// 加载健康卡背景图片
	private void showImg_bing() {
		// With the empty default, nothing is loaded and the layout's own image stays.
		mImgBing_url = SharePreferenceUtil.getValue(this, "familyCard_image_url", "");
		if (!TextUtils.isEmpty(mImgBing_url)) {
			Glide.with(this).load(mImgBing_url).into(mImgBing);
		}
	}

	public void setHintTextSize(EditText editText, String hintText, int size) {
		SpannableString span = new SpannableString(hintText);
		// The second argument true makes size a dip value; the span covers the whole hint.
		AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true);
		span.setSpan(ass, 0, span.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		editText.setHint(new SpannedString(span));
	}

	@OnClick({R.id.mBack, R.id.bt_bing})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.mBack:
				finish();
				break;
			case R.id.bt_bing:
				// The text is trimmed, so a password made only of spaces counts as empty.
				cardpwd = passWard.getText().toString().trim();
				if (TextUtils.isEmpty(cardpwd)) {
					ToastUtil.showLongToast(this, "请输入激活码");
				} else {
					// The presence of orderId alone decides between paying an order and activating
					// a card.
					if (!TextUtils.isEmpty(orderId)) {
						cardPayOrder();
					} else {
						activateProxyCard();
					}
				}
				break;
		}
	}

	// 服用卡支付订单
	private void cardPayOrder() {
		showProgress();
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("userId", userId);
		paraMap.put("cardpwd", cardpwd);
		paraMap.put("orderId", orderId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/usercard/cardPayOrder.ap", paraMap, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						cancelProgress();
						if (TextUtils.isEmpty(result)) {
							ToastUtil.showLongToast(BingActivity.this, "请求ok，但数据有误");
						} else {
							ActivateProxyCard proxyCard = null;
							try {
								// The static parseObject reads one JSON object into the entity; on
								// a parse failure proxyCard stays null, so only the toast appears.
								proxyCard = JSONArray.parseObject(result, ActivateProxyCard.class);
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtil.showLongToast(BingActivity.this, "请求ok，但数据有误");
							}
							if (proxyCard != null) {
								// Saved for the dialog button, which closes the screen only when
								// this code is "200" and the caller was PayActivity.
								isFsh = proxyCard.getCode();
								if ("200".equals(proxyCard.getCode())) {
									ToastUtil.showLongToast(BingActivity.this, proxyCard.getMessage());
									// The result is set before the dialog, so leaving by the back
									// button after success still returns RESULT_OK.
									setResult(RESULT_OK);
									if (!TextUtils.isEmpty(mAction) && mAction.equals("PayActivity")) {
										showDialog(proxyCard.getMessage());
									} else {
										finish();
									}
								} else {
									// Any code other than "200" shows the server message in the
									// dialog and keeps the screen open for another try.
									showDialog(proxyCard.getMessage());
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						ToastUtil.showLongToast(BingActivity.this, "错误请稍后重试");
						Log.i("activateProxyCard", "getMyCardList-->Error" + error.getMessage());
					}
				});
	}

	private void activateProxyCard() {
		showProgress();
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("userId", userId);
		paraMap.put("cardpwd", cardpwd);
		Log.i("activateProxyCard", "activateProxyCard-->userId" + userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(
				"http://203.0.113.1:8280/warmdoc/app/usercard/activateProxyCard.ap", paraMap, null,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						cancelProgress();
						if (!VolleyHttpClient.isBasicResponseSuccess(result)) {
							String message = "连接失败，请重试";
							try {
								// If the body can't be parsed, the generic connection message set
								// above is kept.
								message = JSONObject.parseObject(result).getString("message");
							} catch (Exception e2) {
								e2.printStackTrace();
							}
							ToastUtil.showLongToast(BingActivity.this, message);
						} else {
							// A second request follows a successful activation, so the progress
							// indicator is shown again.
							showProgress();
							Map<String, String> paraMap = new HashMap<String, String>();
							paraMap.put("userId", userId);
							VolleyHttpClient.getInstance(getApplicationContext()).post(
									"http://203.0.113.1:8280/warmdoc/app/usercard/getMyLuckRecord.ap", paraMap,
									null, new Response.Listener<String>() {
										@Override
										public void onResponse(String result) {
											cancelProgress();
											String myCounponList = "";
											// An empty body is passed on as an empty string.
											if (!TextUtils.isEmpty(result)) {
												myCounponList = result;
											} else {
												myCounponList = "";
											}
											// The next screen gets the userId and the raw body of
											// the second request; this screen closes with
											// RESULT_OK.
											Intent mIntent = new Intent(BingActivity.this, MyVideoCardActivity.class);
											mIntent.putExtra("userId", userId);
											mIntent.putExtra("myCounponList", myCounponList);
											startActivity(mIntent);
											setResult(RESULT_OK);
											finish();
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(VolleyError error) {
											// A failure here shows only a toast, and the screen
											// stays open.
											cancelProgress();
											Log.e("testTag", error.getLocalizedMessage(), error);
											ToastUtil.showLongToast(BingActivity.this, "连接失败，请重试");
										}
									});
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						cancelProgress();
						ToastUtil.showLongToast(BingActivity.this, "错误请稍后重试");
						Log.i("activateProxyCard", "getMyCardList-->Error" + error.getMessage());
					}
				});
	}

	private void showDialog(String message) {
		getscreen();
		dialog = new AlertDialog.Builder(this).create();
		// 显示对话框
		dialog.show();
		// 通过设置window的属性 设置Dialog的大小
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Integer arithmetic on pixels; on a 1080x1920 screen the dialog is 720 wide and
		// 1920*11/22 = 960 high, which is half the height.
		params.width = screenWidthDip * 2 / 3;
		params.height = screenHeightDip * 11 / 22;
		window.setAttributes(params);
		// 选择窗口显示在屏幕上的内容部分， 本例就让他显示了支付是否成功等文字
		window.setContentView(R.layout.dialog_go_to_yu_yue);
		window.setGravity(Gravity.CENTER);
		aldog_button_go_yu_yue_prompt = (Button) window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
		aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Outside a successful payment started from PayActivity, the button only dismisses
				// the dialog.
				if (!TextUtils.isEmpty(isFsh) && !TextUtils.isEmpty(mAction) && mAction.equals("PayActivity")
						&& isFsh.equals("200")) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
		aldog_textView_pay_ok = (TextView) window.findViewById(R.id.aldog_textView_pay_ok);
		// The text is cleared first, so an empty message leaves the field blank rather than
		// showing the layout's text.
		aldog_textView_pay_ok.setText("");
		if (!TextUtils.isEmpty(message)) {
			aldog_textView_pay_ok.setText("" + message);
		}
	}

	private void getscreen() {
		Point point = new Point();
		getWindowManager().getDefaultDisplay().getSize(point);
		screenWidthDip = point.x;
		screenHeightDip = point.y;
	}
}
