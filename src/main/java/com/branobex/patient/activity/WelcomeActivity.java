/*
 * Runs the splash screen. onCreate schedules init, which picks a background image and then starts
 * a logo and fade animation. The background is the newest stored in-period image from
 * BaseJSONDataDao, or else a remote advert whose file name gives its display period. Two handlers
 * split the work: mHandler runs init and the privacy dialog, and the WeakRefHandler triggers the
 * animation and the move to the next screen through handleMessage(Message). The next screen is
 * reached only after SP_PRIVACY has been stored as true, either from an earlier run or from the
 * dialog's accept button.
 */
package com.branobex.patient.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.activity.webview.AgreementWebActivity;
import com.branobex.patient.db.BaseJSONDataDao;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.TableData;
import com.branobex.patient.helper.WeakRefHandler;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.PrivacyDialog;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.VolleyHepler;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WelcomeActivity extends Activity implements Handler.Callback{
	private static final String TAG = "WelcomeActivity";
	private TranslateAnimation iconTranslate;
	private AlphaAnimation  entrance;
	private	static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * START_INIT and TIPS go through mHandler; ANIMATION and NEXT_ACTIVITY go through
	 * mWeakRefHandler and are handled by handleMessage(Message) at the end of this class.
	 */
	private static final int HANDLER_MESSAGE_START_INIT = 100;
	private static final int HANDLER_MESSAGE_NEXT_ACTIVITY = 101;
	private static final int HANDLER_MESSAGE_ANIMATION = 102;
	private static final int HANDLER_MESSAGE_TIPS = 103;

	private WeakRefHandler mWeakRefHandler;
	private SharePreferenceUtil sharePreferenceUtil;

	private View wel_view_storey;
	private ImageView wel_image_bg;
	private ImageView wel_img_logo;
	/**
	 * Set once the exit animation starts, so an advert image that arrives after that no longer
	 * replaces the background.
	 */
	private boolean isShowAD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		sharePreferenceUtil = new SharePreferenceUtil(WelcomeActivity.this, "users");
		// init is delayed by 100 ms through mHandler rather than called directly, so the view
		// lookups and database query run in a later main-thread message.
		mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_START_INIT,100);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles only the init and privacy-dialog messages; any other message code is ignored here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_MESSAGE_START_INIT) {
				init();
			} else if (msg.what == HANDLER_MESSAGE_TIPS) {
				showPrivacy();
			}
		}
	};

	/**
	 * The steps must run in this order: the views and mWeakRefHandler have to exist before the
	 * background is chosen and the timed messages are posted.
	 */
	private void init(){
		wel_view_storey = (View)findViewById(R.id.wel_view_storey);
		wel_image_bg = (ImageView)findViewById(R.id.wel_image_bg);
		wel_img_logo = (ImageView)findViewById(R.id.wel_img_logo);
		mWeakRefHandler = new WeakRefHandler(this);

		BaseJSONDataDao dao = new BaseJSONDataDao(getApplicationContext());
		List<TableData> list = dao.queryBaseJSONData(null);
		List<TableData> activityBitmaps = new ArrayList<>();
		if (list != null && list.size() > 0) {
			for (int i=0;i < list.size();i++){
				TableData tableData = list.get(i);
				String s = tableData.getKey();
				// keys have the form "<start date>_<end date>"
				String[] split = s.split("_");
				// Keys that do not split into exactly two parts are skipped and left in the
				// database.
				if (split != null && split.length == 2){
					long openTime = DateUtil.setMSDate("yyyy-MM-dd",split[0]);
					long closeTime = DateUtil.setMSDate("yyyy-MM-dd",split[1]);
					// A zero result from setMSDate means a date part could not be used, so the
					// entry is neither shown nor deleted.
					if (openTime == 0 || closeTime == 0){
						continue;
					}
					try {
						// Expired rows are removed for good. A row whose period has not started
						// yet is kept but not shown. For example, with now between openTime and
						// closeTime the row is collected, and with closeTime before now it is
						// deleted.
						if (closeTime < System.currentTimeMillis()){
							dao.deleteBaseJSONData(s);
						}else if (openTime <= System.currentTimeMillis()){
							activityBitmaps.add(tableData);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (activityBitmaps.size() > 0) {
				// When several rows are active, the last one in query order wins. Its content is
				// Base64 image data, decoded into a bitmap for the background.
				byte[] decode = Base64.decode(activityBitmaps.get(activityBitmaps.size()-1).getContent(), Base64.DEFAULT);
				ByteArrayInputStream bais = new ByteArrayInputStream(decode);
				Bitmap bitmap = BitmapFactory.decodeStream(bais);
				wel_image_bg.setImageBitmap(bitmap);
			}else {
				loadImg();
			}
		}else {
			loadImg();
		}


		// After 800 ms the fade and logo animations start, and isShowAD turns true.
		mWeakRefHandler.start(HANDLER_MESSAGE_ANIMATION,800);

		// Moves the logo up by 1.2 times its own height. The fade below takes the overlay view
		// from fully opaque to transparent. Both last 1300 ms and keep their end state because of
		// setFillAfter.
		iconTranslate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, 0f,Animation.RELATIVE_TO_SELF, -1.2f
		);
		iconTranslate.setDuration(1300);
		iconTranslate.setFillAfter(true);
		entrance = new AlphaAnimation(1,0);
		entrance.setDuration(1300);
		entrance.setFillAfter(true);
		// If the user accepted earlier, the next screen opens after 4000 ms. Otherwise the privacy
		// dialog is shown after 100 ms, and navigation waits for its accept button.
		if (SharePreferenceUtil.getValue(WelcomeActivity.this,"SP_PRIVACY",false)) {
			mWeakRefHandler.start(HANDLER_MESSAGE_NEXT_ACTIVITY, 4000);
		}else{
			mHandler.sendEmptyMessageDelayed(HANDLER_MESSAGE_TIPS,100);
		}
	}

	/**
	 * Shows the privacy dialog and wires its buttons. Precondition: privacy_tips must contain both
	 * key strings, because indexOf returns -1 for a missing key and setSpan would then throw.
	 */
	private void showPrivacy(){
		final PrivacyDialog privacyDialog = new PrivacyDialog(WelcomeActivity.this);
		TextView tv_privacy_tips = (TextView) privacyDialog.findViewById(R.id.tv_privacy_tips);
		TextView btn_exit = (TextView) privacyDialog.findViewById(R.id.btn_exit);
		TextView btn_enter = (TextView) privacyDialog.findViewById(R.id.btn_enter);
		privacyDialog.show();

		String privacy_tip = getResources().getString(R.string.privacy_tips);
		String privacy_tip_key1 = getResources().getString(R.string.privacy_tips_key1);
		String privacy_tip_key2 = getResources().getString(R.string.privacy_tips_key2);
		int idx1 = privacy_tip.indexOf(privacy_tip_key1);
		int idx2 = privacy_tip.indexOf(privacy_tip_key2);
		SpannableString ss = new SpannableString(privacy_tip);
		// Each key phrase gets blue color, an 18dp size and a click span over the same range. Only
		// the first occurrence of each key is styled.
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), idx1, idx1 + privacy_tip_key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue)), idx2, idx2 + privacy_tip_key2.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(18,true), idx1, idx1 + privacy_tip_key1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(18,true),idx2,idx2 + privacy_tip_key2.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

		ClickableSpan userAgreeService = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WelcomeActivity.this, AgreementWebActivity.class);
				// The type extra tells AgreementWebActivity which document to open: 0 for the
				// first key, 1 for the second.
				intent.putExtra("type",0);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ClickableSpan userArgueService = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Intent intent = new Intent(WelcomeActivity.this, AgreementWebActivity.class);
				intent.putExtra("type",1);
				startActivity(intent);
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
			}
		};
		ss.setSpan(userAgreeService,idx1,idx1+privacy_tip_key1.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(userArgueService,idx2,idx2+privacy_tip_key2.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_privacy_tips.setHighlightColor(Color.TRANSPARENT); //设置点击后的颜色为透明，否则会一直出现高亮
		tv_privacy_tips.setMovementMethod(LinkMovementMethod.getInstance()); //开始响应点击事件
		tv_privacy_tips.setText(ss);

		Display display = getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
		// The dialog is 80% of the display width; for example, 1080 px gives 864 px.
		lp.width = (int)(display.getWidth() * 0.8);
		privacyDialog.getWindow().setAttributes(lp);

		btn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
				// Declining stores false and closes the splash without reaching the login or main
				// screen.
				SharePreferenceUtil.putValue(WelcomeActivity.this,"SP_PRIVACY",false);
				finish();
			}
		});
		btn_enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				privacyDialog.dismiss();
				// Accepting stores true, so later launches skip the dialog, and then navigates
				// after 1000 ms.
				SharePreferenceUtil.putValue(WelcomeActivity.this,"SP_PRIVACY",true);
				mWeakRefHandler.start(HANDLER_MESSAGE_NEXT_ACTIVITY, 1000);
			}
		});
	}

	/**
	 * 加载广告
	 */
	private void loadImg(){
		// Returns without requesting anything when the basic parameters are not loaded. Every
		// entry with key app_welcomeAD_url starts its own image request.
		if (AppUtil.basicParams == null){
			return;
		}
		for (int i=0;i<AppUtil.basicParams.size();i++){
			BasicParam basicParam = AppUtil.basicParams.get(i);
			if (basicParam != null && "app_welcomeAD_url".equals(basicParam.getOkey())) {
				String ovalue = basicParam.getOvalue();
				ImageLoader imageLoader = VolleyHepler.getInstance().getImageLoader();

				imageLoader.get(ovalue, new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						String requestUrl = response.getRequestUrl();
						// The name between the last slash and the last dot is taken. If no dot
						// follows the last slash, the name runs to the end; for example,
						// ".../ad/x_y.jpg" gives "x_y", split into "x" and "y".
						int lastIndexOf = requestUrl.lastIndexOf("/");
						int edIndex = requestUrl.lastIndexOf(".");
						if (edIndex < lastIndexOf) edIndex = requestUrl.length();
						// the file name carries the display period as "<start date>_<end date>"
						String substring = requestUrl.substring(lastIndexOf+1, edIndex);
						String[] split = substring.split("_");
						String startDate = null;
						String endData = null;
						if (split.length > 0){
							startDate = split[0];
						}
						if (split.length > 1){
							endData = split[1];
						}
						boolean isLoad = false;
						try {
							// Shown only when start is at or before now and end is at or after
							// now. Any exception while parsing leaves isLoad false.
							isLoad = DateUtil.setMSDate("yyyy-MM-dd",startDate)  <= new Date().getTime() && DateUtil.setMSDate("yyyy-MM-dd",endData) >= new Date().getTime();
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!isShowAD && isLoad) {
							wel_image_bg.setImageBitmap(response.getBitmap());
						}
					}

					// Failed requests are ignored, and the background keeps whatever it already
					// showed.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
		}
	}


	private void playAnimator() {
		// Setting this flag first keeps the advert callback in loadImg from swapping the image
		// during or after the animation.
		isShowAD = true;
		wel_view_storey.startAnimation(entrance);
		wel_img_logo.startAnimation(iconTranslate);
	}
	/**
	 * 已登录则进入主页，否则进入登录页
	 */
	private void startGuide() {
		SharedPreferences preferences = getSharedPreferences(
				SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		Boolean isFirstIn = preferences.getBoolean("isFirstIn", true);
		SharePreferenceUtil userSP = new SharePreferenceUtil(this, "users");
		String userId = userSP.getString("userid");
		overridePendingTransition(R.anim.scroll_in, R.anim.scroll_out);
		// A stored user id opens MainActivity; without one, LoginActivity opens with action
		// "start". In both cases the splash finishes so it is not left on the back stack.
		if (userId != null) {
			startActivity(new Intent(WelcomeActivity.this,
					MainActivity.class));
			this.finish();
		} else {
			startActivity(new Intent(WelcomeActivity.this,
					LoginActivity.class).setAction("start"));
			this.finish();
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back presses skip the superclass handling and are reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == HANDLER_MESSAGE_ANIMATION){
			playAnimator();
		} else if (msg.what == HANDLER_MESSAGE_NEXT_ACTIVITY) {
			startGuide();
		}
		// Returning true marks every message as handled, including codes that match neither
		// branch.
		return true;
	}
}
