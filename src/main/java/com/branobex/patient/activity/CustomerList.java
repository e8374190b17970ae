/*
 * Shows a pull-to-refresh list of support staff and, above it, a tip text, both loaded from the
 * server when the screen is created. initView must run first because it creates the list view, the
 * shared data lists and the adapter. initData then fetches the staff list, fills the adapter and
 * merges new entries into a JSON array kept in the "users" preferences. initDefData separately
 * fetches parameters and shows the "app_service_tips" value. Each pull-down calls initData again,
 * which clears and reloads the rows.
 */
package com.branobex.patient.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.branobex.patient.R;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.ChatServiceInfo;
import com.branobex.patient.entity.Customers;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.Base2Activity;
import com.branobex.patient.utils.SharePreferenceUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.view.ListViewForScrollView;
import com.branobex.patient.vo.MoreParamVo;
import com.branobex.patient.volly.VolleyHttpClient;
import com.branobex.patient.utils.Constants;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 客服列表
 */
public class CustomerList extends Base2Activity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{
	
	private static String TAG = CustomerList.class.getSimpleName();
	private ListViewForScrollView customers_lv_list;
	private CustomersAdapter customersAdapter;
	/**
	 * The same list object is handed to CustomersAdapter, so initData fills it in place and calls
	 * notifyDataSetChanged instead of replacing it.
	 */
	private List<Customers> cusDataList;
	
	private TextView title_textView_title;
	private int unreadMsgCount ;
	private PullToRefreshScrollView customer_scroll;
	private TextView customer_prompt;
	/** 客服本地数据 */
    private SharePreferenceUtil sharePreferenceUtil;
    //客服列表
    List<ChatServiceInfo> services;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records an analytics event each time this screen is created.
		MobclickAgent.onEvent(getApplicationContext(), "page2_clickservice");
		 // 沉浸式状态栏
        initSystemBar(R.color.bg_black_69, false);
        
