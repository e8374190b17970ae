/*
 * Shows a doctor's resume, specialty and description, fetched from the server, and lets the user
 * tap two rows to hear the resume or the specialty read aloud through the shared TTSHelper.
 * onCreateView reads doctorid from the arguments, starts the request and registers two playback
 * listeners with the helper. Each listener updates only its own row's colour and status field, and
 * only for its own request id. onClick reads that status to choose between start, pause and
 * resume, so the status fields are the state shared between the helper's callbacks and the clicks.
 * Playback is stopped in onPause and onDestroy, and the listeners are unregistered in onDestroy.
 */
package com.branobex.patient.fragment.myinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.alitts.TTSHelper;
import com.branobex.patient.entity.DoctorInfo;
import com.branobex.patient.entity.DoctorResume;
import com.branobex.patient.utils.Constants;
import com.branobex.patient.utils.ToastUtil;
import com.branobex.patient.vo.DoctorInfoContentVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Myinfo_Fragment1 extends Fragment implements View.OnClickListener {
	private static final String TAG = "Myinfo_Fragment1";
	/**
	 * Each row has its own three-state cycle. A click on a stopped row starts it, a click on a
	 * playing row pauses it, and a click on a paused row resumes it.
	 */
	private static final int PLAYING_STATUS_STOP = 0;
	private static final int PLAYING_STATUS_PLAYING = 1;
	private static final int PLAYING_STATUS_PAUSE = 2;
	private TextView doc_tv_resume ;
	private TextView doc_tv_good ;
	private TextView doc_tv_des ;
	private TextView tv_play_pause_resume ;
	private TextView tv_play_pause_good ;
	private LinearLayout doc_linear_des ;
	private String doctorid ;
	private DoctorInfoContentVo contentVo ;
	/**
	 * Only the listener callbacks below change these statuses; onClick never sets them, so they
	 * follow what the helper reports.
	 */
	private int resumePlayingStatus = PLAYING_STATUS_STOP;
	private int goodPlayingStatus = PLAYING_STATUS_STOP;
	private TTSHelper ttsHelper;
	private TTSHelper.AudioPlayStatusListener listenerResume;
	private TTSHelper.AudioPlayStatusListener listenerGood;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		View view;
		// Both layouts must contain every view id looked up below, because the lookups do not
		// depend on which layout was inflated.
		if(1 == Constants.MODE) {
			view = inflater.inflate(R.layout.doctor_info_fragment1, container, false);
		}else{
			view = inflater.inflate(R.layout.myinfo_fragment_1, container, false);
		}
		doc_tv_resume = (TextView)view.findViewById(R.id.doc_tv_resume);
		doc_tv_good  = (TextView)view.findViewById(R.id.doc_tv_good);
		doc_tv_des  = (TextView)view.findViewById(R.id.doc_tv_des);
		tv_play_pause_resume = (TextView)view.findViewById(R.id.tv_play_pause_resume);
		tv_play_pause_good = (TextView)view.findViewById(R.id.tv_play_pause_good);
		doc_linear_des = (LinearLayout)view.findViewById(R.id.doc_linear_des);
		// The arguments bundle must hold "doctorid" before the request is sent, because it becomes
		// the doctorId request parameter.
		doctorid = bundle.getString("doctorid");
		mGetMicroResume();
		ttsHelper = TTSHelper.getInstance(getActivity());
		// If the view is created again for the same fragment instance, the previous pair of
		// listeners is still registered. They are removed first so the helper never holds two
		// pairs for this fragment.
		if (null != listenerResume) {
			ttsHelper.removeAudioPlayStatusListener(listenerResume);
			ttsHelper.removeAudioPlayStatusListener(listenerGood);
		}
		// 12289 is the request id used for reading the resume aloud
		listenerResume = new TTSHelper.AudioPlayStatusListener() {
			@Override
			public void onStartPlaying(int id) {
				// The helper notifies every registered listener, so the id check keeps resume
				// events apart from specialty events. The row turns blue while playing and white
				// when paused or stopped.
				if(12289 == id){
					tv_play_pause_resume.setTextColor(Color.rgb(18, 150, 219));
					resumePlayingStatus = PLAYING_STATUS_PLAYING;
				}

			}
			@Override
			public void onPause(int id) {
				if(12289 == id){
					tv_play_pause_resume.setTextColor(Color.WHITE);
					resumePlayingStatus = PLAYING_STATUS_PAUSE;
				}

			}
			@Override
			public void onStop(int id) {
				if(12289 == id){
					tv_play_pause_resume.setTextColor(Color.WHITE);
					resumePlayingStatus = PLAYING_STATUS_STOP;
				}
			}
		};

		// 12290 is the request id used for reading the specialty aloud
		listenerGood = new TTSHelper.AudioPlayStatusListener() {
			@Override
			public void onStartPlaying(int id) {
				if(12290 == id){
					tv_play_pause_good.setTextColor(Color.rgb(18, 150, 219));
					goodPlayingStatus = PLAYING_STATUS_PLAYING;
				}

			}
			@Override
			public void onPause(int id) {
				if(12290 == id){
					tv_play_pause_good.setTextColor(Color.WHITE);
					goodPlayingStatus = PLAYING_STATUS_PAUSE;
				}
			}
			@Override
			public void onStop(int id) {
				if(12290 == id){
					tv_play_pause_good.setTextColor(Color.WHITE);
					goodPlayingStatus = PLAYING_STATUS_STOP;
				}
			}
		};
		ttsHelper.addAudioPlayStatusListener(listenerResume);
		ttsHelper.addAudioPlayStatusListener(listenerGood);
		view.findViewById(R.id.layout_good).setOnClickListener(this);
		view.findViewById(R.id.layout_resume).setOnClickListener(this);
		return view;
	}
	@Override
	public void onPause() {
		super.onPause();
		// Leaving the foreground stops any reading, but only once the helper reports that it is
		// initialized.
		if (null != ttsHelper && ttsHelper.isInitialized()) {
			ttsHelper.stop();
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != ttsHelper && ttsHelper.isInitialized()) {
			ttsHelper.stop();
		}
		// The listeners are unregistered here, so after the fragment is destroyed the helper no
		// longer calls back into it.
		if (null != ttsHelper) {
			ttsHelper.removeAudioPlayStatusListener(listenerResume);
			ttsHelper.removeAudioPlayStatusListener(listenerGood);
		}
	}

	/**
	 * Returns "" when the view has not been created yet, because the null field throws inside the
	 * try block and the default value is kept.
	 */
	public String getResumeText() {
		String resume  = "";
		try {
			resume = doc_tv_resume.getText().toString();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return resume;
	}

	public String getGoodText() {
		String good  = "";
		try {
			good = doc_tv_good.getText().toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return good;
	}

	/**
	 * Posts doctorId and fills the three text areas from the parsed DoctorInfoContentVo. The
	 * resume and specialty texts set here are what onClick later reads aloud.
	 */
	private void mGetMicroResume() {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("doctorId", doctorid);
		VolleyHttpClient.getInstance(
				getActivity().getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findDoctorContentForUser", paramss,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						contentVo = JSONObject.parseObject(response,DoctorInfoContentVo.class);
						// A false status shows a toast and leaves all text views with their layout
						// defaults.
						if(contentVo.isStatus()){
							DoctorResume doctorResumes = contentVo.getDoctorResume();
							// With no resume object, both rows get placeholder text. The specialty
							// text is then set again by the block below in every case.
							if(null != doctorResumes){
								doc_tv_resume.setText(doctorResumes.getContent());
							}else{
								doc_tv_resume.setText("该医生暂未填写简介");
								doc_tv_good.setText("该医生暂未填写擅长");
							}
							DoctorInfo doctorInfo = contentVo.getDoctorInfo();
							// StringUtils.isEmpty treats null and "" alike, so a missing or blank
							// specialty both fall back to the placeholder.
							if(null != doctorInfo && !StringUtils.isEmpty(doctorInfo.getSpecialty())){
								doc_tv_good.setText(doctorInfo.getSpecialty());
							}else{
								doc_tv_good.setText("该医生暂未填写擅长");
							}
							// The whole description row is hidden when there is no description,
							// rather than showing a placeholder.
							if(null != doctorInfo && !StringUtils.isEmpty(doctorInfo.getDescription())){
								doc_linear_des.setVisibility(View.VISIBLE);
								doc_tv_des.setText(doctorInfo.getDescription());
							} else{
								doc_linear_des.setVisibility(View.GONE);

							}
						}else {
							ToastUtil.showLongToast(getActivity(),"没有数据");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network errors are only logged; the views keep whatever text they
						// already had.
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.layout_resume:
				// 朗读简介
				if (null != ttsHelper) {
					// The text is taken from the view at click time, so it is either the fetched
					// content or the placeholder.
					switch (resumePlayingStatus) {
						case PLAYING_STATUS_STOP:
							// Id 12289 ties this playback to listenerResume, which then sets
							// resumePlayingStatus to playing.
							ttsHelper.start(doc_tv_resume.getText().toString(), 12289);
							break;
						case PLAYING_STATUS_PLAYING:
							// pause and resume take no id, so they act on the helper's current
							// playback whichever row started it.
							ttsHelper.pause();
							break;
						case PLAYING_STATUS_PAUSE:
							ttsHelper.resume();
							break;
					}
				}
				break;
			case R.id.layout_good:
				// 朗读擅长
				if (null != ttsHelper) {
					switch (goodPlayingStatus) {
						case PLAYING_STATUS_STOP:
							// Id 12290 is the one listenerGood matches, so only the specialty row
							// reacts to this playback.
							ttsHelper.start(doc_tv_good.getText().toString(), 12290);
							break;
						case PLAYING_STATUS_PLAYING:
							ttsHelper.pause();
							break;
						case PLAYING_STATUS_PAUSE:
							ttsHelper.resume();
							break;
					}
				}
				break;
		}

	}
}
