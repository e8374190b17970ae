/*
 * Runs a search screen whose behaviour depends on the launching intent's action.
 * ACTION_SEARCH_PARAM gives a free-text box with a popup toggle. ACTION_SEARCH_DEP gives fixed
 * city radio buttons. SI_JIA_DOC gives a card search with city and department dropdowns, both
 * filled from server calls. Every search reads shared fields (param or sj_param, address, depId,
 * pageNum, intrbtwo) into a parameter map and posts it as JSON. Results are appended to
 * searchResultVo and shown by searchAdapter in a pull-to-refresh list, where pulling down restarts
 * at page 1 and pulling up asks for the next page. A second request method,
 * searchdoctorordisease_five, takes over when an address is set and depId is longer than five
 * characters.
 */
package com.branobex.patient.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.branobex.patient.R;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.adapter.SearchAdapter;
import com.branobex.patient.entity.SiJiaKs;
import com.branobex.patient.entity.VolumeOrderEntity;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.rong.ServiceCtrl;
import com.branobex.patient.vo.SearchDoctorResultVo;
import com.branobex.patient.vo.UserSearchResultVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.byteam.superadapter.SuperAdapter;
import org.byteam.superadapter.SuperViewHolder;

/**
 * @description: 搜索页面
 */
public class SearchActivity extends Base2Activity implements OnClickListener, OnRefreshListener2<ListView>,
		RadioGroup.OnCheckedChangeListener, TextView.OnEditorActionListener, AbsListView.OnScrollListener {
	private static final String TAG = "SearchActivity";
	private InputMethodManager mInputMethodManager;
	private ImageButton search_imageButton_back;
	private EditText search_et_search;
	private PullToRefreshListView search_lv_list;
	private SearchAdapter<UserSearchResultVo> searchAdapter;
	private TextView search_tv_nodate;
	/**
	 * User id read from the "users" preferences in onCreate; it goes to the result adapter, the
	 * binding screen and the order request.
	 */
	private String id;
	private SharePreferenceUtil sharePreferenceUtil;
	/**
	 * Intent action that picks the mode; every later branch compares it with the three action
	 * constants below.
	 */
	private String mAction;
	/**
	 * Free-text query sent as "parm" outside SI_JIA_DOC mode; it starts as the intent's "param"
	 * extra and is replaced by the trimmed box text on each search.
	 */
	private String param;
	/**
	 * Department filter. It is assigned only in the SI_JIA_DOC setup and its department pickers,
	 * so in the other modes it stays null.
	 */
	private String depId;

	// 用于分页
	private int pageNum = 1;
	/**
	 * City code of the current filter; null (or empty) means no "address" parameter is sent.
	 */
	private String address;
	/**
	 * Accumulated rows handed to searchAdapter; requests add to it and then notify the adapter,
	 * and isClear or showNoResult empties it.
	 */
	private List<UserSearchResultVo> searchResultVo = new ArrayList<UserSearchResultVo>();
	public static final String ACTION_SEARCH_PARAM = "action_search_param";
	public static final String ACTION_SEARCH_DEP = "action_search_dep";
	public static final String SI_JIA_DOC = "si_jia_doc";
	/**
	 * totalPrice and cardEntityJson are read from the intent in SI_JIA_DOC mode and forwarded,
	 * with orderId, to PayActivity by createOrderCard.
	 */
	private String totalPrice;
	private String orderId;
	private String cardEntityJson;
	private LinearLayout ll_rb;
	private PopupWindow popupWindow;
	private EditText sj_et_search;
	private BaseAdapter mListAdapter;
	private RadioButton rb_two;
	/**
	 * Checked state of the popup toggle, kept opposite to intrbtwo: true goes with intrbtwo 0 and
	 * false with 1.
	 */
	private boolean rbtwo = true;
	private MListAdapter cityListAdapter;
	@BindView(R.id.sj_bottom)
	LinearLayout sjBottom;
	private Intent intent;
	@BindView(R.id.mSj_ks)
	GridView mSj_ks;
	private String cardId;
	private SiJiaDocKsAdapter siJiaDocKsAdapter;
	private List<SiJiaKs> ksItems;
	/**
	 * Keyword from the SI_JIA_DOC search box, read only when its search button is pressed.
	 */
	private String sj_param;
	private RelativeLayout rlother;
	/**
	 * First entry of the city dropdown; choosing it sets address to null, so its value "0" is
	 * never sent.
	 */
	private static final CityVo CITY_DEFAULT = new CityVo("所有城市", "0");
	private ArrayList<CityVo> cityList = new ArrayList<>();
	/**
	 * Department names for the department dropdown, kept index-aligned with ksItems so a clicked
	 * position picks the matching depId.
	 */
	private List<String> list_ks = new ArrayList<>();
	/**
	 * Selects appName in search requests: 0 sends "weixin" and any other value sends "app"; it is
	 * seeded from the intent in ACTION_SEARCH_PARAM mode.
	 */
	private int intrbtwo = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent from = getIntent();
		super.onCreate(savedInstanceState);
		if (shouldInitSystemBar()) {
			initSystemBar(R.color.bg_grey_layout, false);
		}
		setContentView(R.layout.activity_search1);
		ButterKnife.bind(this);
		sharePreferenceUtil = new SharePreferenceUtil(SearchActivity.this, "users");
		id = sharePreferenceUtil.getString("userid");
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAction = from.getAction();
		param = from.getStringExtra("param");
		// initView must run before the adapter is created because it assigns search_lv_list.
		// initPopup then replaces rb_two with the popup's radio button, so later toggles act on
		// that button.
		initView();
		initPopup();
		searchAdapter = new SearchAdapter<>(SearchActivity.this, searchResultVo, id);
		search_lv_list.setAdapter(searchAdapter);
		// Every fresh search first stores 9999 under "number_five"; the secondary path later
		// overwrites it with a result count.
		SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
		// The two tests exclude each other. SI_JIA_DOC mode first tells the adapter its click type
		// and clears before loading, while the other modes load page 1 without clearing.
		if (!SI_JIA_DOC.equals(mAction))
			searchdoctorordisease(false);
		if (SI_JIA_DOC.equals(mAction)) {
			searchAdapter.setmClickType(SI_JIA_DOC);
			searchdoctorordisease(true);
		}
	}

	/**
	 * 动态修改控件的上边距 函数说明
	 *
	 * @param view
	 * @param top
	 */
	public static void setTopMargin(View view, int top) {
		// The cast requires the view's parent to supply margin layout params; a plain
		// ViewGroup.LayoutParams throws ClassCastException.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
		view.setLayoutParams(lp);
	}

	public static int px2dip(Context context, float pxValue) {
		// Divides by screen density and rounds half up, e.g. 75 px at density 2.0 gives 37.5 + 0.5
		// = 38 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dp 转为屏幕像素 px，value 为要转化的 dp 值。
	 */
	public static int dip2px(Context context, float value) {
		// Multiplies by density and rounds half up, e.g. 10.5 dp at density 3.0 gives 31.5 + 0.5 =
		// 32 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (value * scale + 0.5f);
	}

	private void popup() {
		// Shows the toggle popup directly under the search box, with no offset.
		popupWindow.showAsDropDown(search_et_search, 0, 0);
	}

	private void initPopup() {
		// Builds the popup holding the appName toggle. It is shown on focus and dismissed on focus
		// loss or pause in ACTION_SEARCH_PARAM mode.
		View popview = View.inflate(this, R.layout.popwindow_three, null);
		popupWindow = new PopupWindow(popview, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setOutsideTouchable(false);
		rb_two = (RadioButton) popview.findViewById(R.id.rb_two);
		rb_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips the toggle and keeps intrbtwo in step, so the next search sends
				// "app" when unchecked and "weixin" when checked.
				if (rbtwo) {
					rb_two.setChecked(false);
					rbtwo = false;
					intrbtwo = 1;
				} else {
					rb_two.setChecked(true);
					rbtwo = true;
					intrbtwo = 0;
				}
			}
		});

		// A non-null background lets the popup window handle touches and dismissal the usual way;
		// transparent keeps the layout's own look.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private void initView() {
		rlother = (RelativeLayout) findViewById(R.id.rlother);
		ll_rb = (LinearLayout) findViewById(R.id.ll_rb);
		rb_two = (RadioButton) findViewById(R.id.rb_two);
		rb_two.setOnClickListener(this);
		search_imageButton_back = (ImageButton) findViewById(R.id.search_imageButton_back);
		search_imageButton_back.setOnClickListener(this);
		TextView search_tv_title = (TextView) findViewById(R.id.search_tv_title);
		search_et_search = (EditText) findViewById(R.id.search_et_search);
		// Starts a new first-page search from the keyboard's search key; returning false leaves
		// the editor's default handling in place.
		search_et_search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断是否是搜索键
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					hideSoftInput();
					param = search_et_search.getText().toString().trim();
					pageNum = 1;
					SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
					searchdoctorordisease(true);
				}
				return false;
			}
		});
		search_et_search.setOnClickListener(this);
		TextView search_tv_search = (TextView) findViewById(R.id.search_tv_search);
		// The search/service text button appears and responds only when Constants.MODE is 0.
		if (Constants.MODE == 0)
			search_tv_search.setVisibility(View.VISIBLE);
		if (Constants.MODE == 0)
			search_tv_search.setOnClickListener(this);
		if (ACTION_SEARCH_PARAM.equals(mAction)) {
			rlother.getLayoutParams();
			rlother.getLayoutParams();
			Bundle bundle = getIntent().getExtras();
			// A missing "twoyouxuan" extra reads as 0, which selects the "weixin" appName.
			intrbtwo = bundle.getInt("twoyouxuan");
			search_et_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On focus, the toggle is reset to match intrbtwo before the popup is shown,
					// so it reflects the choice carried in from the intent or the last tap.
					if (hasFocus) {
						if (intrbtwo == 1) {
							rbtwo = false;
							rb_two.setChecked(false);
						} else {
							intrbtwo = 0;
							rbtwo = true;
							rb_two.setChecked(true);
						}
						popup();
					} else {
						popupWindow.dismiss();
					}
				}
			});
			search_tv_title.setVisibility(View.GONE);
			search_et_search.setVisibility(View.VISIBLE);
			// Prefills the box with the incoming query and puts the cursor at its end.
			if (!StringUtils.isEmpty(param)) {
				search_et_search.setText(param);
				search_et_search.setSelection(param.length());
			}
			findViewById(R.id.search_rg_city).setVisibility(View.GONE);
			search_tv_search.setText("搜索");
			search_tv_search.setTextColor(getResources().getColor(R.color.bg_yellow));
		} else if (ACTION_SEARCH_DEP.equals(mAction)) {
			search_tv_title.setVisibility(View.VISIBLE);
			search_et_search.setVisibility(View.GONE);
			findViewById(R.id.search_rg_city).setVisibility(View.VISIBLE);
			search_tv_search.setText("客服");
			search_tv_search.setTextColor(getResources().getColor(R.color.bg_yellow));
			String title = getIntent().getStringExtra("title");
			search_tv_title.setText(title != null ? title : "检索结果");
		} else if (SI_JIA_DOC.equals(mAction)) {
			totalPrice = getIntent().getStringExtra("totalPrice");
			cardEntityJson = getIntent().getStringExtra("cardEntityJson");
			findViewById(R.id.search_rg_city).setVisibility(View.GONE);
			findViewById(R.id.lin_sj).setVisibility(View.VISIBLE);
			findViewById(R.id.lin_sh).setVisibility(View.VISIBLE);
			Button btSearch = (Button) findViewById(R.id.sj_bt_search);
			// The card search button restarts at page 1 with the current box text; unlike the main
			// box, this text is not trimmed.
			btSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pageNum = 1;
					sj_param = sj_et_search.getText().toString();
					SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
					searchdoctorordisease(true);
				}
			});
			sj_et_search = (EditText) findViewById(R.id.sj_et_search);

			final LinearLayout mll = (LinearLayout) findViewById(R.id.lin_sj);
			final TextView bt_city = (TextView) findViewById(R.id.bt_city);

			// This local ListPopupWindow hides the popupWindow field inside this block, and the
			// city listeners below act on the local one.
			final ListPopupWindow popupWindow = new ListPopupWindow(this);
			bt_city.setText(CITY_DEFAULT.getKey());
			cityListAdapter = new MListAdapter(cityList);
			popupWindow.setAdapter(cityListAdapter);
			// Starts the city download at once so the dropdown is usually filled before the first
			// tap.
			getCityList(popupWindow);
			popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.bg_grey_new)));
			popupWindow.setAnchorView(mll);
			popupWindow.setWidth(ListPopupWindow.MATCH_PARENT);
			popupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
			popupWindow.setModal(true);

			// A negative offset of 10 dp pulls the dropdown up so it overlaps the bottom of its
			// anchor bar.
			popupWindow.setVerticalOffset(AppUtil.dip2px(this, -10));
			popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					bt_city.setText(cityList.get(position).getKey());
					popupWindow.dismiss();
					// Position 0 is CITY_DEFAULT, which clears the filter; any other position
					// sends that city's value as address.
					if (position == 0) {
						address = null;
					} else {
						address = cityList.get(position).getValue();
					}
					pageNum = 1;
					SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
					searchdoctorordisease(true);
				}
			});
			bt_city.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the earlier download failed or returned nothing, a tap retries it instead
					// of opening an empty list.
					if (cityList.size() <= 0) {
						getCityList(popupWindow);
					} else {
						popupWindow.show();
						ListView lv = popupWindow.getListView();
						if (lv != null) {
							lv.setDivider(new ColorDrawable(Color.YELLOW));
							lv.setDividerHeight(AppUtil.dip2px(SearchActivity.this, 0.5f));
						}
					}
				}
			});

			final TextView bt_ks = (TextView) findViewById(R.id.bt_ks);
			bt_ks.setText("全部科室");
			final ListPopupWindow popupWindow_ks = new ListPopupWindow(this);
			mListAdapter = new MListAdapter(list_ks);
			popupWindow_ks.setAdapter(mListAdapter);
			popupWindow_ks.setBackgroundDrawable(
					getResources().getDrawable(R.drawable.search_activity_popup_window_background));
			popupWindow_ks.setAnchorView(mll);
			popupWindow_ks.setWidth(ListPopupWindow.MATCH_PARENT);
			popupWindow_ks.setHeight(ListPopupWindow.WRAP_CONTENT);
			popupWindow_ks.setModal(true);
			popupWindow_ks.setVerticalOffset(AppUtil.dip2px(this, -10));
			popupWindow_ks.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
			popupWindow_ks.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
			popupWindow_ks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The position indexes list_ks and ksItems alike, e.g. position 0 is the "all
					// departments" entry whose empty depId leaves depId out of the request.
					bt_ks.setText(list_ks.get(position));
					popupWindow_ks.dismiss();
					// ksItems stays empty until getCardDepartment succeeds, so this guard keeps
					// the previous depId in that case.
					if (ksItems.size() > 0)
						depId = ksItems.get(position).getDepId();
					pageNum = 1;
					SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
					searchdoctorordisease(true);
				}
			});
			bt_ks.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow_ks.show();
					ListView lv = popupWindow_ks.getListView();
					if (lv != null) {
						lv.setDivider(new ColorDrawable(Color.YELLOW));
						lv.setDividerHeight(AppUtil.dip2px(SearchActivity.this, 0.5f));
					}
				}
			});

			search_tv_title.setVisibility(View.VISIBLE);
			search_et_search.setVisibility(View.GONE);
			search_tv_search.setText("客服");
			search_tv_search.setTextColor(getResources().getColor(R.color.bg_yellow));
			String title = getIntent().getStringExtra("title");
			search_tv_title.setText(title != null ? title : "检索结果");
			cardId = getIntent().getStringExtra("cardId");

			// An empty depId is left out of the first request, and ksItems must exist before
			// getCardDepartment appends to it.
			depId = "";
			ksItems = new ArrayList<SiJiaKs>();
			siJiaDocKsAdapter = new SiJiaDocKsAdapter(this, ksItems, R.layout.item_si_jia_doc_ks);
			getCardDepartment();

		}

		search_lv_list = (PullToRefreshListView) findViewById(R.id.search_lv_list);
		// Mode.BOTH enables both gestures, which route to onPullDownToRefresh and
		// onPullUpToRefresh.
		search_lv_list.setMode(Mode.BOTH);
		search_lv_list.setOnRefreshListener(this);
		search_lv_list.setOnScrollListener(this);

		search_tv_nodate = (TextView) findViewById(R.id.search_tv_nodate);

		// The listener is attached in every mode, but the group is visible only in department
		// mode.
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.search_rg_city);
		radioGroup.setOnCheckedChangeListener(this);
	}

	/**
	 * 关闭软件盘
	 */
	private void closeKeyBroad(ResultReceiver receiver) {
		// 关闭键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// sj_et_search exists only in SI_JIA_DOC mode, so the keyboard is hidden only when that
		// box has been set up.
		if (imm != null && sj_et_search != null) {
			imm.hideSoftInputFromWindow(sj_et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS, receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_two:
			if (rbtwo) {
				rb_two.setChecked(false);
				rbtwo = false;
				intrbtwo = 1;
			} else {
				rb_two.setChecked(true);
				rbtwo = true;
				intrbtwo = 0;
			}
			break;
		case R.id.search_imageButton_back:
			finish();
			break;
		case R.id.search_et_search:
			// hideSoftInput makes the box unfocusable, so a tap makes it focusable again before
			// asking for focus and the keyboard.
			search_et_search.setFocusable(true);
			search_et_search.setFocusableInTouchMode(true);
			search_et_search.requestFocus();
			search_et_search.findFocus();
			mInputMethodManager.showSoftInput(search_et_search, 2);
			break;
		case R.id.search_tv_search:// 搜索/客服
			if (ACTION_SEARCH_PARAM.equals(mAction)) {
				hideSoftInput();
				param = search_et_search.getText().toString().trim();
				pageNum = 1;
				SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
				searchdoctorordisease(true);
			} else if (ACTION_SEARCH_DEP.equals(mAction) || SI_JIA_DOC.equals(mAction)) {
				// 进入在线客服
				String userid = new SharePreferenceUtil(this, "users").getString("userid");
				// Without a stored user id, a login prompt is shown instead of starting the
				// service.
				if (StringUtils.isEmpty(userid)) {
					login();
				} else {
					// The progress indicator is cancelled whatever result code the service start
					// reports.
					showProgress();
					ServiceCtrl.getInstance().start(this, userid, new ServiceCtrl.OnServiceStartResultListener() {
						@Override
						public void onStartResult(int result) {
							cancelProgress();
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 从服务器查询搜索数据
	 *
	 */
	private void searchdoctorordisease(final boolean isClear) {
		// Chooses the endpoint from mAction, builds the parameter map from the shared search
		// fields, and posts it. isClear true empties the list before appending, as for page 1 or a
		// new filter; false appends a further page.
		showProgress();
		String url;
		if (ACTION_SEARCH_PARAM.equals(mAction))
			// 首页搜索医生，疾病
			url = "http://search.example/search.htm";
		else if (ACTION_SEARCH_DEP.equals(mAction))
			// 获取医生所属科目
			url = "http://203.0.113.10:8080/clinic/mobile/patinet/getDoctorDeparmentsList.ap";
		else if (SI_JIA_DOC.equals(mAction))
			// 首页搜索医生，疾病
			url = "http://search.example/search.htm";
		else
			// 首页搜索医生，疾病
			url = "http://203.0.113.10:8080/clinic/mobile/patinet/searchDoctorOrDisease";
		Log.i("linqin", "url--" + url);
		Map<String, String> map_param = new HashMap<>();
		// Card mode sends cardId plus depId and parm only when they are non-empty; the other modes
		// always send parm and pick appName from intrbtwo.
		if (SI_JIA_DOC.equals(mAction)) {
			searchAdapter.setSjDoc(true);
			map_param.put("cardId", cardId);
			if (!TextUtils.isEmpty(depId))
				map_param.put("depId", depId);
			if (!TextUtils.isEmpty(sj_param))
				map_param.put("parm", sj_param);
			map_param.put("appName", "app-family");
		} else {
			map_param.put("parm", param);
			if (intrbtwo == 0) {
				map_param.put("appName", "weixin");
			} else {
				map_param.put("appName", "app");
			}
		}
		// Ten rows per page, with pageNum counting from 1, e.g. the second pull-up sends page "3".
		map_param.put("rp", "10");
		map_param.put("page", "" + pageNum);
		// The city filter is sent only in department and card modes; free-text mode never sends
		// address.
		if (!StringUtils.isEmpty(address) && ACTION_SEARCH_DEP.equals(mAction))
			map_param.put("address", address);
		if (!StringUtils.isEmpty(address) && SI_JIA_DOC.equals(mAction))
			map_param.put("address", address);
		if (ACTION_SEARCH_PARAM.equals(mAction) || SI_JIA_DOC.equals(mAction) || ACTION_SEARCH_DEP.equals(mAction)) {
			// These actions post the parameters as a JSON body (the department's doctors too).
			String s = JSONObject.toJSONString(map_param);
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("Content-Type", "application/json");
			VolleyHttpClient.getInstance(getApplicationContext()).postJson(url, s, map2, null,
					new Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							cancelProgress();
							// The clear happens before parsing, so a failed or non-zero reply on a
							// fresh search still empties the old rows.
							if (isClear)
								searchResultVo.clear();
							try {
								SearchDoctorResultVo nor = JSONObject.parseObject(arg0, SearchDoctorResultVo.class);
								// A non-zero code or any exception during handling clears all rows
								// and shows the empty-result text.
								if (nor.getCode() != 0) {
									showNoResult();
								} else {
									List<UserSearchResultVo> userSearchResultVo_one = nor.toUserSearchResultList();
									// depId is non-null only in card mode, so the other modes
									// always take this first branch. The else branch runs only for
									// 0 to 5 rows with an address set and a depId over five
									// characters.
									if (userSearchResultVo_one == null || userSearchResultVo_one.size() < 0
											|| userSearchResultVo_one.size() > 5 || address == null || depId == null
											|| depId.length() <= 5) {
										if (userSearchResultVo_one != null && userSearchResultVo_one.size() > 0) {
											search_tv_nodate.setVisibility(View.GONE);
											searchResultVo.addAll(userSearchResultVo_one);
											searchAdapter.notifyDataSetChanged();
										} else if (searchResultVo.size() > 0) {
											ToastUtil.showLongToast(SearchActivity.this, "没有更多啦~");
										} else {
											showNoResult();
										}
									} else {
										userSearchResultVos_five = new ArrayList<>();
										// With no rows, five_ok is set to 0 so the follow-up
										// request leaves out the keyword. E.g. 3 rows are
										// appended, and five_ok and "number_five" become 3, before
										// the follow-up request.
										if (userSearchResultVo_one != null && userSearchResultVo_one.size() == 0) {
											five_ok = 0;
											SharePreferenceUtil.putValue(SearchActivity.this, "number_five",
													Integer.toString(0));
											searchdoctorordisease_five(true);
										} else {
											userSearchResultVos_five = nor.toUserSearchResultList();
											userSearchResultVos_five = userSearchResultVo_one;
											searchResultVo.addAll(userSearchResultVos_five);
											five_ok = userSearchResultVos_five.size();
											SharePreferenceUtil.putValue(SearchActivity.this, "number_five",
													Integer.toString(userSearchResultVos_five.size()));
											searchdoctorordisease_five(true);
										}
									}
								}
								// Ends the pull-to-refresh animation after every parsed reply,
								// whichever branch ran.
								search_lv_list.onRefreshComplete();
							} catch (Exception e) {
								showNoResult();
								search_lv_list.onRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// On a network error the list is left as it was; only the progress and
							// refresh indicators stop.
							cancelProgress();
							search_lv_list.onRefreshComplete();
						}
					});
		} ;
	}

	/**
	 * Last batch from the secondary path, set from the main request's rows before
	 * searchdoctorordisease_five runs, and five_ok holds their count.
	 */
	private List<UserSearchResultVo> userSearchResultVos_five;
	private int five_ok;

	/**
	 * Follow-up request that always sends depId and omits the keyword when five_ok is 0. It never
	 * clears the list, and it posts only in free-text and card modes.
	 */
	private void searchdoctorordisease_five(final boolean isClear) {
		String url;
		if (ACTION_SEARCH_PARAM.equals(mAction))
			// 首页搜索医生，疾病
			url = "http://search.example/search.htm";
		else if (ACTION_SEARCH_DEP.equals(mAction))
			// 获取医生所属科目
			url = "http://203.0.113.10:8080/clinic/mobile/patinet/getDoctorDeparmentsList.ap";
		else if (SI_JIA_DOC.equals(mAction))
			// 首页搜索医生，疾病
			url = "http://search.example/search.htm";
		else
			// 首页搜索医生，疾病
			url = "http://203.0.113.10:8080/clinic/mobile/patinet/searchDoctorOrDisease";
		Map<String, String> map_param = new HashMap<>();
		if (SI_JIA_DOC.equals(mAction)) {
			searchAdapter.setSjDoc(true);
			map_param.put("cardId", cardId);
			// E.g. after an empty main reply five_ok is 0, so the request filters by card, city
			// and department only.
			if (!TextUtils.isEmpty(sj_param) && five_ok != 0)
				map_param.put("parm", sj_param);
			map_param.put("appName", "app-family");
		} else {
			if (five_ok != 0)
				map_param.put("parm", param);
			if (intrbtwo == 0) {
				map_param.put("appName", "weixin");
			} else {
				map_param.put("appName", "app");
			}
		}
		if (!StringUtils.isEmpty(address) && ACTION_SEARCH_DEP.equals(mAction))
			map_param.put("address", address);
		if (!StringUtils.isEmpty(address) && SI_JIA_DOC.equals(mAction))
			map_param.put("address", address);
		map_param.put("depId", depId);
		map_param.put("rp", "10");
		map_param.put("page", "" + pageNum);
		if (ACTION_SEARCH_PARAM.equals(mAction) || SI_JIA_DOC.equals(mAction)) {
			String s = JSONObject.toJSONString(map_param);
			HashMap<String, String> map2 = new HashMap<String, String>();
			map2.put("Content-Type", "application/json");
			VolleyHttpClient.getInstance(getApplicationContext()).postJson(url, s, map2, null,
					new Listener<String>() {
						@Override
						public void onResponse(String arg0) {
							cancelProgress();
							try {
								SearchDoctorResultVo nor = JSONObject.parseObject(arg0, SearchDoctorResultVo.class);
								// A non-zero code clears every accumulated row, including those
								// appended by the main request.
								if (nor.getCode() != 0) {
									showNoResult();
								} else {
									// When the previous batch was empty, the new rows are appended
									// as they come, with no check for an empty list.
									if (userSearchResultVos_five == null
											|| userSearchResultVos_five.size() == 0) {
										userSearchResultVos_five = nor.toUserSearchResultList();
										search_tv_nodate.setVisibility(View.GONE);
										searchResultVo.addAll(userSearchResultVos_five);
										searchAdapter.notifyDataSetChanged();
									} else {
										// With an earlier non-empty batch, an empty reply only
										// shows the no-more toast; otherwise the rows are copied
										// into a fresh batch list and appended.
										if (nor.toUserSearchResultList() != null
												&& nor.toUserSearchResultList().size() == 0) {
											searchAdapter.notifyDataSetChanged();
											ToastUtil.showLongToast(SearchActivity.this, "没有更多啦~");
										} else {
											userSearchResultVos_five = new ArrayList<>();
											for (int k = 0; k < nor.toUserSearchResultList().size(); k++) {
												userSearchResultVos_five.add(nor.toUserSearchResultList().get(k));
											}
											search_tv_nodate.setVisibility(View.GONE);
											searchResultVo.addAll(userSearchResultVos_five);
											searchAdapter.notifyDataSetChanged();
										}
									}
								}
								search_lv_list.onRefreshComplete();
							} catch (Exception e) {
								showNoResult();
								search_lv_list.onRefreshComplete();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {

							// Errors keep the current rows and refresh the adapter and list state
							// only.
							cancelProgress();
							searchAdapter.notifyDataSetChanged();
							search_lv_list.onRefreshComplete();
						}
					});
		} ;
	}

	/**
	 * 显示默认无检索结果
	 *
	 */
	private void showNoResult() {
		// Drops every accumulated row, not just the current page, before showing the message.
		searchResultVo.clear();
		searchAdapter.notifyDataSetChanged();
		search_tv_nodate.setVisibility(View.VISIBLE);
		search_tv_nodate.setText("亲~\n没有查到，换个词再试试!");
	}

	private void login() {
		// Confirming opens LoginActivity; the two trailing nulls give the cancel button no extra
		// action.
		showSelectPrompt("请登录", "您还没有登录\n请先注册或登录示例医生账户。", "登录", "取消",
				new BaseActivity.OnDialogCertianClickListener() {
			@Override
			public void OnDialogCertianClick(AlertDialog dialog, View view) {
				Intent intent = new Intent(SearchActivity.this, LoginActivity.class);
				startActivity(intent);
			}

		}, null, null);
	}

	/**
	 * 隐藏软盘
	 *
	 */
	private void hideSoftInput() {
		// Turning off focusability also drops the box's focus, which in free-text mode triggers
		// the focus listener that dismisses the popup.
		search_et_search.setFocusable(false);
		if (mInputMethodManager.isActive()) {
			mInputMethodManager.hideSoftInputFromWindow(search_et_search.getWindowToken(), 0);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down always restarts at page 1 and replaces the rows.
		pageNum = 1;
		SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
		searchdoctorordisease(true);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before choosing a path, and the secondary path keeps "number_five"
		// and five_ok from the last main request.
		pageNum++;
		if (address != null && depId != null && depId.length() > 5) {
			searchdoctorordisease_five(false);
		} else {
			SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
			searchdoctorordisease(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Only free-text mode has the focus-driven popup, so only there are focus and popup
		// cleared when the screen pauses.
		if (ACTION_SEARCH_PARAM.equals(mAction)) {
			// 移除焦点
			search_et_search.clearFocus();
			popupWindow.dismiss();
		}
		// The analytics agent is paused and resumed together with the activity.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		group.getId();
		// Each button sets an address code and the first sets null, then page 1 is fetched again
		// with the list cleared.
		switch (checkedId) {
		case R.id.search_rb_quanguo:
			address = null;
			break;
		case R.id.search_rb_beijing:
			address = "1";
			break;
		case R.id.search_rb_shanghai:
			address = "2";
			break;
		case R.id.search_rb_guangzhou:
			address = "3";
			break;
		}
		pageNum = 1;
		SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
		searchdoctorordisease(true);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// 判断是否是搜索键
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// Same steps as the search box's own listener: hide the keyboard, take the trimmed
			// text, and restart at page 1.
			hideSoftInput();
			param = search_et_search.getText().toString().trim();
			pageNum = 1;
			SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
			searchdoctorordisease(true);
		}
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any change in the list's scroll state hides the keyboard.
		hideSoftInput();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Bound by ButterKnife; the first button opens the binding screen with the user id, and the
	 * second opens the purchase screen.
	 */
	@OnClick({ R.id.mBingCard, R.id.mToGouM })
	public void onClick2(View view) {
		switch (view.getId()) {
		case R.id.mBingCard:
			intent = new Intent(this, BingActivity.class);
			intent.putExtra("userId", id);
			intent.setAction("SjDocActivity");
			startActivity(intent);
			break;
		case R.id.mToGouM:
			intent = new Intent(this, SjPayActivity.class);
			intent.setAction("Spay");
			startActivity(intent);

			break;
		}
	}

	/**
	 * Posts the user and card ids. On a non-empty reply it uses the entity's message as orderId
	 * and opens PayActivity with the card JSON, order id and price from the intent; empty or
	 * unparsed replies show a toast.
	 */
	private void createOrderCard() {
		showProgress();
		Map<String, String> map_params = new HashMap<>();
		map_params.put("userId", id);
		map_params.put("cardId", cardId);
		VolleyHttpClient.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8280/clinicapp/app/usercard/createOrderCard.ap", map_params, null,
						new Listener<String>() {
							@Override
							public void onResponse(String s) {
								cancelProgress();
								if (TextUtils.isEmpty(s)) {
									ToastUtil.showLongToast(SearchActivity.this, "获取数据错误");
									return;
								}
								VolumeOrderEntity entity = JSONObject.parseObject(s, VolumeOrderEntity.class);
								if (entity != null) {
									SearchActivity.this.orderId = entity.getMessage();
									final Intent intent = new Intent(SearchActivity.this, PayActivity.class);
									intent.setAction("Spay");
									intent.putExtra("cardEntityJson", cardEntityJson);
									intent.putExtra("orderId", orderId);
									intent.putExtra("totalPrice", totalPrice);
									startActivity(intent);
								} else
									ToastUtil.showLongToast(SearchActivity.this, "获取数据为空");
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								cancelProgress();
								Log.i(TAG, "createOrderCard-->" + volleyError.getMessage());
							}
						});
	}

	/**
	 * Loads the card's departments into both list_ks and ksItems, in the same order and behind an
	 * "all departments" entry with empty depId, so dropdown positions match. It runs only once
	 * from initView, so nothing is appended twice.
	 */
	private void getCardDepartment() {
		showProgress();
		Map<String, String> map_params = new HashMap<>();
		map_params.put("cardId", cardId);
		VolleyHttpClient.getInstance(getApplicationContext())
				.post("http://203.0.113.10:8280/clinicapp/app/usercard/getCardDepartment.ap", map_params, null,
						new Listener<String>() {
							@Override
							public void onResponse(String s) {
								cancelProgress();
								Log.i(TAG, "getCardDepartment-->" + s);
								if (TextUtils.isEmpty(s))
									return;
								// The leading entry is marked selected and carries an empty depId,
								// which requests leave out.
								List<SiJiaKs> siJiaKsList = new ArrayList<>();
								SiJiaKs all = new SiJiaKs();
								all.setDepName("全部科室");
								all.setSelected(true);
								all.setDepId("");
								siJiaKsList.add(all);
								siJiaKsList.addAll(JSONArray.parseArray(s, SiJiaKs.class));
								if (siJiaKsList.size() > 0) {
									for (SiJiaKs siJiaKs : siJiaKsList) {
										list_ks.add(siJiaKs.getDepName());
									}
									mListAdapter.notifyDataSetChanged();
									ksItems.addAll(siJiaKsList);
								} else
									mSj_ks.setVisibility(View.GONE);
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError volleyError) {
								cancelProgress();
								Log.i(TAG, "getCardDepartment-->" + volleyError.getMessage());
								Log.e("testTag", volleyError.getLocalizedMessage(), volleyError);
							}
						});
	}

	public class SiJiaDocKsAdapter extends SuperAdapter<SiJiaKs> {
		List<SiJiaKs> items;

		public SiJiaDocKsAdapter(Context context, List<SiJiaKs> items, int layoutResId) {
			super(context, items, layoutResId);
			this.items = items;
		}

		/**
		 * Selecting an already selected item changes nothing; otherwise it becomes the only
		 * selected item.
		 */
		public void select(int position) {
			if (!items.get(position).isSelected()) {
				items.get(position).setSelected(true);
				for (int i = 0; i < items.size(); i++) {
					if (i != position)
						items.get(i).setSelected(false);
				}
			}
		}

		@Override
		public void onBind(SuperViewHolder holder, int viewType, final int layoutPosition, final SiJiaKs item) {
			holder.setText(R.id.mKeShi, item.getDepName());
			RadioButton radioButton = holder.findViewById(R.id.mKeShi);
			radioButton.setChecked(item.isSelected());
			radioButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					select(layoutPosition);
					siJiaDocKsAdapter.replaceAll(items);
					depId = items.get(layoutPosition).getDepId();
					pageNum = 1;
					SharePreferenceUtil.putValue(SearchActivity.this, "number_five", Integer.toString(9999));
					searchdoctorordisease(true);
				}
			});
		}
	}

	/**
	 * Serves either plain strings or CityVo keys, depending on the constructor used; getCount
	 * checks the string list first.
	 */
	private class MListAdapter extends BaseAdapter {
		private List<String> mList;
		private ArrayList<CityVo> mCityList;

		private MListAdapter(ArrayList<CityVo> cityList) {
			super();
			mCityList = cityList;
		}

		private MListAdapter(List<String> list) {
			super();
			mList = list;
		}

		@Override
		public int getCount() {
			if (mList != null)
				return mList.size();
			else if (mCityList != null) {
				return mCityList.size();
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			// The item and id are unused placeholders, so click handlers read the backing lists by
			// position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled TextView is restyled and reused; any other view is replaced by a new
			// full-width TextView.
			if (convertView instanceof TextView) {
				perpareListChildTextView((TextView) convertView);
				if (mList != null) {
					String key = mList.get(position);
					if (key != null) {
						((TextView) convertView).setText(key);
					}
				} else {
					if (mCityList != null) {
						String key = mCityList.get(position).getKey();
						if (key != null) {
							((TextView) convertView).setText(key);
						}
					}
				}
			} else {
				convertView = new TextView(SearchActivity.this);
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				perpareListChildTextView((TextView) convertView);
				if (mList != null) {
					String key = mList.get(position);
					if (key != null) {
						((TextView) convertView).setText(key);
					}
				} else {
					if (mCityList != null) {
						String key = mCityList.get(position).getKey();
						if (key != null) {
							((TextView) convertView).setText(key);
						}
					}
				}
			}
			return convertView;
		}
	}

	/**
	 * Sets white text at size 20 (scaled pixels by default), with 20 dp horizontal and 10 dp
	 * vertical padding, centred vertically.
	 */
	private void perpareListChildTextView(TextView tv) {
		if (tv != null) {
			tv.setTextColor(Color.WHITE);
			tv.setTextSize(20);
			tv.setPadding(AppUtil.dip2px(this, 20), AppUtil.dip2px(this, 10), AppUtil.dip2px(this, 20),
					AppUtil.dip2px(this, 10));
			tv.setGravity(Gravity.CENTER_VERTICAL);
		}
	}

	/**
	 * A display key paired with a hidden value; the city list sorts these by the value read as an
	 * integer.
	 */
	private static class CityVo implements Comparable<CityVo> {
		private String key;// 显示值
		private String value;// 隐藏值，此工程为城市编码

		public CityVo() {
		}

		public CityVo(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return "CityVo{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
		}

		@Override
		public int compareTo(CityVo another) {
			// Compares values as integers, e.g. "10" after "9", unlike string order. If parsing
			// fails, the unparsed side counts as -1, and when this value fails both sides are -1,
			// so the result is 0.
			int cityValue, thisValue = -1;
			try {
				thisValue = Integer.parseInt(this.getValue());
				cityValue = Integer.parseInt(another.getValue());
			} catch (Exception e) {
				e.printStackTrace();
				cityValue = -1;
			}
			if (thisValue > cityValue) {
				return 1;
			}
			if (thisValue < cityValue) {
				return -1;
			}
			return 0;
		}
	}

	private void getCityList(final ListPopupWindow popupWindow) {
		// Closes the dropdown while the list is being reloaded.
		popupWindow.dismiss();
		VolleyHttpClient.getInstance(this).getJson("http://203.0.113.10:8280/clinicapp/app/doctor/getHospitalRegion.ap", null, null,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						List<CityVo> citys = JSONArray.parseArray(response, CityVo.class);
						// An empty or null reply leaves the current list alone. Otherwise the
						// cities are sorted, and the list is rebuilt with CITY_DEFAULT first so
						// that position 0 always clears the filter.
						if (citys != null && citys.size() > 0) {
							Collections.sort(citys);
							cityList.clear();
							cityList.add(CITY_DEFAULT);
							cityList.addAll(citys);
							cityListAdapter.notifyDataSetChanged();
						}
					}
				}, new Response.ErrorListener() {
					// Failures are ignored, and a later tap on the city button retries while the
					// list is empty.
					@Override
					public void onErrorResponse(VolleyError volleyError) {

					}
				});
	}
}
