/*
 * Lists a doctor's videos and handles the play and share buttons on each row. onCreateView binds
 * an adapter to the attachmentVideos list and requests all attachments for doctorid. The response
 * refills that list with the type 1 attachments and notifies the adapter. The adapter reports
 * button clicks with a row position, which indexes the same list. Play records a click count and
 * opens the video player. Share records a share count and opens the share screen with a link built
 * from the doctor and video ids.
 */
package com.branobex.patient.fragment.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.DoctorInfoActivity;
import com.branobex.patient.activity.ShareActivity;
import com.branobex.patient.activity.VideoPlayActivity;
import com.branobex.patient.adapter.FragmentVideoAdapter;
import com.branobex.patient.entity.BasicParam;
import com.branobex.patient.entity.DoctorAttachment;
import com.branobex.patient.utils.AppUtil;
import com.branobex.patient.vo.BaseVo;
import com.branobex.patient.vo.DoctorInfoPicturesAndVideoVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Myinfo_Fragment2 extends Fragment implements FragmentVideoAdapter.OnViewButtonClickListener {
	private static final String TAG = "Myinfo_Fragment2";
	private TextView my_textView_video_prompt ;
	private ListView doc_lv_video ;
	/**
	 * The list handed to the adapter and indexed by onClick positions. It is only assigned in
	 * onCreateView and afterwards refilled in place.
	 */
	private List<DoctorAttachment> attachmentVideos;
	private FragmentVideoAdapter videoAdapter;
	private String doctorid ,  url ;
	TextView textView ;
	private DoctorInfoPicturesAndVideoVo doctorInfoPicturesAndVideoVo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		View view = inflater.inflate(R.layout.myinfo_fragment_2, container, false);
		// The doctorid is sent with the video request and also placed in the share link.
		doctorid = bundle.getString("doctorid");
		my_textView_video_prompt  = (TextView)view.findViewById(R.id.my_textView_video_prompt);
		doc_lv_video = (ListView)view.findViewById(R.id.doc_lv_video);
		attachmentVideos = new ArrayList<DoctorAttachment>();
		videoAdapter = new FragmentVideoAdapter(getActivity(), attachmentVideos);
		doc_lv_video.setAdapter(videoAdapter);
		videoAdapter.setOnViewButtonClickListener(this);
		mGetMicroResumeVideo();
		return view;
	}

	private void mGetMicroResumeVideo() {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("doctorId", doctorid);
		VolleyHttpClient.getInstance(
				getActivity().getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findAllPathurlForUser", paramss,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						doctorInfoPicturesAndVideoVo = JSONObject.parseObject(response, DoctorInfoPicturesAndVideoVo.class);
						// The list is cleared before refilling so a repeated response does not
						// duplicate rows.
						attachmentVideos.clear();
						List<DoctorAttachment> attachments = doctorInfoPicturesAndVideoVo.getDoctorAttachments();
						// The prompt starts visible and is hidden as soon as one type 1 attachment
						// is found. A false status, an empty list or only other types leave it
						// showing. For types [0, 1, 0], one video is listed and the prompt is
						// hidden.
						my_textView_video_prompt.setVisibility(View.VISIBLE);
						if (doctorInfoPicturesAndVideoVo.isStatus()) {
							int size = attachments.size();
							for (int i = 0; i < size; i++) {
								DoctorAttachment attachment = attachments.get(i);
								if (1 == attachment.getType()) {
									my_textView_video_prompt.setVisibility(View.GONE);
									attachmentVideos.add(attachment);
								}
							}
						}
						// The adapter is notified even when the status is false, so the cleared
						// list is redrawn empty.
						videoAdapter.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On error the prompt is shown, but the list keeps whatever rows it
						// already had.
						my_textView_video_prompt.setVisibility(View.VISIBLE);
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}

	/**
	 * Sends the video id as "moveId". The reply is only logged and parsed, and nothing waits for
	 * it.
	 */
	private void addClickCount(String videoId) {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("moveId", videoId);
		VolleyHttpClient.getInstance(
				getActivity().getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/addClickCount", paramss,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "--ADDCLICKCOUNT " + response);
						JSONObject.parseObject(response, BaseVo.class).isStatus();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}


	private void addShareCount(String videoId) {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("moveId", videoId);
		VolleyHttpClient.getInstance(
				getActivity().getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/addShareCount", paramss,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i(TAG, "--ADDSHARECOUNT " + response);
						JSONObject.parseObject(response, BaseVo.class).isStatus();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		videoAdapter.clear();
	}

	@Override
	public void onClick(View v, int pos) {
		// pos is an index into attachmentVideos, the list the adapter draws its rows from.
		DoctorAttachment attachment = attachmentVideos.get(pos);
		switch (v.getId()) {
			case R.id.doc_iv_play:
				// The count request is fired and the player opens at once, without waiting for the
				// count reply.
				addClickCount(attachment.getId());
				startActivity(new Intent(getActivity(),VideoPlayActivity.class).putExtra("videoPath", attachment.getPathUrl()).putExtra("title", attachment.getName()).putExtra("frameUrl", attachment.getDiyizhenUrl()));
				break ;
			case R.id.doc_tv_share:
				String videoName =attachment.getName();
				String videoId = attachment.getId();
				// This default link base is replaced by the value of the "app_doc_video_share_url"
				// basic parameter when one is loaded. If that key occurs more than once, the last
				// match wins.
				String shareUrl = "http://203.0.113.10:8080/share_htm/html/art.html";
				if(null != AppUtil.basicParams){
					for(BasicParam param : AppUtil.basicParams){
						if("app_doc_video_share_url".equals(param.getOkey())){
							shareUrl = param.getOvalue();
						}
					}
				}
				// The host activity is cast to DoctorInfoActivity for the doctor's name and image,
				// so this branch needs that host.
				String title = videoName +"——来自【温暖医生】"+((DoctorInfoActivity)getActivity()).getDocName()+"的视频工作室";
				// For doctorid "d1" and videoId "v9", the link is the share base followed by
				// "?doctorId=d1&videoId=v9".
				String content = shareUrl+"?doctorId="+doctorid+"&videoId="+videoId ;
				addShareCount(videoId);
				startActivity(new Intent(getActivity(),ShareActivity.class).putExtra("link", content).putExtra("title", title).putExtra("image", ((DoctorInfoActivity) getActivity()).getImagePath()).putExtra("okey", ""));
				break;
		}
	}


}
