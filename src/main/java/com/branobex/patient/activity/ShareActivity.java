/*
 * Shows a share sheet with six platform buttons that pop in with staggered animations, then sends
 * a web link, title, description and thumbnail to the platform the user taps. Share content comes
 * from the launching intent, and backend parameters in AppUtil.basicParams fill any field the
 * intent left null. The "MasterShareActivity" action adds a signature field whose text becomes a
 * prefix of the title. WeChat taps build a request for the WeChat SDK directly and get their
 * result through wxShareCallbackListener. The other platforms go through the Umeng ShareAction in
 * doShare, some after an OAuth step. A successful share can call activiteCoupon, which posts the
 * user id to the coupon endpoint.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BitmapUtil;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.branobex.patient.utils.Constants;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 分享
 * 
 */
public class ShareActivity extends Base2Activity {

	private ScaleAnimation scaleAnimation1; // 动画，效果渐渐变大
	private ScaleAnimation scaleAnimation2; // 动画，效果渐渐变大
	private ScaleAnimation scaleAnimation3; // 动画，效果渐渐变大
	private ScaleAnimation scaleAnimation4; // 动画，效果渐渐变大
	private ScaleAnimation scaleAnimation5; // 动画，效果渐渐变大
	private ScaleAnimation scaleAnimation6; // 动画，效果渐渐变大

	public static final String TAG = "ShareActivity";
	/**
	 * Intent extras read in initUtil; null means the extra was absent, which lets initData fall
	 * back to backend values.
	 */
	private String link;
	private String image;
	private String title;
	/**
	 * Keeps the unprefixed title, because realizeShare overwrites title on every tap; rebuilding
	 * from tempTitle stops prefixes from piling up when the user taps more than once.
	 */
	private String tempTitle;
	private String content;
	/**
	 * Optional key forwarded to the coupon request; it is left out of the request when empty.
	 */
	private String okey;
	/**
	 * Intent action that selects a mode: "MasterShareActivity" enables the signature field and
	 * result return, and "videoComplete" lets doShare send the image-only variant.
	 */
	private String mAction;
	private TextView share_textView_weChat;
	private TextView share_textView_wxCircle;
	private TextView share_textView_sina;
	private TextView share_textView_qqChat;
	private TextView share_textView_qzone;
	private TextView share_textView_tx;
	/**
	 * Static, so one WeChat handle is shared across instances; each WeChat tap replaces it.
	 */
	public static IWXAPI WXapi;
	/**
	 * Merged share content, built once in initData and read by both the WeChat branches and
	 * doShare.
	 */
	private ConfigEntityModel shareValue;
	/**
	 * Target for the Umeng path; set by realizeShare before doShare or OAuth, and read again when
	 * umAuthListener calls doShare after authorization.
	 */
	SHARE_MEDIA share_MEDIA = SHARE_MEDIA.WEIXIN_CIRCLE;
	private ShareListener mListener;
	private UMShareAPI mShareAPI;

