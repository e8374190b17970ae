/*
 * Feeds a list view one row per WDAdvertisement. It inflates item_about only when no recycled row
 * is offered, then fills the row with the item's picture, loaded through Volley's shared image
 * loader, and its title. The list is kept by reference, not copied.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.entity.WDAdvertisement;
import com.branobex.patient.utils.VolleyHepler;

import java.util.List;

/**
 * The invite-friends campaigns (RealizeActivity): each one's picture and title.
 */
public class AboutAdapter extends BaseAdapter {
	private final Context context;
	private final List<WDAdvertisement> list;

	public AboutAdapter(Context context, List<WDAdvertisement> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not stay with an item if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing parent with attachToRoot false gives the row its layout params without
			// adding it to the parent here.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_about, parent, false);
		}
		WDAdvertisement item = list.get(position);
		NetworkImageView image = convertView.findViewById(R.id.about_iv_img);
		// Set on every bind so a recycled row shows the placeholder until the new picture loads.
		image.setDefaultImageResId(R.drawable.ic_banner_default);
		image.setImageUrl(item.getImgPath(), VolleyHepler.getInstance().getImageLoader());
		((TextView) convertView.findViewById(R.id.about_tv_title)).setText(item.getTitle());
		return convertView;
	}
}
