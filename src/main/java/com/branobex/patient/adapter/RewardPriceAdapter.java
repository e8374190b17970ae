/*
 * Shows reward gifts as price labels with icons and highlights one chosen position. Callers pass a
 * list of RewardEntry and set the chosen index through setSeclection. getView then gives that row
 * a highlighted background and every other row the plain one, sets the price as text, and loads
 * the icon through the shared Volley image loader.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.entity.RewardEntry;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.volly.Log;

import java.util.List;

/**
 * 礼物图标价格adapter
 */

public class RewardPriceAdapter extends android.widget.BaseAdapter {
	private Context mContext;
	private List<RewardEntry> rewardEntryList;
    public LayoutInflater inflater;
	/**
	 * Index of the chosen row. As an int field it starts at 0, so the first entry is highlighted
	 * until setSeclection is called.
	 */
	private int location;

	/**
	 * Only stores the index; a row's background changes the next time getView binds it.
	 */
	public void setSeclection(int location) {
		this.location = location;
	}

	public RewardPriceAdapter(Context context, List<RewardEntry> rewardEntryList) {
		this.mContext = context;
		this.rewardEntryList = rewardEntryList;
		inflater=LayoutInflater.from(mContext);
		Log.d("devlog","RewardPriceAdapter--->="+rewardEntryList);
	}

	@Override
	public int getCount() {
		return rewardEntryList.size();
	}

	@Override
	public Object getItem(int position) {
		return rewardEntryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (getCount() == 0) {
			return null;
		}

		ViewHolder holder = null;
		if (convertView==null) {
			convertView=inflater.inflate(R.layout.item_reward_price,null);
			holder=new ViewHolder();
			holder.price_check = (TextView) convertView.findViewById(R.id.checkbox_price);
			holder.niv_gift= (NetworkImageView) convertView.findViewById(R.id.niv_gift);


			// Runs only when a new row is inflated, so binds that reuse a recycled row log
			// nothing.
			Log.d("devlog","RewardPriceAdapter---> price="+rewardEntryList.get(position).getPrice());

			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}

		if (location == position) { // 选中项使用高亮背景
			holder.price_check.setBackgroundResource(R.drawable.yelow_service_grade);
		} else {
			holder.price_check.setBackgroundResource(R.drawable.grade_picture);
		}
		// Concatenating with an empty string turns the price into its string form, so a price of 5
		// becomes "5".
		holder.price_check.setText(""+rewardEntryList.get(position).getPrice());

		ImageLoader imageLoader= VolleyHepler.getInstance().getImageLoader();
		holder.niv_gift.setImageUrl(rewardEntryList.get(position).getIcon(),imageLoader);

		return convertView;

	}
	
	public class ViewHolder{
		 TextView price_check;
		 NetworkImageView niv_gift;
	}
}
