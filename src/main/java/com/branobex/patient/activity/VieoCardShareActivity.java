/*
 * Lets a patient send a card to WeChat friends or WeChat Moments, but only once their WeChat
 * account is authorized. Each time the activity resumes, it asks the server whether the user is
 * authorized. It also places a send order for the card and keeps the returned reason, which later
 * goes out as sendId when sharing and as cardId when cancelling. A share tap either starts WeChat
 * login or fetches share text from the server, fills shareValue and hands it to Umeng's
 * ShareAction. The WeChat result then either cancels the order or queries the send records and
 * closes.
 */
package com.branobex.patient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.ConfigEntityModel;
import com.branobex.patient.entity.GiveCardEntry;
import com.branobex.patient.entity.OrderCardBean;
import com.branobex.patient.entity.ShareFudaiEntry;
import com.branobex.patient.utils.BaseActionBarActivity;
import com.branobex.patient.utils.MyApplication;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.wxapi.WXCallbackListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click listener; onClick picks the action by view id for the five views
 * wired up in initView.
 */
public class VieoCardShareActivity extends BaseActionBarActivity implements View.OnClickListener{
	/**
	 * This is the message code the handler built in initView reacts to; onResume sends it to start
	 * the authorization check.
	 */
	private static final int JIEXI_CARD_PERCE = 101;
	private  ImageLoader loader;
	private  NetworkImageView networkImageView;
	/**
	 * reason starts empty and only changes when sendOrder answers with code 200, so until then
	 * sharing and cancelling both send an empty id.
	 */
	private  String fudaiCard,reason="";
	private  EditText edText;
	private  Intent intent;
	private  String userId,resp;
	private  SHARE_MEDIA share_MEDIA;
	private  MyApplication applaction;
	private  CardEntity cardEntityList;
	private  ConfigEntityModel shareValue;
    private UMShareAPI mShareAPI;
    private String greetingsText,cardId,WXALorserId;
    /**
     * Only authorized gets an initial value; WXALorserfalse is assigned in onCreate, which runs
     * before onResume reads it.
     */
    private Boolean share,WXALorserfalse,authorized =false;
    private Handler mHandler;
    private String getCard,resed,successCard;
    private Button vidio_share_button;
    private LinearLayout share_type;
    /**
     * Held in a public static field, so each auth tap replaces the single instance other classes
     * can see.
     */
    public static IWXAPI WXapi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initSystemBar(R.color.bg_black_69, false);
		setContentView(R.layout.activity_vieo_card_share);
		intent = getIntent();
		// The fudaiCard extra must hold a card JSON object, because the log line below and
		// initView both read its image URL.
		fudaiCard = intent.getStringExtra("fudaiCard");
		userId = intent.getStringExtra("userId");
		cardId = intent.getStringExtra("cardId");
		WXALorserId = intent.getStringExtra("WXALorserId");
		// If the extra is absent this defaults to true, and onResume then orders by cardId rather
		// than WXALorserId.
		WXALorserfalse = intent.getBooleanExtra("WXALorserIdFalse",true);
		cardEntityList = JSONObject.parseObject(fudaiCard, CardEntity.class);
		com.branobex.patient.volly.Log.d("linqin","fudaiCard= " + fudaiCard+ ",cardEntityList" +cardEntityList.getCardImg());
        initView();
        applaction = (MyApplication)getApplication();
 	    resp = applaction.getResp();
 	    com.branobex.patient.volly.Log.d("linqin","applaction=" + applaction+",resp="+resp);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vidioShare_imageButton_back:
			 cancelGiveCard();
			 finish();
			break;
		case R.id.vedioCard_share_people:
			com.branobex.patient.volly.Log.d("linqin","resp onclick="+resp+",share_MEDIA="+share_MEDIA);
			// An unauthorized tap only sends the WeChat login request and shares nothing; the next
			// resume re-queries the server, so a later tap can take the share branch.
			if(!authorized){
				// Not yet authorized: request WeChat login first
				com.branobex.patient.volly.Log.d("linqin","authorized="+authorized);
				WXapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
				WXapi.registerApp("WX_APP_ID_PLACEHOLDER");
				final SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks WeChat for user-info permission, and state is a fixed value
				// WeChat echoes back with its response.
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk";
				WXapi.sendReq(req);
			}else{
				// The friends and Moments buttons run the same code and differ only in the
				// platform passed on here.
				share_MEDIA=SHARE_MEDIA.WEIXIN;
				getVedioCardSharePlace(reason,share_MEDIA);//分享卡还赠卡调用服务器，然后再分享卡信息显示
			}

