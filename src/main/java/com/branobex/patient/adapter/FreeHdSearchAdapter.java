/*
 * Binds a list of doctors, given either as search results or as doctor records, to rows that show
 * a photo, name, title, hospital, department, price, an optional activity text and a reservation
 * button, with a picture banner on the first row only. Clicks on a row, its comment link or its
 * button go through one listener that dispatches on the clicked view's id. The reservation path
 * checks login, asks the server whether the user may book free, and then opens the reservation
 * screen or one of two prompt dialogs. The shared fields dialog and isGoSj carry state from the
 * server reply to the prompt's button, which may go on to fetch the user's card list.
 */
package com.branobex.patient.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.DoctorCommentActivity;
import com.branobex.patient.activity.DoctorInfoActivity;
import com.branobex.patient.activity.ReservationActivity;
import com.branobex.patient.activity.SjDocActivity;
import com.branobex.patient.activity.login.LoginActivity;
import com.branobex.patient.entity.CardEntity;
import com.branobex.patient.entity.FirstActivity;
import com.branobex.patient.entity.userIsFreeOrder;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.MyGlideImageLoader;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.BaseProgressDialog;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.DoctorInfoVo;
import com.branobex.patient.vo.PatientVo;
import com.branobex.patient.vo.UserSearchResultVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressWarnings("ALL")
public class FreeHdSearchAdapter<T> extends android.widget.BaseAdapter {
	/**
	 * Host screen, used to inflate views, start activities, show prompts and measure the display.
	 */
	private BaseActivity activity;
	private List<T> listDatas;
	public LayoutInflater inflater;
	private ImageLoader loader;
	private BaseProgressDialog pDialog;
	private BaseVo baseVo;
	private static final String TAG = "SearchAdapter";
	private int screenWidthDip;
	private int screenHeightDip;
	/**
	 * User id from the caller; null is taken as not logged in, which routes the order button and
	 * the add confirmation to the login prompt.
	 */
	private String id;
	/**
	 * Holds whichever dialog was built last by showDiag or makeDoctor, so the click handlers
	 * dismiss that one.
	 */
	private AlertDialog dialog;
	private Button aldog_button_go_yu_yue_prompt;
	private Button aldog_button_addMake_yes;
	private Button aldog_button_addMake_no;

	private String rules_title;
	private String rules_content;

	private String title;
	private String content;
	/**
	 * Banner images for the first row; setImages reads this list each time row 0 is bound.
	 */
	private List<String> list_img = new ArrayList<>();

	private String canNotBuy_title;
	private String canNotBuy_content;
	/**
	 * Set just before each showDiag call and read when its button is clicked; true makes that
	 * click load the card list, false only closes the dialog.
	 */
	private boolean isGoSj=false;

	public FreeHdSearchAdapter(BaseActivity activity, List<T> listDatas, String id) {
		this.listDatas = listDatas;
		this.activity = activity;
		this.id = id;
		inflater = LayoutInflater.from(activity);
		loader = VolleyHepler.getInstance().getImageLoader();
		getscreen();
	}

	public String getCanNotBuy_title() {
		return canNotBuy_title;
	}

	public void setCanNotBuy_title(String canNotBuy_title) {
		this.canNotBuy_title = canNotBuy_title;
	}

	public String getCanNotBuy_content() {
		return canNotBuy_content;
	}

	public void setCanNotBuy_content(String canNotBuy_content) {
		this.canNotBuy_content = canNotBuy_content;
	}

	public String getRules_title() {
		return rules_title;
	}

	public void setRules_title(String rules_title) {
		this.rules_title = rules_title;
	}

	public String getRules_content() {
		return rules_content;
	}

