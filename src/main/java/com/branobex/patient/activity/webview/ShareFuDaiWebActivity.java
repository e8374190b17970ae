/*
 * Loads a web page from a URL template filled with the user id and WeChat ids, then lets the page
 * drive a WeChat share. The page reports a lucky id, an open id and a title through three script
 * calls. Once all three are set, the server is asked for share content and a bottom dialog offers
 * chat or timeline. The chosen target first goes through a WeChat login request, and its callback
 * performs the share. onCreate delegates to doOnCreate and URL building goes through getBaseUrl,
 * so subclasses can replace either step.
 */
package com.branobex.patient.activity.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.utils.BaseDWebViewActivity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * 福袋分享
 */
public class ShareFuDaiWebActivity extends BaseDWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		doOnCreate();
	}

	/**
	 * Hook point: subclasses override this to change how the first page is chosen, as the
	 * after-video screen does.
	 */
	protected void doOnCreate() {
		final Map<String, String> params = new HashMap<>();
		final String uid = new SharePreferenceUtil(this, "users").getString("userid");
		params.put("userId", uid);

		shouldChangeTitleFromWeb = true;
		String url = "http://203.0.113.10:8280/patient-api/app/accredit/getUserAcreditByUserId.ap";
		VolleyHttpClient.getInstance(getApplicationContext()).post(url, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(s);
					String wxUid = jsonObject.getString("wxUid");
					String wxOpenId = jsonObject.getString("wxOpenId");
					if (TextUtils.isEmpty(wxUid)) {
						wxUid = "null";
					}
					if (TextUtils.isEmpty(wxOpenId)) {
						wxOpenId = "null";
					}
					// Missing ids become the literal text null. wxOpenId fills the openId slot and
					// wxUid fills unionid in the template.
					String connectUrl = String.format(getBaseUrl(), uid, wxOpenId, wxUid);
					getWebView().loadUrl(connectUrl);
				} catch (Exception e) {
					// A parsing failure still loads the page, with both WeChat ids set to the text
					// null.
					String connectUrl = String.format(getBaseUrl(), uid, "null", "null");
					getWebView().loadUrl(connectUrl);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				String connectUrl = String.format(getBaseUrl(), uid, "null", "null");
				getWebView().loadUrl(connectUrl);
			}
		});

		getWebView().addJavascriptObject(new JsInterface(uid), null);
	}

	/**
	 * Guards against stacking share dialogs. It is set when one opens and cleared by either share
	 * button or any dismissal.
	 */
	private boolean isShowing = false;

	/**
	 * 显示分享dialog
	 *
	 * @param img   内容图片
	 * @param link  分享链接
	 * @param des   描述
	 * @param title 标题
	 */
	private void showShareDialog(String img, String link, final String des, final String title) {
		if (isShowing) {
			return;
		}
		isShowing = true;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View dialogView = View.inflate(this, R.layout.dialog_fudai_share_web, null);
		builder.setView(dialogView);

		ImageView ivWx = (ImageView) dialogView.findViewById(R.id.iv_share_people);
		ImageView ivWxt = (ImageView) dialogView.findViewById(R.id.iv_share_circle);

		// Holds the server's share fields for whichever button is tapped; checkShareParams maps
		// them from the response.
		final ConfigEntityModel entityModel = new ConfigEntityModel();
		entityModel.setContent(des);
		entityModel.setTitile(title);
		entityModel.setImg(img);
		entityModel.setLink(link);

		final AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);

		ivWx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				isShowing = false;
				wxShare(SHARE_MEDIA.WEIXIN, entityModel);
			}
		});
		ivWxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				isShowing = false;
				wxShare(SHARE_MEDIA.WEIXIN_CIRCLE, entityModel);
			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isShowing = false;
			}
		});
		dialog.show();

		// Anchors the dialog to the screen bottom and stretches it to the display width, e.g. 1080
		// px on a 1080-px-wide display. This is skipped if the dialog has no window.
		Window window = dialog.getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			Point outSize = new Point();
			window.getWindowManager().getDefaultDisplay().getSize(outSize);
			WindowManager.LayoutParams layoutParams = window.getAttributes();
			layoutParams.width = outSize.x;
			window.setAttributes(layoutParams);
		}
	}

	private void wxShare(final SHARE_MEDIA shareMedia, final ConfigEntityModel shareValue) {
		// Only the two WeChat targets are handled; any other platform returns without showing
		// progress or sharing.
		if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showProgress();
				}
			});
			// Installed before the login request is sent, so the result of this request reaches
			// it. The share itself happens only on success.
			WXCallbackListener.getInstance().setmShareAuthResultListener(new WXCallbackListener.OnWXShareAuthResultListener() {
				@Override
				public void onSuccess(String code, String openId, String wx_nickname, String wx_head_url) {
					// The login result values are not used here; the share is built only from
					// shareValue.
					UMImage image;
					if (shareValue.getImg() != null) {
						image = new UMImage(ShareFuDaiWebActivity.this, shareValue.getImg());
					} else {
						image = null;
					}
					ShareAction shareAction = new ShareAction(ShareFuDaiWebActivity.this);
					shareAction.setPlatform(shareMedia);
					if (image != null) {
						image.setTitle(shareValue.getTitile());
					}
					// Concatenation turns a null description into the text null rather than
					// failing.
					shareAction.withText("" + shareValue.getContent());
					// The link is attached only when it is present and non-empty. The image, when
					// given, is attached after it and carries the share title.
					if (shareValue.getLink() != null && !shareValue.getLink().isEmpty()) {
						UMWeb web = new UMWeb(shareValue.getLink());
						shareAction.withMedia(web);
					}
					if (image != null) {
						shareAction.withMedia(image);
					}
					shareAction.share();

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelProgress();
						}
					});
				}

				@Override
				public void onFailed(boolean friendList, String message) {
					// 关闭progress dialog
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							cancelProgress();
						}
					});

					ToastUtil.showLongToast(ShareFuDaiWebActivity.this, message);
				}
			});

			// Asks WeChat for a login with user-info scope, tagged with state wx_share. The share
			// runs from the listener above once that login succeeds.
			IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
			api.registerApp("YOUR_WX_APP_ID");
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "wx_share";
			api.sendReq(req);
		}
	}

	/**
	 * Template with three %s slots, filled in order as user id, openId and unionid. Subclasses
	 * override it to point at another page.
	 */
	protected String getBaseUrl() {
		return "https://wx.patient-app.example/myLucky.html?userId=%s&openId=%s&unionid=%s";
	}

	/**
	 * Script bridge that holds the share inputs sent by the page. Its fields persist across calls,
	 * and a non-String argument leaves a field unchanged.
	 */
	protected class JsInterface {
		private String uid;
		private String luckyId = "";
		private String openId = "";
		private String title = "";

		protected JsInterface(String uid) {
			this.uid = uid;
		}

		/**
		 * Each of the three setters stores its value and re-checks. For example, after the lucky
		 * id and open id arrive, the title call is the one that sends the request.
		 */
		@JavascriptInterface
		public String html_share_lucky_id(Object msg) {
			if (msg instanceof String) {
				luckyId = (String) msg;
			}
			checkShareParams();
			return "";
		}

		@JavascriptInterface
		public String html_share_open_id(Object msg) {
			if (msg instanceof String) {
				openId = (String) msg;
			}
			checkShareParams();
			return "";
		}

		@JavascriptInterface
		public String html_share_title(Object msg) {
			if (msg instanceof String) {
				title = (String) msg;
			}
			checkShareParams();
			return "";
		}

		private void checkShareParams() {
			// Fires only when all three values are non-empty. Any later setter call while they
			// stay set sends another request.
			if (!TextUtils.isEmpty(luckyId) && !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(title)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showProgress();
					}
				});
				Map<String, String> params = new HashMap<String, String>();
				params.put("userId", uid);
				params.put("luckyId", luckyId);
				params.put("openId", openId);
				params.put("title", title);
				VolleyHttpClient.getInstance(getApplicationContext()).post(
						"http://203.0.113.10:8280/patient-api/app/accredit/getShareLuckyUrl.ap", params, null,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String s) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cancelProgress();
									}
								});
								try {
									JSONObject jsonObject = JSONObject.parseObject(s);
									String code = jsonObject.getString("code");
									// A code other than the text 200, or no code at all, stops
									// with a toast.
									if (!"200".equals(code)) {
										ToastUtil.showLongToast(ShareFuDaiWebActivity.this, "分享失败，请重新尝试");
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												cancelProgress();
											}
										});
										return;
									}

									// 分享
									String img = jsonObject.getString("userId");
									String link = jsonObject.getString("v");
									String des = jsonObject.getString("reason");
									String title = jsonObject.getString("message");
									showShareDialog(img, link, des, title);
								} catch (Exception e) {
									ToastUtil.showLongToast(ShareFuDaiWebActivity.this, "分享失败，请重新尝试");
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											cancelProgress();
										}
									});
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								ToastUtil.showLongToast(ShareFuDaiWebActivity.this, "分享失败，请重新尝试");
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										cancelProgress();
									}
								});
							}
						});
			}
		}
	}
}
