/*
 * Shows a patient's medical records as rows, each with its creation date, text content and a strip
 * of attachment thumbnails for images, videos and voice clips. The constructor collects the URLs
 * of all image attachments into the static patientImages list. Each thumbnail gets a
 * PatientInfoListener that opens an image viewer, hands a video to an app that plays video, or
 * starts and stops playback through VoiceService. The Context and several fields are static or
 * rewritten on every getView call, so they hold the values of the latest adapter built and the
 * latest row bound.
 */
package com.branobex.patient.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.branobex.patient.R;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.entity.MedicalAttachment;
import com.branobex.patient.entity.MedicalRecord;
import com.branobex.patient.service.VoiceService;
import com.branobex.patient.utils.VolleyHepler;
import com.branobex.patient.vo.PatientVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint({ "InflateParams", "ViewHolder",
		"ResourceAsColor" })
public class PatientInfoAdapter extends android.widget.BaseAdapter {
	public static final String TAG = "PatientInfoAdapter";
	private List<PatientVo> pv;
	// Scratch field overwritten for each row in getView, together with mrd; neither holds lasting
	// state.
	private  List<MedicalAttachment> listMedicalAttachments = new ArrayList<MedicalAttachment>();
	// Static, so every instance shares the Context of the most recently constructed adapter.
	// Listeners start activities and services through it.
	private static Context context;
	private ImageLoader loader;
	private static String doctorid;
	private MedicalRecord mrd = new MedicalRecord();
	public PatientInfoAdapter(Context context, List<PatientVo> pv) {
		this.pv = pv;
		PatientInfoAdapter.context = context;
		inflater = LayoutInflater.from(context);
		loader = VolleyHepler.getInstance().getImageLoader();
		initImg();
	}
	// Public static list of image URLs for every record of the last constructed adapter, in record
	// order. It is rebuilt by initImg on each construction.
	public static ArrayList<String> patientImages;
	// Only attachments of type 1 are taken. For example, two records whose attachments have types
	// 1, 0 and 1 yield two URLs.
	private void initImg(){
		patientImages = new ArrayList<String>();
		for ( int i = 0;i < pv.size() ;i++){
			List<MedicalAttachment> listMedicalAttachments = pv.get(i).getListMedicalAttachments();
			for (int j = 0; j < listMedicalAttachments.size(); j++) {
				int type = listMedicalAttachments.get(j).getType();
				if (type == 1) {
					String path = listMedicalAttachments.get(j).getPathUrl();
					patientImages.add(path);
				}
			}
		}
	}
	@Override
	public int getCount() {
		return pv.size();
	}

	@Override
	public Object getItem(int position) {
		return pv.get(position);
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
			convertView = inflater.inflate(
					R.layout.item_patientinfo, null);
			holder = new ViewHolder();
			holder.pantientinfo_tv_time = (TextView) convertView
					.findViewById(R.id.pantientinfo_tv_time);
			holder.pantientinfo_tv_content = (TextView) convertView
					.findViewById(R.id.pantientinfo_tv_content);
			holder.patientinfo_ll_img = (LinearLayout) convertView
					.findViewById(R.id.patientinfo_ll_img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		mrd = pv.get(position).getMedicalRecord();
		listMedicalAttachments = pv.get(position)
				.getListMedicalAttachments();

		Date d = mrd.getCreatedTime();
		// The pattern gives a four-digit year, a two-digit month and a two-digit day, each
		// followed by its character.
		String time = new SimpleDateFormat("yyyy年MM月dd日").format(d);
		holder.pantientinfo_tv_time.setText(time);
		String s = mrd.getContent();
		holder.pantientinfo_tv_content.setText(s);

		// A recycled row still holds the previous record's thumbnails, so they are removed before
		// this record's are added.
		holder.patientinfo_ll_img.removeAllViews();
		for (int j = 0; j < listMedicalAttachments.size(); j++) {
			int type = listMedicalAttachments.get(j).getType();
			// A view is built for every attachment, but one is added only for types 0, 1 and 2.
			// Other types leave no thumbnail.
			NetworkImageView imgView = new NetworkImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Margins are in pixels: 5 above and 5 below each thumbnail.
			params.setMargins(0, 5, 0, 5);
			imgView.setLayoutParams(params);
			imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (type == 1) {
				String url = listMedicalAttachments.get(j).getPathUrl();
				// Only images load from the network through the shared ImageLoader. Videos and
				// voice clips show a fixed drawable as their background.
				imgView.setImageUrl(url, loader);
				holder.patientinfo_ll_img.addView(imgView);
				imgView.setOnClickListener(new PatientInfoListener(url, 1));
			} else if (type == 0) {
				String path = listMedicalAttachments.get(j).getPathUrl();
				imgView.setBackgroundResource(R.drawable.ic_video_default);
				holder.patientinfo_ll_img.addView(imgView);
				imgView.setOnClickListener(new PatientInfoListener(path, 0));

			} else if (type == 2) {
				String path = listMedicalAttachments.get(j).getPathUrl();
				imgView.setBackgroundResource(R.drawable.ic_voice);
				holder.patientinfo_ll_img.addView(imgView);
				imgView.setOnClickListener(new PatientInfoListener(path, 2));
			}
		}

		return convertView;
	}

	class PatientInfoListener implements View.OnClickListener {
		/**
		 * Playback toggle kept per listener. Listeners are recreated each time the row is bound,
		 * so it starts false again after a redraw.
		 */
		private boolean isPlay;
		private String path;

		private int id;

		public PatientInfoListener(String path, int id) {
			this.path = path;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// id carries the attachment type: 0 for video, 1 for image, 2 for voice.
			switch (id) {
			case 0:
				intent.setAction(android.content.Intent.ACTION_VIEW);
				Uri url = Uri.parse(path);
				intent.setDataAndType(url, "video/*");
				context.startActivity(intent);
				break;
			case 1:
				// LookImageActivity receives this action string and the path extra.
				intent.setAction("patient");
				intent.setClass(context, LookImageActivity.class);
				intent.putExtra("path", path);
				context.startActivity(intent);
				break;
			case 2:
				intent.setClass(context, VoiceService.class);
				// The first tap sends start with the path; the next tap sends stop without a path.
				if (isPlay) {
					isPlay = false;
					intent.setAction("action.music.stop");
				} else {
					isPlay = true;
					intent.setAction("action.music.start");
					intent.putExtra("path", path);
				}
				context.startService(intent);
				break;
			}
		}

	}

	public class ViewHolder {
		TextView pantientinfo_tv_time;
		TextView pantientinfo_tv_content;
		LinearLayout patientinfo_ll_img;
	}

	// Created in the constructor and used by getView to inflate rows with no parent.
	public LayoutInflater inflater;

}