	public void setRules_content(String rules_content) {
		this.rules_content = rules_content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getList_img() {
		return list_img;
	}

	public void setList_img(List<String> list_img) {
		this.list_img = list_img;
	}

	/**
	 * Returns 0 for a null list, so a list view asks for no rows and getView's unchecked get is
	 * never reached.
	 */
	@Override
	public int getCount() {
		if (listDatas != null) {
			return listDatas.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int i) {
		if (listDatas != null) {
			return listDatas.get(i);
		}
		return null;
	}

	@Override
	public long getItemId(int i) {
		// Uses the position as the id.
		return i;
	}

	@SuppressLint({ "InflateParams", "ResourceAsColor" })
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder = null;
		View v = null;
		// Views are inflated only when none is recycled; the holder saved in the tag avoids
		// repeated findViewById on reuse.
		if (view == null) {
			v = inflater.inflate(R.layout.item_search_free, null);
			// Gives the banner a 16:9 height from the screen width found in getscreen, e.g. a
			// width of 1080 gives 1080 * 9 / 16 = 607.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidthDip * 9 / 16);
			viewHolder = new ViewHolder();
			viewHolder.search_img_hendimg = v.findViewById(R.id.search_img_hendimg);
			viewHolder.search_tv_name = v.findViewById(R.id.search_tv_name);
			viewHolder.search_tv_job = v.findViewById(R.id.search_tv_job);
			viewHolder.search_tv_hospital = v.findViewById(R.id.search_tv_hospital);
			viewHolder.search_tv_type = v.findViewById(R.id.search_tv_type);
			viewHolder.search_tv_price = v.findViewById(R.id.search_tv_price);
			viewHolder.search_tv_activ = v.findViewById(R.id.search_tv_activ);
			viewHolder.search_tv_comment = v.findViewById(R.id.search_tv_comment);
			viewHolder.search_btn_order = v.findViewById(R.id.search_btn_order);
			viewHolder.banner=v.findViewById(R.id.banner);
			viewHolder.banner.setLayoutParams(layoutParams);
			v.setTag(viewHolder);
		} else {
			v = view;
			viewHolder = (ViewHolder) v.getTag();
		}
		// Defaults used when T is neither known type: empty text, price "¥ 0.0", no activity,
		// comment link hidden and button in the booked-out style.
		Boolean isSubscribeStatus = false;
		T t = listDatas.get(i);
		String docHeadImg = null;
		String realname = "";
		String jobtName = "";
		String hospitalName = "";
		String departmentName = "";
		String price = "¥ 0.0";
		String evaluate = "";
		int evaInt = 0;
		// Because rows are recycled, the banner is hidden explicitly on every other row, else a
		// view first used for row 0 would carry it.
		if(i==0){
			viewHolder.banner.setVisibility(View.VISIBLE);
			viewHolder.banner.setImageLoader(new MyGlideImageLoader());
			//设置图片集合
			viewHolder.banner.setImages(list_img);
			viewHolder.banner.start();
			viewHolder.banner.setOnBannerListener(new OnBannerListener() {
				@Override
				public void OnBannerClick(int position) {
					isGoSj=false;
					// Banner taps open the rules dialog with isGoSj false, so its button only
					// closes it.
					showDiag(rules_title,rules_content);
				}
			});
		}else{
			viewHolder.banner.setVisibility(View.GONE);
		}


		if (t instanceof UserSearchResultVo) {
			UserSearchResultVo userSearchResultVo = (UserSearchResultVo) t;
			docHeadImg = userSearchResultVo.getDoctorInfo().getHeadPortrait();
			realname = userSearchResultVo.getDoctorInfo().getRealname();
			jobtName = userSearchResultVo.getJobtitle();
			hospitalName = userSearchResultVo.getHospitalName();
			departmentName = userSearchResultVo.getDepartName();
			price = "¥ " + userSearchResultVo.getDoctorInfo().getPrice();
			isSubscribeStatus = userSearchResultVo.isSubscribeStatus();

			evaInt = userSearchResultVo.getDoctorInfo().getIsEvaluated();
			FirstActivity activity = userSearchResultVo.getActivity();
			// Activity text is shown only when the result has an activity with a non-empty money
			// value; otherwise evaluate becomes null and the label is hidden below.
			if (activity != null && !StringUtils.isEmpty(activity.getActivityMoney())) {
				evaluate = userSearchResultVo.getActivity().getContent();
			} else {
				evaluate = null;
			}
		} else if (t instanceof DoctorInfoVo) {
			DoctorInfoVo doctorInfoVo = (DoctorInfoVo) t;
			docHeadImg = doctorInfoVo.getHeadPortrait();
			realname = doctorInfoVo.getRealname();
			// DoctorInfoVo supplies id fields here instead of names, and it sets neither evaInt
			// nor evaluate, so its rows never show the comment link or activity text.
			jobtName = doctorInfoVo.getJobtitleId();
			hospitalName = doctorInfoVo.getHospitalId();
			departmentName = doctorInfoVo.getDepartmentsId();
			price = "¥ " + doctorInfoVo.getPrice();
			isSubscribeStatus = doctorInfoVo.isSubscribe();
		}
		viewHolder.search_img_hendimg.setDefaultImageResId(R.drawable.ic_logo_patint);
		viewHolder.search_img_hendimg.setErrorImageResId(R.drawable.ic_logo_patint);
		// Without a head image URL the view keeps the default logo set just above.
		if (docHeadImg != null && !"".equals(docHeadImg)) {
			viewHolder.search_img_hendimg.setImageUrl(docHeadImg, loader);
		}
		viewHolder.search_tv_name.setText(realname);
		viewHolder.search_tv_job.setText(jobtName);
		viewHolder.search_tv_hospital.setText(hospitalName);
		viewHolder.search_tv_type.setText(departmentName);
		viewHolder.search_tv_price.setText(price);

		// Visibility is set in both branches so a recycled view never keeps the previous row's
		// activity text.
		if (!StringUtils.isEmpty(evaluate)) {
			viewHolder.search_tv_activ.setVisibility(View.VISIBLE);
			viewHolder.search_tv_activ.setText(evaluate);
		} else {
			viewHolder.search_tv_activ.setVisibility(View.GONE);
		}

		viewHolder.search_tv_comment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Each of the three listeners captures this position and booking status at bind time;
		// onClick tells them apart by the clicked view's id.
		viewHolder.search_tv_comment.setOnClickListener(new SearchListener(i, isSubscribeStatus));
		viewHolder.search_btn_order.setOnClickListener(new SearchListener(i, isSubscribeStatus));
		if (evaInt == 1) {
			viewHolder.search_tv_comment.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the link's space, so rows line up whether or not
			// comments exist.
			viewHolder.search_tv_comment.setVisibility(View.INVISIBLE);
		}

		// 预约按钮 约满状态
		if (isSubscribeStatus) {
			viewHolder.search_btn_order.setText("免费预约");
			viewHolder.search_btn_order.setTextColor(activity.getResources().getColor(R.color.white));
			viewHolder.search_btn_order.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_shape_blue_8r));
		} else {
			viewHolder.search_btn_order.setText("约满");
			viewHolder.search_btn_order.setTextColor(activity.getResources().getColor(R.color.tv_gray_4a4a4a));
			viewHolder.search_btn_order.setBackground(activity.getResources().getDrawable(R.drawable.bg_button_shape_gray_8r));
		}

