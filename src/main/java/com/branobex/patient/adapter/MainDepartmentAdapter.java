/*
 * Shows departments in a list or grid in one of two layouts, fixed by the flag given at
 * construction. In big mode a row has a network image, the English name and a height derived from
 * the screen width; otherwise it shows only the department name. Because the flag never changes
 * for an adapter, a recycled row always holds a holder of the same shape, so big-mode fields are
 * never read from a small-mode holder. Images load through NetworkImageView with the shared
 * ImageLoader from VolleyHepler.
 */
package com.branobex.patient.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.DepartmentsVo;

import java.util.List;

public class MainDepartmentAdapter extends android.widget.BaseAdapter {

	private Activity activity;
	private List<DepartmentsVo> list;

	/**
	 * Chooses the layout and which holder fields exist for every row.
	 */
	private boolean mIsBigImage;

	public MainDepartmentAdapter(Activity activity, List<DepartmentsVo> list, boolean mIsBigImage) {
        this.activity = activity;
		this.list = list;
		this.mIsBigImage = mIsBigImage;
	}

	@Override
	public int getCount() {
        return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
        // A null list gives null rather than failing.
        return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
        return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// With no items, no view is returned.
		if (getCount() == 0) {
			return null;
		}

		AdvertisingViewHolder holder;
		if (convertView == null) {
            if (mIsBigImage) {
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_main_category_big, parent, false);
                holder = new AdvertisingViewHolder();
                holder.main_tv_category = (TextView) convertView
                        .findViewById(R.id.main_tv_category);
                holder.main_iv_dep_doc = (NetworkImageView) convertView
                        .findViewById(R.id.main_iv_dep_doc);
                holder.main_tv_category_en = (TextView) convertView
                        .findViewById(R.id.main_tv_category_en);
                holder.main_relative_category = (RelativeLayout) convertView
                        .findViewById(R.id.main_relative_category);
                // Big tiles are half the screen width after subtracting 40dp. For example, with a
                // width of 1080px and dip2px giving 120, the height is (1080 - 120) / 2 = 480px.
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT,
                        (activity.getWindowManager().getDefaultDisplay()
                                .getWidth() - AppUtil.dip2px(activity, 40)) / 2);
                holder.main_relative_category.setLayoutParams(lp);
            } else {
                // The small layout fills only main_tv_category, so the other holder fields stay
                // null.
                convertView = LayoutInflater.from(activity).inflate(
                        R.layout.item_main_category, parent, false);
                holder = new AdvertisingViewHolder();
                holder.main_tv_category = (TextView) convertView
                        .findViewById(R.id.main_tv_category);
            }

			convertView.setTag(holder);
		} else {
			holder = (AdvertisingViewHolder) convertView.getTag();
		}

		DepartmentsVo item = list.get(position);
		// A null item or department leaves the name label as it was, which may be text from a
		// recycled row.
		if (item != null) {
			if (item.getDoctorDepartment() != null) {
				// Appending "" makes a String; a null name becomes the text "null".
				String category = item.getDoctorDepartment().getName() + "";
				holder.main_tv_category.setText(category);
			}
		}
		// Only big mode touches the image and English label, which exist only in big holders.
		if (mIsBigImage && item != null) {
			holder.main_iv_dep_doc.setImageUrl(item.getImgPath(), VolleyHepler
                    .getInstance().getImageLoader());
			// Appending "" shows a null English name as the text "null".
			holder.main_tv_category_en.setText(item.getDepartmentEnglish() + "");
		}
		return convertView;
	}

	class AdvertisingViewHolder {
		public TextView main_tv_category;
		public NetworkImageView main_iv_dep_doc;
		public TextView main_tv_category_en;
		public RelativeLayout main_relative_category;
	}
}