	private LinearLayout zhu_liner;
	private EditText qm_editText;
	private String qm;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Read from the "users" preferences; when it is empty, activiteCoupon sends nothing.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		// Must run first: it reads the intent extras that initData tests for null, and it creates
		// mListener, which initViews attaches to every button.
		initUtil();
		initData();
		initViews();
		// Runs after initViews because the animations act on the button views that initViews looks
		// up.
		startViewAnim();
		// Permits any operation on the main thread from here on; the WeChat branches later call
		// BitmapUtil.dowloadWebFile directly inside the click handler.
		if (Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * 分享内容取自 intent，缺省时用后台参数
	 */
	private void initData() {
		shareValue = new ConfigEntityModel();
		// Intent values are applied first, and the loop below only fills fields whose extra was
		// null, so the intent always wins.
		if (link != null) {
			shareValue.setLink(link);
		}

		if (title != null) {
			tempTitle = title;
			shareValue.setTitile(title);
		}
		if (image != null) {
			shareValue.setImg(image);
		}
		if (content != null) {
			shareValue.setContent(content);
		}
		// If the parameters were never loaded, fields without an extra stay unset.
		if (AppUtil.basicParams != null) {
			// When the same okey appears twice, the later entry wins, because each match
			// overwrites the field.
			for (BasicParam bp : AppUtil.basicParams) {
				if ("share_intro_title".equals(bp.getOkey()) && title == null) {
					shareValue.setTitile(bp.getOvalue());
				}
				if ("share_intro_content".equals(bp.getOkey()) && content == null) {
					shareValue.setContent(bp.getOvalue());
				}
				if ("share_intro_img".equals(bp.getOkey()) && image == null) {
					shareValue.setImg(bp.getOvalue());
				}
				// The alternate share image has no intent counterpart, so it is always taken from
				// the backend parameters when present.
				if ("share_imgShare_imgUrl".equals(bp.getOkey())) {
					shareValue.setImgShare(bp.getOvalue());
				}
				if ("share_intro_url".equals(bp.getOkey()) && link == null) {
					shareValue.setLink(bp.getOvalue());
				}
			}
		}
	}

	private void initUtil() {

		qm_editText = (EditText) findViewById(R.id.qm_editText);
		mListener = new ShareListener();
		mShareAPI = UMShareAPI.get(this);
		Config.OpenEditor = false;

		sharePreferenceUtil = new SharePreferenceUtil(ShareActivity.this, "users");
		userId = sharePreferenceUtil.getString("userid");

		// 获取图片之类
		link = getIntent().getStringExtra("link");
		title = getIntent().getStringExtra("title");
		image = getIntent().getStringExtra("image");
		content = getIntent().getStringExtra("content");
		okey = getIntent().getStringExtra("okey");
		mAction = getIntent().getAction();

	}

	private void initViews() {
		zhu_liner = (LinearLayout) findViewById(R.id.zhu_liner);
		// Tapping the outer layout closes the sheet, the same as the back image.
		zhu_liner.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		((ImageView) findViewById(R.id.share_imageView_back)).setOnClickListener(mListener);
		share_textView_weChat = (TextView) findViewById(R.id.share_textView_weChat);
		share_textView_weChat.setOnClickListener(mListener);
		share_textView_wxCircle = (TextView) findViewById(R.id.share_textView_wxCircle);
		share_textView_wxCircle.setOnClickListener(mListener);
		share_textView_sina = (TextView) findViewById(R.id.share_textView_sina);
		share_textView_sina.setOnClickListener(mListener);
		share_textView_qqChat = (TextView) findViewById(R.id.share_textView_qqChat);
		share_textView_qqChat.setOnClickListener(mListener);
		share_textView_qzone = (TextView) findViewById(R.id.share_textView_qzone);
		share_textView_qzone.setOnClickListener(mListener);
		share_textView_tx = (TextView) findViewById(R.id.share_textView_tx);
		share_textView_tx.setOnClickListener(mListener);

		// In master-share mode the Sina button, Line_share and share_title are hidden, and the
		// signature field and its heading appear; realizeShare then turns the typed text into a
		// title prefix.
		if (!TextUtils.isEmpty(mAction) && "MasterShareActivity".equals(mAction)) {
			findViewById(R.id.Line_share).setVisibility(View.GONE);
			findViewById(R.id.share_textView_sina).setVisibility(View.GONE);
			findViewById(R.id.share_title).setVisibility(View.GONE);
			qm_editText.setVisibility(View.VISIBLE);
			findViewById(R.id.text_title_share).setVisibility(View.VISIBLE);
			findViewById(R.id.linear_grid).setBackgroundResource(R.drawable.bg_edittext);
		}
	}

	private void startViewAnim() {
		// Each button scales from 0 to 1 on both axes around its own centre over 400 ms with a
		// bounce; start offsets of 100, 200, 250, 300, 350 and 400 ms stagger them, so the last
		// one finishes at 800 ms.
		scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation1.setDuration(400);
		scaleAnimation1.setStartOffset(100);
		scaleAnimation1.setInterpolator(new BounceInterpolator());
		share_textView_weChat.startAnimation(scaleAnimation1);
		scaleAnimation2 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation2.setDuration(400);
		scaleAnimation2.setStartOffset(200);
		scaleAnimation2.setInterpolator(new BounceInterpolator());
		share_textView_wxCircle.startAnimation(scaleAnimation2);
		scaleAnimation3 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation3.setDuration(400);
		scaleAnimation3.setStartOffset(250);
		scaleAnimation3.setInterpolator(new BounceInterpolator());
		share_textView_sina.startAnimation(scaleAnimation3);
		scaleAnimation4 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation4.setDuration(400);
		scaleAnimation4.setStartOffset(300);
		scaleAnimation4.setInterpolator(new BounceInterpolator());
		share_textView_qqChat.startAnimation(scaleAnimation4);
		scaleAnimation5 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation5.setDuration(400);
		scaleAnimation5.setStartOffset(350);
		scaleAnimation5.setInterpolator(new BounceInterpolator());
		share_textView_qzone.startAnimation(scaleAnimation5);
		scaleAnimation6 = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation6.setDuration(400);
		scaleAnimation6.setStartOffset(400);
		scaleAnimation6.setInterpolator(new BounceInterpolator());
		share_textView_tx.startAnimation(scaleAnimation6);
	}

	/**
	 * One listener serves the back image and all six buttons: the back image closes the screen,
	 * and every other id goes to realizeShare, which switches on the id again.
	 */
	class ShareListener implements View.OnClickListener {
		private int viewId;

		public ShareListener() {
			super();
		}

		public ShareListener(int viewId) {
			super();
			this.viewId = viewId;
		}

		@Override
		public void onClick(View v) {
			int viewId = v.getId();
			if (viewId == R.id.share_imageView_back) {
				finish();
			} else {
				realizeShare(v);
			}
		}

	}

	/**
	 * Builds a unique WeChat transaction id by appending the current time in milliseconds; for
	 * example, type "webpage" at time 1234 gives "webpage1234", and a null type gives just "1234".
	 */
	private static String buildTransaction(final String type) {
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	private void realizeShare(View v1) {
		// Read on every tap, so in master mode the title change below applies to whichever
		// platform is chosen, not only WeChat.
		qm = qm_editText.getText().toString().trim();
		// Outside master mode the title stays as initData set it. In master mode an empty field
		// gives "你的好友" + tempTitle, and typing "A" gives "我是A" + tempTitle.
		if (TextUtils.isEmpty(qm)) {
			if (!TextUtils.isEmpty(mAction) && "MasterShareActivity".equals(mAction)) {
				qm = "你的好友";
				title = qm + tempTitle;
				shareValue.setTitile(title);
			}
		} else {
			if (!TextUtils.isEmpty(mAction) && "MasterShareActivity".equals(mAction)) {
				qm = "我是" + qm;
				title = qm + tempTitle;
				shareValue.setTitile(title);
			}
		}

		switch (v1.getId()) {
			// The WeChat branches build the request from shareValue, so backend defaults fill what
			// the intent left out. WeChat itself sends the message, and its result comes back
			// through wxShareCallbackListener, so doShare does not run for them.
			case R.id.share_textView_weChat://微信好友
				WXapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
				WXapi.registerApp("WX_APP_ID_PLACEHOLDER");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = shareValue.getLink();
				WXMediaMessage message = new WXMediaMessage(webpage);
				message.title = shareValue.getTitile();
				message.description = shareValue.getContent();
				message.thumbData = BitmapUtil.dowloadWebFile(shareValue.getImg());
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("webpage");
				req.message = message;
				WXapi.sendReq(req);
				WXCallbackListener.getInstance().setOnWXShareCallbackListener(wxShareCallbackListener);
				return;
			// Builds the same request as the friend branch but sets scene to the timeline; the
			// friend branch leaves scene at the SDK default.
			case R.id.share_textView_wxCircle://微信朋友圈
				WXapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
				WXapi.registerApp("WX_APP_ID_PLACEHOLDER");
				WXWebpageObject timelineWebpage = new WXWebpageObject();
				timelineWebpage.webpageUrl = shareValue.getLink();
				WXMediaMessage timelineMessage = new WXMediaMessage(timelineWebpage);
				timelineMessage.title = shareValue.getTitile();
				timelineMessage.description = shareValue.getContent();
				timelineMessage.thumbData = BitmapUtil.dowloadWebFile(shareValue.getImg());
				SendMessageToWX.Req timelineReq = new SendMessageToWX.Req();
				timelineReq.transaction = buildTransaction("webpage");
				timelineReq.message = timelineMessage;
				timelineReq.scene = SendMessageToWX.Req.WXSceneTimeline;
				WXapi.sendReq(timelineReq);
				WXCallbackListener.getInstance().setOnWXShareCallbackListener(wxShareCallbackListener);
				return;
			// Sina shares at once if it is already authorized; otherwise OAuth runs first and
			// umAuthListener.onComplete calls doShare.
			case R.id.share_textView_sina:
				share_MEDIA = SHARE_MEDIA.SINA;
				if (!mShareAPI.isAuthorize(ShareActivity.this, share_MEDIA)) {
					mShareAPI.doOauthVerify(ShareActivity.this, share_MEDIA, umAuthListener);
					return;
				}
				break;
			// QQ and Qzone share without any authorization check.
			case R.id.share_textView_qqChat:
				share_MEDIA = SHARE_MEDIA.QQ;
				break;
			case R.id.share_textView_qzone:
				share_MEDIA = SHARE_MEDIA.QZONE;// 空间
				break;
			// TENCENT always goes through OAuth before sharing, even when it is already
			// authorized.
			case R.id.share_textView_tx:
				share_MEDIA = SHARE_MEDIA.TENCENT;
				mShareAPI.doOauthVerify(ShareActivity.this, share_MEDIA, umAuthListener);
				return;
			// Any other id falls through to doShare with whatever platform share_MEDIA last held,
			// which starts as WEIXIN_CIRCLE.
			default:
				break;
		}
		doShare();
	}

	/**
	 * Result listener for Umeng shares: only onResult awards the coupon, while errors and cancels
	 * just log and show a toast.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.i(TAG, "------UMShareListener onResult:" + platform + " 分享成功啦");
			ToastUtil.showSortToast(ShareActivity.this, platform + " 分享成功啦");
			activiteCoupon();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.i(TAG, "------UMShareListener onError:" + platform + " 分享失败啦");
			if (t != null) {
				t.printStackTrace();
			}
			ToastUtil.showSortToast(ShareActivity.this, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.i(TAG, "------UMShareListener onCancel:" + platform + " 分享取消了");
			ToastUtil.showSortToast(ShareActivity.this, platform + " 分享取消了");
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	private WXCallbackListener.OnWXShareCallbackListener wxShareCallbackListener = new WXCallbackListener.OnWXShareCallbackListener() {

		// Any error code outside the three listed shows the generic message. In master-share mode
		// the message is returned as the "result" extra, and the screen closes whatever the
		// outcome. Otherwise a successful share earns the coupon, as umShareListener does.
		@Override
		public void onCallback(BaseResp resp) {
			String message = null;
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					message = "分享成功";
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					message = "分享取消";
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					message = "分享失败";
					break;
				default:
					message = "分享返回";
			}

			ToastUtil.showSortToast(ShareActivity.this, message);

			if (!TextUtils.isEmpty(mAction) && "MasterShareActivity".equals(mAction)) {
				Intent intent = new Intent();
				intent.putExtra("result", message);
				setResult(RESULT_OK, intent);
				finish();
			} else if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				activiteCoupon();
			}
		}
	};

	/**
	 * The WeChat buttons do not come here: they send through WeChat and register
	 * wxShareCallbackListener themselves.
	 */
	private void doShare() {
		// shareValue is assigned in initData during onCreate, so this guard only fires if doShare
		// runs before that.
		if (shareValue == null) {
			ToastUtil.showSortToast(ShareActivity.this, "请稍后重试");
			return;
		}
		// This local shadows the image field and holds the merged value, so a backend image is
		// used when the intent had none.
		String image = shareValue.getImg();
		UMImage umImage = null;
		if (image != null) {
			umImage = new UMImage(ShareActivity.this, image);
		}

		ShareAction shareAction = new ShareAction(ShareActivity.this);

		shareAction.setPlatform(share_MEDIA);
		shareAction.setCallback(umShareListener);

		String shareImg = shareValue.getImgShare();
		// For "videoComplete" on the timeline platform with a backend alternate image, only that
		// image is sent, with no text or web link. Otherwise text is always set, the web card is
		// added only for a non-empty link, and the intent or backend image, if any, is attached as
		// well.
		if (!StringUtils.isEmpty(shareImg) && "videoComplete".equals(mAction) && share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE) {
			umImage = new UMImage(ShareActivity.this, shareImg);
		} else {
			UMWeb web = new UMWeb(shareValue.getLink());
			web.setTitle(shareValue.getTitile());
			shareAction.withText("" + shareValue.getContent());
			if (shareValue.getLink() != null && !shareValue.getLink().isEmpty()) {
				shareAction.withMedia(web);
			}
		}
		if (umImage != null) {
			shareAction.withMedia(umImage);
		}

		shareAction.share();
	}

	/**
	 * Called after a successful share from either listener. Posts userId, plus okey when it is
	 * non-empty, as form parameters. A response whose code equals Constants.CODE_BASE2VO_OK shows
	 * the coupon prompt; any other code does nothing, and a network error is only logged.
	 */
	public void activiteCoupon() {
		if (StringUtils.isEmpty(userId)) {
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		if (!StringUtils.isEmpty(okey)) {
			params.put("okey", okey);
		}
		VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/coupon/insert.ap", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String arg0) {
				Base2Vo base2Vo = JSONObject.parseObject(arg0, Base2Vo.class);
				if (base2Vo.getCode() == Constants.CODE_BASE2VO_OK) {
					showPrompt("优惠券已放入账户,\n请到“我的优惠券”页面查看.");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.i(TAG, "-->" + arg0.getMessage());
			}
		});
	}

	/**
	 * Shows a one-button dialog with the given text as its message; the confirm button only
	 * dismisses it.
	 */
	private void showNormalDialog(String username) {
		final AlertDialog.Builder normalDialog =
				new AlertDialog.Builder(this);
		normalDialog.setMessage(username);
		normalDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		// 显示
		normalDialog.show();
	}

	/**
	 * @功能描述 : 使用第三方登录后回调判断
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results from the platform screens opened for OAuth or sharing back to UMShareAPI,
		// so those flows can report to umAuthListener and umShareListener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * When OAuth completes, share_MEDIA still holds the platform chosen in realizeShare, so
	 * doShare sends to it. Auth errors and cancels show the same toasts as share failures.
	 */
	private UMAuthListener umAuthListener = new UMAuthListener() {
		@Override
		public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
			doShare();
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			if (t != null) {
				t.printStackTrace();
			}
			ToastUtil.showSortToast(ShareActivity.this, platform + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			ToastUtil.showSortToast(ShareActivity.this, platform + " 分享取消了");
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				return super.onKeyDown(keyCode, event);
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume are paired with the activity lifecycle so the analytics
		// session timing covers only the time this screen is in front.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
