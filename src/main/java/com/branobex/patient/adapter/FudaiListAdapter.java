/*
 * Shows each FudaiEntity as a row with its creation time, its claimed count and a button, and
 * remembers which entry's button was tapped. The button is disabled for entries whose failure flag
 * is "Y". For other entries, a tap first stores that entry's id through setLuckid and only then
 * calls the registered ItemOnClickListener, so the listener can call getLuckid() to learn which
 * entry was chosen. The constructor also starts a Volley POST, and its response string is stored
 * in fudaiCard when it arrives.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.entity.FudaiEntity;
import com.branobex.patient.utils.BaseActivity;
import com.branobex.patient.utils.DateTimeFormatUtil;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.List;
import java.util.Map;

public class FudaiListAdapter extends BaseAdapter {

	private static final String TAG = "DiscountCouponAdapter";
	/**
	 * Held by reference, so getCount and every row read the caller's current list.
	 */
	private List<FudaiEntity> fudaiEntities;
	private BaseActivity activity;
	public LayoutInflater inflater;
	private ItemOnClickListener mItemOnClickListener;
	private String fudaiCard;
	private String id;
	/**
	 * Id of the entry whose button was tapped last; it is null until the first tap and is
	 * overwritten on every tap.
	 */
	private String luckid;
	public FudaiListAdapter(BaseActivity activity,List<FudaiEntity> fudaiEntities,String id){
		this.fudaiEntities = fudaiEntities;
		this.activity = activity;
		this.id=id;
		inflater = LayoutInflater.from(activity);
		// The request runs without waiting, so fudaiCard stays null until onResponse is called on
		// a later callback.
		fudaiShareImage();
	}
	
	@Override
	protected View newView(Context context, int position, ViewGroup parent) {
		return null;
	}

	
	@Override
	public int getCount() {
		return fudaiEntities.size();
	}

	@Override
	public Object getItem(int position) {
		return fudaiEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}
	public String getLuckid() {
		return luckid;
	}

	public void setLuckid(String luckid) {
		Log.d("linqin","setLuckid========="+luckid);
		this.luckid = luckid;
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent){
		final ViewHolder holder;
		
		// An empty list returns no view at all rather than an inflated row.
		if(getCount() == 0){
			return null;
		}
		// The holder is made when a row is first inflated; the row text, enabled state and click
		// handler are set for this position every time, as a recycled row shows another entry.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_fudai, null);
			holder = new ViewHolder();
			holder.fudai_time=(TextView) convertView.findViewById(R.id.fudai_time);
			holder.get_count=(TextView) convertView.findViewById(R.id.get_count);
			holder.give_fudai=(Button) convertView.findViewById(R.id.give_fudai);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// createTime is turned into display text by long2StringByHHmm before the label prefix is
		// added.
		String s=DateTimeFormatUtil.long2StringByHHmm(fudaiEntities.get(position).getCreateTime());
		holder.fudai_time.setText("获得时间："+s);
		holder.get_count.setText("已领"+fudaiEntities.get(position).getGetCount()+"个");
		// Only the exact string "Y" selects the expired state; any other value gets the enabled
		// button and a new click handler.
		if(fudaiEntities.get(position).getFailure().equals("Y")){
			holder.give_fudai.setText("已过期");
			holder.give_fudai.setEnabled(false);
		}else{
		holder.give_fudai.setText("发福袋");
		holder.give_fudai.setEnabled(true);
		holder.give_fudai.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is stored before the listener runs, so getLuckid() inside the listener
				// already returns this row's entry id.
				setLuckid(fudaiEntities.get(position).getId());
				// setmItemOnClickListener must have been called before any enabled button is
				// tapped, because the listener is used here without a check.
				mItemOnClickListener.itemOnClickListener(v);
  
			}
		});
		}
		return convertView;
	}

	/**
	 * The callback receives only the tapped button; the chosen entry is read back through
	 * getLuckid().
	 */
	public interface ItemOnClickListener {
		void itemOnClickListener(View v);
	}

	public void setmItemOnClickListener(ItemOnClickListener mItemOnClickListener) {
		Log.d(TAG, "setmItemOnClickListener...");
		this.mItemOnClickListener = mItemOnClickListener;
	}
	public class ViewHolder {
		TextView fudai_time;
		TextView get_count;
		Button give_fudai;
	}
	
	private void fudaiShareImage(){
		// The POST is sent with no form parameters.
		Map<String,String> params = null;
		VolleyHttpClient.getInstance(activity).post("http://203.0.113.10:8280/warmdoc/app/usercard/calculatePayProxyCardDiscount.ap", params,null,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
			Log.i("linqin", "fudaiShareImage-->"+response);
			// The raw response body is kept as it arrived, with no parsing.
			fudaiCard=response;
			Log.i("linqin", "fudaiShareImage fudaiCard-->"+fudaiCard);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
	}
	
	

	@Override
	protected void bindView(View view, int position, Object item) {

	}
}
