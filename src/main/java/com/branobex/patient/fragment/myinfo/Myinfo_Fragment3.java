/*
 * Shows a doctor's photo album as a grid and opens a full-screen viewer on tap. It requests the
 * same attachment list as the video fragment, but keeps only type 0 entries. For each one, it adds
 * the URL to imageUrl and an ImageItem to the list held by BitmapListUtil.tempSelectBitmap, in the
 * same order. Each successful response builds a new DescribeAdapter over imageUrl. A grid tap
 * turns imageUrl into ImageItems and passes them to LookImageActivity with the tapped position.
 * Both lists are cleared before each refill and on destroy.
 */
package com.branobex.patient.fragment.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.branobex.patient.R;
import com.branobex.patient.activity.LookImageActivity;
import com.branobex.patient.adapter.DescribeAdapter;
import com.branobex.patient.entity.DoctorAttachment;
import com.branobex.patient.entity.ImageItem;
import com.branobex.patient.utils.BitmapListUtil;
import com.branobex.patient.vo.DoctorInfoPicturesAndVideoVo;
import com.branobex.patient.volly.VolleyHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class Myinfo_Fragment3 extends Fragment implements
		AdapterView.OnItemClickListener {
	private static final String TAG = "Myinfo_Fragment3";
	private Context mContext;
	private DescribeAdapter mAdapter;
	private GridView my_gridView_describe ;
	private TextView my_textView_describe_prompt ;
	private String doctorid ;
	/**
	 * Grid positions match indexes in this list, which onItemClick relies on.
	 */
	public ArrayList<String> imageUrl;
	private DoctorInfoPicturesAndVideoVo andVideoVo;
	TextView textView ;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		mContext = getActivity();
		View view = inflater.inflate(R.layout.myinfo_fragment_3, container, false);
		my_textView_describe_prompt = (TextView)view.findViewById(R.id.my_textView_describe_prompt);
		my_gridView_describe = (GridView)view.findViewById(R.id.my_gridView_describe);
		my_gridView_describe.setOnItemClickListener(this);
		doctorid=bundle.getString("doctorid");
		imageUrl = new ArrayList<String>();
		mGetMicroResumePhotoAlbum();
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The list reached through BitmapListUtil lives outside this fragment, so it is cleared
		// here along with the local one.
		imageUrl.clear();
		BitmapListUtil.tempSelectBitmap.clear();
		if(null != mAdapter){
			mAdapter.clear();
		}
	}

	private void mGetMicroResumePhotoAlbum() {
		Map<String, String> paramss = new HashMap<String, String>();
		paramss.put("doctorId", doctorid);
		VolleyHttpClient.getInstance(
				mContext.getApplicationContext()).post(
				"http://203.0.113.10:8080/warmdoctor/mobile/doctorInfo/findAllPathurlForUser", paramss,
				null, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						andVideoVo = JSONObject.parseObject(response,DoctorInfoPicturesAndVideoVo.class);
						List<DoctorAttachment> picturesAndVideo = andVideoVo.getDoctorAttachments();
						// Both lists are emptied together and then filled by the same loop, so
						// they always hold the same URLs in the same order.
						imageUrl.clear();
						BitmapListUtil.tempSelectBitmap.clear();
						my_textView_describe_prompt.setVisibility(View.VISIBLE);
						if ( andVideoVo.isStatus())
						{
							int size = picturesAndVideo.size();
							for (int i = 0; i < size; i++) {
								// Only type 0 attachments are kept here; the video fragment takes
								// type 1 from the same kind of response.
								if(0 == picturesAndVideo.get(i).getType()){
									my_textView_describe_prompt.setVisibility(View.GONE);
									String url = picturesAndVideo.get(i).getPathUrl();
									Log.i(TAG, "-----img:" + url );
									imageUrl.add(url);
									ImageItem imageItem = new ImageItem();
									imageItem.setImageUrl(url);
									BitmapListUtil.tempSelectBitmap.add(imageItem);
								}

							}
									// If the fragment has lost its activity before the reply
									// arrives, no adapter is created. The lists filled above stay
									// as they are.
									if(getActivity() == null){
										return ;
									}
							// A new adapter is set on each successful response instead of
							// notifying an existing one. When the status is false, the old adapter
							// stays.
							mAdapter = new DescribeAdapter(imageUrl,  getActivity());
							my_gridView_describe.setAdapter(mAdapter);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						my_textView_describe_prompt.setVisibility(View.VISIBLE);
						Log.v(TAG, "-->" + error.getMessage());
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
			// Every URL yields one item, even an empty one, so the item indexes still match the
			// tapped position. Empty URLs just leave the item's URL unset.
			List<ImageItem> dataList = new ArrayList<ImageItem>();
			for (String url : imageUrl)
			{
				ImageItem imageItem = new ImageItem();
				if(!StringUtils.isEmpty(url))
				{
					imageItem.setImageUrl(url);
				}
				dataList.add(imageItem);
			}
			
			Intent intent = new Intent(getActivity(), LookImageActivity.class);
			intent.setAction("doctor") ;
			intent.putExtra("selection", position);
			// The whole list travels as a parcelable array list under "img_data", and the viewer
			// gets the tapped index as "selection".
			intent.putParcelableArrayListExtra("img_data",
					(ArrayList<? extends Parcelable>) dataList);
			startActivity(intent);
	}

}
