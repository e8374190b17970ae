/*
 * Shows a screen with a title from the launching intent, a 16:9 video area, four text buttons and
 * a grid of labels. The grid is filled by one of two POST requests, chosen by the "type" extra and
 * keyed by the "depId" extra. "0" loads child departments and "1" loads doctors. The response
 * callbacks fill the same list fields that onItemClick later reads by grid position. A separate
 * request loads the video and cover image, and the back key, pause and resume all close the video.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.Departments;
import com.branobex.patient.entity.Video;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.CRequest;
import com.branobex.patient.view.BaseVideoView;
import com.branobex.patient.vo.UserSearchResultVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class PerceiveActivity extends Base2Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	static final String TAG = PerceiveActivity.class.getSimpleName();
	/**
	 * Set once in getValue from the "type" extra, and read again in onItemClick to decide which
	 * list a tapped position indexes. With any other value no request is sent and the grid never
	 * gets an adapter.
	 */
	private String mType;// "0"为科室列表,"1"为医生列表
	private GridView perceive_grid_label;

	/**
	 * Raw generic type, because it wraps either list; a new instance is set on the grid in each
	 * successful response.
	 */
	private SonDepartmentAdapter mAdapter;
	/**
	 * Filled only by the type "0" response through addAll, and handed to the adapter as the same
	 * list object, so grid positions equal indices here.
	 */
	private List<Departments> mDepartmentses = new ArrayList<Departments>();
	/**
	 * Filled only by the type "1" response, with the same position-to-index rule as the
	 * departments list.
	 */
	private List<UserSearchResultVo> mSearchResultVos = new ArrayList<>();
	private ImageButton perceive_imageButton_back;
	private BaseVideoView perceive_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perceive);
		initViews();
		getValue();

		loadVideoAD();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		TextView perceive_textView_title = (TextView) findViewById(R.id.perceive_textView_title);
		// Concatenating "" always yields a String, so a missing extra is shown as the text "null".
		perceive_textView_title.setText(getIntent().getStringExtra("title") + "");
		perceive_imageButton_back = (ImageButton) findViewById(R.id.perceive_imageButton_back);
		perceive_imageButton_back.setOnClickListener(this);
		perceive_video = (BaseVideoView) findViewById(R.id.perceive_video);

		// 视频区域按16:9显示
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		// For example, a 1080 pixel wide display gives 1080 / 16f * 9 = 607.5, which is truncated
		// to a height of 607.
		int height = (int) (width / 16f * 9);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) perceive_video.getLayoutParams();
		// The height is changed on the view's own LayoutParams object while still in onCreate,
		// before the first layout pass.
		param.height = height;
		perceive_video.setBackgroundResource(R.drawable.img_bg_video);

		findViewById(R.id.perceive_tv_share).setOnClickListener(this);
		findViewById(R.id.perceive_tv_about).setOnClickListener(this);
		findViewById(R.id.perceive_tv_ponder).setOnClickListener(this);
		findViewById(R.id.perceive_tv_quiz).setOnClickListener(this);

		perceive_grid_label = (GridView) findViewById(R.id.perceive_grid_label);

		perceive_grid_label.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.perceive_imageButton_back:
			finish();
			break;

		case R.id.perceive_tv_share:

			// The share, about and ponder buttons do nothing when the parameters are not loaded,
			// or when no entry has their key.
			if (AppUtil.basicParams == null) {
				break;
			}
			for (BasicParam basicParam : AppUtil.basicParams) {
				if ("app_perceive_share_video".equals(basicParam.getOkey())) {
					String stri = basicParam.getOvalue();
					// CRequest splits the configured value into the page URL and a map of its
					// query parameters. The "title" parameter overrides the default title whenever
					// the map has any entries, even when it holds no "title" key.
					String url = CRequest.UrlPage(stri);
					Map<String, String> mapRequest = CRequest.URLRequest(stri);
					String title = "晴川健康视频介绍";
					if (mapRequest != null && mapRequest.size() > 0) {
						title = mapRequest.get("title");
					}
					startActivity(new Intent(this, ShareActivity.class).putExtra("link", url).putExtra("title", title)
							.putExtra("okey", ""));
					// This break leaves only the for loop, at the first matching key; the break
					// after the loop ends the switch case.
					break;
				}
			}

			break;

		case R.id.perceive_tv_about:

			if (AppUtil.basicParams == null) {
				break;
			}
			for (BasicParam basicParam : AppUtil.basicParams) {
				if ("app_perceive_about".equals(basicParam.getOkey())) {
					String stri = basicParam.getOvalue();
					startActivity(
							new Intent(this, AboutActivity.class).putExtra("title", "关于晴川健康").putExtra("url", stri));
					break;
				}
			}

			break;

		case R.id.perceive_tv_ponder:

			if (AppUtil.basicParams == null) {
				break;
			}
			for (BasicParam basicParam : AppUtil.basicParams) {
				if ("app_perceive_worry".equals(basicParam.getOkey())) {
					String stri = basicParam.getOvalue();
					startActivity(
							new Intent(this, AboutActivity.class).putExtra("title", "患位思考").putExtra("url", stri));
					break;
				}
			}

			break;

		case R.id.perceive_tv_quiz:

			startActivity(new Intent(PerceiveActivity.this, CustomerList.class));

			break;

		default:
			break;
		}
	}

	private void getValue() {
		mType = getIntent().getStringExtra("type");
		String mKsId = getIntent().getStringExtra("depId");
		Map<String, String> map = new HashMap<>();
		String reqUrl = "";
		// The department request passes depId as "parentId" and shows no progress dialog.
		if ("0".equals(mType)) {
			reqUrl = "http://203.0.113.10:8080/qingchuan/mobile/patinet/getSonDepartment.ap";
			map.put("parentId", mKsId);
			VolleyHttpClient.getInstance(getApplicationContext()).post(reqUrl, map, null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							List<Departments> departmentsArrayList = JSONArray.parseArray(response,
									Departments.class);
							// A null or empty parse result adds nothing, but the adapter is still
							// set, so the grid shows whatever the list already holds.
							if (departmentsArrayList != null && departmentsArrayList.size() > 0) {
								mDepartmentses.addAll(departmentsArrayList);
							}
							mAdapter = new SonDepartmentAdapter<>(mDepartmentses);
							perceive_grid_label.setAdapter(mAdapter);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							cancelProgress();
							Log.i(TAG, "-->" + error.getMessage());
						}
					});
		} else if ("1".equals(mType)) {
			// A progress dialog is shown only for the doctor request, and both of its callbacks
			// cancel it.
			showProgress();
			reqUrl = "http://203.0.113.10:8080/qingchuan/mobile/patinet/getDoctorDeparmentsList.ap";
			map.put("param", mKsId);
			// The paging values are fixed, so only this single page is requested and later pages
			// are never loaded.
			map.put("page", "1");
			map.put("rp", "100");
			map.put("address", "");// 地址默认传空字符串
			VolleyHttpClient.getInstance(getApplicationContext()).post(reqUrl, map, null,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							cancelProgress();
							UserSearchResultVo doctorDepartmentsList = JSONObject.parseObject(response,
									UserSearchResultVo.class);
							// The reply is one JSON object whose getResultVos holds the rows. A
							// null object or list is treated as no rows.
							List<UserSearchResultVo> userSearchResultVos = doctorDepartmentsList == null ? null
									: doctorDepartmentsList.getResultVos();
							if (userSearchResultVos != null && userSearchResultVos.size() > 0) {
								mSearchResultVos.addAll(userSearchResultVos);
							}
							mAdapter = new SonDepartmentAdapter<>(mSearchResultVos);
							perceive_grid_label.setAdapter(mAdapter);
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							cancelProgress();
							Log.i(TAG, "-->" + error.getMessage());
						}
					});
		}
	}

	/**
	 * Used for both entity types. getView picks the label by runtime type, and items of any other
	 * type show an empty string.
	 */
	class SonDepartmentAdapter<T> extends BaseAdapter {
		private List<T> datas;

		SonDepartmentAdapter(List<T> datas) {
			this.datas = datas;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is offered. Otherwise the recycled
				// view's text is overwritten.
				convertView = LayoutInflater.from(PerceiveActivity.this).inflate(R.layout.item_label, null);
			}
			Object o = datas.get(position);
			String name = "";
			if (o instanceof Departments) {
				name = ((Departments) o).getName();
			} else if (o instanceof UserSearchResultVo) {
				// For doctors, the label is the real name taken from the nested doctor info.
				name = ((UserSearchResultVo) o).getDoctorInfo().getRealname();
			}

			((TextView) convertView.findViewById(R.id.label_tv_content)).setText(name);
			return convertView;
		}

	}

	/**
	 * Sends depId as "parentId". An empty body or a literal "{}" leaves the video view untouched,
	 * and any other body is parsed into a Video whose path and logo path go to the view.
	 */
	private void loadVideoAD() {
		String mKsId = getIntent().getStringExtra("depId");
		Log.d("dev", "depId=" + mKsId);
		String reqUrl = "http://203.0.113.10:8080/qingchuan/mobile/video/getVideoAD";
		Map<String, String> map = new HashMap<String, String>();
		map.put("parentId", mKsId);
		VolleyHttpClient.getInstance(getApplicationContext()).post(reqUrl, map, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (!StringUtils.isEmpty(response) && !"{}".equals(response)) {
					Video video = JSONObject.parseObject(response, Video.class);

					String strObj = video.getPath();
					String url = video.getLogopath();

					perceive_video.setVideoPathAndFrame(strObj, url);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				cancelProgress();
				Log.i(TAG, "-->" + error.getMessage());
			}
		});

	}

	private void login() {
		showSelectPrompt("请登录", "您还没有登录\n请先注册或登录晴川健康账户。", "登录", "取消", new BaseActivity.OnDialogCertianClickListener() {
			@Override
			public void OnDialogCertianClick(AlertDialog dialog, View view) {
				Intent intent = new Intent(PerceiveActivity.this, LoginActivity.class);
				PerceiveActivity.this.startActivity(intent);
			}
		}, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// When closeVideo reports true, returning false keeps the event from the default
			// handling, so the activity is not finished. Otherwise normal back handling runs.
			if (perceive_video.closeVideo()) {
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		// The analytics pause and resume calls are paired around the lifecycle, so each visible
		// period is counted as a session.
		MobclickAgent.onPause(this);
		super.onPause();
		perceive_video.closeVideo();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		perceive_video.closeVideo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the list that matches mType, because each grid adapter was built on
		// that list. The doctor branch also forwards the subscription flag to the detail screen.
		if ("0".equals(mType)) {
			String param = mDepartmentses.get(position).getId();
			String title = mDepartmentses.get(position).getName();
			startActivity(
					new Intent(PerceiveActivity.this, SearchActivity.class).setAction("action_search_dep")
							.putExtra("param", param).putExtra("title", title));
		} else if ("1".equals(mType)) {
			String doctorid = mSearchResultVos.get(position).getDoctorInfo().getId();
			boolean isSubscribeStatus = mSearchResultVos.get(position).isSubscribeStatus();
			startActivity(new Intent(PerceiveActivity.this, DoctorInfoActivity.class).putExtra("doctorid", doctorid)
					.putExtra("isSubscribeStatus", isSubscribeStatus));
		}
	}

}
