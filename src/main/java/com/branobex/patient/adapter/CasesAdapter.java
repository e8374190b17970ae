/*
 * Shows saved patient case records, one row per entry of the list given at construction, with
 * name, gender, last save time, content and the number of attached images. The list reference is
 * read on every call, so changes to it appear once the list is refreshed.
 */
package com.branobex.patient.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.R;
import com.branobex.patient.entity.PatientInfo;
import com.branobex.patient.utils.DateUtil;
import com.branobex.patient.utils.RelativeDateFormat;
import com.branobex.patient.utils.VolleyHepler;

import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CasesAdapter extends android.widget.BaseAdapter {
	private static final String TAG = "CasesAdapter";

	public LayoutInflater inflater;
	private Context context;
	private ImageLoader loader;

	private String doctorid;
	private List<PatientInfo> patients;

	public CasesAdapter(Context context, List<PatientInfo> patients) {
		this.patients = patients;
		this.context = context;
		inflater = LayoutInflater.from(context);
		loader = VolleyHepler.getInstance().getImageLoader();
	}

	@Override
	public int getCount() {
		return patients.size();
	}

	@Override
	public Object getItem(int position) {
		return patients.get(position);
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
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_case, parent, false);
			holder = new ViewHolder();

			holder.case_tv_name = (TextView) convertView.findViewById(R.id.case_tv_name);
			holder.case_tv_gender = (TextView) convertView.findViewById(R.id.case_tv_gender);
			holder.case_tv_time = (TextView) convertView.findViewById(R.id.case_tv_time);
			holder.case_tv_info = (TextView) convertView.findViewById(R.id.case_tv_info);
			holder.case_tv_imgs = (TextView) convertView.findViewById(R.id.case_tv_imgs);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PatientInfo item = patients.get(position);

		String realname = item.getRealname() == null ? "" : item.getRealname();
		// A true gender flag is shown as 女, false as 男.
		String gender = item.isGender() ? "女" : "男";

		holder.case_tv_name.setText(realname);
		holder.case_tv_gender.setText(gender);

		long now = System.currentTimeMillis();

		Date date = null;
		// Prefers the update time and falls back to the creation time; one of them must be set,
		// because date is dereferenced below.
		if (item.getUpdatedTime() == null) {
			date = item.getCreatedTime();
		} else {
			date = item.getUpdatedTime();
		}
		// 24 hours is 86,400,000 ms. Records at least that old show an absolute time, newer ones a
		// relative phrase from RelativeDateFormat, and both are followed by 保存.
		if (now - date.getTime() >= 24 * 60 * 60 * 1000) {
			holder.case_tv_time.setText(DateUtil.dateToString(date, "yyyy-MM-dd HH:mm保存"));
		} else {
			holder.case_tv_time.setText(RelativeDateFormat.format(date) + "保存");
		}
		// Null or empty content is shown as 空.
		holder.case_tv_info.setText(StringUtils.isEmpty(item.getContent()) ? "空" : item.getContent());

		String pathUrl = item.getPathUrl();
		// A record with no image paths hides the counter; recycled rows need the explicit VISIBLE
		// in the other branch.
		if (StringUtils.isEmpty(pathUrl)) {
			holder.case_tv_imgs.setVisibility(View.GONE);
		} else {
			holder.case_tv_imgs.setVisibility(View.VISIBLE);
			// Paths are comma-separated, so a value of a.jpg,b.jpg shows 2; String.split drops
			// trailing empty pieces, so a.jpg, shows 1.
			String[] paths = pathUrl.split(",");
			holder.case_tv_imgs.setText("" + paths.length);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView case_tv_name;
		TextView case_tv_gender;
		TextView case_tv_time;
		TextView case_tv_info;
		TextView case_tv_imgs;
	}

}
