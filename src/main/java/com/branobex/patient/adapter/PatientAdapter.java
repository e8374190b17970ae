/*
 * Shows a list of Patient entries as rows of name, gender and age. Row views are reused through a
 * ViewHolder stored in each row's tag.
 */
package com.branobex.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.branobex.patient.R;
import com.branobex.patient.entity.Patient;
import com.branobex.patient.utils.VolleyHepler;

import java.util.List;

@SuppressLint("InflateParams")
public class PatientAdapter extends android.widget.BaseAdapter {
	private static final String TAG = "PatientAdapter";

	private List<Patient> patients;
	private Context context;
	private ImageLoader loader;
	private String doctorid;

	/**
	 * The list is kept by reference. getCount and getView read it without a null check, so it must
	 * not be null.
	 */
	public PatientAdapter(Context context, List<Patient> list) {
		this.patients = list;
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
		// Guard for an empty list: no row view is built and null is returned.
		if (getCount() == 0) {
			return null;
		}

		ViewHolder holder = null;

		if (convertView == null) {
			// Inflated with no parent, which is why the InflateParams lint warning is suppressed.
			// The layout's root parameters are therefore not applied.
			convertView = inflater.inflate(
					R.layout.item_patient, null);
			holder = new ViewHolder();
			holder.patient_tv_name = (TextView) convertView.findViewById(R.id.patient_tv_name);
			holder.patient_tv_gender = (TextView) convertView.findViewById(R.id.patient_tv_gender);
			holder.patient_tv_age = (TextView) convertView.findViewById(R.id.patient_tv_age);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.patient_tv_name.setText(patients.get(position).getRealname());
		holder.patient_tv_age.setText(patients.get(position).getAge());

		if (patients.get(position).isGender()) {
			holder.patient_tv_gender.setText("女");
		}else{
			holder.patient_tv_gender.setText("男");
		}

		return convertView;
	}


	public class ViewHolder {
		TextView patient_tv_name;
		TextView patient_tv_gender;
		TextView patient_tv_age;
	}

	/**
	 * Created in the constructor and used by getView to inflate rows.
	 */
	public LayoutInflater inflater;
}