        //获取登录的缓存内容，即从SharedPreferences文件users.xml中获取个人信息
		sharePreferenceUtil = new SharePreferenceUtil(getApplicationContext(), "users");
		setContentView(R.layout.activity_customer_list);
		// initView must come before itemOnClick and initData, which use the list view, cusDataList
		// and services that it creates.
		initView();
		itemOnClick();
		initData();
		// Runs as its own request, independent of the staff list, and only fills customer_prompt.
		initDefData();
	}
	
	private void initDefData(){
		String url = "http://203.0.113.10:8280/warmdoc/app/opera/get.ap";
		// Sent as query parameters; the response code and message list are read into MoreParamVo.
		final Map<String, String> params = new HashMap<String, String>();
        params.put("v", "0.1");
        params.put("okey", "");
        params.put("type", "2");

        VolleyHttpClient.getInstance(getApplicationContext()).getJson(url, params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG,response);
                MoreParamVo moreParamVo = JSONObject.parseObject(response,MoreParamVo.class);
                if (moreParamVo.getCode() == Constants.CODE_BASE2VO_OK) {
                	// Replaces the shared AppUtil.basicParams with this response's list, but only
                	// when the code equals CODE_BASE2VO_OK; any other code leaves the prompt
                	// unchanged.
                	AppUtil.basicParams = moreParamVo.getMessage();
                	BasicParam basicParam = null;
                	if(AppUtil.basicParams == null || AppUtil.basicParams.size() == 0 ){
                		return;
                	}
                	// Takes the value of the first entry whose okey is "app_service_tips"; later
                	// entries with the same key are ignored, and with no match the prompt keeps
                	// its layout text.
                	String result = null;
                	//循环获取数据
                	for(int i=0; i<AppUtil.basicParams.size(); i++){
                		basicParam = AppUtil.basicParams.get(i);
                		if("app_service_tips".equals(basicParam.getOkey())){
                			result = basicParam.getOvalue();
                			Log.e(TAG, result);
                			break;
                		}
                	}
                	if(result == null){
                		return;
                	}
                	String[] temp;
                	String jString = "";
                	// Each ";"-separated part goes on its own line, so "a;b" becomes "a\nb\n",
                	// with a trailing newline.
                	temp = result.split(";");
            		for(int i=0; i<temp.length; i++){
						jString += temp[i]+"\n";
            		}
                	customer_prompt.setText(""+jString);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed request is only logged; the prompt keeps its layout text.
                Log.i("UpdateManger", "-->" + volleyError.getMessage());
            }
        });
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 监听
	 */
	private void itemOnClick() {
		customers_lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only hides the dot in the tapped row's view; nothing opens or changes in the
				// data, so the dot can reappear if the row is bound again.
				view.findViewById(R.id.line_status).setVisibility(View.GONE);	//让当前被点击的小蓝点隐藏掉
				Log.e(TAG, "position"+position);
			}
		});
	}
	private void initData(){
		// Clearing both lists first makes a pull-to-refresh replace the rows instead of appending
		// duplicates; the list stays empty until the response arrives.
		cusDataList.clear();
		services.clear();
		showProgress();
		Map<String, String> params = new HashMap<String, String>();
		Log.i(TAG, "------->params:"+params);
		VolleyHttpClient.getInstance(getApplicationContext()).getJson("http://203.0.113.10:8280/warmdoc/app/supporter/supporterStatusList.ap", params, null, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	// Both the success and the error listener end the refresh animation and the
            	// progress dialog, so neither stays visible whatever the result.
            	customer_scroll.onRefreshComplete();
            	cancelProgress();
            	Log.i(TAG, "------->:"+response);
            	// The same response is parsed twice: as Customers for display and as
            	// ChatServiceInfo for local storage.
            	List<Customers> cusList = JSONArray.parseArray(response, Customers.class);
            	if(cusList == null){
            		// On a null parse the empty view is shown and services stays cleared.
            		customers_lv_list.setEmptyView(findViewById(R.id.messages_relative_null));
            		return;
            	}
            	//保存客服列表到本机
            	services = JSONArray.parseArray(response, ChatServiceInfo.class);
            	
            	cusDataList.addAll(cusList);
            	customersAdapter.notifyDataSetChanged();
            	List<ChatServiceInfo> serviceInfos = new ArrayList<ChatServiceInfo>();
            	// A missing, empty or "[]" stored value counts as no stored services.
            	String json = sharePreferenceUtil.getValue(getApplicationContext(), "serviceListJSON", null);
            	Log.i(TAG, "=-------serviceListJSON:"+json);
            	if(!StringUtils.isEmpty(json) && !"[]".equals(json)){
            		serviceInfos.addAll(JSONObject.parseArray(json, ChatServiceInfo.class));
            	}
            	// Merges by phone: if the stored list holds phones A and B and the response has B
            	// and C, only C is appended; stored entries are never updated or removed.
            	for(int i=0; i < services.size(); i++){
            		String chatId = services.get(i).phone;
            		boolean exists = false;
            		for(ChatServiceInfo info : serviceInfos){
            			if(StringUtils.equals(chatId, info.phone)){
            				exists = true;
            				break;
            			}
            		}
            		if(!exists){
            			serviceInfos.add(services.get(i));
            			json = JSONObject.toJSONString(serviceInfos);
            			// Preferences are rewritten after each appended entry, so every stored
            			// value is a complete JSON array.
            			sharePreferenceUtil.putValue(getApplicationContext(), "serviceListJSON", json);
            		}
            	}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "-->" + volleyError.getMessage());
                cancelProgress();
                customer_scroll.onRefreshComplete();
            }
        });
	}
	/**
	 * 初始化数据
	 */
	private void initView() {
		//im列表
		customers_lv_list = (ListViewForScrollView) findViewById(R.id.customers_lv_list);
		cusDataList = new ArrayList<Customers>();
		services = new ArrayList<ChatServiceInfo>();
		customersAdapter = new CustomersAdapter(CustomerList.this, cusDataList);
		customers_lv_list.setAdapter(customersAdapter);
		
		title_textView_title = (TextView) findViewById(R.id.title_textView_title);
		//返回监听
		findViewById(R.id.title_relative_back).setOnClickListener(this);	
		title_textView_title.setText("客服列表");
		customer_scroll = (PullToRefreshScrollView) findViewById(R.id.customer_scroll);
		// Only pull-down is enabled, and onRefresh reloads the whole list.
		customer_scroll.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		customer_scroll.setOnRefreshListener(this);
		customer_prompt = (TextView) findViewById(R.id.customer_prompt);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_relative_back: //返回
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Binds each Customers entry to an item_customer row, reading the list it shares with the
	 * activity.
	 */
	public class CustomersAdapter extends BaseAdapter {
		private List<Customers> list;
		private Context context;
		private TextView temp;
		private List<TextView> listTemp;
		public List<TextView> getListTemp() {
			return listTemp;
		}

		public void setListTemp(List<TextView> listTemp) {
			this.listTemp = listTemp;
		}

		public CustomersAdapter(Context context, List<Customers> entries) {
			this.context = context;
			this.list = entries;
			listTemp = new ArrayList<TextView>();
		}

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@SuppressLint("InflateParams") @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates and looks up the views only for a new row; a recycled row reuses the
			// ViewHolder stored in its tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_customer, null);
				holder = new ViewHolder();

				holder.customer_img_hendimg = (NetworkImageView) convertView
						.findViewById(R.id.customer_img_hendimg);
				holder.customer_img_line_status = (ImageView) convertView.findViewById(R.id.customer_img_line_status);
				// Keeps the layout's original status background so a recycled row marked online
				// can be reset when it is bound to an offline entry.
				holder.line_status_bg = holder.customer_img_line_status.getBackground();
				holder.line_status = (TextView) convertView.findViewById(R.id.line_status);
				holder.customer_tv_name = (TextView) convertView
						.findViewById(R.id.customer_tv_name);
				holder.wx_phone = (TextView) convertView
						.findViewById(R.id.wx_phone);

				holder.customer_tv_content = (TextView) convertView
						.findViewById(R.id.customer_tv_content);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			holder.customer_img_hendimg.setImageUrl(list.get(position).getPhoto(), VolleyHepler.getInstance().getImageLoader());
			holder.customer_tv_name.setText(list.get(position).getName());
			holder.wx_phone.setText(list.get(position).getWechatId());
			holder.customer_tv_content.setText(list.get(position).getDescription());
			// Only a states value of "1" shows the online image; any other value, including null,
			// restores the original background.
			if("1".equals(list.get(position).getStates())){
				holder.customer_img_line_status.setBackgroundResource(R.drawable.customer_online);
			} else {
				holder.customer_img_line_status.setBackgroundDrawable(holder.line_status_bg);
			}
			//根据onClickListener位置监听相对应
			holder.wx_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri uri = Uri
							.parse("tel:" + list.get(position).getWechatId());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri); // 直接显示，必须要用户手动去拨打出去
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
		public class ViewHolder {
			NetworkImageView customer_img_hendimg;
			ImageView customer_img_line_status;
			android.graphics.drawable.Drawable line_status_bg;
			TextView line_status;
			TextView customer_tv_name;
			TextView wx_phone;
			TextView customer_tv_content;
		}
	}
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-down refresh reruns the full load; initData ends the refresh animation in both
		// listeners.
		initData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
