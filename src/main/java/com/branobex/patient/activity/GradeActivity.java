/*
 * Lets the user rate a finished order with stars and a written comment and, when a supporter id
 * arrives in the intent, also pick one of three answers in each of two service-rating rows whose
 * labels are loaded from the server in onCreate. Submitting posts the grade first, and its success
 * callback then posts the service appraisal, whose success callback closes the screen; an intent
 * action of "hpj" or a missing supporter id closes it sooner. Each onStart posts a message to the
 * handler built in initViews, which asks the server whether the user is authorized; that flag
 * decides whether the share popup's two buttons start a WeChat login or share the values held in
 * shareValue.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.entity.OutServicesCeshi;
import com.branobex.patient.entity.ShareFudaiEntry;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.view.MyRatingBarLarge;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class GradeActivity extends Base2Activity implements View.OnClickListener, TextWatcher, RatingBar.OnRatingBarChangeListener {
	/**
	 * Message code the handler answers by refreshing the authorization flag.
	 */
	private static final int SHARE_FUDAI = 102;

	private LinearLayout grade_linear_submit;
	private MyRatingBarLarge grade_ratingBar_grade;
	private ImageButton grade_ImageButton_back;
	private EditText grade_et_content;
	private TextView grade_tv_contentLength;

	/**
	 * Two groups of three boxes used as single-choice rows; each box's listener stores its label
	 * into test or attitude and restyles the other two boxes of its row.
	 */
	private CheckBox services_ceshi1,services_ceshi2,services_ceshi3;
	private CheckBox services_taidu1,services_taidu2,services_taidu3;
	private LinearLayout services_grade ;
	private PopupWindow popupWindow;

	private Handler mHandler;
	private String userId;// 用户ID

	private float grade;

	/**
	 * Static, so the WeChat API object created for the login request stays reachable outside this
	 * instance.
	 */
	public static IWXAPI WXapi; // 微信授权

	private String supporterId;
	private String orderId = "";// 护单ID
	/**
	 * Holds the intent action; the value "hpj" makes both skipping and a successful grade
	 * submission close the screen at once.
	 */
	private String history_pj;

	private WindowManager.LayoutParams params;
	/**
	 * Filled by doSharefudai from a server reply and read by doShare; starts as an empty model, so
	 * a share before any reply sends no link and no image.
	 */
	private ConfigEntityModel shareValue;// 分享值
	private SHARE_MEDIA share_MEDIA;
	/**
	 * Set only by getUserAcreditByUserId; a failed request leaves the previous value in place.
	 */
	private Boolean authorized = false;// 用户是否已授权
	private String test;// 客户测试
	private String attitude;// 客户态度
	/**
	 * Labels of the two service rows, filled from the first two elements of the server list; a box
	 * checked before that reply arrives stores null.
	 */
	private String text1,text2,text3,attitude1,attitude2,attitude3;
	private List<OutServicesCeshi> outServicesCeshi;

	@BindView(R.id.skipEvaluation)
	TextView skipEvaluation;
	private boolean isSkipCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grade);
		ButterKnife.bind(this);
		// Must run before initViews, which reads supporterId to show or hide the service rows and
		// starPrompt to set the first hint.
		initUtil();
		initViews();
		// Window attributes captured once here and applied again each time the share popup opens.
		params = getWindow().getAttributes();
		outServicesCeshi = new ArrayList<OutServicesCeshi>();// 客户满意度
		outServicesceshi();// 客户满意度调用
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The handler only exists after initViews, so the null check covers a start that happens
		// before onCreate has finished building views.
		if (mHandler != null) {
			mHandler.sendEmptyMessage(SHARE_FUDAI);
		}
	}

	@OnClick(R.id.skipEvaluation)
	public void skipEvaluation() {
		// Both branches end in finish(): the "hpj" path directly and the other path through
		// showFudaiInfo, after flagging that the user skipped.
		if (!TextUtils.isEmpty(history_pj) && history_pj.equals("hpj")) {
			finish();
		} else {
			isSkipCancel = true;
			showFudaiInfo();
		}
	}

	private String[] starPrompt;

	/**
	 * 初始化
	 */
	private void initUtil() {
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		orderId = intent.getStringExtra("orderId");
		supporterId = intent.getStringExtra("supporterId");
		shareValue = new ConfigEntityModel();
		history_pj = intent.getAction();

		// Without the global parameter list, starPrompt stays null and the rating listener leaves
		// the hint unchanged.
		if (AppUtil.basicParams == null)
			return;
		for (int i = 0; i < AppUtil.basicParams.size(); i++) {
			BasicParam basicParam = AppUtil.basicParams.get(i);
			// The value is split on "&" into one hint per star count; if several entries share
			// this key, the last one read wins.
			if ("app_grade_star_prompt".equals(basicParam.getOkey())) {
				starPrompt = basicParam.getOvalue().split("&");
			}
		}
	}

	private boolean mIsShowing = false;

	/**
	 * 初始化组件
	 */
	private void initViews() {
		services_grade = (LinearLayout) findViewById(R.id.services_grade);
		// The two service-rating rows are shown only for orders that carry a supporter id,
		// matching the extra validation in submitGrade.
		if (TextUtils.isEmpty(supporterId)) {
			services_grade.setVisibility(View.GONE);
		}else {
			services_grade.setVisibility(View.VISIBLE);
		}
		grade_ImageButton_back = (ImageButton) findViewById(R.id.grade_ImageButton_back);

		// The back button is hidden, but its click still maps to finish() in onClick should it be
		// made visible.
		grade_ImageButton_back.setVisibility(View.GONE);
		grade_ImageButton_back.setOnClickListener(this);

		grade_linear_submit = (LinearLayout) findViewById(R.id.grade_linear_submit);
		grade_linear_submit.setOnClickListener(this);

		grade_ratingBar_grade = (MyRatingBarLarge) findViewById(R.id.grade_ratingBar_grade);
		grade_ratingBar_grade.setOnRatingBarChangeListener(this);

		grade_tv_contentLength = (TextView) findViewById(R.id.grade_tv_contentLength);

		grade_et_content = (EditText) findViewById(R.id.grade_et_content);
		grade_et_content.addTextChangedListener(this);

		// Index 0 is the hint shown before any star is chosen.
		if (starPrompt == null || starPrompt.length == 0) {
		} else {
			grade_et_content.setHint(starPrompt[0]);
		}
		//客户测试
		services_ceshi1 = (CheckBox) findViewById(R.id.services_ceshi1);
		// Acts only on a check; unchecking a box neither clears test nor changes styles, so the
		// last checked label stays selected.
		services_ceshi1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					test = text1;
					services_ceshi1.setBackgroundResource(R.drawable.yelow_service_grade);
					services_ceshi1.setTextColor(Color.WHITE);
					services_ceshi2.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi2.setTextColor(Color.BLACK);
					services_ceshi3.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi3.setTextColor(Color.BLACK);
					
				}
				
			}
		});
		services_ceshi2 = (CheckBox) findViewById(R.id.services_ceshi2);
		services_ceshi2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					test = text2;
					services_ceshi2.setBackgroundResource(R.drawable.yelow_service_grade);
					services_ceshi2.setTextColor(Color.WHITE);
					services_ceshi1.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi1.setTextColor(Color.BLACK);
					services_ceshi3.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi3.setTextColor(Color.BLACK);
				}
				
			}
		});
		services_ceshi3 = (CheckBox) findViewById(R.id.services_ceshi3);
		services_ceshi3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					test = text3;
					services_ceshi3.setBackgroundResource(R.drawable.yelow_service_grade);
					services_ceshi3.setTextColor(Color.WHITE);
					services_ceshi1.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi1.setTextColor(Color.BLACK);
					services_ceshi2.setBackgroundResource(R.drawable.grade_picture);
					services_ceshi2.setTextColor(Color.BLACK);
				}
				
			}
		});
		//客户态度
		services_taidu1 = (CheckBox) findViewById(R.id.services_taidu1);
		services_taidu1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					attitude = attitude1;
					services_taidu1.setBackgroundResource(R.drawable.yelow_service_grade);
					services_taidu1.setTextColor(Color.WHITE);
					services_taidu2.setBackgroundResource(R.drawable.grade_picture);
					services_taidu2.setTextColor(Color.BLACK);
					services_taidu3.setBackgroundResource(R.drawable.grade_picture);
					services_taidu3.setTextColor(Color.BLACK);
					
				}
				
			}
		});
		services_taidu2 = (CheckBox) findViewById(R.id.services_taidu2);
		services_taidu2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					attitude = attitude2;
					services_taidu2.setBackgroundResource(R.drawable.yelow_service_grade);
					services_taidu2.setTextColor(Color.WHITE);
					services_taidu1.setBackgroundResource(R.drawable.grade_picture);
					services_taidu1.setTextColor(Color.BLACK);
					services_taidu3.setBackgroundResource(R.drawable.grade_picture);
					services_taidu3.setTextColor(Color.BLACK);
				}
				
			}
		});
		services_taidu3 = (CheckBox) findViewById(R.id.services_taidu3);
		services_taidu3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					attitude = attitude3;
					services_taidu3.setBackgroundResource(R.drawable.yelow_service_grade);
					services_taidu3.setTextColor(Color.WHITE);
					services_taidu1.setBackgroundResource(R.drawable.grade_picture);
					services_taidu1.setTextColor(Color.BLACK);
					services_taidu2.setBackgroundResource(R.drawable.grade_picture);
					services_taidu2.setTextColor(Color.BLACK);
				}
				
			}
		});
		// Created on the main thread, so the authorization request it starts is issued from there.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SHARE_FUDAI:
					getUserAcreditByUserId();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * 根据用户ID获取用户授权状态
	 */
	public void getUserAcreditByUserId() {

		Map<String, String> params = new HashMap<String, String>();
		// Sends the stored userId; any non-empty reply body counts as authorized, so its content
		// is never parsed.
		params.put("userId", userId);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getUserAcreditByUserId.ap",
				params, null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (TextUtils.isEmpty(response)) {
							authorized = false;
						} else {
							authorized = true;
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	/**
	 * 弹出分享选择框
	 */
	private void popup() {
		// The popup is built lazily on first use; mIsShowing keeps a second call from showing it
		// twice.
		if (popupWindow == null) {
			initPopup();
		}
		if (!mIsShowing) {
			getWindow().setAttributes(params);
			popupWindow.showAtLocation((View) findViewById(R.id.item_share_window), Gravity.BOTTOM, 0, 0);
			mIsShowing = true;
		}

	}

	private void initPopup() {
		// Cancel and both share buttons route to this activity's onClick, which branches on their
		// ids.
		View popupWindowView = View.inflate(this, R.layout.share_popu_window, null);
		popupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		mIsShowing = false;
		popupWindowView.findViewById(R.id.fubao_cancel_btn).setOnClickListener(this);
		popupWindowView.findViewById(R.id.fubao_share_people).setOnClickListener(this);
		popupWindowView.findViewById(R.id.fubao_share_cricle).setOnClickListener(this);
	}

	private void doShare(SHARE_MEDIA share_MEDIA) {
		com.branobex.patient.volly.Log.d(TAG, "doShare=" + share_MEDIA);
		// WeChat targets report back through a separate callback, so wxShareCallbackListener is
		// registered before sharing to either of them.
		if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE || share_MEDIA == SHARE_MEDIA.WEIXIN) {
			WXCallbackListener.getInstance().setOnWXShareCallbackListener(wxShareCallbackListener);
		}
		// An image is attached only when a server reply has set one; otherwise the share carries
		// text and perhaps a link.
		UMImage image = null;
		if (shareValue.getImg() != null) {
			image = new UMImage(GradeActivity.this, shareValue.getImg());
		}
		ShareAction shareAction = new ShareAction(GradeActivity.this);
		shareAction.setPlatform(share_MEDIA);
		shareAction.setCallback(umShareListener);
		shareValue.getImgShare();
		if (image != null) {
			image.setTitle(shareValue.getTitile());
		}
		// The concatenation always hands the share a non-null String.
		shareAction.withText("" + shareValue.getContent());
		// A web link is attached only when the link is present and non-empty.
		if (shareValue.getLink() != null && shareValue.getLink().isEmpty() == false) {
			UMWeb web = new UMWeb(shareValue.getLink());
			shareAction.withMedia(web);
		}
		if (image != null) {
			shareAction.withMedia(image);
		}
		shareAction.share();

	}

	private String TAG = "GradeActivity";

	/**
	 * 获取福袋分享信息
	 * 
	 * @param supporterId
	 */
	private void doSharefudai(String supporterId) {
		Map<String, String> params = new HashMap<String, String>();
		// The supporter id is sent under the key "userId".
		params.put("userId", supporterId);
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/shareLucky.ap",
				params, null, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.i(TAG, "doSharefudai-->" + response);
						// Maps the reply onto shareValue: message becomes the title, reason the
						// content, userId the image, and v the link.
						ShareFudaiEntry shareFudaiEntry = JSONObject.parseObject(response, ShareFudaiEntry.class);
						String titileString = shareFudaiEntry.getMessage();
						String contentString = shareFudaiEntry.getReason();
						String imgString = shareFudaiEntry.getUserId();
						String linkString = shareFudaiEntry.getV();
						shareValue.setContent(contentString);
						shareValue.setTitile(titileString);
						shareValue.setImg(imgString);
						shareValue.setLink(linkString);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grade_ImageButton_back:
			finish();
			break;
		case R.id.grade_linear_submit:

			// The star value is read when Submit is tapped, not from the listener; anything below
			// one star, such as 0 or 0.5, stops here with a prompt.
			grade = grade_ratingBar_grade.getRating();
			if (grade < 1) {
				showPrompt(getString(R.string.dialog_msg_grade_star));
				return;
			}

			submitGrade();
			break;
		case R.id.fubao_cancel_btn:
			if (popupWindow != null && mIsShowing) {
				popupWindow.dismiss();
				mIsShowing = false;
			}
			break;
		case R.id.fubao_share_people:
			// Until the server confirms authorization, the button starts a WeChat login that asks
			// for user-info scope instead of sharing; once authorized, the next tap shares.
			if (!authorized) {
				com.branobex.patient.volly.Log.d(TAG, "authorized=" + authorized);

				WXapi = WXAPIFactory.createWXAPI(GradeActivity.this, "YOUR_WECHAT_APP_ID", true);
				WXapi.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk";
				WXapi.sendReq(req);

			} else {
				share_MEDIA = SHARE_MEDIA.WEIXIN;
				doShare(share_MEDIA);
			}
			break;
		case R.id.fubao_share_cricle:
			if (!authorized) {
				com.branobex.patient.volly.Log.d(TAG, "authorized=" + authorized);
				WXapi = WXAPIFactory.createWXAPI(GradeActivity.this, "YOUR_WECHAT_APP_ID", true);

				WXapi.registerApp("YOUR_WECHAT_APP_ID");
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk";
				WXapi.sendReq(req);
			} else {
				share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
				doShare(share_MEDIA);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 客户满意度调用
	 */
	private void outServicesceshi() {
		Map<String, String> params = new HashMap<String, String>();
		
		// Takes no parameters; the reply must be a JSON array whose element 0 holds the three test
		// labels and element 1 the three attitude labels.
		VolleyHttpClient.getInstance(this).getJson("http://203.0.113.10:8280/warmdoc/app/appraise/getServiceAppraise.ap", params, null,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.d(TAG, "---outServicesceshi res=" + response);
						outServicesCeshi = JSONObject.parseArray(response, OutServicesCeshi.class);
						
						if (outServicesCeshi != null) {
							// 客户测试
							text1 = outServicesCeshi.get(0).getReason();
							text2 = outServicesCeshi.get(0).getMessage();
							text3 = outServicesCeshi.get(0).getResult();
							// 客户态度
							attitude1 = outServicesCeshi.get(1).getReason();
							attitude2 = outServicesCeshi.get(1).getMessage();
							attitude3 = outServicesCeshi.get(1).getResult();
							
							services_ceshi1.setText(text1);
							services_ceshi2.setText(text2);
							services_ceshi3.setText(text3);
							services_taidu1.setText(attitude1);
							services_taidu2.setText(attitude2);
							services_taidu3.setText(attitude3);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "-->" + error.getMessage());
					}
				});
		
	}
	/**
	 * 提交客户满意度
	 */
	private void submitOutServices() {
		Map<String, String> params = new HashMap<String, String>();
		// Orders without a supporter id send nothing and close straight away.
		params.put("orderId", orderId);
		params.put("supporterId", supporterId);
		if (TextUtils.isEmpty(supporterId)) {
			showFudaiInfo();
			return;
		}
		// An empty choice shows a toast and leaves its key out of params, but the request below is
		// still sent.
		if (TextUtils.isEmpty(test) && !TextUtils.isEmpty(supporterId)) {
			ToastUtil.showSortToast(GradeActivity.this, "评价一下客户测试吧");
		} else {
			params.put("test", test);
		}
		if (TextUtils.isEmpty(attitude) && !TextUtils.isEmpty(supporterId)) {
			ToastUtil.showSortToast(GradeActivity.this, "评价一下客户态度吧");
		} else {
			params.put("attitude", attitude);
		}
		 Log.i(TAG,
		 "submitOutServices attitude="+attitude+",test="+test);
		 VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/appraise/addServiceAppraise.ap",
				params, null, new Response.Listener<String>() {
		 @Override
		 public void onResponse(String response) {
		 Log.d(TAG,
				 "submitOutServices res=" + response+",supporterId="+supporterId);
		 // The screen closes only when both choices were set; otherwise it stays open after the
		 // reply.
		 if (!TextUtils.isEmpty(attitude)&&!TextUtils.isEmpty(test)) {
		 showFudaiInfo();
		 }
		 }
		 }, new Response.ErrorListener() {
		
		 @Override
		 public void onErrorResponse(VolleyError error) {
		 Log.e(TAG, "-->" + error.getMessage());
		 }
		 });

	}

	/**
	 * 提交评分
	 */
	private void submitGrade() {
		// Validation order: comment text first, then, only for supporter orders, the test row and
		// then the attitude row; the first failure shows a toast and stops.
		String content = grade_et_content.getText().toString().trim();
		if (StringUtils.isEmpty(content)) {
			ToastUtil.showSortToast(GradeActivity.this, "亲~写点评价吧！");
			return;
		}
		if (!TextUtils.isEmpty(supporterId)) {
			if (StringUtils.isEmpty(test)) {
				ToastUtil.showSortToast(GradeActivity.this, "亲~评价下客服测试吧！");
				return;
			}
			if (StringUtils.isEmpty(attitude)) {
				ToastUtil.showSortToast(GradeActivity.this, "亲~评价下客服态度吧！");
				return;
			}
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("v", "0.1");
		params.put("userId", userId);// 用户ID
		params.put("oid", orderId);// 护单ID
		// The cast drops the fraction, so a rating of 4.5 is sent as "4".
		params.put("nums", (int) grade + "");// 评分
		params.put("content", content);// 评价正文
		// The client clock in milliseconds, sent as text.
		params.put("time", System.currentTimeMillis() + "");// 当前时间戳

		Log.i(TAG, "---params:" + params);

		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/appraise/send.ap",
				params, null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						Log.i(TAG, "---submitGrade onResponse:" + response);
						// A grade reached through the "hpj" action skips the service appraisal;
						// otherwise Submit is disabled so a second tap cannot send the grade again
						// while the appraisal is posted.
						if (!TextUtils.isEmpty(history_pj) && history_pj.equals("hpj")) {
							finish();
						} else {
							grade_linear_submit.setClickable(false);
							submitOutServices();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, "-->" + error.getMessage());
					}
				});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// 过滤表情符号
		Pattern pattern = Pattern
				.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]");
		Matcher matcher = pattern.matcher(s.toString());
		String textString = matcher.replaceAll("");

		// setText fires this watcher again, but the filtered text no longer matches, so the second
		// pass changes nothing and the calls end.
		if (s.toString().equals(textString) == false) {
			grade_et_content.setText(textString);
			// Moves the cursor to the end after the text is replaced.
			grade_et_content.setSelection(textString.length());// 光标追随
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Above 140 characters the counter is not updated, so pasting 141 characters leaves it at
		// its previous value.
		if (s.length() > 140) {
			return;
		}

		grade_tv_contentLength.setText(s.length() + "/140");
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		if (starPrompt == null || starPrompt.length == 0) {

		} else {
			// The integer part of the rating picks the hint; for example 3.5 stars selects
			// starPrompt[3].
			grade_et_content.setHint(starPrompt[(int) rating]);
		}
	}

	/**
	 * Reports the result of a share as a toast naming the platform; a start event is ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {

		public void onStart(SHARE_MEDIA share_media) {

		}

		public void onResult(SHARE_MEDIA platform) {
			Log.i(TAG, "------UMShareListener onResult:" + platform + " 分享成功啦");
			ToastUtil.showSortToast(GradeActivity.this, platform + " 分享成功啦");

		}

		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.i(TAG, "------UMShareListener onError:" + platform + " 分享失败啦");
			if (t != null) {
				t.printStackTrace();
			}
			ToastUtil.showSortToast(GradeActivity.this, platform + " 分享失败啦");
		}

		public void onCancel(SHARE_MEDIA platform) {
			Log.i(TAG, "------UMShareListener onCancel:" + platform + " 分享取消了");
			ToastUtil.showSortToast(GradeActivity.this, platform + " 分享取消了");
		}
	};
	/**
	 * A successful WeChat share closes the screen; every outcome, success included, shows a short
	 * toast.
	 */
	private WXCallbackListener.OnWXShareCallbackListener wxShareCallbackListener = new WXCallbackListener.OnWXShareCallbackListener() {

		@Override
		public void onCallback(BaseResp resp) {
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				finish();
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
			ToastUtil.showSortToast(GradeActivity.this, result);
		}
	};

	/**
	 * Called at the end of the skip, no-supporter and completed-appraisal paths; it only closes
	 * the screen.
	 */
	public void showFudaiInfo() {
		finish();
	}
}