			break;
		case R.id.vedioCard_share_cricle:
			com.branobex.patient.volly.Log.d("linqin","resp onclick="+resp+",share_MEDIA="+share_MEDIA);
			if(!authorized){
				com.branobex.patient.volly.Log.d("linqin","authorized="+authorized);
				WXapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", true);
				WXapi.registerApp("WX_APP_ID_PLACEHOLDER");
				final SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "wechat_sdk";
				WXapi.sendReq(req);
			}else{
				share_MEDIA=SHARE_MEDIA.WEIXIN_CIRCLE;
				getVedioCardSharePlace(reason,share_MEDIA);//分享卡还赠卡调用服务器，然后再分享卡信息显示
			}

			break;
		case R.id.vidio_share_button:
			// These two cases swap between the single share button and the panel of share targets.
			vidio_share_button.setVisibility(View.GONE);
			share_type.setVisibility(View.VISIBLE);
			break;
		case R.id.cancel_btn:
			vidio_share_button.setVisibility(View.VISIBLE);
			share_type.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void initView(){
		shareValue = new ConfigEntityModel();
		loader = VolleyHepler.getInstance().getImageLoader();
		networkImageView = (NetworkImageView)findViewById(R.id.vedioCard_card299);
		networkImageView.setImageUrl(cardEntityList.getCardImg(), loader);
		edText =(EditText)findViewById(R.id.greetingsText);
	    findViewById(R.id.vidioShare_imageButton_back).setOnClickListener(this);
		findViewById(R.id.vedioCard_share_people).setOnClickListener(this);
		findViewById(R.id.vedioCard_share_cricle).setOnClickListener(this);
		// The handler is created on the main thread, so the authorization request it starts is
		// issued from the UI thread after onResume returns.
		mHandler= new Handler(){
			@Override
			public void handleMessage(Message msg){
			switch (msg.what) {
				case JIEXI_CARD_PERCE:
					getUserAcreditByUserId();
					break;
				default:
					break;
				}
			}
		};
	    vidio_share_button=(Button) findViewById(R.id.vidio_share_button);
	    vidio_share_button.setOnClickListener(this);
	    share_type = (LinearLayout)findViewById(R.id.share_type);
	    findViewById(R.id.cancel_btn).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The authorization flag is refreshed on every resume, not just once in onCreate.
		mHandler.sendEmptyMessage(JIEXI_CARD_PERCE);
		com.branobex.patient.volly.Log.d("linqin","onResume="+JIEXI_CARD_PERCE);
		// Example: if WXALorserIdFalse was passed as false, the order is placed with WXALorserId;
		// if it was omitted or true, cardId is used.
		if (!WXALorserfalse) {
			doSharefudai(WXALorserId);
			com.branobex.patient.volly.Log.d("linqin","WXALorserfalse="+WXALorserfalse);
		}else{
			doSharefudai(cardId);
			com.branobex.patient.volly.Log.d("linqin","doSharefudai="+cardId);
		}
	}
	/**
	 * Share building is posted to the UI thread, and it reads shareValue as getVedioCardSharePlace
	 * just filled it.
	 */
	private void doShare(final SHARE_MEDIA share_MEDIA) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				com.branobex.patient.volly.Log.d("linqin","doShare="+String.valueOf(share_MEDIA));
				// The WeChat callback is registered only for the two WeChat platforms, and it is
				// what drives the cancel or record steps afterwards.
				if (share_MEDIA == SHARE_MEDIA.WEIXIN_CIRCLE || share_MEDIA == SHARE_MEDIA.WEIXIN) {
					WXCallbackListener.getInstance().setOnWXShareCallbackListener(wxShareCallbackListener);
				}
				String imageUrl  = shareValue.getImg();
				UMImage image = null;
			    // A null image URL leaves the thumbnail null rather than skipping the web card.
			    if (imageUrl != null) {
			    	image = new UMImage(VieoCardShareActivity.this, imageUrl); //网络uri
			    }
			    ShareAction  shareAction = new ShareAction(VieoCardShareActivity.this);
			    shareAction.setPlatform(share_MEDIA);
			    shareAction.setCallback(umShareListener);
			    // If the link is null or empty, no media is attached and ShareAction shares with
			    // no web content.
			    if (null != shareValue.getLink() && !shareValue.getLink().isEmpty()) {
			    	UMWeb web = new UMWeb(shareValue.getLink());
			    	web.setThumb(image);  //缩略图
			    	web.setTitle(shareValue.getTitile());//标题
			    	web.setDescription(shareValue.getContent());//描述
			    	shareAction.withMedia(web);
			    }
			    shareAction.share();
			}
		});
	}
    /**
     * Umeng's listener only reports the outcome as a toast; the order side effects belong to
     * wxShareCallbackListener.
     */
    private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA media) {
			Log.i("linqin","------UMShareListener onResult:" + media + " 分享成功啦");
			ToastUtil.showSortToast(VieoCardShareActivity.this, media + " 分享成功啦");
		}

		@Override
		public void onError(SHARE_MEDIA media, Throwable error) {
			Log.i("linqin","------UMShareListener onError:" + media + " 分享失败啦");
			if (error != null) {
				error.printStackTrace();
			}
			ToastUtil.showSortToast(VieoCardShareActivity.this, media + " 分享失败啦");
		}

		@Override
		public void onCancel(SHARE_MEDIA media) {
			Log.i("linqin","------UMShareListener onCancel:" + media + " 分享取消了");
			ToastUtil.showSortToast(VieoCardShareActivity.this, media + " 分享取消了");
		}
     @Override
	public void onStart(SHARE_MEDIA media) {
       }
   };
    private WXCallbackListener.OnWXShareCallbackListener wxShareCallbackListener = new WXCallbackListener.OnWXShareCallbackListener() {
		@Override
		public void onCallback(BaseResp baseResp) {
			String result;
		// Only a user cancel cancels the order, and only success runs the record queries. A denied
		// or unknown result just shows its toast.
		switch (baseResp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = "分享失败";
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消分享";
			cancelGiveCard();
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = "分享成功";
			com.branobex.patient.volly.Log.d("linqin","result = " + result);
		    // On success the three record lookups are fired in parallel; each stores its reply in
		    // its own field, and each reply calls joinRecordcard.
		    showProgress();
		    successGiveCard();
			waitGiveCard();
			getGiveCard();
			finish();
			break;
		default:
			result = "分享返回";
			break;
		}
		ToastUtil.showSortToast(VieoCardShareActivity.this, result);
	}
   };