		Log.i("p", i + "");
		// A click on the row itself has no matching case id and falls to the default branch,
		// opening the doctor detail screen.
		v.setOnClickListener(new SearchListener(i, isSubscribeStatus));

		return v;
	}

	/**
	 * 功能：点击预约事件
	 */
	class SearchListener implements View.OnClickListener {

		private int position;
		private boolean isSubscribeStatus;

		public SearchListener(int position, boolean isSubscribeStatus) {
			this.position = position;
			this.isSubscribeStatus = isSubscribeStatus;
		}

		@Override
		public void onClick(View v) {
			// doctorid stays null and price empty if the item is neither known type, and those
			// values are still passed on below.
			String doctorid = null;
			String price = "";
			T t = listDatas.get(position);
			if (t instanceof UserSearchResultVo) {
				UserSearchResultVo usearch = (UserSearchResultVo) t;
				doctorid = usearch.getDoctorInfo().getId();
				// doubleValue gives a decimal string, e.g. a price of 50 is sent as "50.0".
				price = String.valueOf(usearch.getDoctorInfo().getPrice().doubleValue());
			} else if (t instanceof DoctorInfoVo) {
				DoctorInfoVo doctorInfoVo = (DoctorInfoVo) t;
				doctorid = doctorInfoVo.getId();
				price = String.valueOf(doctorInfoVo.getPrice().doubleValue());
			}

			switch (v.getId()) {
			case R.id.search_tv_comment:
				activity.startActivity(new Intent(activity, DoctorCommentActivity.class).putExtra("docId", doctorid));
				break;
			case R.id.search_btn_order:
				// Order flow: booked out shows a prompt, no user id shows the login prompt,
				// otherwise the server decides through userIsFreeOrder.
				if (isSubscribeStatus) {
					if (id == null) {
						login();
					} else {
						userIsFreeOrder(doctorid,price);
					}
				} else {
					activity.showPrompt("该医生时间已被约满，详情请咨询客服");
				}

				break;
			// Reached from the confirmation dialog built in makeDoctor, whose buttons use this
			// listener with status false.
			case R.id.aldog_button_addMake_yes:
				dialog.dismiss();
				if (id != null) {
					memberAllPatientList(doctorid);
				} else {
					login();
				}

				break;

			case R.id.aldog_button_addMake_no:
				dialog.dismiss();
				break;

			default:
				Intent intent = new Intent(activity, DoctorInfoActivity.class);
				intent.putExtra("doctorid", doctorid);
				intent.putExtra("isSubscribeStatus", isSubscribeStatus);
				activity.startActivity(intent);
				break;
			}

		}

		/**
		 * Posts only the user id; the doctor id and price are kept in the callback for the
		 * reservation screen.
		 */
		private void userIsFreeOrder(final String doctorid,final String price) {
			Map<String, String> params = new HashMap<>();
			params.put("userId", id);
			VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8280/warmdoc/app/usercard/userIsFreeOrder.ap", params, null, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					if (TextUtils.isEmpty(response)) {
						ToastUtil.showLongToast(activity, "数据有误");
						return;
					}
					userIsFreeOrder userIsFreeOrder = JSONObject.parseObject(response, userIsFreeOrder.class);
					// Reason "Y" with message "N" opens the reservation screen; reason "N" with
					// message "N" shows the title/content dialog; any other pair, including nulls,
					// shows the can-not-buy dialog and arms isGoSj so its button loads the card
					// list.
					if ("Y".equals(userIsFreeOrder.getReason()) && "N".equals(userIsFreeOrder.getMessage())) {
						Intent intent = new Intent(activity, ReservationActivity.class);
						intent.putExtra("doctorid", doctorid);
						intent.putExtra("price", price);
						activity.startActivity(intent);
					} else if ("N".equals(userIsFreeOrder.getReason()) && "N".equals(userIsFreeOrder.getMessage())) {
						isGoSj=false;
						showDiag(title, content);
					} else {
						isGoSj=true;
						showDiag(canNotBuy_title, canNotBuy_content);
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					com.branobex.patient.volly.Log.i("userIsFreeOrder", "userIsFreeOrder-->Error" + error.getMessage());
					ToastUtil.showLongToast(activity, "网络错误，请稍后重试");
				}
			});
		}
	}

	/**
	 * Builds a two-button confirmation; yes submits the add request through memberAllPatientList
	 * when logged in, no just closes it.
	 */
	private void makeDoctor(int position) {

		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();

		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_add_time_prompt);

		window.setGravity(Gravity.CENTER);
		aldog_button_addMake_yes = window.findViewById(R.id.aldog_button_addMake_yes);
		aldog_button_addMake_no = window.findViewById(R.id.aldog_button_addMake_no);

		aldog_button_addMake_yes.setOnClickListener(new SearchListener(position, false));
		aldog_button_addMake_no.setOnClickListener(new SearchListener(position, false));

	}

	// 加为我医生 提交申请
	private void memberAllPatientList(String doctorId) {

		// The progress dialog is dismissed in both the success and error callbacks, so it never
		// stays up after a reply.
		pDialog = new BaseProgressDialog(activity);
		pDialog.setMessage("正在加载");
		pDialog.show();

		Map<String, String> params = new HashMap<>();
		params.put("userId", id);
		params.put("doctorId", doctorId);

		VolleyHttpClient.getInstance(activity.getApplicationContext()).post("http://203.0.113.10:8080/warmdoctor/mobile/patinet/userAddRegister", params, null, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				pDialog.dismiss();
				baseVo = JSONObject.parseObject(response, PatientVo.class);
				// A false status is reported as a repeated request.
				if (baseVo.isStatus()) {
					ToastUtil.showLongToast(activity, "提交申请成功!");
				} else {
					ToastUtil.showLongToast(activity, "请勿重复加号!");
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				pDialog.dismiss();
				Log.i(TAG, "-->" + error.getMessage());

			}
		});
	}

	public class ViewHolder {
		NetworkImageView search_img_hendimg;
		TextView search_tv_name;
		TextView search_tv_job;
		TextView search_tv_hospital;
		TextView search_tv_type;
		TextView search_tv_price;
		TextView search_tv_activ;
		TextView search_tv_comment;
		Button search_btn_order;
		Banner banner;
	}

	/**
	 * 用户没登录 登录提示
	 */
	private void login() {
		activity.showSelectPrompt("请登录", "您还没有登录\n您需要注册或登录温暖医生账户。", "登录", "取消", new BaseActivity.OnDialogCertianClickListener() {
			@Override
			public void OnDialogCertianClick(AlertDialog dialog, View view) {
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivity(intent);
			}
		}, null, null);

	}

	/**
	 * Re-reads the screen size first so the dialog fits the current orientation.
	 */
	private void showDiag(String title,String content) {
		// 获取屏幕的宽度
		getscreen();
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();

		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Sizes the dialog from the screen, e.g. 1080 x 1920 gives 1080 * 2 / 3 = 720 wide and
		// 1920 * 11 / 22 = 960 high.
		params.width = screenWidthDip * 2 / 3;
		params.height = screenHeightDip * 11 / 22;
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_go_to_yu_yue);
		window.setGravity(Gravity.CENTER);
		aldog_button_go_yu_yue_prompt = window.findViewById(R.id.aldog_button_go_yu_yue_prompt);
		aldog_button_go_yu_yue_prompt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// isGoSj is read at click time, so it reflects the value set by the last caller of
				// showDiag.
				if(isGoSj){
					getUserCardList();
				}

			}
		});
		TextView aldog_textView_title = window.findViewById(R.id.aldog_textView_title);
		// Concatenating with an empty string turns a null title or content into the text "null"
		// instead of throwing.
		aldog_textView_title.setText(""+title);
		TextView aldog_textView_pay_ok = window.findViewById(R.id.aldog_textView_pay_ok);
		aldog_textView_pay_ok.setText(""+content);

	}

	/**
	 * Stores the display size in pixels via getSize, in the fields named Dip.
	 */
	private void getscreen() {
		Display display = activity.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		screenWidthDip = size.x;
		screenHeightDip = size.y;
	}

	/**
	 *1 /app/usercard/getUserCardList.ap 查看用户卡包信息
	 */
	private void getUserCardList() {
		Map<String, String> params = new HashMap<>();
		VolleyHttpClient.getInstance(activity.getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/usercard/getUserCardList.ap", params, null, new Response.Listener<String>() {
			@SuppressLint("LongLogTag")
			@Override
			public void onResponse(String response) {
				if (TextUtils.isEmpty(response)) {
					ToastUtil.showLongToast(activity, "获取数据错误");
					return;
				}
				List<CardEntity> list = JSONArray.parseArray(response, CardEntity.class);
				// This local id shadows the user id field, which is why the intent below uses
				// FreeHdSearchAdapter.this.id.
				String id="";
				String totalPrice="";
				// Only the first card is used; an empty or unparsable-to-empty list leaves id
				// empty and stops with a toast.
				if (list != null && !list.isEmpty()) {
					id = list.get(0).getId();
					totalPrice = list.get(0).getTotalPrice();
				}
				if (TextUtils.isEmpty(id)) {
					ToastUtil.showLongToast(activity, "获取数据为空");
					return;
				}
				Log.i("getUserCardList_id", "getUserCardList_id-->" + id);
				Intent intent = new Intent(activity, SjDocActivity.class);
				intent.putExtra("cardId", id);
				intent.putExtra("userId", FreeHdSearchAdapter.this.id);
				// The whole raw reply is forwarded too, so the card screen can read every card,
				// not just the first.
				intent.putExtra("cardEntityJson",response);
				intent.putExtra("totalPrice",totalPrice);
				activity.startActivity(intent);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("getUserCardList", "getUserCardList-->" + error.getMessage());
				ToastUtil.showLongToast(activity, "网络错误，请稍后重试");
			}
		});
	}
}
