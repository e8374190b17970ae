/*
 * Sends HTTP GET and POST requests through one Volley RequestQueue owned by a lazily created
 * singleton. Each send method first checks that the network is available, and when offline it
 * shows a toast and returns null. Otherwise it builds a PostRequest, PostJsonRequest or
 * GetJsonRequest, applies a 20-second retry policy, enqueues the request and returns it. The form
 * POST and GET methods add device and user parameters through appendParam. Static helpers parse a
 * JSON reply, treat code "200" as success and can show a toast with the result.
 */
package com.branobex.patient.volly;

import android.app.Dialog;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.Volley;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.utils.MyApplication;
import com.branobex.patient.utils.NetWorkUtil;
import com.branobex.patient.utils.PermissionUtils;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class VolleyHttpClient {
	/**
	 * Static, so every caller shares this queue; init replaces it with a new one from
	 * ServerSetting.newRequestQueue.
	 */
	private static RequestQueue mRequestQueue;
	/**
	 * Holds the application context taken in the constructor, so the singleton does not keep a
	 * reference to an Activity that was passed in.
	 */
	private Context mContext;
	private static VolleyHttpClient sInstance;

	public static final String TAG = "VolleyHttpClient";

	private VolleyHttpClient(Context context) {
		mContext = context.getApplicationContext();
		init();
	}

	/**
	 * The outer null check skips the lock once the instance exists, and the inner check stops two
	 * threads that both saw null from each building an instance. The context argument is ignored
	 * on every call after the first.
	 */
	public static VolleyHttpClient getInstance(Context context) {
		if (sInstance == null) {
			synchronized (VolleyHttpClient.class) {
				if (sInstance == null)
					sInstance = new VolleyHttpClient(context);
			}
		}
		return sInstance;
	}

	/**
	 * 初始化请求队列
	 */
	private void init() {
		mRequestQueue = ServerSetting.newRequestQueue(mContext);
	}

	private RequestQueue getRequestQueue() {
		if (mRequestQueue == null)
			init();
		return mRequestQueue;
	}

	/**
	 * Sends jsonStr as the request body and does not add the appendParam fields. Callers must
	 * handle a null return when the device is offline.
	 */
	public Request postJson(String url, String jsonStr,
							Map<String, String> headerMap, Dialog dialog,
							Listener<String> listener, ErrorListener errorlistener) {
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
			return null;
		}
		Request request = new PostJsonRequest(url, headerMap, jsonStr, dialog,
				listener, errorlistener);
		// The policy is set before add so it is already in place when a dispatcher thread picks up
		// the request.
		setRequestRetryPolicy(request);
		return getRequestQueue().add(request);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            传递的url
	 * @param params
	 *            post请求的值集合
	 * @param headerMap
	 * @param dialog
	 * @param listener
	 * @param errorlistener
	 * @return
	 */
	public Request post(String url, Map<String, String> params,
			Map<String, String> headerMap, Dialog dialog,
			Listener<String> listener, ErrorListener errorlistener) {
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
			return null;
		}
		// appendParam writes into the caller's own map and returns it, so the map the caller
		// passed gains appDeviceId, appUserId and appUserType.
		Request request = new PostRequest(url, appendParam(params), headerMap,
				dialog, listener, errorlistener);
		setRequestRetryPolicy(request);
		return getRequestQueue().add(request);
	}

	/**
	 * post请求
	 * 
	 * @param url
	 *            传递的url
	 * @param params
	 *            post请求的值集合
	 * @param dialog
	 * @param listener
	 * @param errorlistener
	 * @return
	 */
	public Request post(String url, Map<String, String> params, Dialog dialog,
			Listener<String> listener, ErrorListener errorlistener) {

		// This overload writes the URL and parameters into the static ReservationActivity.logs
		// buffer, creating the buffer on first use. The write happens before the network check, so
		// offline attempts are recorded too.
		if(ReservationActivity.logs == null)
			ReservationActivity.logs = new StringBuilder();

		// getParam yields only one key/value pair, or null, so the log line shows at most one
		// parameter.
		ReservationActivity.logs.append("\n--"+getLineInfo()+" url="+url+" params="+getParam(params));

		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ReservationActivity.logs.append("\n--"+getLineInfo()+" 网络不可用,请检测网络连接!");
			ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
			return null;
		}
		else {
			ReservationActivity.logs.append("\n--"+getLineInfo());
		}

		// Passes null headers, unlike the six-argument post.
		Request request = new PostRequest(url, appendParam(params), null,
				dialog, listener, errorlistener);
		setRequestRetryPolicy(request);
		return getRequestQueue().add(request);
	}

	/**
	 * get请求
	 * 
	 * @param url
	 * @param params
	 * @param headerMap
	 * @param dialog
	 * @param listener
	 * @param errorlistener
	 * @return
	 */
	public Request getJson(String url, Map<String, String> params,
			Map<String, String> headerMap, Dialog dialog,
			Listener<String> listener, ErrorListener errorlistener) {
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
			return null;
		}

		// A '?' is always appended, so url must not already have a query string. Since appendParam
		// always adds three keys, the query is never empty. For example, {"q":"a b"} contributes
		// "q=a+b&" alongside the three added pairs, in the map's iteration order.
		StringBuffer dataurl = new StringBuffer();
		dataurl.append(url);
		dataurl.append("?");
		dataurl.append(encodeParameters(appendParam(params)));

		Request request = new GetJsonRequest(dataurl.toString(), headerMap,
				dialog, listener, errorlistener);
		setRequestRetryPolicy(request);
		return getRequestQueue().add(request);
	}

	/**
	 * get
	 * 
	 * @param url
	 * @param params
	 * @param dialog
	 * @param listener
	 * @param errorlistener
	 * @return
	 */
	public Request getJson(String url, Map<String, String> params,
			Dialog dialog, Listener<String> listener,
			ErrorListener errorlistener) {
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			ToastUtil.showSortToast(mContext, "网络不可用,请检测网络连接!");
			return null;
		}

		StringBuffer dataurl = new StringBuffer();
		dataurl.append(url);
		dataurl.append("?");
		dataurl.append(encodeParameters(appendParam(params)));

		Request request = new GetJsonRequest(dataurl.toString(), dialog,
				listener, errorlistener);
		setRequestRetryPolicy(request);
		return getRequestQueue().add(request);
	}

	/**
	 * 将http请求的键值对转化为utf8编码
	 * 
	 * @param params
	 * @return
	 */
	public String encodeParameters(Map<String, String> params) {
		// A null map gives "". Each key and value is URL-encoded as UTF-8, a null value becomes an
		// empty string, and every pair ends with '&', so {a:"1"} becomes "a=1&".
		if (params != null) {

			StringBuilder encodedParams = new StringBuilder();
			try {

				for (Map.Entry<String, String> entry : params.entrySet()) {
					encodedParams.append(URLEncoder.encode(entry.getKey(),
							"UTF-8"));
					encodedParams.append('=');
					encodedParams
							.append(URLEncoder
									.encode(entry.getValue() == null ? ""
											: entry.getValue(),
											"UTF-8"));
					encodedParams.append('&');
				}
				return encodedParams.toString();
			} catch (UnsupportedEncodingException uee) {
				// The Java platform must support UTF-8, so this wrapping is reached only if that
				// guarantee is broken.
				throw new RuntimeException("Encoding not supported: "
						+ "UTF-8", uee);
			}
		}
		return "";
	}


	/**
	 * 为所有请求统一追加设备和用户参数
	 * 
	 * @param params
	 * @return
	 */
	private Map<String, String> appendParam(Map<String, String> params) {
		// Reads the device id and the stored "userid" on every call, using the application object
		// rather than mContext.
		String appDeviceId = PermissionUtils.getDeviceId(MyApplication.getApplication());
		String appUserId = new SharePreferenceUtil(MyApplication.getApplication(), "users")
				.getString("userid");

		if (params == null) {
			params = new HashMap<String, String>();
		}

		// Concatenating with "" turns a null id into the text "null" instead of a null value. Any
		// existing entries with these keys are overwritten, and appUserType is fixed at "0".
		params.put("appDeviceId", appDeviceId + "");
		params.put("appUserId", appUserId + "");
		params.put("appUserType", "0");
		return params;
	}

	public String getLineInfo() {
		// Stack frame 1 belongs to the method that called getLineInfo, so the text gives that
		// caller's line number.
		return " Volley Line "+(new Throwable()).getStackTrace()[1].getLineNumber();
	}

	public String getParam(Map<String, String> params) {
		if(params == null)
			return null;
		String info = null;
		// Each pass overwrites info, so only the last entry in iteration order is returned, and an
		// empty map gives null.
		for(Map.Entry entry:params.entrySet()){
			info = "Key = " + entry.getKey() + ", Value = " + entry.getValue();
		}
		return info;
	}

	/**
	 * 设置重连策略
	 * 
	 * @param request
	 */
	private void setRequestRetryPolicy(Request<?> request) {
		// Uses a 20-second initial timeout, one retry and a backoff multiplier of 1.0. In Volley
		// the timeout grows by timeout × multiplier per retry, so a request gets at most two
		// attempts, of 20 s and then 40 s.
		request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 1,
				(float) 1.0f));
	}

	/**
	 * 判断接口返回结果是否成功
	 * <p>
	 * <p>
	 * 调用此方法的接口返回结果的格式为 <br/>
	 * <code>{"message":null, "code":"200"}</code> <br/>
	 * 或者 <br/>
	 * <code>{"message":"处理成功", "code":"200"}</code>
	 * </p>
	 *
	 * @param response
	 * @return
	 */
	public static boolean isBasicResponseSuccess(String response) {
		// Shows no toast on either outcome.
		return isBasicResponseSuccess(response, false, false, null);
	}

	/**
	 * 判断接口返回结果是否成功
	 * <p>
	 * <p>
	 * 调用此方法的接口返回结果的格式为 <br/>
	 * <code>{"message":null, "code":"200"}</code> <br/>
	 * 或者 <br/>
	 * <code>{"message":"处理成功", "code":"200"}</code>
	 * </p>
	 *
	 * @param response
	 * @param hasToastOnSuccess 是否需要在请求成功时弹出Toast提示
	 * @param hasToastOnFailure 是否需要在请求失败时弹出Toast提示
	 * @param context
	 * @return
	 */
	public static boolean isBasicResponseSuccess(String response,
												 boolean hasToastOnSuccess, boolean hasToastOnFailure,
												 Context context) {
		// Any exception while parsing or reading the reply, such as non-JSON text, falls into the
		// outer catch and yields false.
		try {
			JSONObject jsonObject = JSONObject.parseObject(response);
			// getString returns the value as text, so both "200" and a numeric 200 count as
			// success, while any other code or a missing code does not.
			boolean success = "200".equals(jsonObject
					.getString("code"));
			// The server's message is toasted only when the outcome matches its flag and a context
			// is given. An error while showing that toast is printed and does not change the
			// result.
			if ((!success && hasToastOnFailure)
					|| (success && hasToastOnSuccess)) {
				if (context != null) {
					try {
						ToastUtil.showLongToast(context, jsonObject.getString("message"));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return success;
		} catch (Exception e) {
			// A parse failure shows the fixed "加载失败，请重试" text instead of a server message, and
			// only when failure toasts are requested and context is non-null.
			if (hasToastOnFailure) {
				if (context != null)
					toastNetworkError(context);
			}
			return false;
		}
	}

	/**
	 * 提示加载失败，请重试
	 *
	 * @param context
	 */
	public static void toastNetworkError(Context context) {
		ToastUtil.showLongToast(context, "加载失败，请重试");
	}
}