/**
 * The server answers with an empty body for a user without WeChat authorization; any other body,
 * even an error text, sets authorized to true.
 */
public void getUserAcreditByUserId() {
	Map<String, String> map = new HashMap<String, String>();
	map.put("userId", userId);
	Log.i("linqin", "getUserAcreditByUserId--> userId"+userId);
	// A network failure leaves authorized at its previous value, which is false on first use.
	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getUserAcreditByUserId.ap", map,null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("linqin", "getUserAcreditByUserId-->" + response);
				// An empty response means the user has not authorized WeChat yet
				if (response.equals("")) {
					authorized=false;
				}else{
					authorized=true;
				}
				Log.i("linqin", "getUserAcreditByUserId authorized-->" +String.valueOf(authorized) );
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
}
private void doSharefudai(final String sendId) {
	Map<String, String> map = new HashMap<String, String>();
	map.put("cardId", sendId);
	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/sendOrder.ap", map,null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("linqin", "vedioCarddoSharefudai-->" + response);
				// The order code is compared as the string "200". For any other code, or on a
				// network error, reason stays as it was and a retry message is shown.
				OrderCardBean orderCardBean = JSONObject.parseObject(response, OrderCardBean.class);
				if(orderCardBean!=null){
					if ("200".equals(orderCardBean.getCode())) {
						reason=orderCardBean.getReason();
					} else {
						ToastUtil.showLongToast(VieoCardShareActivity.this, "卡信息异常，请返回重试!");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.showLongToast(VieoCardShareActivity.this, "卡信息异常，请返回重试!");
			}
		});
}

/**
 * sendId is the reason from sendOrder; the greeting typed by the user becomes the share content.
 */
