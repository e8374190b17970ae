package com.branobex.patient.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.complinfo.AddSexActivity;
import com.branobex.patient.activity.webview.CouponWebActivity;
import com.branobex.patient.activity.webview.FuDaiPointWebActivity;
import com.branobex.patient.activity.webview.ShareFuDaiWebActivity;
import com.branobex.patient.activity.webview.SimpleDWebViewActivity;
import com.branobex.patient.adapter.MainDepartmentAdapter;
import com.branobex.patient.db.BaseJSONDataDao;
import com.branobex.patient.entity.Banner;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.Departments;
import com.branobex.patient.entity.TableData;
import com.branobex.patient.service.UpdateManger;
import com.branobex.patient.utils.ApiUrl;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.DialogUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.Base2Vo;
import com.branobex.patient.vo.BannerVo;
import com.branobex.patient.vo.DepartmentsVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.ButterKnife;

/**
 * 首页: banners cached by InitAppDataTask, the search box, the department grid, the private-doctor (私家医生)
 * entry, binding a health card and my orders (我的预约).
 */
public class MainActivity extends Base2Activity {
	/** Status-bar height in px; the floating overlays subtract it when dragged in portrait. */
	public static int stateHight;

	TextView mButton_sj;
	private UpdateManger updateManger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			stateHight = getResources().getDimensionPixelSize(resId);
		}
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);
		showBanners();
		loadDepartments();
		initEntries();
		if (Constants.userInfo.isEmpty()) {
			checkUserInfo();
		}
		updateManger = new UpdateManger(this);
		updateManger.checkUpdateInfo();
	}

	/** The storage permission the update's download asked for (9029): once given, the update is offered again. */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 9029 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			updateManger.checkUpdateInfo();
		}
	}

	/**
	 * 首页用户信息不存在: a user without a profile is asked for it step by step (sex, birthday, home), unless
	 * those steps already ran in this process (Constants.userInfo holds their answers).
	 */
	private void checkUserInfo() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", AppUtil.getUserId(this));
		VolleyHttpClient.getInstance(this).post(ApiUrl.GETFINDUSERINFO, params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (JSONObject.parseObject(response, Base2Vo.class).getCode() == Constants.CODE_BASE2VO_NULLUSERINFO) {
					startActivity(new Intent(MainActivity.this, AddSexActivity.class));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}

	/**
	 * 私家医生: offers to buy a private-doctor card.
	 */
	void mButton_sj() {
		new DialogUtil(this).showDialog(this, getString(R.string.main_sj_tips), null);
	}

	/**
	 * The home search box (hint from the basic param app_index_search_tips), binding a health card, the entries
	 * to the screens that nothing else opens: the doctors I follow, my patient records, the doctors' live streams,
	 * the wallet, the invite-friends campaigns, my profile, my messages, my health cards, coupons and lucky bags;
	 * and the help, media, community and agreement pages.
	 */
	private void initEntries() {
		TextView main_tv_search = findViewById(R.id.main_tv_search);
		if (AppUtil.basicParams != null) {
			for (BasicParam param : AppUtil.basicParams) {
				if ("app_index_search_tips".equals(param.getOkey())) {
					main_tv_search.setHint(param.getOvalue());
				}
			}
		}
		main_tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchActivity.class).setAction(SearchActivity.ACTION_SEARCH_PARAM)
						.putExtra("param", "").putExtra("twoyouxuan", 0));
			}
		});
		findViewById(R.id.main_tv_bind_card).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, BingActivity.class).setAction("MainActivity")
						.putExtra("userId", AppUtil.getUserId(MainActivity.this)));
			}
		});
		entry(R.id.main_tv_my_orders, new Intent(this, MyReservationActivityNew.class));
		entry(R.id.main_tv_my_doctor, new Intent(this, MyDoctorActivity.class));
		entry(R.id.main_tv_my_patient, new Intent(this, PatientActivity.class));
		entry(R.id.main_tv_wallet, new Intent(this, AccountActivity.class));
		entry(R.id.main_tv_realize, new Intent(this, RealizeActivity.class));
		entry(R.id.main_tv_my_info, new Intent(this, MyInfoUpdateActivity.class));
		entry(R.id.main_tv_messages, new Intent(this, MessageListActivity.class).putExtra("userId", AppUtil.getUserId(this))
				.putExtra("isopen_customer_service", false));
		entry(R.id.main_tv_live, new Intent(this, LiveActivity.class).putExtra("id", AppUtil.getUserId(this))
				.putExtra("phone", AppUtil.getUserPhone(this)));
		link(R.id.main_tv_help, new Intent(this, CollaborateActivity.class).putExtra("key", "app_about_help"), null, "");
		link(R.id.main_tv_media, new Intent(this, CollaborateActivity.class).putExtra("key", "media_url"), null, "");
		link(R.id.main_tv_cards, new Intent(this, AboutActivity.class).putExtra("title", getString(R.string.main_cards)),
				"app_cards_url", AppUtil.getUserId(this));
		link(R.id.main_tv_agreement, new Intent(this, AboutActivity.class).putExtra("title", getString(R.string.main_agreement)),
				"app_agreement_url", "");
		entry(R.id.main_tv_my_cards, new Intent(this, JkCardActivity.class).putExtra("userId", AppUtil.getUserId(this)));
		entry(R.id.main_tv_coupons, new Intent(this, CouponWebActivity.class));
		entry(R.id.main_tv_coupon_help, new Intent(this, CouponHelpActivity.class));
		entry(R.id.main_tv_lucky_bags, new Intent(this, MyFubaoActivity.class).putExtra("userId", AppUtil.getUserId(this)));
		entry(R.id.main_tv_share_lucky, new Intent(this, ShareFuDaiWebActivity.class));
		entry(R.id.main_tv_lucky_points, new Intent(this, FuDaiPointWebActivity.class));
	}

	/** A home entry that opens the given screen. */
	private void entry(int id, final Intent intent) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	/**
	 * A link of home's bottom row: help and media pages by their parameter's key (CollaborateActivity), the others a web
	 * page (AboutActivity) at the URL of an operation parameter, followed by the given suffix (the cards page takes the
	 * user's id, as the cards screen opens it).
	 */
	private void link(int id, final Intent intent, final String okey, final String suffix) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (BasicParam param : AppUtil.basicParams == null ? new ArrayList<BasicParam>() : AppUtil.basicParams) {
					if (param.getOkey().equals(okey)) {
						intent.putExtra("url", param.getOvalue() + suffix);
					}
				}
				startActivity(intent);
			}
		});
	}

	private void showBanners() {
		List<TableData> list = new BaseJSONDataDao(getApplicationContext()).queryBaseJSONData(Constants.DB_BANNER_JSON);
		if (list == null || list.isEmpty()) {
			return;
		}
		BannerVo vo = JSONObject.parseObject(list.get(0).getContent(), BannerVo.class);
		if (vo.getCode() != Constants.CODE_BASE2VO_OK || vo.getMessage() == null) {
			return;
		}
		LinearLayout main_ll_banner = findViewById(R.id.main_ll_banner);
		for (final Banner banner : vo.getMessage()) {
			NetworkImageView image = new NetworkImageView(this);
			image.setDefaultImageResId(R.drawable.ic_banner_default);
			image.setImageUrl(banner.getImgPath(), VolleyHepler.getInstance().getImageLoader());
			image.setContentDescription(banner.getTitle());
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SimpleDWebViewActivity.class);
					intent.putExtra("url", banner.getUrl());
					startActivity(intent);
				}
			});
			main_ll_banner.addView(image, new LinearLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(),
					getResources().getDimensionPixelSize(R.dimen.main_banner_height)));
		}
	}

	private void loadDepartments() {
		VolleyHttpClient.getInstance(this).getJson(ApiUrl.GETALLDOCIMGDEPARTMENT, null, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject json = JSONObject.parseObject(response);
				if (json == null || json.getJSONArray("message") == null) {
					return;
				}
				final List<DepartmentsVo> departments = json.getJSONArray("message").toJavaList(DepartmentsVo.class);
				GridView main_gv_department = findViewById(R.id.main_gv_department);
				main_gv_department.setAdapter(new MainDepartmentAdapter(MainActivity.this, departments, true));
				main_gv_department.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Departments department = departments.get(position).getDoctorDepartment();
						startActivity(new Intent(MainActivity.this, SearchActivity.class).setAction(SearchActivity.ACTION_SEARCH_DEP)
								.putExtra("param", department.getId()).putExtra("title", department.getName()));
					}
				});
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
}