private void getVedioCardSharePlace(final String sendId,final SHARE_MEDIA share_MEDIA) {
	Map<String, String> map = new HashMap<String, String>();
	greetingsText = edText.getText().toString().trim();
	// Whitespace is trimmed first, so a greeting of only spaces also falls back to the fixed
	// default text.
	if (TextUtils.isEmpty(greetingsText)) {
		map.put("content", "温暖医生约到好医生");
	}else{
		map.put("content", greetingsText);
	}
	map.put("userId", userId);
	map.put("sendId", sendId);
	com.branobex.patient.volly.Log.d("linqin","userId ="+userId+",sendId =" + sendId+",content ="+greetingsText);
	VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/accreditShare.ap", map,null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i("linqin", "getVedioCardSharePlace-->" + response);
				ShareFudaiEntry fudaiResultEntry = JSONObject.parseObject(response, ShareFudaiEntry.class);
				if (fudaiResultEntry == null) {
					Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
					return;
				}
				String message = fudaiResultEntry.getMessage();
				Log.i("linqin", "doSharefudai message-->" +message);
				// The reply's fields map onto the share: reason becomes the description, message
				// the title, the userId field carries the thumbnail URL and v carries the link.
				String contents = fudaiResultEntry.getReason();
				String imgUrl = fudaiResultEntry.getUserId();
				String link = fudaiResultEntry.getV();
				shareValue.setContent(contents);
				shareValue.setTitile(message);
				shareValue.setImg(imgUrl);
				shareValue.setLink(link);
				doShare(share_MEDIA);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
			}
		});
}
@Override
protected void onPause() {
	super.onPause();
    MobclickAgent.onPause(this);
}
/**
 * successGiveCard, getGiveCard and waitGiveCard post to the same record endpoint and differ only
 * in type (send, get, sending) and in the field that receives the reply.
 */
private void successGiveCard() {	    
	Map<String,String> map = new HashMap<String,String>();
	map.put("type","send");
	map.put("userId", userId);
    VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null, new Response.Listener<String>(){

		@Override
		public void onResponse(String res) {
			Log.i("linqin", "waitGiveCard-->" + res);
			successCard=res;
			joinRecordcard();
		}}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();		
			}
		});
	  }
private void getGiveCard() {		
	Map<String,String> map = new HashMap<String,String>();
	map.put("type","get");
	map.put("userId", userId);
    VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null, new Response.Listener<String>(){

		@Override
		public void onResponse(String res) {
			Log.i("linqin", "waitGiveCard-->" + res);
			getCard=res;
			joinRecordcard();
		}}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();		
			}
		});
	  }
private void waitGiveCard() {	
	showProgress();
	Map<String,String> map = new HashMap<String,String>();
	map.put("type","sending");
	map.put("userId", userId);
    VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/getAppRecordByUserId.ap", map, null, new Response.Listener<String>(){

		@Override
		public void onResponse(String res) {
			Log.i("linqin", "waitGiveCard-->" + res);
			resed=res;
			joinRecordcard();
		}}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();		
			}
		});
	  }
/**
 * Every record reply ends here, so the first reply to arrive closes the activity.
 */
private void joinRecordcard() {	
	finish();
  }
/**
 * The order is cancelled by the reason from sendOrder, sent under the key cardId; the reply's code
 * is read but does not change what happens next.
 */
private void cancelGiveCard() {
	Map<String,String> map = new HashMap<String,String>();
	map.put("cardId", reason);
    VolleyHttpClient.getInstance(getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/accredit/cancelOrderSend.ap", map, null, new Response.Listener<String>(){

		@Override
		public void onResponse(String res) {
			Log.i("linqin", "cancelGiveCard-->" + res);
			GiveCardEntry giveCardEntry = JSONObject.parseObject(res, GiveCardEntry.class);
			String code = giveCardEntry.getCode();
		}}, 
		new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(getApplicationContext(), "网络请求失败", Toast.LENGTH_SHORT).show();		
			}
		});
	  }
   @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back cancels the pending order and closes, matching the back image button in onClick.
        if (keyCode == KeyEvent.KEYCODE_BACK ) { 
        	cancelGiveCard();
        	 finish();
             return super.onKeyDown(keyCode, event); 
        }
        // For the home key the order is cancelled, but the activity is left open.
        if(KeyEvent.KEYCODE_HOME == keyCode){  
        			    	cancelGiveCard();
        		com.branobex.patient.volly.Log.d("linqin","keyCode-------->"+keyCode); 
         } 
         return super.onKeyDown(keyCode, event); 
   } 
}
